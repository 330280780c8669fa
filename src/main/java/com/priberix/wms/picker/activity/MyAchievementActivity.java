/*
 * Shows the picker's achievement screen: a dropdown title switches among three fragments in one
 * container, and a description button loads explanatory content into a web view. initListeners
 * builds all three fragments and adds only the one at selectedPeriod. The lazily created popup's
 * selection callback later hides every fragment and then adds or shows the chosen one. The arrow
 * icon is turned to 180 degrees when the popup opens and back to 0 when it is dismissed.
 */
package com.priberix.wms.picker.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.fragment.AchievementFragment;
import com.priberix.wms.picker.fragment.AchievementFragment2;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.GetMyAchievementParam;
import com.priberix.wms.picker.popup.RadioChoicePopup;
import com.priberix.wms.picker.util.ToastUtil;

public class MyAchievementActivity extends BaseActivity implements View.OnClickListener {
    TextView titleText;
    ImageView arrowIcon;
    LinearLayout dropdownLayout;
    RadioChoicePopup dropdownPopup;

    /**
     * Loaded from the achi_periods array resource; each index is both a dropdown label and a
     * fragment slot.
     */
    private String[] periodNames;
    int selectedPeriod = 0;

    /**
     * Slot 0 holds an AchievementFragment. Slots 1 and 2 hold the same AchievementFragment2 class,
     * told apart only by their "achievement_type" argument.
     */
    Fragment[] fragments = new Fragment[3];

    /**
     * Shows a progress dialog, then makes the remote call. Both the success and the error callback
     * dismiss it, so the dialog never stays up after a reply. On success the returned string is
     * opened as page content in WebViewActivity, titled with achi_description. On error the server
     * message is shown as a short toast.
     */
    private void requestPerformanceDesc() {
        showProgressDialog();
        ApiRequests.requestDubbo(this,
                "priberix-fulfillment-produce-ProduceManagerService-performanceDesc",
                AppProxyParamWrapper.wrap(new GetMyAchievementParam(), "request"),
                new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        dismissProgressDialog();
                        WebViewActivity.startByContent(MyAchievementActivity.this, result, getString(R.string.achi_description));
                    }

                    @Override
                    public void onResultError(String message, int code) {
                        dismissProgressDialog();
                        ToastUtil.showShortToast(message);
                    }
                }
        );

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_achievement;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // periodNames must be loaded before the title is set just below, because titleText reads
        // periodNames[selectedPeriod].
        periodNames = getResources().getStringArray(R.array.achi_periods);

        findViewById(R.id.achi_back).setOnClickListener(this);
        findViewById(R.id.achi_description).setOnClickListener(this);
        dropdownLayout = findViewById(R.id.achi_dropdown_layout);
        dropdownLayout.setOnClickListener(this);
        titleText = findViewById(R.id.achi_title);
        titleText.setText(periodNames[selectedPeriod]);
        arrowIcon = findViewById(R.id.achi_action_sub_icon);

        FrameLayout fragmentContainer = findViewById(R.id.achi_fragment_layout);

        fragments[0] = new AchievementFragment();
        fragments[1] = new AchievementFragment2();
        fragments[2] = new AchievementFragment2();

        // The arguments must be attached before the fragments are added to the manager, so each
        // AchievementFragment2 finds its type when it is created.
        Bundle bundle = new Bundle();
        bundle.putString("achievement_type", "101");
        fragments[1].setArguments(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putString("achievement_type", "102");
        fragments[2].setArguments(bundle2);

        // Only the fragment for the starting period is added here. The others are added on first
        // selection, in onItemSelected.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.achi_fragment_layout, fragments[selectedPeriod]);
        transaction.commit();
    }

    /**
     * super is not called, so nothing is written to outState, not even the fragment manager's
     * state.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.achi_back:
                finish();
                break;
            case R.id.achi_description:
                requestPerformanceDesc();
                break;
            case R.id.achi_dropdown_layout:
                // The popup is built once and then reused. It keeps selectedPeriod as it stood
                // when it was created.
                if (dropdownPopup == null) {
                    dropdownPopup = new RadioChoicePopup(this, periodNames, selectedPeriod, new RadioChoicePopup.ChoiceListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // position indexes both periodNames and the three-slot fragments
                            // array, so it must be 0, 1 or 2.
                            titleText.setText(periodNames[position]);
                            FragmentTransaction transaction = MyAchievementActivity.this.getSupportFragmentManager().beginTransaction();
                            // All three slots are hidden first, so exactly one fragment stays
                            // visible after the commit, whichever slot was shown before.
                            transaction.hide(fragments[0]);
                            transaction.hide(fragments[1]);
                            transaction.hide(fragments[2]);
                            // A fragment is added only on its first selection. Adding it again
                            // would put a duplicate into the container.
                            if (!fragments[position].isAdded()) {
                                transaction.add(R.id.achi_fragment_layout, fragments[position]);
                            }
                            transaction.show(fragments[position]);
                            transaction.commit();
                        }

                        @Override
                        public void onDismissed() {
                            // The arrow is reset here, not at the dismiss call below, so it also
                            // turns back when the popup closes by selection or by a tap outside.
                            MyAchievementActivity.this.arrowIcon.animate()
                                    .setDuration(500)
                                    .rotation(0)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .start();
                        }
                    });
                }
                // A second tap on the dropdown row closes an open popup instead of reopening it.
                if (dropdownPopup.isShowing()) {
                    dropdownPopup.dismiss();
                } else {
                    arrowIcon.animate()
                            .setDuration(500)
                            .rotation(180)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                    dropdownPopup.showAsDropDown(dropdownLayout, 0, 0);
                }
                break;
        }
    }
}
