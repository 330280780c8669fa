package com.priberix.wms.picker.view;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short message floating over a screen (placed relative to the window of the anchor view).
 * It does not take focus, so scanning goes on while it shows; with touch-outside dismissal a tap
 * anywhere closes it.
 */
public class TipPopup extends PopupWindow {
    private final View anchor;
    private final TextView messageView;
    private int gravity = Gravity.CENTER;
    private int offsetX = 0;
    private int offsetY = 0;

    public TipPopup(View anchor) {
        super(anchor.getContext());
        this.anchor = anchor;
        float density = anchor.getResources().getDisplayMetrics().density;
        messageView = new TextView(anchor.getContext());
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        messageView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        messageView.setBackground(background);
        setContentView(messageView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(false);
        setTouchable(true);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /** Replaces the text of a shown tip. */
    public void updateMessage(String message) {
        messageView.setText(message);
        if (isShowing()) {
            update();
        }
    }

    /** Where show() places the tip in the window: a Gravity and offsets in pixels. */
    public void setLocation(int gravity, int x, int y) {
        this.gravity = gravity;
        this.offsetX = x;
        this.offsetY = y;
    }

    /** With true, a touch outside the tip closes it. */
    public void setTouchOutsideDismiss(boolean dismiss) {
        setOutsideTouchable(dismiss);
    }

    public void show() {
        if (anchor.getWindowToken() == null) {
            return;
        }
        showAtLocation(anchor, gravity, offsetX, offsetY);
    }
}
