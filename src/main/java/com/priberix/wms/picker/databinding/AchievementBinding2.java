package com.priberix.wms.picker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.R;
import com.github.mikephil.charting.charts.LineChart;

/**
 * Binding for the achievement chart screen (layout achievement2): the root is the
 * SwipeRefreshLayout, holding the line chart, the mode radio group (mode_primary,
 * mode_secondary) and the list.
 */
public final class AchievementBinding2 {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final RadioGroup modeGroup;

  @NonNull
  public final RecyclerView recyclerView;

  private AchievementBinding2(@NonNull SwipeRefreshLayout rootView, @NonNull SwipeRefreshLayout refreshLayout, @NonNull LineChart lineChart, @NonNull RadioGroup modeGroup, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.lineChart = lineChart;
    this.modeGroup = modeGroup;
    this.recyclerView = recyclerView;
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

  /**
   * Looks the views up in order; the first one missing is named in the NullPointerException.
   */
  @NonNull
  public static AchievementBinding2 bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      // The root view itself.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.line_chart;
      LineChart lineChart = (LineChart) rootView.findViewById(id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.mode_group;
      RadioGroup modeGroup = (RadioGroup) rootView.findViewById(id);
      if (modeGroup == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a SwipeRefreshLayout, or this cast throws ClassCastException.
      return new AchievementBinding2((SwipeRefreshLayout) rootView, refreshLayout, lineChart, modeGroup, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
