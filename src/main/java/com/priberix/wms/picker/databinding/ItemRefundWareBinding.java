package com.priberix.wms.picker.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.R;

/**
 * Binding for a refund ware row whose root is a RelativeLayout, unlike the other item rows.
 */
public final class ItemRefundWareBinding {
  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView numView;

  @NonNull
  public final TextView priceView;

  private ItemRefundWareBinding(@NonNull RelativeLayout rootView, @NonNull TextView nameView,
      @NonNull TextView numView, @NonNull TextView priceView) {
    this.nameView = nameView;
    this.numView = numView;
    this.priceView = priceView;
  }

  /**
   * Checks name, number and price in that order and reports the first id not found.
   */
  @NonNull
  public static ItemRefundWareBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.name_view;
      TextView nameView = (TextView) rootView.findViewById(id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.num_view;
      TextView numView = (TextView) rootView.findViewById(id);
      if (numView == null) {
        break missingId;
      }

      id = R.id.price_view;
      TextView priceView = (TextView) rootView.findViewById(id);
      if (priceView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout here; a LinearLayout root fails this cast.
      return new ItemRefundWareBinding((RelativeLayout) rootView, nameView, numView, priceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
