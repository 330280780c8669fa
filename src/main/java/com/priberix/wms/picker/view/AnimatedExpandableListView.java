/*
 * Fades in the child rows of a newly expanded group through one int shared by the list and its
 * adapter. expandGroupWithAnimation stores the group position in animateGroup. The adapter's final
 * getChildView then starts a 200 ms alpha animation on each child it builds for that group, and
 * the last child resets the marker to -1.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose child rows fade in when their group is expanded. Its adapter
 * extends AnimatedExpandableListAdapter and supplies the child rows through getRealChildView and
 * getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final long ANIMATION_DURATION = 200;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Expands the group; its child rows fade in as they are drawn. */
    public boolean expandGroupWithAnimation(int groupPosition) {
        android.widget.ExpandableListAdapter adapter = getExpandableListAdapter();
        // With any other adapter type the group still expands, only without the fade.
        if (adapter instanceof AnimatedExpandableListAdapter) {
            ((AnimatedExpandableListAdapter) adapter).animateGroup = groupPosition;
        }
        // The marker is set before expandGroup so that it is already in place when the list
        // requests the new child views.
        return expandGroup(groupPosition);
    }

    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * -1 means no group is animating; group positions start at 0, so -1 never matches a real
         * group.
         */
        private int animateGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Defaults to a single child view type; override this and getRealChildTypeCount together
         * when rows differ.
         */
        public int getRealChildType(int groupPosition, int childPosition) {
            return 0;
        }

        public int getRealChildTypeCount() {
            return 1;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animateGroup) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(ANIMATION_DURATION);
                view.startAnimation(fadeIn);
                // Clearing the marker on the last child stops later redraws of the same group from
                // fading again. For example, a group with 3 children fades rows 0 to 2 and then
                // resets.
                if (isLastChild) {
                    animateGroup = -1;
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return getRealChildType(groupPosition, childPosition);
        }

        @Override
        public int getChildTypeCount() {
            return getRealChildTypeCount();
        }
    }
}
