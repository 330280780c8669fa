package com.priberix.wms.picker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.R;

/**
 * Binding for a daily row. Both dividers and the date are held as plain View.
 */
public final class ItemDailyAchievementBinding {
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View dateView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView numView;

  @NonNull
  public final TextView valueView;

  private ItemDailyAchievementBinding(@NonNull LinearLayout rootView, @NonNull View bottomDivider,
      @NonNull View dateView, @NonNull TextView timeView, @NonNull TextView numView,
      @NonNull TextView valueView) {
    this.bottomDivider = bottomDivider;
    this.dateView = dateView;
    this.timeView = timeView;
    this.numView = numView;
    this.valueView = valueView;
  }

  /**
   * Looks up five ids in order. The first one missing ends the search and is named in the
   * NullPointerException.
   */
  @NonNull
  public static ItemDailyAchievementBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottom_divider;
      // Divider and date are fetched as plain View, so any view type in the layout is accepted for
      // them.
      View bottomDivider = rootView.findViewById(id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.date_view;
      View dateView = rootView.findViewById(id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.time_view;
      // The time, number and value views must really be TextViews; any other type fails the cast.
      TextView timeView = (TextView) rootView.findViewById(id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.num_view;
      TextView numView = (TextView) rootView.findViewById(id);
      if (numView == null) {
        break missingId;
      }

      id = R.id.value_view;
      TextView valueView = (TextView) rootView.findViewById(id);
      if (valueView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemDailyAchievementBinding((LinearLayout) rootView, bottomDivider, dateView,
          timeView, numView, valueView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
