package com.priberix.wms.picker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.R;

/**
 * Binding for a title row holding a radio group and a total text view.
 */
public final class ItemAchievementTitleGroupBinding {
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView totalView;

  private ItemAchievementTitleGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioDay, @NonNull RadioButton radioWeek,
      @NonNull RadioButton radioMonth, @NonNull TextView totalView) {
    this.radioGroup = radioGroup;
    this.totalView = totalView;
  }

  /**
   * All five ids must be present; a missing one throws NullPointerException naming it. The lookups
   * run in declaration order, so the first missing id is the one reported.
   */
  @NonNull
  public static ItemAchievementTitleGroupBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.radio_group;
      RadioGroup radioGroup = (RadioGroup) rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      // The three radio buttons are required to exist, though only the group and the total view
      // are kept as fields.
      id = R.id.radio_day;
      RadioButton radioDay = (RadioButton) rootView.findViewById(id);
      if (radioDay == null) {
        break missingId;
      }

      id = R.id.radio_week;
      RadioButton radioWeek = (RadioButton) rootView.findViewById(id);
      if (radioWeek == null) {
        break missingId;
      }

      id = R.id.radio_month;
      RadioButton radioMonth = (RadioButton) rootView.findViewById(id);
      if (radioMonth == null) {
        break missingId;
      }

      id = R.id.total_view;
      TextView totalView = (TextView) rootView.findViewById(id);
      if (totalView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemAchievementTitleGroupBinding((LinearLayout) rootView, radioGroup, radioDay,
          radioWeek, radioMonth, totalView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
