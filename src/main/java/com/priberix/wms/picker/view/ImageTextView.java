/*
 * Shows text preceded by inline drawable icons. Each resource id becomes a three-character "IMG"
 * placeholder at the start of the string, with a CenteredImageSpan laid over it, so the icons
 * appear in the order given before the text. The two overloads differ only in bounds: the List
 * version shifts each drawable 5 pixels right, and the varargs version draws it at the origin.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.priberix.wms.picker.util.CenteredImageSpan;

import java.util.List;

public class ImageTextView extends AppCompatTextView {

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A null or empty list sets the plain text with no placeholders.
     */
    public void setImageTxt(String text, List<Integer> tags) {
        if (tags == null) {
            setText(text);
            return;
        }

        int size = tags.size();
        if (size == 0) {
            setText(text);
        } else {
            StringBuilder tagContent = new StringBuilder();
            for (int i = 0; i < size; i++) {
                tagContent.append("IMG");
            }
            Log.d("ImageTextView", "tagContent: " + tagContent.toString());
            SpannableString spanString = new SpannableString(tagContent.toString() + text);
            int start = 0;
            int end;
            // Spans cover consecutive three-character slots: with two tags the string is "IMGIMG"
            // plus text, and the spans cover [0,3) and [3,6).
            for (int i = 0; i < size; i++) {
                Drawable d = getResources().getDrawable(tags.get(i));
                if (d != null) {
                    d.setBounds(5, 0, d.getIntrinsicWidth() + 5, d.getIntrinsicHeight());
                    CenteredImageSpan span = new CenteredImageSpan(d);
                    end = start + 3;
                    spanString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    start = end;
                }

            }
            setText(spanString);
        }


    }

    /**
     * Same placeholder-and-span scheme as the List overload, with bounds starting at 0 instead of
     * 5.
     */
    public void setImageTxt(String text, int... tags) {

        if (tags == null) {
            setText(text);
            return;
        }

        int size = tags.length;
        if (size == 0) {
            setText(text);
        } else {
            StringBuilder tagContent = new StringBuilder();
            for (int i = 0; i < size; i++) {
                tagContent.append("IMG");
            }
            Log.d("ImageTextView", "tagContent: " + tagContent.toString());
            SpannableString spanString = new SpannableString(tagContent.toString() + text);
            int start = 0;
            int end;
            for (int i = 0; i < size; i++) {
                Drawable d = getResources().getDrawable(tags[i]);
                if (d != null) {
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    CenteredImageSpan span = new CenteredImageSpan(d);
                    end = start + 3;
                    spanString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    start = end;
                }

            }
            setText(spanString);
        }
    }

}
