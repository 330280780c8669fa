package com.priberix.wms.picker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.R;

/**
 * Binding for a daily achievement cell (layout item_daily_achievement): name, item and order
 * counts, and the top and right divider lines, which are held as plain View.
 */
public final class ItemDailyAchievementBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvItemCount;

  @NonNull
  public final TextView tvOrderCount;

  @NonNull
  public final View lineTop;

  @NonNull
  public final View lineRight;

  private ItemDailyAchievementBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName, @NonNull TextView tvItemCount, @NonNull TextView tvOrderCount, @NonNull View lineTop, @NonNull View lineRight) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvItemCount = tvItemCount;
    this.tvOrderCount = tvOrderCount;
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
  public static ItemDailyAchievementBinding bind(@NonNull View rootView) {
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

      id = R.id.tv_order_count;
      TextView tvOrderCount = (TextView) rootView.findViewById(id);
      if (tvOrderCount == null) {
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
      return new ItemDailyAchievementBinding((LinearLayout) rootView, tvName, tvItemCount, tvOrderCount, lineTop, lineRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
