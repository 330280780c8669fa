/*
 * A DialogFragment that inflates one shared layout with a title, a content area and two buttons,
 * then fills that layout from its arguments Bundle. The static factories pick a content mode and
 * store title, button and description resource ids or strings under fixed keys. onCreateView binds
 * the views, pushes those keys through the public setters, and then adds either a description
 * TextView or a caller-supplied custom view. Button clicks go to a DialogButtonListener, and Enter
 * key releases go to a DialogKeyListener, which the show methods take from the host activity when
 * it implements that interface. Setters that touch views only act once onCreateView has run.
 */
package com.priberix.wms.picker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.dialog.DialogKeyListener;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;

/**
 * Dialog通用模板
 */
public class BaseDialog extends DialogFragment implements View.OnClickListener,
        DialogInterface.OnKeyListener{
    private static final String TAG = BaseDialog.class.getSimpleName();
    public static final int DIALOG_MODE_SIMPLE = 1;
    public static final int DIALOG_MODE_TITLE = 2;
    /**
     * This is static and shared by every instance. Dialogs built by the factories keep their own
     * mode in their arguments; this value applies only to dialogs whose arguments carry none.
     */
    public static int dialogMode = DIALOG_MODE_SIMPLE;

    /**
     * Holds the description or custom view that setupContent adds; it is null if the layout lacks
     * v_common_content_layout.
     */
    private LinearLayout contentLayout;
    private DialogButtonListener buttonListener;
    /**
     * Added to the content area only in DIALOG_MODE_TITLE, and only if it was assigned before
     * onCreateView runs.
     */
    public View customView;
    private DialogKeyListener dialogKeyListener;
    /**
     * Enter is passed to dialogKeyListener only while this is true, so setting a listener alone is
     * not enough.
     */
    private boolean keyEnabled = false;
    private OnViewReadyListener onViewReadyListener;

    //可监控dismiss时机
    private DialogInterface.OnDismissListener onDismissListener;
    // dialog数据参数
    private int titleId;
    /**
     * Resource ids read from the arguments, where a missing key reads as 0. For the title and
     * buttons, 0 or less hides the view; for the description color, 0 or less means the default
     * color.
     */
    private int leftTitleId;
    private int rightTitleId;
    private int simpleDescColorId;
    private int simpleDescId;
    /**
     * Used only when the matching resource id is 0; readArguments stores an empty string when the
     * key is missing.
     */
    private String title;
    private String simpleDesc;
    private int titleColorId;
    //自定义的根View，里边包含了层级内容以及按钮
    private View rootView;

    /**
     * These are null until onCreateView binds them, so the title and button setters do nothing
     * when called earlier.
     */
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Kept so that a setRightButtonEnabled call made before the view exists is still applied by
     * bindViews.
     */
    private boolean rightButtonEnabled = true;
    /**
     * Read by onCreateView when it configures the dialog.
     */
    private boolean canceledOnTouchOutside = false;

    @Override
    public void onClick(View view) {
        // The base class never dismisses on a click, so a listener that wants the dialog closed
        // must close it itself. With no listener set, a click does nothing.
        switch (view.getId()) {
            case R.id.btn_right:
                if (buttonListener != null) {
                    buttonListener.onNegativeClick();
                }
                break;
            case R.id.btn_left:
                if (buttonListener != null) {
                    buttonListener.onPositiveClick();
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consuming BACK means the back key never cancels the dialog. It closes only through code,
        // such as a button listener, or through a touch outside when that is enabled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Only the key release is handled, so one press gives one onKey call; the ACTION_DOWN of
        // Enter falls through and returns false.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (dialogKeyListener != null && keyEnabled) {
                LogUtil.debug(TAG, "onKey>>>>>>: " + keyCode + "  action  " + event.getAction());
                //每次回车都一次处理事件
                dialogKeyListener.onKey(keyCode, event);
                return true;
            }
        }
        // False lets the dialog's default handling run for any key not consumed above.
        return false;
    }

    //初始化所有需要使用的控件
    private void bindViews(View view) {
        // The ids come from layout_common_dialog; an id that is missing from the layout leaves its
        // field null.
        this.titleView = (TextView) view.findViewById(R.id.txt_title);
        this.leftButton = (TextView) view.findViewById(R.id.btn_left);
        this.rightButton = (TextView) view.findViewById(R.id.btn_right);
        this.contentLayout = (LinearLayout) view.findViewById(R.id.v_common_content_layout);
        // Applies a state set earlier through setRightButtonEnabled: enabled uses
        // common_color_425cb7, and disabled uses text_grey_9D.
        if (rightButton != null) {
            rightButton.setEnabled(rightButtonEnabled);
            rightButton.setTextColor(getResources().getColor(rightButtonEnabled
                    ? R.color.common_color_425cb7 : R.color.text_grey_9D));
        }
    }

    /**
     * Must run after bindViews, because it uses both buttons without null checks; onCreateView
     * keeps that order.
     */
    private void bindListeners() {
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        // Making the fragment the dialog's key listener lets onKey see key events before the
        // dialog's default handling.
        getDialog().setOnKeyListener(this);
    }


    /**
     * Depends on readArguments having run, because it reads simpleDescId and simpleDesc and,
     * through the addDesc methods, simpleDescColorId.
     */
    private void setupContent() {

        //按不同的模式区分逻辑
        Bundle modeArgs = getArguments();
        // The mode stored in the arguments wins, and the static dialogMode is used only when there
        // are no arguments or no DIALOG_MODE key. Example: newTitleDialog stores 2, so even if a
        // later factory call sets dialogMode to 1, this instance still takes the custom-view
        // branch.
        int mode = modeArgs != null ? modeArgs.getInt("DIALOG_MODE", dialogMode) : dialogMode;
        switch (mode) {
            //此模式下添加一个描述内容
            case DIALOG_MODE_SIMPLE:
                // A description id of 0 means no resource was given, so the SIMPLE_DESC string is
                // shown instead. For example, newTitleDescDialog stores only the string, so
                // simpleDescId reads back as 0 here.
                if (this.simpleDescId == 0) {
                    addDescText(this.simpleDesc);
                } else {
                    addDescRes(this.simpleDescId);
                }
                break;
            //此模式下添加一个自定义View
            case DIALOG_MODE_TITLE:
                // A custom view set after onCreateView is not picked up here; addCustomView can be
                // called directly at that point.
                if (this.customView != null) {
                    addCustomView(this.customView);
                }
                break;

            // Any other mode leaves the content area as inflated.
            default:
                break;
        }
    }

    /**
     * Copies the factory keys into fields and pushes the title and button texts to the bound
     * views, so it must run after bindViews. With no arguments nothing changes, and the layout's
     * own texts stay.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing id yields 0, which hides the matching button and sends the title down the
            // string path below.
            titleId = bundle.getInt("TITLE_ID", 0);
            leftTitleId = bundle.getInt("LELFT_TITLE_ID", 0);
            rightTitleId = bundle.getInt("RIGHT_TITLE_ID", 0);
            simpleDescColorId = bundle.getInt("SIMPLE_DESC_COLOR_ID", 0);
            simpleDescId = bundle.getInt("SIMPLE_DESC_ID", 0);
            //自定义View的资源ID
            bundle.getInt("SELF_LAYOUT_ID");

            title = bundle.getString("TITLE", "");
            simpleDesc = bundle.getString("SIMPLE_DESC", "");

            // A title resource id wins over the TITLE string. With neither, title is empty and
            // setTitle hides the title view.
            if (titleId == 0) {
                setTitle(title);
            } else {
                setTitleRes(titleId);
            }
            setTitleColor(titleColorId);
            setLeftTitle(leftTitleId);
            setRightTitleRes(rightTitleId);
        }
    }

    /**
     * 创建自定义布局内容模式Dialog
     */
    public static BaseDialog newTitleDialog(int titleId, int leftTitle, int rightTitle) {
        // Every factory writes the static dialogMode first and also stores the mode in the
        // returned instance's arguments, which setupContent prefers.
        BaseDialog.dialogMode = BaseDialog.DIALOG_MODE_TITLE;
        BaseDialog dialog = new BaseDialog();
        Bundle args = new Bundle();
        args.putInt("DIALOG_MODE", BaseDialog.DIALOG_MODE_TITLE);
        // Zero ids are left out. Because readArguments reads a missing key back as 0, leaving an
        // id out and storing 0 both hide that title or button.
        if (titleId != 0) {
            args.putInt("TITLE_ID", titleId);
        }
        if (leftTitle != 0) {
            args.putInt("LELFT_TITLE_ID", leftTitle);
        }
        if (rightTitle != 0) {
            args.putInt("RIGHT_TITLE_ID", rightTitle);
        }
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 创建纯文本描述内容模式Dialog
     */
    public static BaseDialog newDescDialog(int titleId, int descId, int leftTitle, int rightTitle) {
        BaseDialog.dialogMode = BaseDialog.DIALOG_MODE_SIMPLE;
        BaseDialog dialog = new BaseDialog();
        Bundle args = new Bundle();
        args.putInt("DIALOG_MODE", BaseDialog.DIALOG_MODE_SIMPLE);
        // Every id is stored, zeros included. A zero title id falls back to the empty TITLE string
        // and hides the title, and zero button ids hide the buttons.
        args.putInt("TITLE_ID", titleId);
        args.putInt("LELFT_TITLE_ID", leftTitle);
        args.putInt("RIGHT_TITLE_ID", rightTitle);
        args.putInt("SIMPLE_DESC_ID", descId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 创建纯文本(彩色)描述内容模式Dialog
     */
    public static BaseDialog newDescColorDialog(int titleId, int descId, int descColorId,
                                                int leftTitle, int rightTitle) {
        BaseDialog.dialogMode = BaseDialog.DIALOG_MODE_SIMPLE;
        BaseDialog dialog = new BaseDialog();
        Bundle args = new Bundle();
        args.putInt("TITLE_ID", titleId);
        args.putInt("LELFT_TITLE_ID", leftTitle);
        args.putInt("RIGHT_TITLE_ID", rightTitle);
        args.putInt("SIMPLE_DESC_ID", descId);
        // The color is applied only when its id is greater than 0, in addDescRes; otherwise
        // common_text_4 is used.
        args.putInt("SIMPLE_DESC_COLOR_ID", descColorId);
        args.putInt("DIALOG_MODE", BaseDialog.DIALOG_MODE_SIMPLE);
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * 创建纯文本(彩色)描述内容模式Dialog
     */
    public static BaseDialog newDescColorTitleDialog(int titleId, String desc, int descColorId,
                                                     int leftTitle, int rightTitle) {
        BaseDialog.dialogMode = BaseDialog.DIALOG_MODE_SIMPLE;
        BaseDialog dialog = new BaseDialog();
        Bundle args = new Bundle();
        args.putInt("TITLE_ID", titleId);
        if (leftTitle != 0) {
            args.putInt("LELFT_TITLE_ID", leftTitle);
        }
        args.putInt("RIGHT_TITLE_ID", rightTitle);
        // A string description leaves SIMPLE_DESC_ID out, so setupContent shows it through
        // addDescText. If titleId is also 0, no TITLE is stored and the title is hidden.
        args.putString("SIMPLE_DESC", desc);
        args.putInt("DIALOG_MODE", BaseDialog.DIALOG_MODE_SIMPLE);
        if (descColorId != 0) {
            args.putInt("SIMPLE_DESC_COLOR_ID", descColorId);
        }
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 创建自定义布局内容模式Dialog
     */
    public static BaseDialog newTextTitleDialog(String title, int leftTitle, int rightTitle) {
        BaseDialog.dialogMode = BaseDialog.DIALOG_MODE_TITLE;
        BaseDialog dialog = new BaseDialog();
        Bundle args = new Bundle();
        // The title is given as text. TITLE_ID stays missing and reads back as 0, so readArguments
        // uses this string.
        args.putString("TITLE", title);
        args.putInt("DIALOG_MODE", BaseDialog.DIALOG_MODE_TITLE);
        if (leftTitle != 0) {
            args.putInt("LELFT_TITLE_ID", leftTitle);
        }
        if (rightTitle != 0) {
            args.putInt("RIGHT_TITLE_ID", rightTitle);
        }
        dialog.setArguments(args);
        return dialog;
    }

    public static BaseDialog newTitleDescDialog(String title, String simpleDesc, int leftTitle, int rightTitle) {
        BaseDialog.dialogMode = BaseDialog.DIALOG_MODE_SIMPLE;
        BaseDialog dialog = new BaseDialog();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putInt("LELFT_TITLE_ID", leftTitle);
        // Button ids are stored even when 0, which hides those buttons.
        args.putInt("RIGHT_TITLE_ID", rightTitle);
        args.putString("SIMPLE_DESC", simpleDesc);
        args.putInt("DIALOG_MODE", BaseDialog.DIALOG_MODE_SIMPLE);
        dialog.setArguments(args);
        return dialog;
    }

    public static BaseDialog newTitleDescColorDialog(String title, String simpleDesc,
                                                     int simpleDescColorId, int leftTitle, int rightTitle) {
        BaseDialog.dialogMode = BaseDialog.DIALOG_MODE_SIMPLE;
        BaseDialog dialog = new BaseDialog();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putInt("LELFT_TITLE_ID", leftTitle);
        args.putInt("RIGHT_TITLE_ID", rightTitle);
        args.putString("SIMPLE_DESC", simpleDesc);
        // Stored even when 0, in which case the description falls back to common_text_4.
        args.putInt("SIMPLE_DESC_COLOR_ID", simpleDescColorId);
        args.putInt("DIALOG_MODE", BaseDialog.DIALOG_MODE_SIMPLE);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 设置左边按钮文本
     */
    public void setLeftTitle(int leftId) {

        // Does nothing before onCreateView binds the views; readArguments calls it again at that
        // point, so the argument value still applies. It needs the fragment attached, because
        // getActivity() supplies the string.
        if (leftButton != null) {
            // Any id of 0 or less hides the button instead of showing text.
            if (leftId > 0) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(getActivity().getString(leftId));
            } else {
                leftButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.debug(TAG, "onActivityCreated");
    }

    /**
     * 设置右边按钮是否可用
     */
    public void setRightButtonEnabled(boolean enabled) {
        // The value is stored first so bindViews can apply it if the view does not exist yet. When
        // the view does exist, the change shows at once.
        this.rightButtonEnabled = enabled;
        if (null != rightButton) {
            rightButton.setEnabled(rightButtonEnabled);
            rightButton.setTextColor(getResources().getColor(rightButtonEnabled
                    ? R.color.common_color_425cb7 : R.color.text_grey_9D));
        }
    }

    /**
     * 设置右边按钮文本
     */
    public void setRightTitleRes(int rightId) {
        // Follows the same rules as setLeftTitle: it does nothing before the view exists, and an
        // id of 0 or less hides the button.
        if (rightButton != null) {
            if (rightId > 0) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(getActivity().getString(rightId));
            } else {
                rightButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.debug(TAG, "onAttach");
    }

    /**
     * 设置右边按钮文本
     */
    public void setRightTitle(String rightText) {
        if (rightButton != null) {
            // Blank text, as CommonUtils.isBlank judges it, hides the button. readArguments never
            // calls this method, so its effect lasts only when it is called after the view exists.
            if (CommonUtils.isBlank(rightText)) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(rightText);
            }
        }
    }

    /**
     * Whether a touch outside closes the dialog; off unless set before the view is created.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * 设置自定义View信息
     */
    public void setCustomView(View customView) {
        // Takes effect only if called before onCreateView while the dialog is in
        // DIALOG_MODE_TITLE; after that, use addCustomView.
        this.customView = customView;
    }
    /**
     * 设置按键变更监听器
     */
    public void setDialogKeyListener(DialogKeyListener keyListener) {
        this.dialogKeyListener = keyListener;
    }

    /**
     * 设置是否处理回车按键
     */
    public void setKeyEnabled(boolean keyEnable) {
        this.keyEnabled = keyEnable;
    }

    /**
     * 设置左右按键监听器
     */
    public void setButtonListener(DialogButtonListener listener) {
        // Replaces any earlier listener. The listener is read at click time, so setting it after
        // showing also works.
        this.buttonListener = listener;
    }

    /**
     * 设置自定义View监听器
     */
    public void setOnViewReadyListener(OnViewReadyListener listner) {
        // Must be set before the view is created, because onViewCreated is the only place it is
        // called.
        this.onViewReadyListener = listner;
    }

    /**
     * 设置标题
     */
    public void setTitleRes(int titleID) {
        if (titleView != null) {
            // Any id of 0 or less hides the title view.
            if (titleID > 0) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(getActivity().getString(titleID));

            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        if (titleView != null) {
            // Blank text hides the title view, which is how an empty TITLE from readArguments ends
            // up hidden.
            if (CommonUtils.isBlank(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug(TAG, "BaseDialog_onCreateView");
        // The feature is requested before the returned view becomes the dialog's content, which
        // DialogFragment does after this method returns; the layout supplies its own title view
        // instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Applies the value stored by setCanceledOnTouchOutside, which is false by default.
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);

        // 载入布局简视图
        rootView = View.inflate(getActivity(), R.layout.layout_common_dialog, null);
        // The order matters. bindViews fills the view fields, bindListeners needs the buttons,
        // readArguments calls setters that need the views, and setupContent needs the fields that
        // readArguments filled.
        bindViews(rootView);
        //绑定监听器，如对键盘按钮进行监控
        bindListeners();

        readArguments();
        setupContent();

        // Balanced by dialogHidden in onDestroyView.
        ConfigRegistry.getInstance().dialogShown();

        return rootView;
    }

    /**
     * onPositiveClick is the left button, onNegativeClick the right one.
     */
    public interface DialogButtonListener {
        void onPositiveClick();
        void onNegativeClick();
    }

    /**
     * Needs titleView bound by onCreateView; a colorId of 0 or less keeps the layout's color.
     */
    public void setTitleColor(int colorId) {
        if (colorId > 0) {
            titleView.setTextColor(getActivity().getResources().getColor(colorId));
        }
    }

    /**
     * Closes the dialog, also after the host's state was saved.
     */
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    public void showDialog(FragmentActivity activity) {
        // When the host activity implements DialogKeyListener, it replaces any key listener set
        // before. Enter still reaches it only after setKeyEnabled(true).
        if (activity instanceof DialogKeyListener) {
            LogUtil.info(TAG, "DialogKeyTransListener set!!!!");
            setDialogKeyListener((DialogKeyListener) activity);
        }
        // The tag is the activity's local class name, so dialogs shown this way from one activity
        // share a tag. The commit runs asynchronously, and it throws if the activity's state has
        // already been saved.
        FragmentTransaction transiton = activity.getSupportFragmentManager().beginTransaction();
        transiton.add(this, activity.getLocalClassName());
        transiton.commit();
    }


    public interface OnViewReadyListener {
        void onViewReady();
    }

    /**
     * 显示前，先将现存的Dialog移除
     */
    public void showDialogSafely(FragmentActivity activity) {
        // A null activity shows nothing.
        if (activity == null) {
            return;
        }
        if (activity instanceof DialogKeyListener) {
            setDialogKeyListener((DialogKeyListener) activity);
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        try {
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            // Removes this instance before adding it again in the same transaction, tagged with
            // its own toString().
            fragmentTransaction.remove(this);
            fragmentTransaction.add(this, this.toString());

            fragmentTransaction.commit();
        } catch (Exception e) {
            // Any exception from building or committing the transaction is printed and swallowed,
            // so the caller cannot tell that the dialog was not shown.
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        LogUtil.info(TAG, "onDestroyView>>>");
        Dialog dialog = getDialog();
        ConfigRegistry.getInstance().dialogHidden();
        // For a retained instance, clearing the dismiss message keeps the dialog from calling its
        // dismiss listener when super.onDestroyView tears it down.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //通知视图已创建
        if (onViewReadyListener != null) {
            onViewReadyListener.onViewReady();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    public void addCustomView(View customView) {
        if (customView == null) {
            return;
        }
        // Replaces any layout params the view had, so it fills the content width and wraps its
        // height.
        customView.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Before the views are bound, or when the layout lacks the content area, the view is not
        // added.
        if (contentLayout != null) {
            contentLayout.addView(customView);
        }
    }

    public void addDescRes(int descResId) {
        TextView descTextView = new TextView(getActivity());
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getActivity().getResources().getDimension(R.dimen.v_h6));
        descTextView.setTextIsSelectable(true);
        // simpleDescColorId comes from the arguments; a value of 0 or less uses common_text_4.
        if (simpleDescColorId > 0) {

            descTextView.setTextColor(getActivity().getResources().getColor(simpleDescColorId));
        } else {

            descTextView.setTextColor(getActivity().getResources().getColor(R.color.common_text_4));
        }
        // With an id of 0 or less, the TextView is built but never added, which leaves the content
        // area empty.
        if (descResId > 0) {
            descTextView.setText(getActivity().getResources().getString(descResId));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            descTextView.setLayoutParams(params);
            if (contentLayout != null) {
                contentLayout.setGravity(Gravity.LEFT);
                contentLayout.addView(descTextView);
            }
        }
    }

    public void addDescText(String desc) {
        TextView descTextView = new TextView(getActivity());
        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getActivity().getResources().getDimension(R.dimen.v_h6));
        descTextView.setTextIsSelectable(true);
        if (simpleDescColorId > 0) {
            descTextView.setTextColor(getActivity().getResources().getColor(simpleDescColorId));
        } else {
            descTextView.setTextColor(getActivity().getResources().getColor(R.color.common_text_4));
        }
        // Unlike addDescRes, this always adds the view, so an empty description still adds an
        // empty TextView to the content area.
        descTextView.setText(desc);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);
        descTextView.setLayoutParams(params);
        if (contentLayout != null) {
            contentLayout.setGravity(Gravity.LEFT);
            contentLayout.addView(descTextView);
        }

    }
}
