/*
 * Shows the agreements in a vertical RecyclerView driven by AgreementAdapter, which also gets the
 * activity. The dialog's only button just closes it. Returns null without showing anything when
 * the activity is null or already finishing.
 */
package com.priberix.wms.picker.dialog;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.agreement.AgreementAdapter;
import com.priberix.wms.picker.model.Agreements;

import java.util.List;

/**
 * Lets the user choose which of several agreements to read; each opens its page.
 */
public class AgreementDialog {

    private AgreementDialog() {
    }

    public static AlertDialog show(Activity activity, List<Agreements> agreements) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Converts 24dp to pixels; at density 2.0 this gives 48px at the sides, 24px on top and
        // none at the bottom.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        RecyclerView listView = new RecyclerView(activity);
        listView.setPadding(padding, padding / 2, padding, 0);
        listView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        listView.setAdapter(new AgreementAdapter(agreements, activity));
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // show() builds and displays the dialog in one step; a null button listener leaves only
        // the default dismiss.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.dailog_title_index)
                .setView(listView)
                .setPositiveButton(R.string.dialog_default_right_title, null)
                .show();
    }
}
