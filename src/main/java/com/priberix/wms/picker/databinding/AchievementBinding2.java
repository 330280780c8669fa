package com.priberix.wms.picker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.R;
import com.github.mikephil.charting.charts.LineChart;

/**
 * Binding for a screen with a line chart, a time-range radio group and a list, rooted at a
 * SwipeRefreshLayout.
 */
public final class AchievementBinding2 {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LineChart chart;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private AchievementBinding2(@NonNull SwipeRefreshLayout rootView, @NonNull LineChart chart,
      @NonNull RadioButton radioTimeDay, @NonNull RadioButton radioTimeWeek,
      @NonNull RecyclerView recyclerView, @NonNull RadioGroup radioGroup,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.chart = chart;
    this.recyclerView = recyclerView;
    this.radioGroup = radioGroup;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and does not attach, so the caller adds getRoot() where needed.
   */
  @NonNull
  public static AchievementBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AchievementBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view by hand, so the returned root is the inflated
    // view, not the parent. attachToParent=true requires a non-null parent.
    View root = inflater.inflate(R.layout.achievement2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AchievementBinding2 bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    // Checks chart, day button, week button, list and group in that order. The first missing id
    // ends the search and is named in the NullPointerException.
    missingId: {
      id = R.id.chart;
      LineChart chart = (LineChart) rootView.findViewById(id);
      if (chart == null) {
        break missingId;
      }

      // The day and week buttons must exist, though only the group holding them is kept as a
      // field.
      id = R.id.radio_time_day;
      RadioButton radioTimeDay = (RadioButton) rootView.findViewById(id);
      if (radioTimeDay == null) {
        break missingId;
      }

      id = R.id.radio_time_week;
      RadioButton radioTimeWeek = (RadioButton) rootView.findViewById(id);
      if (radioTimeWeek == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The field is named radioGroup, but the layout id it reads is radio_time_group.
      id = R.id.radio_time_group;
      RadioGroup radioGroup = (RadioGroup) rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      // The swipe layout is the root itself, so this field and getRoot() return the same view.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new AchievementBinding2((SwipeRefreshLayout) rootView, chart, radioTimeDay,
          radioTimeWeek, recyclerView, radioGroup, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
