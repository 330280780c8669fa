/*
 * An ImageSpan that draws its drawable vertically centred in the line. It also reports font
 * metrics so that the line height fits the drawable instead of the text.
 */
package com.priberix.wms.picker.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    /**
     * @param drawable Drawable对象
     */
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        // Centres the drawable's bounds height within the line box. For example, top 0, bottom 40
        // and a drawable bottom of 20 give (40 - 20) / 2 + 0 = 10.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Splits the drawable height around a point a quarter of the font height above the
            // baseline. For a drawable height of 40 and a font height of 20, ascent becomes -25
            // and descent 15, so the line spans exactly 40.
            int centerY = drHeight / 2 + fontHeight / 4;
            fm.ascent = -centerY;
            fm.top = fm.ascent;
            fm.bottom = drHeight / 2 - fontHeight / 4;
            fm.descent = fm.bottom;

        }
        // The advance width is the right edge of the drawable's bounds.
        return rect.right;
    }

}
