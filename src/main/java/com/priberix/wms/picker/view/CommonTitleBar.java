/*
 * Builds the whole bar in code from optional layout attributes: a back arrow on the left, a
 * right-hand row of a menu text and an image, and a title laid out between them. Ids for the back
 * arrow and menu text can come from the layout, and the back arrow's id is also the title's left
 * anchor. Setters afterwards change the title, the menu text and its visibility, colour and
 * listener. The overridden setOnClickListener spreads a single listener over the clickable
 * children, unless a menu listener was set earlier.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;

/**
 * The title bar of the screens: a back arrow and a title on the left, a menu text and an image
 * on the right. setOnClickListener hands the listener to the back arrow, the menu text and the
 * right image, so a screen tells them apart by id in its onClick (ids from the layout's
 * app:backId / app:menu1Id, else left_title_back / right_men1 / right_imageview).
 */
public class CommonTitleBar extends RelativeLayout {
    private ImageView backView;
    private TextView leftTitleText;
    private LinearLayout rightLayout;
    private TextView menu1Text;
    private ImageView rightImageView;
    private OnClickListener menu1ClickListener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;
        // By this point the superclass constructor has applied any background from the layout, so
        // the primary colour is used only when none was given.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.default_toolbar_height));
        int white = getResources().getColor(R.color.white);

        int backId = R.id.left_title_back;
        int menu1Id = R.id.right_men1;
        String leftTitle = null;
        String menu1Name = null;
        Drawable rightImage = null;
        boolean showBack = true;
        // attrs is null when the bar is created in code. All defaults then apply, with the back
        // arrow shown and no title, menu text or image.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            backId = a.getResourceId(R.styleable.CommonTitleBar_backId, backId);
            menu1Id = a.getResourceId(R.styleable.CommonTitleBar_menu1Id, menu1Id);
            leftTitle = a.getString(R.styleable.CommonTitleBar_leftTitleName);
            menu1Name = a.getString(R.styleable.CommonTitleBar_rightMenu1Name);
            rightImage = a.getDrawable(R.styleable.CommonTitleBar_rightImage);
            showBack = a.getBoolean(R.styleable.CommonTitleBar_showBack, true);
            // The TypedArray must be recycled once all values are read. Nothing reads it after
            // this line.
            a.recycle();
        }

        backView = new ImageView(context);
        // The same id is used below as the title's RIGHT_OF anchor, so a custom backId still keeps
        // the title beside the arrow.
        backView.setId(backId);
        backView.setImageResource(R.drawable.view_title_bar_back);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setVisibility(showBack ? View.VISIBLE : View.GONE);
        // A fixed 48dp width at full bar height gives the arrow a touch area larger than its icon.
        LayoutParams backParams = new LayoutParams((int) (48 * density), LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backView, backParams);

        rightLayout = new LinearLayout(context);
        // This fixed id is what the title's LEFT_OF rule points at, so the title ends where the
        // right-hand row begins.
        rightLayout.setId(R.id.left_title_right_menu);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);

        menu1Text = new TextView(context);
        menu1Text.setId(menu1Id);
        menu1Text.setTextColor(white);
        menu1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        menu1Text.setGravity(Gravity.CENTER_VERTICAL);
        menu1Text.setSingleLine(true);
        menu1Text.setEllipsize(TextUtils.TruncateAt.END);
        // Long menu texts, such as a store name, stop at 180dp and end with an ellipsis instead of
        // pushing into the title.
        menu1Text.setMaxWidth((int) (180 * density));
        menu1Text.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        rightLayout.addView(menu1Text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Going through setMenu1Text hides the menu when the layout gave no name.
        setMenu1Text(menu1Name);

        rightImageView = new ImageView(context);
        rightImageView.setId(R.id.right_imageview);
        rightImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int imagePadding = (int) (12 * density);
        rightImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        rightLayout.addView(rightImageView, new LinearLayout.LayoutParams((int) (48 * density), LayoutParams.MATCH_PARENT));
        rightImageView.setImageDrawable(rightImage);
        // The image slot takes space only when the layout supplies a drawable; setting an image
        // later through getmRightImageview does not change this visibility.
        rightImageView.setVisibility(rightImage != null ? View.VISIBLE : View.GONE);

        leftTitleText = new TextView(context);
        leftTitleText.setId(R.id.letf_title_txt);
        leftTitleText.setTextColor(white);
        leftTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        leftTitleText.setGravity(Gravity.CENTER_VERTICAL);
        leftTitleText.setSingleLine(true);
        leftTitleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Between the two anchors, a long title is cut with an ellipsis instead of overlapping the
        // arrow or the right-hand row.
        titleParams.addRule(RIGHT_OF, backId);
        titleParams.addRule(LEFT_OF, R.id.left_title_right_menu);
        titleParams.addRule(CENTER_VERTICAL);
        // With the back arrow gone, this margin keeps the title off the left edge.
        if (!showBack) {
            titleParams.leftMargin = (int) (16 * density);
        }
        addView(leftTitleText, titleParams);
        leftTitleText.setText(leftTitle);
    }

    /**
     * Clicks on the back arrow, the menu text and the right image go to the listener. A listener
     * set with setMenu1ClickListener keeps the menu text.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The superclass method is not called, so the bar itself gets no listener. Taps on its
        // empty area do nothing.
        backView.setOnClickListener(listener);
        // A menu listener set earlier wins, while one set later replaces this listener on the menu
        // text. Passing null to setMenu1ClickListener lets this method reach the menu text again.
        if (menu1ClickListener == null) {
            menu1Text.setOnClickListener(listener);
        }
        rightImageView.setOnClickListener(listener);
    }

    public void setLeftTitleName(String title) {
        leftTitleText.setText(title);
    }

    public String getLeftTitleName() {
        return leftTitleText.getText().toString();
    }

    /** Text of the menu on the right (for example the store name); empty text hides it. */
    public void setMenu1Text(String text) {
        menu1Text.setText(text);
        menu1Text.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setMenu1TextColor(int color) {
        menu1Text.setTextColor(color);
    }

    public void setMenu1Visible(boolean visible) {
        // Unlike setMenu1Text, this can show the menu with empty text.
        menu1Text.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMenu1ClickListener(OnClickListener listener) {
        menu1ClickListener = listener;
        menu1Text.setOnClickListener(listener);
    }

    /** Same view as setMenu1Text. */
    public void setRightMenu1Name(String name) {
        setMenu1Text(name);
    }

    public String getRightMenu1Name() {
        return menu1Text.getText().toString();
    }

    public ImageView getmRightImageview() {
        return rightImageView;
    }
}
