/*
 * Drives the app's base-library screens under Robolectric, logged in through the shared test
 * setup. It covers the drawer items, logout, the handling of an unauthorized answer, the one-time
 * guide dialog and the address lookup job. NotFoundActivity serves as a plain host screen that
 * carries the base drawer. Work queued with WorkManager is run by marking its constraints met, and
 * the server's records are then checked. The address test swaps the device geocoder for a shadow
 * and receives the result on the default EventBus through this test's own subscriber method.
 */
package com.vellaza.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.fendaza.abacusinternal.AppTest;
import com.fendaza.abacusinternal.activity.MainActivity;
import com.fendaza.abacusinternal.activity.OnBoardingActivity;
import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.dialog.GuideDialogFragment;
import com.vellaza.baselib.event.AddressEvent;
import com.vellaza.baselib.jobs.GetAddressWorker;
import com.vellaza.baselib.util.PrefsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/** B1 drawer, B3 logout, B4 shared pieces, 401 handling */
public class BaseActivityTest extends AppTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Builds a new PrefsManager over the application context on each call, so tests read the
     * preferences again after each action instead of keeping one instance.
     */
    private PrefsManager prefs() {
        return new PrefsManager(app);
    }

    @Test
    public void drawerItemsStartTheirTargetsOrNotFound() {
        login();
        prefs().saveFlag("isSingleLanguage", true);
        NotFoundActivity screen = Robolectric.buildActivity(NotFoundActivity.class).setup().get();
        // With activity checking on, starting an activity the manifest does not declare fails
        // instead of being recorded, so every started intent below must name a declared screen.
        shadowOf(app).checkActivities(true);
        // Pairs of drawer item id and the screen it leads to. Id 1 is left out because it is
        // removed for a single language, and id 3 because it logs out, as the next test shows.
        String[][] items = {
                {"2", "com.fendaza.abacusinternal.activity.MainActivity"},
                {"5", "com.vellaza.broadcastlib.activity.BroadcastsListActivity"},
                {"6", "com.vellaza.infocenterlib.activity.BucketsListActivity"},
                {"7", "com.vellaza.reportlib.activity.ReportActivity"},
                {"9", "com.vellaza.formbuilderlib.activity.FetchFormsActivity"},
                {"10", "com.vellaza.businesscenterlib.activity.BusinessActivity"},
                {"8", "com.vellaza.profilelib.activity.ProfileActivity"}};
        for (String[] item : items) {
            screen.drawer.setSelection(Long.parseLong(item[0]), true);
            Intent started = shadowOf(screen).getNextStartedActivity();
            // A target the manifest does not declare must be replaced by NotFoundActivity. For
            // example, if the report screen is undeclared, item 7 must start NotFoundActivity.
            boolean declared = app.getPackageManager().resolveActivity(
                    new Intent().setClassName(app, item[1]), 0) != null;
            assertEquals(item[0], declared ? item[1] : NotFoundActivity.class.getName(),
                    started.getComponent().getClassName());
        }
        // one language only: the change-language item is removed
        assertNull(screen.drawer.getDrawerItem(1L));
    }

    @Test
    public void logoutClearsSessionAndPostsLogout() throws Exception {
        login();
        NotFoundActivity screen = Robolectric.buildActivity(NotFoundActivity.class).setup().get();
        // Item 3 logs out, and selecting it must lead to a restart for the assertion to hold.
        assertTrue(restarts(() -> screen.drawer.setSelection(3L, true)));
        assertFalse(prefs().isLoggedIn());

        // Logout leaves exactly one enqueued job, and only after its constraints are marked met
        // does the server record the logout.
        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfos(WorkQuery.fromStates(Collections.singletonList(WorkInfo.State.ENQUEUED))).get();
        assertEquals(1, work.size());
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.get(0).getId());
        assertEquals(1, server.logouts().size());
    }

    @Test
    public void unauthorizedAnswerClearsSessionAndRestarts() {
        PrefsManager prefs = prefs();
        // The saved session carries a token the server refuses, so MainActivity's first call gets
        // the unauthorized answer.
        prefs.setLanguage(true, "0");
        prefs.saveLogin("not-a-token", MOBILE, "Asha");
        Robolectric.buildActivity(MainActivity.class).setup();
        // the restart's exit happens inside an EventBus subscriber, which keeps the exception to itself
        await(() -> !prefs().isLoggedIn());
        assertEquals(app.getString(R.string.unauthorized_access), ShadowToast.getTextOfLatestToast());
        assertEquals(OnBoardingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideShowsOncePerKey() {
        login();
        NotFoundActivity screen = Robolectric.buildActivity(NotFoundActivity.class).setup().get();
        // The flag reads true until the guide for its key has been shown.
        assertTrue(prefs().getFlagDefaultTrue("form_list"));
        GuideDialogFragment guide = new GuideDialogFragment();
        Bundle args = new Bundle();
        args.putInt("LAYOUT", R.layout.activity_not_found);
        args.putString("guide_for", "form_list");
        guide.setArguments(args);
        guide.show(screen.getSupportFragmentManager(), "guide");
        await(guide::isAdded);
        // Showing the guide for form_list turns off only that key's flag, while another key's flag
        // stays on, so each guide appears once per key.
        assertFalse(prefs().getFlagDefaultTrue("form_list"));
        assertTrue(prefs().getFlagDefaultTrue("broadcast_list"));
    }

    /** The device's geocoder: one address for any place */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Replaces Geocoder.getFromLocation in tests that use this shadow. Whatever the
         * coordinates or maximum, it returns one address with two lines.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "12 MG Road");
            address.setAddressLine(1, "Pune");
            return Collections.singletonList(address);
        }
    }

    /**
     * Set by onAddress when the default EventBus delivers an AddressEvent, and null until then.
     */
    private AddressEvent received;

    @Subscribe
    public void onAddress(AddressEvent event) {
        received = event;
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void addressLookupIsDeliveredToSubscribers() {
        // Registers this test instance so that onAddress receives the event the worker posts.
        EventBus.getDefault().register(this);
        Data input = new Data.Builder().putDouble("latitude", 18.5).putDouble("longitude", 73.8)
                .putInt("position", 3).putInt("item_id", 7).build();
        // The assertions follow doWork directly, so the worker must have posted the event, and
        // onAddress must have received it, before doWork returns.
        TestWorkerBuilder.from(app, GetAddressWorker.class, Executors.newSingleThreadExecutor())
                .setInputData(input).build().doWork();
        assertNotNull(received);
        // The two address lines arrive joined by a newline, and position 3 from the input data is
        // passed through unchanged.
        assertEquals("12 MG Road\nPune", received.getAddress());
        assertEquals(3, received.getPosition());
    }
}
