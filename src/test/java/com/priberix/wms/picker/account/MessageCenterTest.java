/*
 * Follows one unread message from the main screen's badge through the message list to its detail
 * screen and back. The badge text is read by reflection from MainActivity's messageBadge field.
 * Read state is checked on the server side, in the readBy array of the hubMessages row. Message
 * 101 is found by id rather than assumed to sit at a fixed row, because the adapter's order
 * decides which view row must be clicked.
 */
package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.messagecenter.view.activity.MessageDetailActivity;
import com.priberix.wms.picker.messagecenter.view.activity.MessagePageInfoActivity;
import com.priberix.wms.picker.messagecenter.view.adapter.MessageAdapter;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 9, message center: at start the main screen shows the unread count (messages and the
 * cloud school's plans on one badge); the message icon of the settings opens the list, which pages the
 * vender's messages for the user, a message opened is reported read, and the count drops.
 */
public class MessageCenterTest extends AccountTestCase {

    private static String badge(MainActivity main) {
        return ((TextView) ReflectionHelpers.getField(main, "messageBadge")).getText().toString();
    }

    /**
     * True when userId is in the readBy array of the hubMessages row with the given id; entries
     * are compared as longs, so Integer and Long JSON numbers both match.
     */
    private static boolean readBy(long messageId, long userId) {
        return ServerStandIn.data().find("hubMessages", "id", messageId).getJSONArray("readBy").stream()
                .anyMatch(id -> ((Number) id).longValue() == userId);
    }

    @Test
    public void unreadMessageIsOpenedAndCounted() throws Exception {
        MainActivity main = logInToMain();
        // The count arrives asynchronously, so it is awaited before being asserted.
        idleUntil(() -> "4".equals(badge(main)));
        assertEquals("4", badge(main));
        click(main, R.id.rb_setting);
        click(main, R.id.right_imageview);

        MessagePageInfoActivity list = started(main, MessagePageInfoActivity.class);
        RecyclerView view = list.findViewById(R.id.rv_select_type);
        MessageAdapter adapter = (MessageAdapter) view.getAdapter();
        idleUntil(() -> adapter.items.size() == 3);
        assertEquals(3, adapter.items.size());

        // Scans the adapter for message 101; if that id were absent, the loop would run past the
        // end and throw IndexOutOfBoundsException.
        int row = 0;
        while (adapter.items.get(row).getId() != 101) {
            row++;
        }
        // Rows are views only after a layout, which RecyclerViewRows forces; all three adapter
        // items must appear as three child views.
        RecyclerViewRows rows = new RecyclerViewRows(view);
        assertEquals(3, rows.count());
        rows.row(row).performClick();
        Intent detail = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(101, detail.getIntExtra("messageId", -1));
        // The detail screen is built by hand from the captured intent, so its read report runs
        // inside the test.
        Robolectric.buildActivity(MessageDetailActivity.class, detail).setup();
        final int read = row;
        idleUntil(() -> adapter.items.get(read).getReadStatus() == 1);

        assertEquals(1, adapter.items.get(row).getReadStatus());
        assertEquals(true, readBy(101, 10001));
        // Reading one message takes the badge from 4 to 3.
        idleUntil(() -> "3".equals(badge(main)));
        assertEquals("3", badge(main));
    }
}
