package com.priberix.wms.picker.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.R;

/**
 * Binding for a refund ware row (layout item_refund_ware): name and refund info texts under a
 * RelativeLayout root.
 */
public final class ItemRefundWareBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRefundInfo;

  private ItemRefundWareBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvName, @NonNull TextView tvRefundInfo) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvRefundInfo = tvRefundInfo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Looks the views up in order; the first one missing is named in the NullPointerException.
   */
  @NonNull
  public static ItemRefundWareBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_refund_info;
      TextView tvRefundInfo = (TextView) rootView.findViewById(id);
      if (tvRefundInfo == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ItemRefundWareBinding((RelativeLayout) rootView, tvName, tvRefundInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
