package com.priberix.wms.picker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.R;

/**
 * Binding for the picker ability row (layout item_picker_ability): complaint rate, average pick
 * time and average pack time texts under a LinearLayout root.
 */
public final class ItemPickerAbilityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvComplaintPercent;

  @NonNull
  public final TextView tvOrderPickAverageTime;

  @NonNull
  public final TextView tvOrderPackAverageTime;

  private ItemPickerAbilityBinding(@NonNull LinearLayout rootView, @NonNull TextView tvComplaintPercent, @NonNull TextView tvOrderPickAverageTime, @NonNull TextView tvOrderPackAverageTime) {
    this.rootView = rootView;
    this.tvComplaintPercent = tvComplaintPercent;
    this.tvOrderPickAverageTime = tvOrderPickAverageTime;
    this.tvOrderPackAverageTime = tvOrderPackAverageTime;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks the views up in order; the first one missing is named in the NullPointerException.
   */
  @NonNull
  public static ItemPickerAbilityBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_complaint_percent;
      TextView tvComplaintPercent = (TextView) rootView.findViewById(id);
      if (tvComplaintPercent == null) {
        break missingId;
      }

      id = R.id.tv_order_pick_average_time;
      TextView tvOrderPickAverageTime = (TextView) rootView.findViewById(id);
      if (tvOrderPickAverageTime == null) {
        break missingId;
      }

      id = R.id.tv_order_pack_average_time;
      TextView tvOrderPackAverageTime = (TextView) rootView.findViewById(id);
      if (tvOrderPackAverageTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemPickerAbilityBinding((LinearLayout) rootView, tvComplaintPercent, tvOrderPickAverageTime, tvOrderPackAverageTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
