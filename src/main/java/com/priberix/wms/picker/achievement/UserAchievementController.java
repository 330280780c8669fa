/*
 * Keeps the page's six data sets and two checked button ids in fields, and buildModels turns them
 * into one Epoxy list. The list runs as a title group, the count cells of the chosen achievement
 * period, a divider, a second title group and at most one ability cell. Only the checked id picks
 * which stored set is drawn, so data for a period not on show is kept but not rendered until its
 * button is chosen. A set that is still null leaves its section with just its title group.
 */
package com.priberix.wms.picker.achievement;

import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.PickedInfoByDate;
import com.priberix.wms.picker.model.PickedInfoByMonth;

import java.util.List;

/**
 * 我的成就列表：上半部分为业绩（今日/本月/上月），下半部分为拣货能力（昨日/本月/上月）。
 * 两组单选按钮共用 rb_today / rb_this_month / rb_last_month，各自的监听由页面传入；
 * 选中项绑定时会触发监听，从而加载对应数据。每次设置数据或选中项都会重新生成列表。
 */
public class UserAchievementController extends EpoxyController {

    /**
     * Passed in by the page and handed to the matching title group on every build; the controller
     * never calls them itself.
     */
    private final RadioGroup.OnCheckedChangeListener achievementListener;
    private final RadioGroup.OnCheckedChangeListener abilityListener;

    /** 业绩分组当前选中的按钮，默认今日 */
    private int achievementCheckedId = R.id.rb_today;
    /** 能力分组当前选中的按钮，默认今日（即昨日能力） */
    private int abilityCheckedId = R.id.rb_today;

    /**
     * Today's achievement: its orderCnt is taken as the total, and its details give one cell per
     * sale type.
     */
    private PickedInfoByDate dailyPickedInfo;
    /**
     * Month sets carry a list of per-sale-type entries whose orderCnt values are summed into the
     * total.
     */
    private PickedInfoByMonth thisMonthPickedInfo;
    private PickedInfoByMonth lastMonthPickedInfo;

    /**
     * Only one of these three is drawn, chosen by abilityCheckedId; rb_today maps to yesterday's
     * ability.
     */
    private PickerAbility yesterdayPickerAbility;
    private PickerAbility thisMonthPickerAbility;
    private PickerAbility lastMonthPickerAbility;

    public UserAchievementController(RadioGroup.OnCheckedChangeListener achievementListener,
                                     RadioGroup.OnCheckedChangeListener abilityListener) {
        this.achievementListener = achievementListener;
        this.abilityListener = abilityListener;
    }

    @Override
    protected void buildModels() {
        // 业绩
        new UserAchievementTitleGroupModel()
                .title(R.string.achievement_group_title)
                .chooseId(achievementCheckedId)
                .onCheckedChangeListener(achievementListener)
                .id("achievement_title")
                .addTo(this);

        // An id matching none of the three buttons adds nothing here, so the section shows only
        // its title group.
        if (achievementCheckedId == R.id.rb_today) {
            if (dailyPickedInfo != null) {
                addPickedInfo(dailyPickedInfo.orderCnt, dailyPickedInfo.details);
            }
        } else if (achievementCheckedId == R.id.rb_this_month) {
            addMonthlyInfo(thisMonthPickedInfo);
        } else if (achievementCheckedId == R.id.rb_last_month) {
            addMonthlyInfo(lastMonthPickedInfo);
        }

        // Divider between the two sections; it is added on every build, whatever data is present.
        new UserAchievementCountDescModel()
                .setTitleText("achievement_divider")
                .addTo(this);

        // 拣货能力
        new UserAchievementTitleGroupModel()
                .title(R.string.picker_ability_group_title)
                .chooseId(abilityCheckedId)
                .onCheckedChangeListener(abilityListener)
                .id("ability_title")
                .addTo(this);

        // Stays null for an unknown id or when the chosen period's data has not been set, and then
        // no ability cell is added.
        PickerAbility ability = null;
        if (abilityCheckedId == R.id.rb_today) {
            ability = yesterdayPickerAbility;
        } else if (abilityCheckedId == R.id.rb_this_month) {
            ability = thisMonthPickerAbility;
        } else if (abilityCheckedId == R.id.rb_last_month) {
            ability = lastMonthPickerAbility;
        }
        if (ability != null) {
            new PickerAbilityModel2()
                    .setTitleText("picker_ability")
                    .setAbilityValue(ability)
                    .addTo(this);
        }
    }

    /**
     * 月度数据：每个售卖类型一格，总单量为各类型单量之和
     */
    private void addMonthlyInfo(@Nullable PickedInfoByMonth info) {
        // A null list is treated like no data, so neither the total nor any sale-type cell is
        // added.
        if (info == null || info.list == null) {
            return;
        }
        // Example: entries with orderCnt 3 and 5 give a total cell of 8, followed by two sale-type
        // cells at positions 0 and 1.
        int orderCount = 0;
        for (PickedInfoByDate item : info.list) {
            orderCount += item.orderCnt;
        }
        new UserAchievementCountModel()
                .setTitleText("order_count")
                .setTitleResValue(R.string.achievement_order_count)
                .setCountValue(orderCount)
                .addTo(this);
        for (int i = 0; i < info.list.size(); i++) {
            PickedInfoByDate item = info.list.get(i);
            addSaleTypeItem(i, item.saleTypeName, item.itemCnt, item.orderCnt);
        }
    }

    /**
     * 当日数据：总单量取 orderCnt，每个售卖类型一格
     */
    private void addPickedInfo(int orderCount, @Nullable List<PickedInfoByDate.Detail> details) {
        // Unlike the monthly path, the total cell is added even when details is null, so today
        // shows orderCnt with no sale-type cells.
        new UserAchievementCountModel()
                .setTitleText("order_count")
                .setTitleResValue(R.string.achievement_order_count)
                .setCountValue(orderCount)
                .addTo(this);
        if (details == null) {
            return;
        }
        for (int i = 0; i < details.size(); i++) {
            PickedInfoByDate.Detail detail = details.get(i);
            addSaleTypeItem(i, detail.saleTypeName, detail.itemCnt, detail.orderCnt);
        }
    }

    /**
     * The same index goes into both the numbers and the position value, and the controller's
     * current span count is passed with each cell; a null sale-type name is shown as an empty
     * string.
     */
    private void addSaleTypeItem(int position, String saleTypeName, int itemCount, int orderCount) {
        new UserAchievementDailyModel()
                .setNumbersValue(position)
                .setSaleTypeNameValue(saleTypeName == null ? "" : saleTypeName)
                .setItemCountValue(itemCount)
                .setOrderCountValue(orderCount)
                .setPositionValue(position)
                .setSpanCountValue(getSpanCount())
                .addTo(this);
    }

    public int getAchievementCheckedId() {
        return achievementCheckedId;
    }

    /**
     * Every setter stores its value and then calls requestModelBuild, so each change redraws the
     * whole list from all stored fields.
     */
    public void setAchievementCheckedId(int achievementCheckedId) {
        this.achievementCheckedId = achievementCheckedId;
        requestModelBuild();
    }

    public int getAbilityCheckedId() {
        return abilityCheckedId;
    }

    public void setAbilityCheckedId(int abilityCheckedId) {
        this.abilityCheckedId = abilityCheckedId;
        requestModelBuild();
    }

    public PickedInfoByDate getDailyPickedInfo() {
        return dailyPickedInfo;
    }

    public void setDailyPickedInfo(PickedInfoByDate dailyPickedInfo) {
        this.dailyPickedInfo = dailyPickedInfo;
        requestModelBuild();
    }

    public PickedInfoByMonth getThisMonthPickedInfo() {
        return thisMonthPickedInfo;
    }

    public void setThisMonthPickedInfo(PickedInfoByMonth thisMonthPickedInfo) {
        this.thisMonthPickedInfo = thisMonthPickedInfo;
        requestModelBuild();
    }

    public PickedInfoByMonth getLastMonthPickedInfo() {
        return lastMonthPickedInfo;
    }

    public void setLastMonthPickedInfo(PickedInfoByMonth lastMonthPickedInfo) {
        this.lastMonthPickedInfo = lastMonthPickedInfo;
        requestModelBuild();
    }

    public PickerAbility getYesterdayPickerAbility() {
        return yesterdayPickerAbility;
    }

    public void setYesterdayPickerAbility(PickerAbility yesterdayPickerAbility) {
        this.yesterdayPickerAbility = yesterdayPickerAbility;
        requestModelBuild();
    }

    public PickerAbility getThisMonthPickerAbility() {
        return thisMonthPickerAbility;
    }

    public void setThisMonthPickerAbility(PickerAbility thisMonthPickerAbility) {
        this.thisMonthPickerAbility = thisMonthPickerAbility;
        requestModelBuild();
    }

    public PickerAbility getLastMonthPickerAbility() {
        return lastMonthPickerAbility;
    }

    public void setLastMonthPickerAbility(PickerAbility lastMonthPickerAbility) {
        this.lastMonthPickerAbility = lastMonthPickerAbility;
        requestModelBuild();
    }
}
