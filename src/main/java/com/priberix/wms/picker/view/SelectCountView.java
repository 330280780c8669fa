/*
 * Renders a horizontal counter with minus and plus buttons around a number, inflated from one
 * layout and sized from XML attributes at construction. A click on plus or minus goes to an
 * OnStepClickCallBack when one is set. Otherwise it goes to updateCount, which reads the shown
 * text as the current value, checks the target against minNumber and maxNumber, and lets a
 * SelectCountCallBack adjust it. updateCount then shows the value directly or through a two-stage
 * text animation, refreshes both buttons' enabled state and notifies a SelectCountEndCallBack. The
 * text view is the shared state: updateCount reads it rather than currentNum, and with animation
 * currentNum catches up only when the second stage starts.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;

public class SelectCountView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = SelectCountView.class.getSimpleName();
    /**
     * Assigned in initView before findViews runs, because findViews inflates the layout with this
     * field.
     */
    private Context context;
    private LayoutParams layoutParams;

    private View rootView;

    private RelativeLayout countContainer;
    private LinearLayout plusButton;
    private TextView countText;

    private LinearLayout minusButton;
    private ImageView plusIcon;
    private ImageView minusIcon;

    /**
     * Pixel size applied to countContainer, filled by readAttributes from csItemWidth and
     * csItemHeight with dimension resources as the fallbacks.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    // 最大值
    private int maxNumber = 999;
    // 最小值
    private int minNumber = 0;
    // 当前选择的数字
    private int currentNum = 0;
    // 是否开启数字变换时的滚动效果
    private boolean isAnimation = true;


    /**
     * Optional hooks: countEndCallBack hears each in-range update, clickListener receives clicks
     * on the number text, selectCountCallBack may replace the target value, and clickStartCallBack
     * takes over plus and minus clicks entirely.
     */
    private SelectCountEndCallBack countEndCallBack;
    private OnClickListener clickListener;
    private SelectCountCallBack selectCountCallBack;
    private OnStepClickCallBack clickStartCallBack;

    public interface OverFlowListener {
    }

    /**
     * Given the value read from the text and the requested value, returns the value actually
     * shown; consulted only inside updateCount.
     */
    public interface SelectCountCallBack {
        int adjustCount(int currentNum, int changeNum);
    }

    public interface SelectCountEndCallBack {
        void onCountChanged(int currentNum);
    }

    /**
     * Receives the current value and a step code, 1 for plus and 2 for minus; while one is set the
     * view does not step the count itself, so the count only changes if the receiver calls a
     * setter.
     */
    public interface OnStepClickCallBack {
        void onCountStep(int num, int step);
    }

    public SelectCountView(Context context) {
        this(context, null, 0);
    }

    public SelectCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: readAttributes fills the size fields that initView applies, initLayout
     * creates the params addView uses, and listeners can only be bound after findViews has
     * assigned the buttons.
     */
    public SelectCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initLayout(context);
        initView(context);
        bindClickListeners();
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray t = context.obtainStyledAttributes(attributeSet, R.styleable.ChooseCountView);
        this.viewWidth = t.getDimensionPixelSize(R.styleable.ChooseCountView_csItemWidth,
                context.getResources().getDimensionPixelSize(R.dimen.default_item_small_width));
        this.viewHeight = t.getDimensionPixelSize(R.styleable.ChooseCountView_csItemHeight,
                context.getResources().getDimensionPixelSize(R.dimen.default_item_height));
        t.recycle();
    }

    /**
     * Only creates the WRAP_CONTENT params used when the inflated layout is added to this view.
     */
    private void initLayout(final Context c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Casts to LinearLayout.LayoutParams, so countContainer's parent in view_choose_count has to
     * be a LinearLayout or this throws ClassCastException.
     */
    private void applyItemSize() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) countContainer.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        countContainer.setLayoutParams(layoutParams);
    }

    private void bindClickListeners() {
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        countText.setOnClickListener(this);
    }

    private void findViews() {
        rootView = View.inflate(context, R.layout.view_choose_count, null);
        minusButton = ((LinearLayout) rootView.findViewById(R.id.choose_count_tv_minus));
        plusButton = ((LinearLayout) rootView.findViewById(R.id.choose_count_tv_add));
        minusIcon = rootView.findViewById(R.id.choose_count_iv_minus);
        plusIcon = rootView.findViewById(R.id.choose_count_iv_add);
        countText = rootView.findViewById(R.id.choose_count_tv_count);
        countContainer = rootView.findViewById(R.id.choose_count_rl_search);
    }

    private void initView(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        findViews();
        applyItemSize();
        // The number text starts disabled and unclickable, so clickListener receives nothing until
        // setIsCanInput(true) is called.
        setIsCanInput(false);
        addView(rootView, layoutParams);
    }

    /**
     * 根据不同类别加减进行动画，并在变换完成后调用变换函数;增加和减少共用两种，放大缩小，便于控制加减
     *
     * @param aType  1:文本放大output 文本缩小output
     *               2:文本数字向上 textY轴移到动画 数字高度
     *               3:文本数字左右 textX轴移到动画 数字宽度
     *               其他:无动画效果
     * @param count  对应变化后的数值
     */
    private void animateByType(int aType, int count) {
        // Type 1 uses the increase animation pair, 2 the height pair and 3 the width pair; any
        // other type, such as 0, sets the text and currentNum at once.
        switch (aType) {
            case 1:
                animateCount(R.anim.anim_increase_start, count);
                break;
            case 2:
                animateCount(R.anim.anim_heightincrease_start, count);
                break;
            case 3:
                animateCount(R.anim.anim_widthincrease_start, count);
                break;
            default:
                Log.e(TAG, "Wrong animatiion!");
                countText.setText(String.valueOf(count));
                currentNum = count;
                break;
        }
    }

    /**
     * No-op base so the animation chains below only need to override onAnimationEnd.
     */
    private class SimpleAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
        }
    }


    /**
     * 根据不同的动画进行逐步递归变换数字
     *
     * @param aType  动画资源，开始动画结束后接着播放对应的结束动画
     * @param count  变换后的数值
     */
    private void animateCount(int aType, final int count) {
        // Each type has two stages. A start case plays its animation and, when that ends, recurses
        // with the matching end resource. The end case sets the text, plays the end animation and
        // only then stores count in currentNum. Unknown resources do nothing. Example:
        // animateCount(anim_widthincrease_start, 4) leaves the text and currentNum at their old
        // values until the first animation ends.
        Animation anim = null;
        switch (aType) {
            case (R.anim.anim_increase_start):
                anim = AnimationUtils.loadAnimation(context, aType);
                countText.startAnimation(anim);
                anim.setAnimationListener(new SimpleAnimationListener() {
                    public void onAnimationEnd(Animation arg0) {
                        animateCount(R.anim.anim_increase_end, count);
                    }
                });
                break;
            case (R.anim.anim_increase_end):
                countText.setText(String.valueOf(count));
                anim = AnimationUtils.loadAnimation(context, aType);
                countText.startAnimation(anim);
                currentNum = count;
                break;
            case (R.anim.anim_heightincrease_start):
                anim = AnimationUtils.loadAnimation(context, aType);
                countText.startAnimation(anim);
                anim.setAnimationListener(new SimpleAnimationListener() {
                    public void onAnimationEnd(Animation arg0) {
                        animateCount(R.anim.anim_heightincrease_end, count);
                    }
                });
                break;
            case (R.anim.anim_heightincrease_end):
                countText.setText(String.valueOf(count));
                anim = AnimationUtils.loadAnimation(context, aType);
                countText.startAnimation(anim);
                currentNum = count;
                break;
            case (R.anim.anim_widthincrease_start):
                anim = AnimationUtils.loadAnimation(context, aType);
                countText.startAnimation(anim);
                anim.setAnimationListener(new SimpleAnimationListener() {
                    public void onAnimationEnd(Animation arg0) {
                        animateCount(R.anim.anim_widthincrease_end, count);
                    }
                });
                break;
            case (R.anim.anim_widthincrease_end):
                countText.setText(String.valueOf(count));
                anim = AnimationUtils.loadAnimation(context, aType);
                countText.startAnimation(anim);
                currentNum = count;
                break;

            default:
                break;
        }
    }


    /**
     * With animation on, this can still return the previous value until the end stage of
     * animateCount has run.
     */
    public int getCurrentNum() {
        return currentNum;
    }

    public int getmMaxNumber() {
        return maxNumber;
    }

    public int getmMinNumber() {
        return minNumber;
    }

    /**
     * Disabling also makes the button unclickable and swaps both backgrounds; updateCount and
     * setInitCountValue call this and setPlusEnabled after each change so the buttons mirror the
     * bounds.
     */
    public void setMinusEnabled(boolean enabled) {
        if (enabled) {
            minusButton.setClickable(true);
            minusButton.setEnabled(true);
            minusButton.setBackgroundResource(R.drawable.checkcount_edit_down_default);
            minusIcon.setBackgroundResource(R.drawable.reduce_pressed);
        } else {
            minusButton.setClickable(false);
            minusButton.setEnabled(false);
            minusButton.setBackgroundResource(android.R.color.transparent);
            minusIcon.setBackgroundResource(R.drawable.reduce_disabled);
        }
    }

    public void setPlusEnabled(boolean enabled) {
        if (enabled) {
            plusButton.setClickable(true);
            plusButton.setEnabled(true);
            plusButton.setBackgroundResource(R.drawable.checkcount_edit_down_default);
            plusIcon.setBackgroundResource(R.drawable.plus_pressed);
        } else {
            plusButton.setClickable(false);
            plusButton.setEnabled(false);
            plusButton.setBackgroundResource(android.R.color.transparent);
            plusIcon.setBackgroundResource(R.drawable.plus_disabled);
        }
    }

    /**
     * Plus and minus either hand the current value and step code to clickStartCallBack or step by
     * one through updateCount with the stored animation flag; the number text only forwards to the
     * listener given to setOnClickListener.
     */
    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "mCurrentNum: " + currentNum);
        switch (v.getId()) {
            case R.id.choose_count_tv_add:
                if (clickStartCallBack != null) {
                    clickStartCallBack.onCountStep(currentNum, 1);
                } else {
                    updateCount(currentNum + 1, 1, isAnimation);
                }
                break;
            case R.id.choose_count_tv_minus:
                if (clickStartCallBack != null) {
                    clickStartCallBack.onCountStep(currentNum, 2);
                } else {
                    updateCount(currentNum - 1, 2, isAnimation);
                }
                break;
            case R.id.choose_count_tv_count:
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Returns 0 when countText is null or parsing throws, so unreadable text behaves like a count
     * of 0.
     */
    private int parseCountText() {
        int number = 0;
        if (countText != null) {
            try {
                number = CommonUtils.parseIntSafe(countText.getText().toString().trim());
            } catch (Exception e) {
                LogUtil.e(TAG, "number switch wrong!");
                e.printStackTrace();
            }
        }
        return number;
    }

    /**
     * 根据不同点击类别加减进行数值变换，加减共用两种
     *
     * @param changeNum  改变后的数字
     * @param classType  1为增加点击事件  2为减少点击事件
     * @param animate    是否需要滚动效果
     */
    private void updateCount(int changeNum, int classType, boolean animate) {
        // The displayed text, not the stored field, is the base value here; during an unfinished
        // animation the text still holds the old number.
        currentNum = parseCountText();
        LogUtil.d(TAG, "before pluss mCurrentNum: " + currentNum + " maxNumber: " + maxNumber
                + " minNumer: " + minNumber + " updateNumber: " + changeNum);
        // An out-of-range target resets to minNumber instead of clamping, and skips adjustCount
        // and countEndCallBack. Example: min 0, max 5, shown 5; plus asks for 6, so the text
        // becomes 0, minus is disabled and plus is enabled because 5 > 0.
        if (changeNum > maxNumber || changeNum < minNumber) {
            LogUtil.e(TAG, "count out of range!!!!");
            countText.setText(String.valueOf(minNumber));
            currentNum = minNumber;
            setMinusEnabled(false);
            // Plus stays off only when max is not above min, as when both are 0.
            if (maxNumber <= currentNum) {
                setPlusEnabled(false);
            } else {
                setPlusEnabled(true);
            }
        } else {
            if (!animate) {
                if (selectCountCallBack != null) {
                    currentNum = selectCountCallBack.adjustCount(currentNum, changeNum);
                    countText.setText(String.valueOf(currentNum));
                } else {
                    countText.setText(String.valueOf(changeNum));
                    currentNum = changeNum;
                }
            } else {
                if (selectCountCallBack != null) {
                    // The adjusted value is what gets animated, while the button checks and
                    // countEndCallBack below use changeNum as requested.
                    animateByType(classType, selectCountCallBack.adjustCount(currentNum, changeNum));
                } else {
                    animateByType(classType, changeNum);
                }
            }
            // Reaching a bound disables that bound's button: with min 0 and max 5, changeNum 5
            // turns plus off and minus on.
            if (changeNum >= maxNumber) {
                setPlusEnabled(false);
            } else {
                setPlusEnabled(true);
            }

            if (changeNum <= minNumber) {
                setMinusEnabled(false);
            } else {
                setMinusEnabled(true);
            }

            if (countEndCallBack != null) {
                countEndCallBack.onCountChanged(changeNum);
            }
        }
        LogUtil.d(TAG, "CURRENT NUMBER1:" + currentNum);
        LogUtil.d(TAG, "CURRENT NUMBER2:" + countText.getText().toString());
    }


    /**
     * 设置当前数字大小
     *
     * @param count      当前值
     * @param isAnimate  是否需要滚动效果
     */
    public void setCountValue(int count, int classType, boolean isAnimate) {
        // Clamps to 0..999 regardless of minNumber and maxNumber and stores the animation flag, so
        // later button clicks animate the same way; updateCount then applies the real bounds.
        if (count < 0) {
            count = 0;
        }
        if (count > 999) {
            count = 999;
        }
        setisAnimation(isAnimate);
        updateCount(count, classType, isAnimate);
    }


    public void setOverFlowListener(final OverFlowListener overFlowListener) {
    }

    /**
     * 设置当前数字大小
     *
     * @param value      当前值
     */
    public void setCountValue(int value) {
        // Type 0 without animation sets the value directly.
        setCountValue(value, 0, false);
    }


    /**
     * 设置当前数字大小
     * @param value      当前值
     * @param isAnimate  是否需要滚动效果
     */
    public void setCountValue(int value, boolean isAnimate) {
        // Type 3 selects the width animation pair when isAnimate is true.
        setCountValue(value, 3, isAnimate);
    }

    /***
     * 设置最小值
     * @param min  最小值
     */
    public void setmMinNumber(int min) {
        // Only stores the bound; button states follow it on the next updateCount or
        // setInitCountValue.
        if (min < 0) {
            min = 0;
        }
        this.minNumber = min;
    }

    /***
     * 设置最大值
     * @param max  最大值
     */
    public void setmMaxNumber(int max) {
        if (max < 0) {
            max = 0;
        }
        this.maxNumber = max;
    }

    public void setDisTextSize(int textSize) {
        if (countText != null) {
            // The size is taken in dp.
            countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    public void setDisTextColor(int color) {
        if (countText != null) {
            // color is a resource id resolved through getResources, not an ARGB value.
            countText.setTextColor(context.getResources().getColor(color));
        }

    }

    /***
     * 触发数字变换的回调
     * @param callBack  callBack
     */
    public void setSelectCountEndCallBack(
            SelectCountEndCallBack callBack) {
        this.countEndCallBack = callBack;
    }

    /***
     * 当自定义切入数字变换逻辑
     * @param callBack  callBack
     */
    public void setSelectCountCallBack(SelectCountCallBack callBack) {
        this.selectCountCallBack = callBack;
    }

    /***
     * 当自定义切入数字变换逻辑
     * @param callBack  callBack
     */
    public void setOnClickStartCallBack(OnStepClickCallBack callBack) {
        this.clickStartCallBack = callBack;
    }

    /**
     * 设置初始的默认值
     * @param initValue  初始值
     * @param isAnimate  是否需要滚动效果
     */
    public void setInitCountValue(int initValue, boolean isAnimate) {
        // Unlike setCountValue, this shows the value without checking it against min and max and
        // without adjustCount, animation or countEndCallBack; it then sets both buttons from the
        // bounds.
        if (initValue < 0) {
            initValue = 0;
        }
        if (initValue > 999) {
            initValue = 999;
        }
        setisAnimation(isAnimate);
        countText.setText(String.valueOf(initValue));
        currentNum = initValue;
        if (initValue >= maxNumber) {
            setPlusEnabled(false);
        } else {
            setPlusEnabled(true);
        }
        if (initValue <= minNumber) {
            setMinusEnabled(false);
        } else {
            setMinusEnabled(true);
        }
    }

    public void setisAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
    }


    public void setIsCanInput(boolean canInput) {
        if (canInput) {
            countText.setClickable(true);
            countText.setEnabled(true);
        } else {
            countText.setClickable(false);
            countText.setEnabled(false);
        }
    }

    /**
     * Replaces View's registration: the listener is kept only for clicks on the number text and is
     * never set on this layout itself.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
