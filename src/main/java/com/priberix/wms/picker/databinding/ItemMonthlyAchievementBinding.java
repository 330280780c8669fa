package com.priberix.wms.picker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.R;

/**
 * Binding for a monthly achievement cell (layout item_monthly_achievement): name, count and
 * unit texts, and the top and right divider lines, which are held as plain View.
 */
public final class ItemMonthlyAchievementBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvItemCount;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final View lineTop;

  @NonNull
  public final View lineRight;

  private ItemMonthlyAchievementBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName, @NonNull TextView tvItemCount, @NonNull TextView tvUnit, @NonNull View lineTop, @NonNull View lineRight) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvItemCount = tvItemCount;
    this.tvUnit = tvUnit;
    this.lineTop = lineTop;
    this.lineRight = lineRight;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks the views up in order; the first one missing is named in the NullPointerException.
   */
  @NonNull
  public static ItemMonthlyAchievementBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_item_count;
      TextView tvItemCount = (TextView) rootView.findViewById(id);
      if (tvItemCount == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = (TextView) rootView.findViewById(id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.line_top;
      View lineTop = rootView.findViewById(id);
      if (lineTop == null) {
        break missingId;
      }

      id = R.id.line_right;
      View lineRight = rootView.findViewById(id);
      if (lineRight == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemMonthlyAchievementBinding((LinearLayout) rootView, tvName, tvItemCount, tvUnit, lineTop, lineRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
