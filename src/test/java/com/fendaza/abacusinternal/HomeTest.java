/*
 * Robolectric tests that run against the server AppTest starts before each test. Each test logs in
 * when it needs to, builds an activity or service and drives its views by id. It then checks what
 * the app showed, started or posted, or what the server stored. Server replies arrive on the main
 * looper, so every result that depends on a network call is checked inside await, which idles that
 * looper until the condition holds. The profile wizard, home screen, profile dialog, notification
 * history, push handling and device registration are each covered by one test.
 */
package com.fendaza.abacusinternal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.fendaza.abacusinternal.activity.MainActivity;
import com.fendaza.abacusinternal.activity.NotificationLoggerActivity;
import com.fendaza.abacusinternal.activity.ProfileActivity;
import com.fendaza.abacusinternal.onboarding.CategoriesFragment;
import com.fendaza.abacusinternal.onboarding.CustomFieldsFragment;
import com.fendaza.abacusinternal.onboarding.NameMobileFragment;
import com.fendaza.abacusinternal.service.MyFcmListenerService;
import com.fendaza.abacusinternal.service.RegistrationIntentService;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.InfiniteViewPager;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** A4 to A9: first-time profile, home, profile-update dialog, notification history, push, device registration */
public class HomeTest extends AppTest {

    /**
     * A second number for the tests that need the profile prompts; the dialog test asserts that
     * this user's stored name starts out empty.
     */
    private static final String NEW_USER = "+919812345678";
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Returns the view of the first attached fragment of that type. If no such fragment is
     * attached it fails with AssertionError, so a caller must wait until the page exists.
     */
    private static View fragmentView(androidx.fragment.app.FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Fills the profile rows of a list: the text rows with the text, the choice rows with their first choice */
    private static void fillRows(RecyclerView list, String text) {
        // getChildCount counts only the rows currently laid out, not the adapter's items, so rows
        // scrolled off screen are left unfilled.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            EditText input = row.findViewById(R.id.edtInputProfile);
            Spinner spinner = row.findViewById(R.id.spnProfile);
            if (input != null) {
                input.setText(text);
            } else if (spinner != null) {
                spinner.setSelection(1);
            }
        }
        // One idle of the main looper, so that the work posted by the new texts and selections
        // runs before the caller taps next.
        await(() -> true);
    }

    @Test
    public void firstTimeWizardRefusesMissingFieldsAndSavesProfile() {
        login(NEW_USER);
        // setup() takes the activity through create, start, resume and visible.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPagerProfile);
        // The pager gets its adapter only after the profile setup arrives, so the page count is
        // read after waiting.
        await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());

        View name = fragmentView(activity, NameMobileFragment.class);
        // Tapping next with an empty name must show the field error and leave the pager on page 0.
        name.findViewById(R.id.txtNext).performClick();
        assertEquals(View.VISIBLE, name.findViewById(R.id.txtFieldError).getVisibility());
        assertEquals(0, pager.getCurrentItem());
        ((EditText) name.findViewById(R.id.edtProfileName)).setText("Ravi Kumar");
        name.findViewById(R.id.txtNext).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Lets the custom-fields page bind its rows before its next button is tested.
        await(() -> true);
        View fields = fragmentView(activity, CustomFieldsFragment.class);
        // Tapping next while rows are still empty keeps the pager on page 1.
        fields.findViewById(R.id.txtNext).performClick();
        assertEquals(1, pager.getCurrentItem());
        fillRows(fields.findViewById(R.id.recyclerCustomFields), "E-77");
        fields.findViewById(R.id.txtNext).performClick();
        assertEquals(2, pager.getCurrentItem());

        // Waits until the categories fragment is attached, because fragmentView fails when it is
        // absent.
        await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CategoriesFragment));
        View categories = fragmentView(activity, CategoriesFragment.class);
        categories.findViewById(R.id.chkSelectAll).performClick();
        categories.findViewById(R.id.txtNext).performClick();
        // The saved-profile view appears only after the save reply is handled, so its presence
        // means the server already holds the profile.
        await(() -> activity.findViewById(R.id.rlProfileSaved) != null);
        JsonObject stored = server.user(NEW_USER);
        assertEquals("Ravi Kumar", stored.get("name").getAsString());
        // Matches the custom-field value anywhere in the stored JSON, not under one particular
        // key.
        assertTrue(stored.toString().contains("E-77"));
        activity.findViewById(R.id.imgNext).performClick();
        // getNextStartedActivity removes and returns the oldest start that Robolectric recorded,
        // so each check consumes one start.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first view under root (depth first) that the test accepts */
    private static View find(View root, Predicate<View> test) {
        // Pre-order depth-first search in which the root is tested before its children; returns
        // null when no view matches, so a caller's next use would throw.
        if (test.test(root)) {
            return root;
        }
        // The instanceof test sits in the loop condition, so a leaf view never enters the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeRendersServerLayoutAndOpensNotifications() {
        login();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View container = home.findViewById(R.id.flHomeContainer);
        // texts() gathers only views that are visible and on screen, so this waits until the
        // server's layout is actually shown.
        await(() -> texts(container).contains("Welcome back"));
        assertTrue(texts(container).contains("Asha Verma"));
        // The fully profiled user must not be shown any dialog; the dialog test below expects one
        // for the new user.
        assertTrue(home.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));

        // the slider shows the stand-in's banners
        SliderLayout slider = (SliderLayout) find(container, v -> v instanceof SliderLayout);
        InfiniteViewPager pager = slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // getRealCount leaves out the infinite adapter's wrap-around pages, so a count of 1 means
        // exactly one banner has loaded.
        await(() -> ((InfinitePagerAdapter) pager.getAdapter()).getRealCount() == 1);
        assertEquals(server.baseUrl() + "files/banner.png", slider.getCurrentSlider().getUrl());

        // a tapped tile opens what its onClick names
        View tile = find(container, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Leave request"));
        // The click listener sits on a container around the label, so the loop climbs parents
        // until it finds a view with a listener.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals("com.vellaza.formbuilderlib.activity.NewFormRenderActivity", form.getComponent().getClassName());
        // Read as an int extra; the default of 0 would show that the extra was missing.
        assertEquals(3, form.getIntExtra("id", 0));

        // the home's interlinks are listed and open theirs
        assertEquals("Quick links", ((TextView) home.findViewById(R.id.txtInterlinkLabel)).getText().toString());
        RecyclerView interlinks = home.findViewById(R.id.deeplinkRecycler);
        // Waits until the row at adapter position 1, the second interlink, is laid out.
        await(() -> interlinks.findViewHolderForAdapterPosition(1) != null);
        View handbook = interlinks.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Company handbook", ((TextView) handbook.findViewById(R.id.txtInterlinkName)).getText().toString());
        // The listener is on llInterlinkItem, not on the row's itemView, so this is the view that
        // must be clicked.
        handbook.findViewById(R.id.llInterlinkItem).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        // A "page" item opens this screen with its id, as InterlinkAdapter.openInterlink does.
        assertEquals("com.vellaza.infocenterlib.activity.PageDActivity", page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("id", 0));

        WebView web = (WebView) find(container, v -> v instanceof WebView);
        assertEquals("https://portal.example/news", shadowOf(web).getLastLoadedUrl());

        // clickMenuItem sends the item to the activity's options-menu handling, as a tap on the
        // toolbar icon would.
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        assertEquals(NotificationLoggerActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incompleteProfileDialogRefusesEmptyFieldsAndSaves() {
        login(NEW_USER);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is added under this tag only after the profile check returns, so the test
        // waits for it.
        await(() -> home.getSupportFragmentManager().findFragmentByTag("profile_update") != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("profile_update");
        View view = dialog.getView();
        RecyclerView list = view.findViewById(R.id.recycler_profile);
        // Waits until all three profile rows are laid out, so that fillRows can reach every one of
        // them.
        await(() -> list.getAdapter() != null && list.getChildCount() == 3);
        view.findViewById(R.id.btnReportSubmit).performClick();
        // An empty submit shows the error, and the server's stored name stays empty.
        assertEquals(View.VISIBLE, view.findViewById(R.id.txtFieldError).getVisibility());
        assertEquals("", server.user(NEW_USER).get("name").getAsString());

        ((EditText) view.findViewById(R.id.edtInputProfile)).setText("Meena Rao");
        fillRows(list, "E-88");
        view.findViewById(R.id.btnReportSubmit).performClick();
        // A successful save dismisses the dialog; it is detached only after the reply, so the test
        // waits for it.
        await(() -> !dialog.isAdded());
        assertEquals("Meena Rao", server.user(NEW_USER).get("name").getAsString());
        assertEquals(app.getString(R.string.success_otp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void notificationHistoryPagesMarksReadAndOpensTarget() {
        login();
        // This entry is written before the activity starts, so the first list load already sees
        // it; apply() updates the in-memory map at once. The test expects it to mark the newest
        // row as read.
        app.getSharedPreferences("Forbinary_NotificationLogger", Context.MODE_PRIVATE).edit()
                .putBoolean("1718046800000", true).apply();
        NotificationLoggerActivity activity = Robolectric.buildActivity(NotificationLoggerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notificationRecycler);
        // Waits for the first page, which holds at least ten rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        // the first page does not fill the tall screen: the next page follows a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the delayed load, at least fourteen rows means the second page was appended.
        await(() -> list.getAdapter().getItemCount() >= 14);
        await(() -> list.findViewHolderForAdapterPosition(5) != null);
        // newest first: the first row was read before, the form notice (sixth row) was not
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View form = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(View.GONE, first.findViewById(R.id.ivUnreadIndicator).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ivUnreadIndicator).getVisibility());

        // The whole row is clickable here, unlike the interlink rows.
        form.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.vellaza.formbuilderlib.activity.NewFormRenderActivity", started.getComponent().getClassName());
        // The form id is passed as a String extra under this key, unlike the int "id" used by
        // interlinks.
        assertEquals("1", started.getStringExtra("prapatra_id"));
        // Tapping the row stores a true entry under its key in the same preferences file, which is
        // how the row counts as read.
        assertTrue(app.getSharedPreferences("Forbinary_NotificationLogger", Context.MODE_PRIVATE)
                .getBoolean("1718028800000", false));
    }

    @Test
    public void pushMessagePostsNotificationThatOpensTarget() {
        // These string keys form the message's data payload, as a data-only FCM message would
        // carry them.
        Bundle data = new Bundle();
        data.putString("title", "New broadcast");
        data.putString("body", "Read it now");
        data.putString("created_at", "1718000000000");
        data.putString("click_action", "OPEN_BROADCAST_DETAIL_ACTIVITY");
        data.putString("broadcast_id", "4");
        // setupService creates the service, and calling onMessageReceived directly skips Firebase
        // delivery entirely.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The PendingIntent holds a stack of intents: the last one is the target screen, and the
        // first is MainActivity underneath it.
        Intent[] stack = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        Intent target = stack[stack.length - 1];
        // The message's created_at is passed on unchanged under a new key.
        assertEquals("1718000000000", target.getStringExtra("notification_created_at"));
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
    }

    @Test
    public void newTokenRegistersDeviceWithStandIn() throws Exception {
        login();
        Robolectric.setupService(MyFcmListenerService.class).onNewToken("device-token-1");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        // The service enqueues a work request instead of calling the server itself; work.get(0)
        // assumes exactly that one request is waiting.
        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfos(WorkQuery.fromStates(Collections.singletonList(WorkInfo.State.ENQUEUED))).get();
        // Meeting the constraints lets the request run. The SynchronousExecutor set up in AppTest
        // runs it on this thread, so the server holds the device before the next line, without any
        // await.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.get(0).getId());
        assertEquals(1, server.devices().size());
        assertTrue(server.devices().get(0).toString().contains("device-token-1"));
        // Checks that no field in the stored device record was sent as null.
        assertFalse(server.devices().get(0).toString().contains("null"));
    }
}
