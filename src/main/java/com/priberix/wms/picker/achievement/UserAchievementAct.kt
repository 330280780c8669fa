/*
 * Screen that shows the current user's achievement and ability figures in a two-column grid and
 * loads each period on demand from UserAchievementVM. Two radio-group listeners held by the
 * controller map the selected tab to a view-model load. Each load first shows the progress dialog;
 * the matching LiveData observer then dismisses it and either hands the result to the controller
 * or shows the API failure message. All observers and the grid are set up in initListeners, while
 * initData and initViews do nothing.
 */
package com.priberix.wms.picker.achievement

import android.app.Activity
import android.content.Intent
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.activity.WebViewActivity
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.getOrThrow
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.ktx.setClickListener
import com.priberix.wms.picker.ktx.showApiFailMessage

class UserAchievementAct : BaseActivity() {

    private val viewModel by viewModels<UserAchievementVM>()

    /**
     * The listeners refer to controller inside themselves; this works because they only run after
     * the lazy value has been assigned.
     */
    private val controller: UserAchievementController by lazy {
        UserAchievementController(
            RadioGroup.OnCheckedChangeListener { _, checkedId ->
                controller.achievementCheckedId = checkedId
                // The choice is stored on the controller first. Today loads the daily figures,
                // this month passes "102" and last month passes "101"; any other id only stores
                // the choice.
                when (checkedId) {
                    R.id.rb_today -> {
                        showProgressDialog()
                        viewModel.loadAchievementDaily()
                    }
                    R.id.rb_this_month -> {
                        showProgressDialog()
                        viewModel.loadAchievementMonthly("102")
                    }
                    R.id.rb_last_month -> {
                        showProgressDialog()
                        viewModel.loadAchievementMonthly("101")
                    }
                }
            },

            RadioGroup.OnCheckedChangeListener { _, checkedId ->
                controller.abilityCheckedId = checkedId
                // The same radio ids map to different numbers here: 102 for today, 201 for this
                // month and 202 for last month.
                when (checkedId) {
                    R.id.rb_today -> {
                        showProgressDialog()
                        viewModel.loadPickerAbility(102)
                    }
                    R.id.rb_this_month -> {
                        showProgressDialog()
                        viewModel.loadPickerAbility(201)
                    }
                    R.id.rb_last_month -> {
                        showProgressDialog()
                        viewModel.loadPickerAbility(202)
                    }
                }
            }
        )
    }

    override fun initListeners() {

        // 数据说明帮助信息加载及显示
        viewModel.descLive.observe(this) { event ->
            event.consume()?.let {
                dismissProgressDialog()
                // getOrThrow raises ApiFailException for a failed call; that case shows a message
                // and does not open the explanation page.
                try {
                    val desc = it.getOrThrow()
                    WebViewActivity.startByContent(
                        this,
                        desc,
                        getString(R.string.data_explain)
                    )
                } catch (e: ApiFailException) {
                    showApiFailMessage(e)
                }
            }
        }
        findViewById<TextView>(R.id.tv_help).setClickListener {
            showProgressDialog()
            viewModel.loadAchievementDesc()
        }

        /*
         * 加载今日成就
         */
        viewModel.dailyLive.observe(this) {
            // The dialog is dismissed before unwrapping, so it also closes when the call fails;
            // only ApiFailException is caught here.
            dismissProgressDialog()
            try {
                controller.dailyPickedInfo = it.getOrThrow()
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
            }
        }

        /*
         * 加载本月成就
         */
        viewModel.monthlyLive102.observe(this) {
            // monthlyLive102 answers the "102" load from the this-month tab, so its data goes to
            // thisMonthPickedInfo.
            dismissProgressDialog()
            try {
                controller.thisMonthPickedInfo = it.getOrThrow()
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
            }
        }

        /*
         * 加载上月成就
         */
        viewModel.monthlyLive101.observe(this) {
            // monthlyLive101 answers the "101" load from the last-month tab.
            dismissProgressDialog()
            try {
                controller.lastMonthPickedInfo = it.getOrThrow()
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
            }
        }

        /*
         * 加载昨日能力
         */
        viewModel.ability102Live.observe(this) {
            // ability102Live answers the today tab's load with 102, and its data fills
            // yesterdayPickerAbility.
            dismissProgressDialog()
            try {
                controller.yesterdayPickerAbility = it.getOrThrow()
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
            }
        }

        /*
         * 加载本月能力
         */
        viewModel.ability201Live.observe(this) {
            // ability201Live answers the this-month tab's load with 201.
            dismissProgressDialog()
            try {
                controller.thisMonthPickerAbility = it.getOrThrow()
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
            }
        }

        /*
         * 加载上月能力
         */
        viewModel.ability202Live.observe(this) {
            // ability202Live answers the last-month tab's load with 202.
            dismissProgressDialog()
            try {
                controller.lastMonthPickerAbility = it.getOrThrow()
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
            }
        }

        /*
         * 生成列表
         */
        with(controller) {
            // spanCount is set to the same 2 columns given to GridLayoutManager, whose span sizes
            // come from the controller's spanSizeLookup.
            spanCount = 2
            val gridManager = GridLayoutManager(this@UserAchievementAct, 2).also {
                it.spanSizeLookup = spanSizeLookup
            }
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = gridManager
            findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
            // This first build runs only after the layout manager and adapter are attached to the
            // recycler view.
            requestModelBuild()
        }
    }

    override fun initData() {
    }

    override fun initViews() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_achievement
    }

    companion object {

        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, UserAchievementAct::class.java)
            activity.startActivity(intent)
        }
    }
}
