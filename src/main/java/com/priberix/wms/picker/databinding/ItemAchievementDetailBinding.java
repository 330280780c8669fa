/*
 * Binds an achievement detail row from a root view that is already inflated. bind looks up five
 * views by id in a fixed order, and the private constructor keeps them in public final fields. The
 * first id that is not found is turned into its resource name and thrown in a
 * NullPointerException, so a layout missing any of the five views fails when it is bound.
 */
package com.priberix.wms.picker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.R;

public final class ItemAchievementDetailBinding {
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View dateView;

  @NonNull
  public final TextView timeView;

  /**
   * Held as a TextView, while bottomDivider is a plain View. bind casts the top_divider view, so
   * that view must be a TextView or bind throws ClassCastException.
   */
  @NonNull
  public final TextView topDivider;

  @NonNull
  public final TextView numView;

  private ItemAchievementDetailBinding(@NonNull LinearLayout rootView, @NonNull View bottomDivider,
      @NonNull View dateView, @NonNull TextView timeView, @NonNull TextView topDivider,
      @NonNull TextView numView) {
    this.bottomDivider = bottomDivider;
    this.dateView = dateView;
    this.timeView = timeView;
    this.topDivider = topDivider;
    this.numView = numView;
  }

  @NonNull
  public static ItemAchievementDetailBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottom_divider;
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
      TextView timeView = (TextView) rootView.findViewById(id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.top_divider;
      TextView topDivider = (TextView) rootView.findViewById(id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.num_view;
      TextView numView = (TextView) rootView.findViewById(id);
      if (numView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type throws ClassCastException
      // here.
      return new ItemAchievementDetailBinding((LinearLayout) rootView, bottomDivider, dateView,
          timeView, topDivider, numView);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
