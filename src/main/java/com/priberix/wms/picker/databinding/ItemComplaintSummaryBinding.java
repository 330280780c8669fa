/*
 * Binds a complaint summary row from a root view that is already inflated. bind finds the count,
 * rate and title texts in that order and passes them to the private constructor, which keeps them
 * as public final fields. A missing view stops the lookups at once, and its resource name goes
 * into a NullPointerException.
 */
package com.priberix.wms.picker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.R;

public final class ItemComplaintSummaryBinding {
  @NonNull
  public final TextView countView;

  @NonNull
  public final TextView rateView;

  @NonNull
  public final TextView titleView;

  private ItemComplaintSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countView, @NonNull TextView rateView, @NonNull TextView titleView) {
    this.countView = countView;
    this.rateView = rateView;
    this.titleView = titleView;
  }

  @NonNull
  public static ItemComplaintSummaryBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.count_view;
      TextView countView = (TextView) rootView.findViewById(id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.rate_view;
      TextView rateView = (TextView) rootView.findViewById(id);
      if (rateView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = (TextView) rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the row's root is of another
      // type.
      return new ItemComplaintSummaryBinding((LinearLayout) rootView, countView, rateView,
          titleView);
    }
    // Names the failed view, e.g. count_view if the first lookup returned null, because id is set
    // just before each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
