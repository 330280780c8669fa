/*
 * Turns keyboard-wedge scanner input into whole codes. The scanner types into an EditText and ends
 * with Enter, and both the editor-action and key listeners funnel into deliver, which passes the
 * trimmed text on. A static flag records whether a hardware keyboard is attached; it is set when
 * the class loads and again on each checkDevice call. After release, deliver does nothing.
 */
package com.priberix.wms.picker.scan;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.priberix.wms.picker.PickerContext;

/**
 * 外接扫描枪（键盘输入）助手：扫描枪把条码逐字输入到输入框并以回车结束，
 * 回车（或输入法的完成/发送）时把输入框中的内容交给 {@link ScanInputListener}。
 * 静态方法检查是否接了外接键盘（扫描枪）。
 */
public class ScanInputHelper {

    /**
     * 输入回调：回车时输入框中的内容送给 onInput。
     */
    public abstract static class ScanInputListener {
        public void onInput(String content) {
        }
    }

    private static boolean hardwareKeyboard;

    static {
        checkDevice();
    }

    private EditText editText;
    private ScanInputListener listener;

    public ScanInputHelper(EditText editText, ScanInputListener listener) {
        this.editText = editText;
        this.listener = listener;
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter counts whether it arrives as an IME action (done, send, go) or as a raw
                // Enter key event.
                boolean enter = actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                if (!enter) {
                    return false;
                }
                // A hardware Enter fires on both key down and key up. Delivering only on up, or
                // when the IME sends no event, passes each code once, and returning true consumes
                // the down as well.
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    deliver();
                }
                return true;
            }
        });
        editText.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                // Same rule as the editor action: only key-up delivers. Consuming every Enter here
                // keeps it from reaching the field's own Enter handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    deliver();
                }
                return true;
            }
        });
    }

    private void deliver() {
        if (editText == null || listener == null) {
            return;
        }
        String content = editText.getText().toString().trim();
        // A blank or whitespace-only field is ignored, so an empty Enter sends nothing.
        if (content.isEmpty()) {
            return;
        }
        listener.onInput(content);
    }

    /**
     * 解除对输入框的监听
     */
    public void release() {
        if (editText != null) {
            editText.setOnEditorActionListener(null);
            editText.setOnKeyListener(null);
        }
        editText = null;
        listener = null;
    }

    /**
     * 重新检查是否接了外接键盘（扫描枪）
     */
    public static void checkDevice() {
        Configuration configuration = PickerContext.getContext() == null ? null
                : PickerContext.getContext().getResources().getConfiguration();
        // Treats a keyboard as connected only when the configuration reports keys and does not
        // mark the hardware keyboard hidden. With no app context the flag is false.
        hardwareKeyboard = configuration != null
                && configuration.keyboard != Configuration.KEYBOARD_NOKEYS
                && configuration.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    public static boolean isDeviceConnected() {
        return hardwareKeyboard;
    }
}
