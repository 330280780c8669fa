package com.priberix.wms.picker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.R;

/**
 * Typed access to the value and total text views of a row whose root is a LinearLayout.
 */
public final class ItemAchievementCountBinding {
  @NonNull
  public final TextView valueView;

  @NonNull
  public final TextView totalView;

  private ItemAchievementCountBinding(@NonNull LinearLayout rootView, @NonNull TextView valueView,
      @NonNull TextView totalView) {
    this.valueView = valueView;
    this.totalView = totalView;
  }

  /**
   * Looks views up in a fixed order. The first id not found ends the search, and its name is
   * reported.
   */
  @NonNull
  public static ItemAchievementCountBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.value_view;
      TextView valueView = (TextView) rootView.findViewById(id);
      if (valueView == null) {
        break missingId;
      }

      id = R.id.total_view;
      TextView totalView = (TextView) rootView.findViewById(id);
      if (totalView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemAchievementCountBinding((LinearLayout) rootView, valueView, totalView);
    }
    // Gives the full name of the missing id, e.g. "com.priberix.wms.picker:id/total_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
