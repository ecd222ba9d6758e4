/*
 * Checks the broadcast screens under Robolectric against the server's broadcasts. It covers the
 * list with its paging, first-run guide and read marking, the detail with its attachments and
 * link, and how the detail reacts to a download finishing elsewhere. Each test logs in, builds the
 * screen and waits for loaded text through the shared helpers. It then drives views directly with
 * clicks, scrolls and touch events. Screen-size qualifiers decide how many rows or sections get
 * laid out, and the list and detail assertions depend on that.
 */
package com.vellaza.broadcastlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fendaza.abacusinternal.AppTest;
import com.vellaza.broadcastlib.activity.BroadcastDetailsActivity;
import com.vellaza.broadcastlib.activity.BroadcastsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class BroadcastTest extends AppTest {

    /**
     * Reads the background colour of a row's container. The row at that position must be laid out
     * and its background must be a ColorDrawable, or this throws. Unread rows are expected to
     * differ from white.
     */
    private static int rowColor(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llRecyclerItemcontainer);
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    /** R1: the list scrolls to its last page (the footer in view as it loads) and marks the ones opened as read */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listShowsTwoPagesAndMarksOpenedAsRead() {
        // A phone-sized screen keeps most rows off screen, so the second page is reached only by
        // scrolling.
        login();
        ActivityController<BroadcastsListActivity> controller = Robolectric.buildActivity(BroadcastsListActivity.class).setup();
        BroadcastsListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerBroadCastList);
        // The first page brings 11 items, and scrollToLastPage below expects 12 once the second
        // page has arrived.
        await(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(texts(list).startsWith("Annual conference\nManagement\n"));
        // the first-run guide is over the list: tap its Okay
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("guide_dailog");
        guide.getDialog().findViewById(R.id.baselib_guide_okay).performClick();
        // The fragment must be gone before any scrolling, so the touch drag below reaches the list
        // itself.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("guide_dailog") == null);

        list.scrollToPosition(9);
        await(() -> list.findViewHolderForAdapterPosition(9) != null);
        list.scrollBy(0, 30);   // the footer comes into view: page 2 is asked for, a frame is drawn before the answer
        scrollToLastPage(list, 12);
        long t = SystemClock.uptimeMillis();   // a finger drags on past the last row
        // Twenty-one events 16 ms apart: DOWN at i=0, MOVE for i=1 to 19, UP at i=20. At x=180, y
        // falls by 20 each step from 500 to 100, which makes an upward drag of 400 pixels.
        for (int i = 0; i <= 20; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, 180, 500 - i * 20, 0));
        }
        list.scrollToPosition(8);
        await(() -> list.findViewHolderForAdapterPosition(8) != null);
        // After the drag, row 8 must still show its own topic.
        assertEquals("Update 2 from Sales", ((TextView) list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.txtTopic)).getText().toString());

        list.scrollToPosition(0);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Item 0 starts unread, so its row is not white. Clicking it opens the detail for id 1.
        assertNotEquals(Color.WHITE, rowColor(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BroadcastDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("id", -1));

        // back from the detail: the list comes back from its saved state
        controller.pause().saveInstanceState(new Bundle()).stop().restart().resume();
        // Once the saved state is restored, the list must still hold all 12 items. The opened item
        // 0 now shows white as read, while item 1, never opened, keeps the unread colour.
        await(() -> list.getAdapter().getItemCount() == 12 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(Color.WHITE, rowColor(list, 0));
        assertNotEquals(Color.WHITE, rowColor(list, 1));
    }

    /** R2: the detail shows subject, sender, date, documents, images and link; the link opens */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void detailShowsBroadcastAndOpensItsLink() {
        // A tall screen lets the whole detail lay out at once, so the text gathered from the
        // window includes every section checked below.
        login();
        BroadcastDetailsActivity activity = Robolectric.buildActivity(BroadcastDetailsActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        // The linked list is the part waited for here. Once its text appears, the other sections
        // are expected to be filled too.
        await(() -> texts(activity.findViewById(R.id.deeplinkRecycler)).contains("Annual conference pass"));
        String shown = texts(activity.getWindow().getDecorView());
        for (String s : new String[]{"Annual conference", "CEO office", "09:30 AM,  10 Jun, 2024",
                "The annual sales conference is on 20 July", "guide.pdf", "Conference agenda"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        RecyclerView images = activity.findViewById(R.id.recycler_image_gallery);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.broadcastlib_images_list_view).getVisibility());
        assertEquals(1, images.getAdapter().getItemCount());

        // The URL button must start an activity whose data is the broadcast's link.
        activity.findViewById(R.id.broadcastlib_url_button).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/conference", link.getDataString());
    }

    /** R2: a download-complete broadcast for a download this screen did not start neither crashes nor notifies */
    @Test
    public void detailIgnoresOtherDownloadsCompleting() {
        login();
        BroadcastDetailsActivity activity = Robolectric.buildActivity(BroadcastDetailsActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        await(() -> texts(activity.getWindow().getDecorView()).contains("guide.pdf"));
        Context app = ApplicationProvider.getApplicationContext();
        // Id 42 is a download this screen did not enqueue. Idling the main looper delivers the
        // broadcast before the notifications are checked.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 42L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
