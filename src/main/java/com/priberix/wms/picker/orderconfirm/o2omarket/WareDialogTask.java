/*
 * Builds and shows the pick dialog for one ware after a code was scanned for it. Running it first
 * stores the scanned code, re-sorts the list, hides the detail overlay and plays a prompt; then it
 * creates the activity's code adapter over the ware's stored codes and fills the dialog view. It
 * writes currentWare, inputEdit, codeAdapter and pickDialog on the activity, and a non-null
 * pickDialog makes the activity send later scans to processScanCode for this ware. The dialog's
 * listeners each hold this task to reach the ware and activity.
 */
package com.priberix.wms.picker.orderconfirm.o2omarket;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.SelectCountView;

import io.objectbox.query.Query;

import java.util.List;

class WareDialogTask implements Runnable {
    final ScanOrderWareDetailActivity activity;
    final Ware ware;
    final PLUParseResult result;

    WareDialogTask(ScanOrderWareDetailActivity activity, Ware ware, PLUParseResult result) {
        this.activity = activity;
        this.ware = ware;
        this.result = result;
    }

    @Override
    public void run() {
        activity.currentWare = ware;
        // The code is saved before the count query below, so codes.size() includes it: one code
        // gives prompt 8 with the pick number, more give prompt 6, and a non-blank highguest type
        // plays prompt 53 instead.
        TaskHelper.saveWareCode(new WareCode(ware.getOrderId(), ware.getSkuId(), ware.getId(), ware.getBuyGiftSign(),
                ware.getWareType(), result.getScanPlu(), result, activity.scanSource));
        activity.presenter.updateSortWares(activity.wareList);
        activity.hideOverlay();
        List<WareCode> codes = DaoManager.getWareHouseDao().getWareCodes(ware);
        if (codes != null) {
            if (!CommonUtils.isBlank(ware.getHighguestType())) {
                PlayAudioManager.getInstance(activity).playPrompt(53);
            } else if (codes.size() <= 1) {
                PlayAudioManager.getInstance(activity).playPromptWithValue(8, ware.getPickNum());
            } else {
                PlayAudioManager.getInstance(activity).playPrompt(6);
            }
        }

        Query<WareCode> mDatas = DaoManager.getWareHouseDao().buildSortedQuery(ware);
        // The adapter must exist before the dialog shows, because DialogShowListener hands it to
        // the code list when the views are ready.
        activity.codeAdapter = activity.new WareCodeAdapter(activity, mDatas);
        View view = View.inflate(activity, 2131493103, null);
        TextView mdesc1 = (TextView) view.findViewById(2131296927);
        ImageView mdesc2 = (ImageView) view.findViewById(2131297041);
        TextView mdesc3 = (TextView) view.findViewById(2131297049);
        TextView mdesc4 = (TextView) view.findViewById(2131297062);
        TextView mdesc5 = (TextView) view.findViewById(2131297061);
        TextView mdesc6 = (TextView) view.findViewById(2131297037);

        Drawable leftDraw = activity.getResources().getDrawable(2131231018);
        leftDraw.setBounds(0, 0,
                leftDraw.getMinimumWidth(),
                leftDraw.getMinimumHeight());
        mdesc6.setCompoundDrawables(leftDraw, null, null, null);

        TextView mdesc7 = (TextView) view.findViewById(2131297042);
        TextView mdesc8 = (TextView) view.findViewById(2131297547);
        LinearLayout tipLayout = (LinearLayout) view.findViewById(2131297067);
        ListView codeListview = (ListView) view.findViewById(2131297539);
        //手动计数的地方
        SelectCountView selectView = (SelectCountView) view.findViewById(2131296442);
        //手动输入地址
        activity.inputEdit = (EditText) view.findViewById(2131296767);

        // With typed input disallowed, input type TYPE_NULL keeps the keyboard from editing the
        // field.
        if (!ConfigManager.getInstance().isInputAllowed(activity.inputHidden)) {
            activity.inputEdit.setInputType(InputType.TYPE_NULL);
        }
        //如果扫描的码不为空，那就填进入吧
        if (result != null) {
            activity.inputEdit.setText(result.getScanPlu());
        }
        activity.inputEdit.setOnClickListener(new InputClickListener(this));
        activity.inputEdit.addTextChangedListener(new PDAScanTextWatcher(activity.inputEdit));
        View signBt = view.findViewById(2131296766);
        tipLayout.setVisibility(View.GONE);
        mdesc3.setText(ware.getWareName());
        mdesc4.setText(String.valueOf(ware.getPickNum()));
        mdesc5.setVisibility(View.VISIBLE);
        mdesc5.setVisibility(View.VISIBLE);
        // The absolute value keeps a minus sign out of the order id shown.
        String tvText = String.valueOf(Math.abs(ware.getOrderId()));

        String temptext = activity.getResources().getString(2131689994, String.valueOf(tvText));
        // For ids longer than four digits a space goes before the last four characters, and the
        // span then styles those four: a text ending in 123456789 becomes one ending in 12345
        // 6789, with 6789 styled.
        if (!TextUtils.isEmpty(tvText) && tvText.length() > 4) {
            temptext = temptext.substring(0, temptext.length() - 4) + " " + temptext.substring(temptext.length() - 4);
        }
        SpannableString ss = new SpannableString(temptext);
        ss.setSpan(new TextAppearanceSpan(activity, 2131755597), temptext.length() - 4, temptext.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mdesc1.setText(ss);
        int colorTag = activity.order.getBatchColorTag();
        mdesc1.setBackgroundResource(WareUtil.getWareIconRes(colorTag));
        // Colour tag 9 gets its own text colour; every other tag shares one.
        if (colorTag == 9) {
            mdesc1.setTextColor(activity.getResources().getColor(2131099883));
        } else {
            mdesc1.setTextColor(activity.getResources().getColor(2131099890));
        }

        mdesc6.setText(ware.getItemNum());
        mdesc7.setText(ware.getMatnr());
        //商品图片
        ImageLoader.loadUrlWithPlaceholder(mdesc2, ware.getWareImgUrl(), 2131231004);
        mdesc8.setText(activity.getString(2131690108, CommonUtils.formatCents(ware.getWarePrice())));

        //加载显示扫描明细表
        int codeSize = codes != null ? codes.size() : 0;
        // The dialog is made non-cancelable below, so back presses and outside taps do not close
        // it; it closes through its buttons or the activity's change-ware paths.
        activity.pickDialog = BaseDialog.newTitleDialog(0, 0, 0);
        activity.pickDialog.setOnViewReadyListener(new DialogShowListener(this, codeSize, codeListview));
        activity.pickDialog.setCustomView(view);
        activity.pickDialog.setKeyEnabled(true);
        activity.pickDialog.showDialog(activity);
        activity.pickDialog.setButtonListener(new PickConfirmListener(this, selectView));
        activity.pickDialog.setCancelable(false);
        signBt.setOnClickListener(new ManualInputListener(this));

        // The counter runs from 0 to the pick number and starts at the current pick count;
        // CountChangeListener saves every change at once, so closing with the positive button does
        // not roll it back.
        selectView.setmMaxNumber(ware.getPickNum());
        selectView.setmMinNumber(0);
        selectView.setCountValue(ware.getPickWareCount(), true);
        selectView.setSelectCountCallBack(new CountChangeListener(this, selectView));
    }
}
