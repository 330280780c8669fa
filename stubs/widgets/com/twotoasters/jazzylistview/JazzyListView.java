/*
 * Stand-in for com.twotoasters.jazzylistview.JazzyListView (JazzyListView library), which no
 * registry serves. The project only uses it as a ListView (adapter, item clicks, scrolling), so
 * it is a plain ListView without the library's row animations.
 */
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class JazzyListView extends ListView {

    public JazzyListView(Context context) {
        super(context);
    }

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JazzyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
