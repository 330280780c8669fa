/*
 * A scan-or-type input widget: the three-argument constructor reads the scan_input styled
 * attributes (mode, button texts and colours), inflates the layout, binds listeners and then
 * applies the mode-specific button layout. Every click goes through the single onClick switch on
 * view id. Typed text reaches ScanCallBack.onTextSubmit from either the confirm button or the
 * enter key, tagged with addType. The fields mode and addType are shared state: in modes 2 and 6
 * the left and right buttons, enableScanMode and enableManualMode set addType, and in modes 4 to 8
 * the scan icon opens ZBarScanActivity. Both callbacks are optional, and their calls are skipped
 * while they are null.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.ZBarScanActivity;
import com.priberix.wms.picker.base.EnterKeyListener;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.ViewClickUtil;
import com.material.widget.PaperButton;

public class ScanInputLayout extends LinearLayout implements View.OnClickListener {
    private LinearLayout rootLayout;
    private LinearLayout extraLayout;
    private View clearBtn;
    /**
     * Stays 0 until, in modes 2 or 6, the left button or either enable method sets 1 or the right
     * button sets 2; every callback receives the current value.
     */
    int addType = 0;
    private InputCallBack inputCallBack;
    private ScanCallBack scanCallBack;
    /**
     * Read and recycled inside the constructor, so it must not be read after construction.
     */
    private TypedArray attributes;
    private Context context;
    private EditText inputEdit;
    /**
     * Saved at init because enableScanMode sets the input type to 0, and enableManualMode needs
     * the original value to restore typing.
     */
    private int editInputType;
    private PaperButton leftBtn;
    private PaperButton rightBtn;
    private ImageView scanIcon;
    private PaperButton confirmBtn;
    private String leftBtnText, rightBtnText;
    /**
     * -1 marks a colour that was not set, so an attribute colour whose int value is -1 (opaque
     * white) is also treated as unset.
     */
    private int leftBtnColor, rightBtnColor;
    // layout mode read from the scan_input attributes
    int mode = 1;

    /**
     * Receives a call when the edit field is tapped, along with the current addType.
     */
    public interface InputCallBack {
        void onInputClick(int type);
    }

    public interface ScanCallBack {
        void onRightSelected(int type);

        void onLeftConfirm(int type);

        void onTextSubmit(String string, int type);
    }

    public ScanInputLayout(Context context) {
        this(context, null);
    }

    /**
     * Trims the text but submits it even when empty, so the callback must handle "". The confirm
     * button and the enter key both call this, so both deliver the same text.
     */
    private void submitInput() {
        String txt = this.inputEdit.getText().toString().trim();
        ScanCallBack scanCallBack = this.scanCallBack;
        if (scanCallBack != null) {
            scanCallBack.onTextSubmit(txt, this.addType);
        }
    }

    private void bindListeners() {
        this.scanIcon.setOnClickListener(this);
        this.inputEdit.setOnClickListener(this);
        this.confirmBtn.setOnClickListener(this);
        this.rightBtn.setOnClickListener(this);
        this.leftBtn.setOnClickListener(this);
        this.clearBtn.setOnClickListener(this);
        // show the clear button only while there is text
        this.inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    ScanInputLayout.this.clearBtn.setVisibility(View.GONE);
                } else {
                    ScanInputLayout.this.clearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // the enter key submits the input
        this.inputEdit.setOnKeyListener(new EnterKeyListener(() -> {
            submitInput();
        }));
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        // Inflating with this as the root attaches the layout's children here and returns this, so
        // rootLayout refers to the widget itself.
        this.rootLayout = (LinearLayout) View.inflate(context, R.layout.scan_input_layout, this);
        this.scanIcon = (ImageView) DeviceUtil.findChildView(this.rootLayout, (int) R.id.scan_icon);
        this.confirmBtn = (PaperButton) DeviceUtil.findChildView(this.rootLayout, (int) R.id.comfirm);
        this.inputEdit = (EditText) DeviceUtil.findChildView(this.rootLayout, (int) R.id.input_edit);
        // Taken before any mode change alters the input type, so it holds the layout's declared
        // value.
        this.editInputType = this.inputEdit.getInputType();
        this.leftBtn = (PaperButton) DeviceUtil.findChildView(this.rootLayout, (int) R.id.left_btn);
        this.rightBtn = (PaperButton) DeviceUtil.findChildView(this.rootLayout, (int) R.id.right_btn);
        this.extraLayout = (LinearLayout) DeviceUtil.findChildView(this.rootLayout, (int) R.id.extra_layout);
        this.clearBtn = DeviceUtil.findChildView(this.rootLayout, (int) R.id.clear_btn);
    }

    /**
     * Applies the defaults for the mode first and the attribute overrides second. For example, in
     * mode 5 with a left text of "Pick", the label is first set to the scan string and then
     * replaced with "Pick".
     */
    private void updateButtons() {
        switch (this.mode) {
            case 2:
            case 3:
                // 0 is View.VISIBLE, so the extra row is hidden only if it is currently shown.
                if (this.extraLayout.getVisibility() == 0) {
                    this.extraLayout.setVisibility(View.GONE);
                    break;
                }
                break;
            case 4:
                this.rightBtn.setVisibility(View.VISIBLE);
                this.leftBtn.setVisibility(View.VISIBLE);
                this.scanIcon.setVisibility(View.VISIBLE);
                break;
            case 5:
            case 8:
                this.rightBtn.setVisibility(View.GONE);
                this.leftBtn.setText(this.context.getResources().getString(R.string.scan));
                this.scanIcon.setVisibility(View.VISIBLE);
                break;
            case 6:
            case 7:
                if (this.extraLayout.getVisibility() == 0) {
                    this.extraLayout.setVisibility(View.GONE);
                }
                this.scanIcon.setVisibility(View.VISIBLE);
                break;
            // Reached for mode 1, which is the attribute default, and for any value not listed
            // above.
            default:
                this.rightBtn.setVisibility(View.GONE);
                this.leftBtn.setText(this.context.getResources().getString(R.string.scan));
                break;
        }
        if (!CommonUtils.isBlank(this.leftBtnText)) {
            this.leftBtn.setText(this.leftBtnText);
        }
        if (!CommonUtils.isBlank(this.rightBtnText)) {
            this.rightBtn.setText(this.rightBtnText);
        }
        int leftColor = this.leftBtnColor;
        if (leftColor != -1) {
            this.leftBtn.setColor(leftColor);
        }
        int rightColor = this.rightBtnColor;
        if (rightColor != -1) {
            this.rightBtn.setColor(rightColor);
        }
    }

    /**
     * Only modes 2 and 6 change anything. Input type 0 (TYPE_NULL) stops the field from taking
     * keyboard input, and the confirm button is hidden. In other modes the method just returns the
     * current addType.
     */
    public int enableScanMode() {
        int mode = this.mode;
        if (mode == 2 || mode == 6) {
            this.addType = 1;
            this.leftBtn.setEnabled(false);
            this.rightBtn.setVisibility(View.GONE);
            this.inputEdit.setInputType(0);
            this.confirmBtn.setEnabled(true);
            this.confirmBtn.setVisibility(View.GONE);
        }
        return this.addType;
    }

    /**
     * Undoes enableScanMode in modes 2 and 6: it restores the saved input type, focuses the field
     * and shows a green confirm button. addType is 1 either way.
     */
    public int enableManualMode() {
        int mode = this.mode;
        if (mode == 2 || mode == 6) {
            this.addType = 1;
            this.leftBtn.setEnabled(false);
            this.rightBtn.setVisibility(View.GONE);
            this.inputEdit.setInputType(this.editInputType);
            this.inputEdit.setEnabled(true);
            this.inputEdit.requestFocus();
            this.confirmBtn.setColor(this.context.getResources().getColor(R.color.green));
            this.confirmBtn.setEnabled(true);
            this.confirmBtn.setVisibility(View.VISIBLE);
        }
        return this.addType;
    }

    public int getAddType() {
        return this.addType;
    }

    public EditText getInputEdit() {
        return this.inputEdit;
    }

    public PaperButton getLeftBtn() {
        return this.leftBtn;
    }

    public PaperButton getPbConfirm() {
        return this.confirmBtn;
    }

    public PaperButton getRightBtn() {
        return this.rightBtn;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_btn:
                // Clearing the text fires the watcher, which hides the clear button again.
                this.inputEdit.setText((CharSequence) null);
                return;
            case R.id.comfirm:
                submitInput();
                return;
            case R.id.input_edit: {
                InputCallBack inputCallBack = this.inputCallBack;
                if (inputCallBack != null) {
                    inputCallBack.onInputClick(this.addType);
                    return;
                }
                return;
            }
            // In modes 2 and 6 this selects type 1 and swaps the button colours. The styling is
            // applied even when the interval check below suppresses onLeftConfirm.
            case R.id.left_btn: {
                int mode = this.mode;
                if (mode == 2 || mode == 6) {
                    this.addType = 1;
                    this.leftBtn.setColor(this.context.getResources().getColor(R.color.paper_dark));
                    this.rightBtn.setColor(this.context.getResources().getColor(R.color.green));
                    this.inputEdit.setEnabled(true);
                    this.inputEdit.requestFocus();
                    this.confirmBtn.setColor(this.context.getResources().getColor(R.color.green));
                    this.confirmBtn.setEnabled(true);
                }
                if (this.scanCallBack != null && !ViewClickUtil.isWithinInterval(1000L)) {
                    this.scanCallBack.onLeftConfirm(this.addType);
                    return;
                }
                return;
            }
            // Mirrors the left button but sets type 2 with the colours reversed. Unlike the left
            // button, this one calls its callback without an interval check.
            case R.id.right_btn: {
                int mode = this.mode;
                if (mode == 2 || mode == 6) {
                    this.addType = 2;
                    this.leftBtn.setColor(this.context.getResources().getColor(R.color.green));
                    this.rightBtn.setColor(this.context.getResources().getColor(R.color.paper_dark));
                    this.inputEdit.setEnabled(true);
                    this.inputEdit.requestFocus();
                    this.confirmBtn.setColor(this.context.getResources().getColor(R.color.green));
                    this.confirmBtn.setEnabled(true);
                }
                ScanCallBack scanCallBack = this.scanCallBack;
                if (scanCallBack != null) {
                    scanCallBack.onRightSelected(this.addType);
                    return;
                }
                return;
            }
            // Each mode from 4 to 8 opens the scanner in its own way, with mode 4 starting a new
            // task and modes 5 to 8 passing codes 9 to 12. In modes 1 to 3 a tap on the icon does
            // nothing.
            case R.id.scan_icon:
                switch (this.mode) {
                    case 4:
                        ZBarScanActivity.startNewTask(getContext());
                        return;
                    case 5:
                        ZBarScanActivity.startWithType(getContext(), 9);
                        return;
                    case 6:
                        ZBarScanActivity.startWithType(getContext(), 10);
                        return;
                    case 7:
                        ZBarScanActivity.startWithType(getContext(), 11);
                        return;
                    case 8:
                        ZBarScanActivity.startWithType(getContext(), 12);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtil.info("ScanInputLayout", "onFinishInflate");
    }

    /**
     * Unlike setiniEditText, this sets the hint even when the text is blank or null.
     */
    public void setEditInitTxt(String txt) {
        this.inputEdit.setHint(txt);
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    /**
     * A blank or null value becomes "". The resulting empty field also hides the clear button
     * through the text watcher.
     */
    public void setInputValue(String txt) {
        EditText editText = this.inputEdit;
        if (CommonUtils.isBlank(txt)) {
            txt = "";
        }
        editText.setText(txt);
    }

    public void setLeftBtnText(String str) {
        if (!CommonUtils.isBlank(str)) {
            this.leftBtn.setText(str);
        }
    }

    public void setRightBtnText(String str) {
        if (!CommonUtils.isBlank(str)) {
            this.rightBtn.setText(str);
        }
    }

    public void setScanCallBack(ScanCallBack scanCallBack) {
        this.scanCallBack = scanCallBack;
    }

    /**
     * Ignores blank text, so the existing hint stays.
     */
    public void setiniEditText(String txt) {
        if (!CommonUtils.isBlank(txt)) {
            this.inputEdit.setHint(txt);
        }
    }

    public ScanInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the attributes are read first, initViews must find the child views before
     * bindListeners and updateButtons use them, and updateButtons needs mode and the overrides
     * already loaded. The indices 0 to 4 are the positions in the scan_input styleable array, and
     * -1 is the unset marker for the colours.
     */
    public ScanInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attributes = context.obtainStyledAttributes(attrs, R.styleable.scan_input);
        this.mode = this.attributes.getInt(0, 1);
        this.leftBtnText = this.attributes.getString(1);
        this.rightBtnText = this.attributes.getString(3);
        this.leftBtnColor = this.attributes.getColor(2, -1);
        this.rightBtnColor = this.attributes.getColor(4, -1);
        this.attributes.recycle();
        initViews(context);
        bindListeners();
        updateButtons();
    }
}
