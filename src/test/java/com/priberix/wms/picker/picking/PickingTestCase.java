package com.priberix.wms.picker.picking;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.AppTestCase;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.fragment.WaitPickGroupedFragment;
import com.priberix.wms.standin.server.ServerStandIn;

import org.robolectric.RuntimeEnvironment;

/** Base of the picking part's tests: the helpers act as the picker: log in, scan, find rows. */
public abstract class PickingTestCase extends AppTestCase {

    /** Logs in as picker01 on the log-in screen, as the user types it, until the screen closes. */
    protected static void logIn() {
        logIn("picker01", "123456");
    }

    /** The waiting page of the main screen's picking tab, its groups open. */
    protected static View openWaitingPage() {
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_wait_pick);
        awaitCalls("AllotTaskDubbo-getOfflineData", 1);
        runUntil(() -> DaoManager.getOrderDao().getOrderById(90000201L) != null);
        View page = fragment(main, WaitPickGroupedFragment.class).getView();
        ExpandableListView list = page.findViewById(R.id.expandable_list);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.expandGroup(i);
        }
        idle();
        layOut(page);
        return page;
    }

    protected static JSONObject order(long orderId) {
        return ServerStandIn.data().find("orders", "orderId", orderId);
    }

    /** A PDA scanner reads the code (its broadcast). */
    protected static void scan(String code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.scanservice.scancontext")
                .putExtra("Scan_context", code));
        idle();
    }

    /** The first shown view under root that holds the text (as part of its text). */
    protected static TextView viewWithText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The nearest ancestor of the view (or itself) that is a direct child of a list. */
    protected static View rowOf(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)
                && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
