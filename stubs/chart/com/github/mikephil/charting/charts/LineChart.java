/*
 * Stand-in for com.github.mikephil.charting.charts.LineChart of MPAndroidChart (served only by
 * JitPack). Written from the project's calls: a plain chart view that holds a LineData and draws
 * its lines on a Canvas, with the x-axis labels, the left axis, grid lines, value texts, a legend
 * and a description; it takes no touch gestures. a(int, EasingOption) keeps the callers' name
 * (the call does not tell which axis the real member animates): it draws the lines in from left
 * to right over the given time.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A plain View in this stub, whereas MPAndroidChart's charts are ViewGroups.
 */
public class LineChart extends View {

    private static final int Y_LABEL_COUNT = 6;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Handed out for settings but never read by onDraw. This stub draws no right axis, unlike
     * MPAndroidChart, which draws it while it is enabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private LineData data;
    private String description = "";
    private String noDataText = "暂无图表数据";
    private String noDataTextDescription;
    private boolean drawGridBackground = true;
    /**
     * These four flags are only stored, since this stub handles no touch. MPAndroidChart's chart,
     * by contrast, drags, scales and pinch-zooms while they are on.
     */
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    /** Share of the x axis drawn, from 0 to 1; the animation moves it. */
    private float phaseX = 1f;
    private ValueAnimator animator;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.#");
    private final Path path = new Path();
    private final Rect textBounds = new Rect();
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStrokeWidth(density);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(240, 240, 240));
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawGridBackground(boolean draw) {
        this.drawGridBackground = draw;
        invalidate();
    }

    /** Text drawn at the lower right corner; empty draws none. */
    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    /** Second line of the text drawn while there is no data. */
    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** Draws the lines in from left to right over durationMillis, timed by the easing. */
    public void a(int durationMillis, Easing.EasingOption easing) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(Easing.interpolatorOf(easing));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseX = 0f;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            phaseX = 1f;
        }
        super.onDetachedFromWindow();
    }

    private boolean hasData() {
        if (data == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (set != null && !set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            drawNoData(canvas);
            return;
        }
        float axisTextSize = 10 * density;
        float legendTextSize = 11 * density;
        float margin = 8 * density;
        List<String> xVals = data.getXVals();

        // The value range of the left axis.
        float dataMin = Float.MAX_VALUE;
        float dataMax = -Float.MAX_VALUE;
        int xCount = xVals.size();
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                dataMin = Math.min(dataMin, e.getVal());
                dataMax = Math.max(dataMax, e.getVal());
                xCount = Math.max(xCount, e.getXIndex() + 1);
            }
        }
        float yMin = dataMin;
        float yMax = dataMax;
        if (axisLeft.isStartAtZeroEnabled()) {
            yMin = Math.min(0f, yMin);
            yMax = Math.max(0f, yMax);
        }
        if (axisLeft.getAxisMinValue() != null) {
            yMin = axisLeft.getAxisMinValue();
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        yMax += (yMax - yMin) * 0.1f;
        float step = niceStep((yMax - yMin) / (Y_LABEL_COUNT - 1));
        yMin = (float) (Math.floor(yMin / step) * step);
        yMax = (float) (Math.ceil(yMax / step) * step);
        int steps = Math.round((yMax - yMin) / step);

        // Space taken by the texts around the drawing area.
        textPaint.setTextSize(axisTextSize);
        float leftOffset = margin;
        if (axisLeft.isEnabled()) {
            for (int k = 0; k <= steps; k++) {
                float v = yMin + k * step;
                leftOffset = Math.max(leftOffset, textPaint.measureText(defaultFormat.format(v)) + 2 * margin);
            }
        }
        float labelWidth = 0;
        for (String label : xVals) {
            labelWidth = Math.max(labelWidth, textPaint.measureText(label == null ? "" : label));
        }
        double angle = Math.toRadians(Math.abs(xAxis.getLabelRotationAngle()));
        float labelHeight = textPaint.getFontSpacing();
        float xLabelSpace = (float) (labelWidth * Math.sin(angle) + labelHeight * Math.cos(angle)) + margin / 2;
        textPaint.setTextSize(legendTextSize);
        float legendSpace = textPaint.getFontSpacing() + margin;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = margin + (bottom ? 0 : xLabelSpace);
        float bottomOffset = margin + legendSpace + (bottom ? xLabelSpace : 0);
        RectF content = viewPortHandler.getContentRect();
        content.set(getPaddingLeft() + leftOffset, getPaddingTop() + top,
                getWidth() - getPaddingRight() - 2 * margin, getHeight() - getPaddingBottom() - bottomOffset);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            canvas.drawRect(content, fillPaint);
        }

        float xStep = content.width() / Math.max(1, xCount - 1);

        // Left axis: grid lines and labels.
        textPaint.setTextSize(axisTextSize);
        textPaint.setColor(Color.DKGRAY);
        if (axisLeft.isEnabled()) {
            float[] dash = axisLeft.getGridDash();
            gridPaint.setPathEffect(dash == null ? null : new DashPathEffect(
                    new float[]{dash[0] * density, dash[1] * density}, dash[2] * density));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            for (int k = 0; k <= steps; k++) {
                float v = yMin + k * step;
                float y = yPos(v, yMin, yMax, content);
                path.reset();
                path.moveTo(content.left, y);
                path.lineTo(content.right, y);
                canvas.drawPath(path, gridPaint);
                canvas.drawText(defaultFormat.format(v), content.left - margin, y + axisTextSize / 3, textPaint);
            }
            gridPaint.setPathEffect(null);
            for (LimitLine limitLine : axisLeft.getLimitLines()) {
                drawLimitLine(canvas, limitLine, yPos(limitLine.getLimit(), yMin, yMax, content), content);
            }
        }

        // X axis: labels and vertical grid lines.
        int every = xAxis.getLabelsToSkip() + 1;
        for (int i = 0; i < xCount; i += every) {
            float x = content.left + i * xStep;
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
            if (i >= xVals.size() || xVals.get(i) == null) {
                continue;
            }
            String label = xVals.get(i);
            float y = bottom ? content.bottom + margin / 2 + labelHeight * 0.8f : content.top - margin / 2;
            canvas.save();
            float rotation = xAxis.getLabelRotationAngle();
            if (rotation != 0) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.rotate(-Math.abs(rotation), x, y);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText(label, x, y, textPaint);
            canvas.restore();
        }
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, gridPaint);

        // The lines, their circles and value texts, up to the animated share of the x axis.
        float maxX = phaseX * (xCount - 1);
        IValueFormatter formatter = data.getValueFormatter();
        List<LineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            linePaint.setStyle(Paint.Style.STROKE);
            path.reset();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() > maxX) {
                    break;
                }
                float x = content.left + e.getXIndex() * xStep;
                float y = yPos(e.getVal(), yMin, yMax, content);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
            linePaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(set.getValueTextSize() * density);
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() > maxX) {
                    break;
                }
                float x = content.left + e.getXIndex() * xStep;
                float y = yPos(e.getVal(), yMin, yMax, content);
                if (set.isDrawCirclesEnabled() && set.getCircleRadius() > 0) {
                    canvas.drawCircle(x, y, set.getCircleRadius() * density, linePaint);
                }
                if (set.getValueTextSize() > 0) {
                    String text = formatter != null
                            ? formatter.getFormattedValue(e.getVal(), e, s, viewPortHandler)
                            : defaultFormat.format(e.getVal());
                    textPaint.setColor(set.getValueTextColor());
                    canvas.drawText(text == null ? "" : text, x,
                            y - Math.max(set.getCircleRadius() * density, 0) - margin / 2, textPaint);
                }
            }
        }

        // Legend below the chart, then the description at the lower right.
        textPaint.setTextSize(legendTextSize);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float legendY = getHeight() - getPaddingBottom() - margin;
        float formSize = 8 * density;
        float x = getPaddingLeft() + margin;
        for (LineDataSet set : sets) {
            linePaint.setColor(set.getColor());
            float mid = legendY - legendTextSize / 3;
            if (legend.getForm() == Legend.LegendForm.LINE) {
                linePaint.setStrokeWidth(3 * density);
                canvas.drawLine(x, mid, x + formSize * 2, mid, linePaint);
                x += formSize * 2;
            } else {
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, mid - formSize / 2, x + formSize, mid + formSize / 2, linePaint);
                x += formSize;
            }
            x += margin / 2;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, legendY, textPaint);
            x += textPaint.measureText(label) + margin * 2;
        }
        if (!TextUtils.isEmpty(description)) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - margin, legendY, textPaint);
        }
    }

    private void drawLimitLine(Canvas canvas, LimitLine limitLine, float y, RectF content) {
        float[] dash = limitLine.getDash();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(limitLine.getLineWidth() * density);
        linePaint.setPathEffect(dash == null ? null : new DashPathEffect(
                new float[]{dash[0] * density, dash[1] * density}, dash[2] * density));
        path.reset();
        path.moveTo(content.left, y);
        path.lineTo(content.right, y);
        canvas.drawPath(path, linePaint);
        linePaint.setPathEffect(null);
        if (!TextUtils.isEmpty(limitLine.getLabel())) {
            textPaint.setTextSize(limitLine.getTextSize() * density);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.getTextBounds(limitLine.getLabel(), 0, limitLine.getLabel().length(), textBounds);
            float textY = limitLine.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_BOTTOM
                    ? y + textBounds.height() + 2 * density : y - 2 * density;
            canvas.drawText(limitLine.getLabel(), content.right, textY, textPaint);
        }
    }

    private void drawNoData(Canvas canvas) {
        textPaint.setTextSize(12 * density);
        textPaint.setColor(Color.rgb(247, 189, 51));
        textPaint.setTextAlign(Paint.Align.CENTER);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawText(noDataText, cx, cy, textPaint);
        if (!TextUtils.isEmpty(noDataTextDescription)) {
            canvas.drawText(noDataTextDescription, cx, cy + textPaint.getFontSpacing(), textPaint);
        }
    }

    private static float yPos(float value, float min, float max, RectF content) {
        return content.bottom - (value - min) / (max - min) * content.height();
    }

    /** Rounds a raw step up to 1, 2 or 5 times a power of ten. */
    private static float niceStep(float raw) {
        if (raw <= 0) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }
}
