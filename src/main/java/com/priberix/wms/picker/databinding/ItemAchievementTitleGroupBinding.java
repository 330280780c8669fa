package com.priberix.wms.picker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberix.wms.picker.R;

/**
 * Binding for a title row (layout item_achievement_title_group): the title text and the radio
 * group whose buttons pick the period.
 */
public final class ItemAchievementTitleGroupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RadioGroup rbGroup;

  private ItemAchievementTitleGroupBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull RadioGroup rbGroup) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.rbGroup = rbGroup;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks the views up in order; the first one missing is named in the NullPointerException.
   */
  @NonNull
  public static ItemAchievementTitleGroupBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.rb_group;
      RadioGroup rbGroup = (RadioGroup) rootView.findViewById(id);
      if (rbGroup == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemAchievementTitleGroupBinding((LinearLayout) rootView, tvTitle, rbGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
