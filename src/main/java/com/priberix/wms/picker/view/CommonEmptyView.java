/*
 * Builds, in code, a centred column of a progress spinner, an image, a text and a button, each
 * given a fixed id. Every setter stores its input and then calls updateViews, which derives all
 * four visibilities from the current state, the image resource and whether the title has text. The
 * click listener is handed straight to the button.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.material.widget.PaperButton;
import com.priberix.wms.picker.R;

/**
 * The page shown instead of a list: loading, or an image, a text and a button.
 * View states: 0 loading (progress only), 1 text and button (no image), 2 image, text and
 * button, 3 nothing. setImg(0) hides the image in state 2 as well.
 */
public class CommonEmptyView extends LinearLayout {
    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView titleText;
    private PaperButton button;
    /**
     * 0 means no image. updateViews checks it instead of asking the image view for a drawable.
     */
    private int imgRes = 0;
    /**
     * Starts in state 3, so the page is blank until a state is set.
     */
    private int viewState = 3;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        float density = getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        progressBar = new ProgressBar(context);
        progressBar.setId(R.id.common_empty_pro);
        addView(progressBar, new LayoutParams((int) (40 * density), (int) (40 * density)));

        imageView = new ImageView(context);
        imageView.setId(R.id.common_empty_img);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleText = new TextView(context);
        titleText.setId(R.id.common_empty_title);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(getResources().getColor(R.color.text_gray));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (int) (16 * density);
        titleParams.leftMargin = (int) (24 * density);
        titleParams.rightMargin = (int) (24 * density);
        addView(titleText, titleParams);

        button = new PaperButton(context);
        button.setId(R.id.common_empty_btn);
        button.setColor(getResources().getColor(R.color.common_blue));
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = (int) (16 * density);
        addView(button, buttonParams);

        // Applies the initial state once all children exist; without this call, all four would
        // stay visible.
        updateViews();
    }

    private void updateViews() {
        boolean loading = viewState == 0;
        boolean message = viewState == 1 || viewState == 2;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        imageView.setVisibility(viewState == 2 && imgRes != 0 ? View.VISIBLE : View.GONE);
        // The title is hidden whenever its text is empty, even in states 1 and 2, so a blank title
        // leaves no 16dp gap above the button.
        titleText.setVisibility(message && titleText.length() > 0 ? View.VISIBLE : View.GONE);
        button.setVisibility(message ? View.VISIBLE : View.GONE);
    }

    /**
     * The value is not checked: any number other than 0, 1 or 2 hides everything, as 3 does.
     */
    public void setViewState(int state) {
        this.viewState = state;
        updateViews();
    }

    /**
     * Passing 0 clears the drawable as well as hiding the view, so no earlier image remains behind
     * it.
     */
    public void setImg(int resId) {
        this.imgRes = resId;
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
        updateViews();
    }

    public void setTitle(String title) {
        titleText.setText(title);
        updateViews();
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    /**
     * No updateViews call is needed here, because the button's visibility does not depend on its
     * text.
     */
    public void setBtnText(String text) {
        button.setText(text);
    }

    public void setBtnText(int resId) {
        setBtnText(getContext().getString(resId));
    }

    public void setOnPaperBtnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
