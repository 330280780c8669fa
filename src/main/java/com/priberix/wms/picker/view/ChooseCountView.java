/*
 * A horizontal quantity picker with a minus button, a number field and a plus button. Its maximum
 * is kept between 0 and 999 through setmMaxNumber. The constructor reads the button size, inflates
 * the layout and wires the clicks. Button clicks work out the next value from the field's text,
 * set the buttons' enabled states and report the value through OnCountChangeListener. A tap on the
 * input area, which is shown only after setOnClickable(true), opens a dialog for typing a number.
 * The view writes the text only in setChooseValue and setmMaxNumber, and CountTextWatcher keeps
 * currentValue equal to the parsed text. Until setmMaxNumber sets a positive maximum, maxNumber
 * stays 0 and every plus click is refused with a toast.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.util.LogUtil;
import com.material.widget.FloatingEditText;

public class ChooseCountView extends LinearLayout implements View.OnClickListener {
    private final static String TAG = ChooseCountView.class.getSimpleName();
    private Context context;
    /**
     * Always between 0 and 999 once setmMaxNumber has run; negative input is stored as 0.
     */
    protected int maxNumber;

    private View rootView;
    /**
     * Replaced by a new dialog each time showInputDialog runs, so the button callbacks always
     * dismiss the latest one.
     */
    private BaseDialog keypadDialog;
    private LinearLayout decreaseButton;
    private LinearLayout increaseButton;
    private ImageView decreaseIcon;
    private ImageView increaseIcon;
    private LayoutParams layoutParams;
    private EditText countEditText;
    private RelativeLayout inputContainer;
    private LinearLayout inputArea;
    private OnCountChangeListener countListener;
    private boolean clickable = false;
    /**
     * Pixel sizes read in the constructor and applied to inputContainer by applyButtonSize, not to
     * the plus and minus buttons.
     */
    private int buttonWidth = 0;
    private int buttonHeight = 0;
    /**
     * Holds the raw argument of setmMaxNumber before clamping, for example 1500 where maxNumber
     * becomes 999.
     */
    private int maxNumberInput = 0;
    /**
     * Mirrors the field's text as an int: CountTextWatcher sets it on every edit, and empty or
     * non-numeric text gives 0.
     */
    private int currentValue = 0;

    public ChooseCountView(Context context) {
        this(context, null);
    }

    public ChooseCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The calls must run in this order: layoutParams must exist before initViews passes it to
     * addView, and the child views must be found before bindListeners attaches listeners to them.
     */
    public ChooseCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChooseCountView);
        buttonWidth = a.getDimensionPixelSize(R.styleable.ChooseCountView_button_width, context.getResources().getDimensionPixelSize(R.dimen.asv_basicView_btn_weidth));
        buttonHeight = a.getDimensionPixelSize(R.styleable.ChooseCountView_button_height, context.getResources().getDimensionPixelSize(R.dimen.asv_basicView_btn_height));
        a.recycle();
        initLayoutParams(context);
        initViews(context);
        bindListeners();
    }

    private void initLayoutParams(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // These WRAP_CONTENT params are the ones initViews uses when it adds the inflated layout
        // to this view.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void applyButtonSize() {
        // The cast needs inputContainer's params to be LinearLayout.LayoutParams, which holds only
        // if its parent in choose_count_view is a LinearLayout; otherwise it throws
        // ClassCastException.
        LayoutParams layoutParams = (LayoutParams) inputContainer.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonHeight;
        inputContainer.setLayoutParams(layoutParams);
    }

    private void bindListeners() {
        countEditText.addTextChangedListener(new CountTextWatcher());
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        inputArea.setOnClickListener(this);
    }

    private void initViews(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        rootView = View.inflate(this.context, R.layout.choose_count_view, null);
        decreaseButton = (LinearLayout) rootView.findViewById(R.id.decrease_button_layout);
        increaseButton = (LinearLayout) rootView.findViewById(R.id.increase_button_layout);
        decreaseIcon = (ImageView) rootView.findViewById(R.id.decrease_button_bg);
        increaseIcon = (ImageView) rootView.findViewById(R.id.increase_button_bg);
        countEditText = (EditText) rootView.findViewById(R.id.count_edt);
        inputContainer = (RelativeLayout) rootView.findViewById(R.id.input_contatiner);
        inputArea = (LinearLayout) rootView.findViewById(R.id.choose_count_layout);
        applyButtonSize();
        // Hides the input area by default, so the typing dialog is reachable only after
        // setOnClickable(true).
        setOnClickable(false);
        addView(rootView, layoutParams);
    }

    private void showInputDialog() {
        View view = View.inflate(this.context, R.layout.dialog_content_choosecount, null);
        final FloatingEditText input = (FloatingEditText) view.findViewById(R.id.edtv_choosecount_freq_modify);
        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_panel);
        // The dialog is shown only when the context is a FragmentActivity, but the button listener
        // and the keyboard task below are set up either way.
        keypadDialog = BaseDialog.newTitleDialog(R.string.hint_choose_purchase, R.string.ok, R.string.cancel);
        keypadDialog.setCustomView(view);
        if (context instanceof FragmentActivity) {
            keypadDialog.showDialogSafely((FragmentActivity) context);
        }
        keypadDialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onNegativeClick() {
                // Empty or non-numeric input falls back to 1. Only the upper bound is checked:
                // with maxNumber 5, "7" shows the error and "3" is accepted.
                int number = 1;
                try {
                    number = Integer.parseInt(input.getText().toString().trim());
                } catch (Exception e) {
                }
                LogUtil.info(TAG, "mMaxNumber:  " + maxNumber + "______________" + number);
                if (maxNumber >= number) {
                    // The view leaves its own text unchanged here and only passes the number to
                    // the listener.
                    if (countListener != null)
                        countListener.onCountChanged(ChooseCountView.this, number);
                    if (countListener != null)
                        countListener.onCountChanged(ChooseCountView.this, number);
                    keypadDialog.dismiss();
                } else {
                    input.setValidateResult(false, context.getString(R.string.comm_mustlessthan, String.valueOf(maxNumber)));
                }
            }

            @Override
            public void onPositiveClick() {
                // This callback only closes the dialog and discards the input.
                keypadDialog.dismiss();
            }
        });
        // bring up the soft keyboard once the dialog is showing
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms after posting and asks for the keyboard on the dialog's panel view,
                // not on the FloatingEditText itself.
                InputMethodManager inputManager = (InputMethodManager) layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(layout, 0);
            }
        }, 2000);
    }

    /**
     * Disabling turns off both clickable and enabled and swaps the button to a transparent
     * background with a different icon.
     */
    private void setIncreaseEnabled(boolean enable) {
        if (enable) {
            increaseButton.setClickable(true);
            increaseButton.setEnabled(true);
            increaseButton.setBackgroundResource(R.drawable.choose_count_button_bg);
            increaseIcon.setBackgroundResource(R.drawable.send_detail_shop_car);
        } else {
            increaseButton.setClickable(false);
            increaseButton.setEnabled(false);
            increaseButton.setBackgroundResource(android.R.color.transparent);
            increaseIcon.setBackgroundResource(R.drawable.choose_count_plus);
        }
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /**
     * Returns the clamped maximum, not the raw value given to setmMaxNumber.
     */
    public int getmMaxNumber() {
        return maxNumber;
    }

    public void setDecreaseEnabled(boolean enable) {
        if (enable) {
            decreaseButton.setClickable(true);
            decreaseButton.setEnabled(true);
            decreaseButton.setBackgroundResource(R.drawable.choose_count_button_bg);
            decreaseIcon.setBackgroundResource(R.drawable.choose_count_minus);
        } else {
            decreaseButton.setClickable(false);
            decreaseButton.setEnabled(false);
            decreaseButton.setBackgroundResource(android.R.color.transparent);
            decreaseIcon.setBackgroundResource(R.drawable.choose_count_minus_disable);
        }
    }

    @Override
    public void onClick(View v) {
        // Neither button branch writes the new value into countEditText; the value only reaches
        // the listener, so the field changes only if the listener calls setChooseValue or sets the
        // text some other way.
        switch (v.getId()) {
            case R.id.choose_count_layout:
                showInputDialog();
                break;

            case R.id.decrease_button_layout:
                // Example: text "3" gives 2, the minus stays enabled and the listener gets 2. Text
                // "2" gives 1, which disables the minus. Text "0" or empty gives -1, so the minus
                // is disabled and the listener still gets 0.
                int decreasenumber = 0;
                try {
                    decreasenumber = Integer.parseInt(countEditText.getEditableText().toString().trim());
                } catch (Exception e) {
                }
                // the value only changes when it stays non-negative
                int decreased = decreasenumber - 1;
                if (decreased >= 0) {
                    if (decreased == 1) {
                        setDecreaseEnabled(false);
                    } else {
                        setDecreaseEnabled(true);
                    }
                    decreasenumber = decreased;
                } else {
                    setDecreaseEnabled(false);
                }
                if (countListener != null)
                    countListener.onCountChanged(ChooseCountView.this, decreasenumber);
                // Moves the cursor to the end of the field's current text, which this branch has
                // not changed.
                countEditText.setSelection(countEditText.getEditableText().toString().length());
                break;
            case R.id.increase_button_layout:
                // Example with maxNumber 5: text "4" gives 5, which equals the maximum, so the
                // plus is disabled and the listener gets 5. Text "5" gives 6, so the plus is
                // disabled, a toast shows and the listener gets the unchanged 5.
                int plusnumber = 0;
                try {
                    plusnumber = Integer.parseInt(countEditText.getEditableText().toString().trim());
                } catch (Exception e) {
                }
                // the value only changes while it does not exceed the maximum
                int increased = plusnumber + 1;
                if (increased <= maxNumber) {
                    if (increased == maxNumber) {
                        setIncreaseEnabled(false);
                    } else {
                        setIncreaseEnabled(true);
                    }
                    plusnumber = increased;
                } else {
                    setIncreaseEnabled(false);
                    Toast.makeText(context, context.getString(R.string.comm_mustlessthan, String.valueOf(maxNumber)), Toast.LENGTH_SHORT).show();
                }
                LogUtil.debug(TAG, "mMaxNumber: " + maxNumber + "  plusnumber: " + plusnumber);
                if (countListener != null)
                    countListener.onCountChanged(ChooseCountView.this, plusnumber);

                countEditText.setSelection(countEditText.getEditableText().toString().length());
                break;
        }
    }

    /**
     * setText also fires CountTextWatcher, which parses the same number back into currentValue.
     * Example with maxNumber 10: a value of 10 enables the minus and disables the plus, and 0
     * disables the minus.
     */
    public void setChooseValue(int value) {
        currentValue = value;
        countEditText.setText(String.valueOf(value));
        if (currentValue >= 1) {
            setDecreaseEnabled(true);
        } else {
            setDecreaseEnabled(false);
        }
        if (currentValue >= maxNumber) {
            setIncreaseEnabled(false);
        } else {
            setIncreaseEnabled(true);
        }
    }

    /**
     * When the argument is false the area is only hidden; its listener and clickable flag keep
     * their earlier settings.
     */
    public void setOnClickable(boolean clickalbe) {
        clickable = clickalbe;
        if (clickalbe) {
            inputArea.setVisibility(VISIBLE);
            inputArea.setClickable(true);
            inputArea.setOnClickListener(this);
        } else {
            inputArea.setVisibility(GONE);
        }
    }

    public void setOnCountListener(OnCountChangeListener onCountListener) {
        this.countListener = onCountListener;
    }

    /**
     * Each branch handles its case differently: negative only clamps maxNumber to 0 and leaves the
     * text and buttons as they were, zero clears the field to show the no-stock hint, and positive
     * resets the count to 0.
     */
    public void setmMaxNumber(int maxNumber) {
        this.maxNumberInput = maxNumber;
        if (maxNumber < 0) {
            this.maxNumber = 0;
        } else if (maxNumber == 0) {
            this.maxNumber = 0;
            currentValue = 0;
            // Empty text makes CountTextWatcher store 0 as well.
            countEditText.setText("");
            countEditText.setHint(R.string.mall_sos_has_no_stock);
            setDecreaseEnabled(false);
            setIncreaseEnabled(false);
        } else {
            // the maximum is capped at 999
            if (maxNumber >= 999) {
                this.maxNumber = 999;
            } else {
                this.maxNumber = maxNumber;
            }
            // Because the count restarts at 0, the minus always ends up disabled in this branch.
            currentValue = 0;
            countEditText.setText(String.valueOf(currentValue));
            if (currentValue >= 1) {
                setDecreaseEnabled(true);
            } else {
                setDecreaseEnabled(false);
            }
            // Example: setmMaxNumber(1) leaves the plus disabled from the start, and
            // setmMaxNumber(1500) caps at 999 and enables it.
            if (this.maxNumber <= 1) {
                setIncreaseEnabled(false);
            } else {
                setIncreaseEnabled(true);
            }
        }
    }

    /**
     * Receives the view that fired and the value the view worked out, which may equal the old
     * value when a click was refused.
     */
    public interface OnCountChangeListener {
        void onCountChanged(ChooseCountView view, int countValue);
    }

    /**
     * Only onTextChanged does work, so every text change, typed or set in code, updates
     * currentValue right away.
     */
    class CountTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil.verbose(TAG, "onTextChanged: " + s.toString());
            int number = 0;
            try {
                number = Integer.parseInt(s.toString().trim());
            } catch (Exception e) {

            }

            currentValue = number;



        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    ;
}
