/*
 * Builds a two-button message dialog on a DialogFragment. Static factories pack the title,
 * description, button labels and a layout mode into the arguments Bundle. onCreateView then
 * inflates the base layout, binds views, wires clicks, reads those arguments and fills the middle
 * area. Mode 1 shows a text description from a string resource or a plain string; mode 2 shows
 * only a view handed in through setCustomView. Left and right clicks go to an ActionListener
 * without closing the dialog, so callers close it themselves. The static layoutMode is shared by
 * every instance, and each created view reports a shown/dismissed pair to the session's dialog
 * state.
 */
package com.priberix.wms.picker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;

/**
 * <br/>description: 普通对话框
 */

public class CommonDialog extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    private static final String TAG = CommonDialog.class.getSimpleName();

    // dialog的布局样式 1: 标准样式 2: 自定义样式
    public static int layoutMode = 1;

    private View rootView;
    // title
    private TextView titleText;
    // left
    private TextView leftText;
    // right
    private TextView rightText;
    // 自定义布局
    private LinearLayout middleLayout;

    /**
     * Read from SELF_LAYOUT_ID; when the key is absent it is 0, and none of the factories here
     * puts that key.
     */
    private int selfLayoutId;

    /**
     * title内容
     **/
    private int titleId;
    /**
     * Used only when titleId is 0; it defaults to the empty string, which hides the title row.
     */
    private String title;
    /**
     * title左按钮内容
     **/
    private int leftTitleId;
    /**
     * title右按钮内容
     **/
    private int rightTitleId;

    /**
     * Applied by setTitleColor only when positive, so 0 keeps the colour from the layout.
     */
    private int titleColorId;
    /**
     * 中间描述内容
     **/
    private int simpleDescId;
    /**
     * Plain-text description, shown in mode 1 when simpleDescId is 0.
     */
    private String simpleDesc;
    /**
     * Colour resource for the description text; 0 or a missing key falls back to text_black.
     */
    private int simpleDescColorId;

    /**
     * Receives left and right clicks from onClick; while null, clicks do nothing.
     */
    private ActionListener actionListener;

    /**
     * Called from onViewCreated, after onCreateView has filled in the content, so the listener
     * sees the finished views.
     */
    private ViewCreatedListener viewCreatedListener;

    /**
     * 右边按钮是否可用
     */
    private boolean rightEnabled = true;

    // set listeners
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setViewCreatedListener(ViewCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
    }

    //描述
    public static CommonDialog newInstanceWithTitleIds(int title, int description, int leftText, int rightText) {
        // Each factory sets the shared static layoutMode and also stores it under LAYOUT_MODE, so
        // the instance keeps its own mode after recreation. The ints are resource ids, and an id
        // of 0 later hides the title or button it belongs to.
        layoutMode = 1;
        CommonDialog commonDialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putInt("LAYOUT_MODE", layoutMode);
        args.putInt("TITLE_ID", title);
        // Keys must match the ones readArguments reads, including the LELFT_TITLE_ID spelling.
        args.putInt("LELFT_TITLE_ID", leftText);
        args.putInt("RIGHT_TITLE_ID", rightText);
        args.putInt("SIMPLE_DESC_ID", description);
        commonDialog.setArguments(args);
        return commonDialog;
    }

    /**
     * TITLE and SIMPLE_DESC are used only when TITLE_ID and SIMPLE_DESC_ID are absent, which they
     * are here, so these strings are shown.
     */
    public static CommonDialog newInstanceWithTitle(String title, String description, int leftText, int rightText) {
        layoutMode = 1;
        CommonDialog commonDialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putInt("LAYOUT_MODE", layoutMode);
        args.putString("TITLE", title);
        args.putInt("LELFT_TITLE_ID", leftText);
        args.putInt("RIGHT_TITLE_ID", rightText);
        args.putString("SIMPLE_DESC", description);
        commonDialog.setArguments(args);
        return commonDialog;
    }

    //描述颜色
    public static CommonDialog newInstanceWithTitleAndColor(int title, int description, int descColor, int leftText, int rightText) {
        layoutMode = 1;
        CommonDialog commonDialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putInt("LAYOUT_MODE", layoutMode);
        args.putInt("TITLE_ID", title);
        args.putInt("LELFT_TITLE_ID", leftText);
        args.putInt("RIGHT_TITLE_ID", rightText);
        args.putInt("SIMPLE_DESC_ID", description);
        args.putInt("SIMPLE_DESC_COLOR_ID", descColor);
        commonDialog.setArguments(args);
        return commonDialog;
    }

    public static CommonDialog newInstanceWithTitleTextAndColor(String title, String description,
                                                                int descColor, int leftText, int rightText) {
        layoutMode = 1;
        CommonDialog commonDialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putInt("LAYOUT_MODE", layoutMode);
        args.putString("TITLE", title);
        args.putInt("LELFT_TITLE_ID", leftText);
        args.putInt("RIGHT_TITLE_ID", rightText);
        args.putString("SIMPLE_DESC", description);
        args.putInt("SIMPLE_DESC_COLOR_ID", descColor);
        commonDialog.setArguments(args);
        return commonDialog;
    }

    /**
     * Mixes a title resource with a plain-text description. The left label and colour are stored
     * only when non-zero; leaving them out has the same effect as storing 0, because readArguments
     * defaults both to 0.
     */
    public static CommonDialog newInstanceWithDescription(int title, String description, int descColor, int leftText, int rightText) {
        layoutMode = 1;
        CommonDialog commonDialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putInt("LAYOUT_MODE", layoutMode);
        args.putInt("TITLE_ID", title);
        if (leftText != 0) {
            args.putInt("LELFT_TITLE_ID", leftText);
        }
        args.putInt("RIGHT_TITLE_ID", rightText);
        args.putString("SIMPLE_DESC", description);
        if (descColor != 0) {
            args.putInt("SIMPLE_DESC_COLOR_ID", descColor);
        }
        commonDialog.setArguments(args);
        return commonDialog;
    }

    //标题 ，左右按钮提示
    public static CommonDialog newInstanceWithButtons(int title, int leftText, int rightText) {
        // Mode 2 carries no description: the middle area shows only the view passed to
        // setCustomView before onCreateView runs. Any label passed as 0 is left out, and its view
        // is hidden.
        layoutMode = 2;
        CommonDialog commonDialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putInt("LAYOUT_MODE", layoutMode);
        if (title != 0) {
            args.putInt("TITLE_ID", title);
        }
        if (leftText != 0) {
            args.putInt("LELFT_TITLE_ID", leftText);
        }
        if (rightText != 0) {
            args.putInt("RIGHT_TITLE_ID", rightText);
        }
        commonDialog.setArguments(args);
        return commonDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info(TAG, "BaseDialog_onCreateView");
        // Drops the system title bar so only the layout's own title row shows, and touches outside
        // the window do not cancel the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Order matters here. Views must be bound before listeners are attached and text is set,
        // and readArguments must restore layoutMode before updateContent switches on it.
        rootView = View.inflate(getActivity(), R.layout.base_dialog_layout, null);
        bindViews(rootView);
        setListeners();
        readArguments();
        updateContent();
        // Paired with onDialogDismissed in onDestroyView, so each created view is counted once as
        // shown and once as dismissed.
        SessionManager.getDialogState().onDialogShown();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger2.info(TAG, "onAttach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.info(TAG, "onActivityCreated");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewCreatedListener != null) {
            viewCreatedListener.onViewCreated();
        }
    }

    /**
     * Looks up the four views of base_dialog_layout and applies rightEnabled, so a setRightEnabled
     * call made before the view existed takes effect here.
     */
    private void bindViews(View rootView) {
        titleText = (TextView) rootView.findViewById(R.id.dialog_title_txt);
        leftText = (TextView) rootView.findViewById(R.id.dialog_left_txt);
        rightText = (TextView) rootView.findViewById(R.id.dialog_right_txt);
        middleLayout = (LinearLayout) rootView.findViewById(R.id.dialog_middle_layout);
        if (null != rightText) {
            rightText.setEnabled(rightEnabled);
            rightText.setTextColor(getResources().getColor(rightEnabled ? R.color.common_blue : R.color.text_gray));
        }
    }

    /**
     * Both buttons share this fragment as their click listener; onClick tells them apart by view
     * id.
     */
    private void setListeners() {
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    protected TextView getLeftText() {
        return leftText;
    }

    protected TextView getRightText() {
        return rightText;
    }

    /**
     * Copies the Bundle into fields and sets the title and button labels. Missing int keys read as
     * 0, which hides the matching view, and missing strings read as empty.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            titleId = arguments.getInt("TITLE_ID", 0);            //title
            leftTitleId = arguments.getInt("LELFT_TITLE_ID", 0);//左按钮
            rightTitleId = arguments.getInt("RIGHT_TITLE_ID", 0);//右按钮
            simpleDescColorId = arguments.getInt("SIMPLE_DESC_COLOR_ID", 0);
            simpleDescId = arguments.getInt("SIMPLE_DESC_ID", 0);//描述
            selfLayoutId = arguments.getInt("SELF_LAYOUT_ID");
            // Falls back to the current static value when the key is missing.
            layoutMode = arguments.getInt("LAYOUT_MODE", layoutMode);

            title = arguments.getString("TITLE", "");
            simpleDesc = arguments.getString("SIMPLE_DESC", "");
            // A title id wins over a title string. For example, TITLE_ID 0 with TITLE "Confirm"
            // shows "Confirm", while TITLE_ID 0 with no TITLE hides the title row.
            if (titleId == 0) {
                setTitleText(title);
            } else {
                setTitleRes(titleId);
            }

            setTitleColor(titleColorId);
            setLeftTextRes(leftTitleId);
            setRightTextRes(rightTitleId);
        }
    }

    /**
     * Fills middleLayout by mode, and any other mode value adds nothing. In mode 1, simpleDescId 0
     * makes it add the plain string even when that string is empty, which gives an empty text
     * line.
     */
    private void updateContent() {
        switch (layoutMode) {
            case 1:
                if(simpleDescId == 0) {
                    addDescriptionText(simpleDesc);
                }else {
                    addDescriptionRes(simpleDescId);
                }
                break;
            case 2:
                if(customView != null) {
                    addCustomView(customView);
                }
                break;
        }
    }

    /**
     * Set before onCreateView runs for it to appear in mode 2; after that, addCustomView has to be
     * called directly.
     */
    public View customView;
    public void setCustomView(View customView) {
        this.customView = customView;
    }
    public void addCustomView(View customView) {
        if (null != customView) {
            // Each added view spans the full width of middleLayout and wraps its height; calling
            // this twice adds two views.
            customView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (middleLayout != null) {
                middleLayout.addView(customView);
            }
        }
    }

    /**
     * Text size comes from small_text in pixels, and the colour from simpleDescColorId when
     * positive, else text_black. Only positive ids are shown: with descriptionId 0 the TextView is
     * built but never added.
     */
    public void addDescriptionRes(int descriptionId) {
        TextView tv = new TextView(getActivity());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.small_text));
        if (simpleDescColorId > 0) {
            tv.setTextColor(getActivity().getResources().getColor(simpleDescColorId));
        } else {
            tv.setTextColor(getActivity().getResources().getColor(R.color.text_black));
        }
        if (descriptionId > 0) {
            tv.setText(getActivity().getResources().getString(descriptionId));
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (middleLayout != null) {
                // Left gravity aligns the description with the start of the middle area.
                middleLayout.setGravity(Gravity.LEFT);
                middleLayout.addView(tv);
            }
        }
    }

    /**
     * Unlike addDescriptionRes, this adds the TextView for any text, including an empty string.
     */
    public void addDescriptionText(String descriptionText) {
        TextView tv = new TextView(getActivity());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.small_text));
        if (simpleDescColorId > 0) {
            tv.setTextColor(getActivity().getResources().getColor(simpleDescColorId));
        } else {
            tv.setTextColor(getActivity().getResources().getColor(R.color.text_black));
        }
        tv.setText(descriptionText);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (middleLayout != null) {
            middleLayout.setGravity(Gravity.LEFT);
            middleLayout.addView(tv);
        }
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog; the listener decides whether to call close().
        switch (v.getId()) {
            case R.id.dialog_left_txt:
                if (actionListener != null) {
                    actionListener.onLeftClick();
                }
                break;
            case R.id.dialog_right_txt:
                if (actionListener != null) {
                    actionListener.onRightClick();
                }
                break;
        }
    }

    /**
     * A positive id shows the title with that string, and 0 or a negative id hides the row. Does
     * nothing until bindViews has run.
     */
    public void setTitleRes(int titleId) {
        if (titleText != null) {
            if (titleId > 0) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(getActivity().getString(titleId));
            } else {
                titleText.setVisibility(View.GONE);
            }
        }
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            if (!StringUtils.isEmpty(title)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            } else {
                titleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a positive colour id changes the title colour; 0 keeps the layout default.
     */
    public void setTitleColor(int titleColorId) {
        if (titleColorId > 0) {
            titleText.setTextColor(getActivity().getResources().getColor(titleColorId));
        }
    }

    public void setLeftTextRes(int leftId) {
        if (leftText != null) {
            if (leftId > 0) {
                leftText.setVisibility(View.VISIBLE);
                leftText.setText(getActivity().getString(leftId));
            } else {
                leftText.setVisibility(View.GONE);
            }
        }
    }

    public void setRightTextRes(int rightId) {
        if (rightText != null) {
            if (rightId > 0) {
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(getActivity().getString(rightId));
            } else {
                rightText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * String counterpart of setRightTextRes: an empty string hides the button.
     */
    public void setRightText(String bottomText) {
        if (rightText != null) {
            if (!StringUtils.isEmpty(bottomText)) {
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(bottomText);
            } else {
                rightText.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Stores the flag for bindViews and, if the view already exists, applies it at once. Disabled
     * shows text_gray and enabled shows common_blue.
     */
    public void setRightEnabled(boolean enabled) {
        this.rightEnabled = enabled;
        if (null != rightText) {
            rightText.setEnabled(this.rightEnabled);
            rightText.setTextColor(getResources().getColor(rightEnabled ? R.color.common_blue : R.color.text_gray));
        }
    }
    /**
     * Uses the activity's local class name as the fragment tag; a null activity is ignored.
     */
    public void show(FragmentActivity manager) {
        if (manager != null) {
            show(manager.getSupportFragmentManager(), manager.getLocalClassName());
        }
    }

    /**
     * Closes the dialog, also after the host's state was saved.
     */
    public void close() {
        dismissAllowingStateLoss();
    }

    /**
     * False before the dialog exists and after it has been closed.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Adds the fragment through a committed transaction instead of show(), under the same tag. The
     * commit runs asynchronously.
     */
    public void addTo(FragmentActivity manager) {
        FragmentTransaction transaction = manager.getSupportFragmentManager().beginTransaction();
        transaction.add(this, manager.getLocalClassName());
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        Logger2.debug(TAG, "onDestroyView>>>");
        Dialog dialog = getDialog();
        // Counterpart of onDialogShown in onCreateView.
        SessionManager.getDialogState().onDialogDismissed();
        // With a retained instance, clearing the dismiss message keeps the dialog's dismissal
        // during view teardown from sending that message.
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Returning true reports each key event as consumed whenever this is registered as the
     * dialog's key listener.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }

    public interface ViewCreatedListener {
        void onViewCreated();
    }

    /**
     * Click callbacks for the two buttons, called by onClick on the main thread.
     */
    public interface ActionListener {
        void onLeftClick();
        void onRightClick();
    }
}
