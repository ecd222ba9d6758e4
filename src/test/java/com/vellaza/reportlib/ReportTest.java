/*
 * Robolectric tests of the reports feature, run against the test server and the app's
 * REPORT_PREFERENCE SharedPreferences. In that store, reports made offline sit as Gson-serialized
 * LocalReport objects under a key that runWork also uses as a WorkManager work id. The tests seed
 * the store with keep(), drive the list, the form and both detail screens through clicks and
 * captured intents, and release queued uploads with runWork(). Results are checked in three
 * places: the rendered texts, the reports, comments and uploaded bytes on the server, and what is
 * left in the preferences.
 */
package com.vellaza.reportlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.fendaza.abacusinternal.AppTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vellaza.reportlib.activity.OfflineReportDetailActivity;
import com.vellaza.reportlib.activity.ReportActivity;
import com.vellaza.reportlib.activity.ReportDetailActivity;
import com.vellaza.reportlib.activity.ReportSubmitActivity;
import com.vellaza.reportlib.entity.LocalReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** On a phone of 360x800dp: the rows and comments the tests look at are on screen */
@Config(qualifiers = "w360dp-h800dp")
public class ReportTest extends AppTest {

    private final Context app = ApplicationProvider.getApplicationContext();
    /**
     * Mode 0 is private mode. This is the same store the app keeps offline reports in, so the
     * tests can both seed it and inspect what the app left there.
     */
    private final SharedPreferences kept = app.getSharedPreferences("REPORT_PREFERENCE", 0);
    /**
     * Every picked or kept image is written from these bytes, and each upload is compared with
     * them byte for byte.
     */
    private final byte[] imageBytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    /** T1: the list shows one kept offline and the user's stored reports, scrolling to the last page */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listShowsStoredReportsAndAnOfflineOne() {
        login();
        // Seeded before the activity is built, so the first load of the list already includes it.
        // It has no image path.
        keep("Broken window in the canteen", null);
        ReportActivity list = Robolectric.buildActivity(ReportActivity.class).setup().get();
        await(() -> listText(list).contains("Printer on floor 4 jams on every page"));
        String shown = listText(list);
        // The kept report comes first, above the server's reports, and carries the Offline label.
        assertTrue(shown, shown.startsWith("Facility issue\nOffline\nBroken window in the canteen\n"));
        assertTrue(shown, shown.contains("Air conditioning in meeting room 3 is not working"));
        assertFalse(shown.contains("Loose cable"));
        scrollToLastPage(list.findViewById(R.id.recyclerReports), 13);
        // This request only appears once the further pages have been loaded by scrolling.
        assertTrue(listText(list).contains("Earlier request 1\n"));
    }

    /** T2: a new report with an image is uploaded, stored and listed */
    @Test
    public void newReportWithImageIsStoredAndListed() throws Exception {
        login();
        ActivityController<ReportActivity> list = Robolectric.buildActivity(ReportActivity.class).setup();
        ReportSubmitActivity submit = fillNewReport(list.get(), "Water leak near the lift");
        submit.findViewById(R.id.btnSubmit).performClick();
        // The form closes at once; the upload waits as queued work, which runWork releases. Until
        // then the report sits in the preferences under its work id.
        assertTrue(submit.isFinishing());
        runWork(onlyKey());

        // The newest report is the last one in the server's list.
        JsonObject stored = server.reports().get(server.reports().size() - 1);
        assertEquals("Water leak near the lift", stored.get("description").getAsString());
        assertEquals("Facility issue", stored.getAsJsonObject("category").get("name").getAsString());
        String image = stored.get("image").getAsString();
        assertArrayEquals(image);
        // After a successful upload the kept entry is gone.
        assertTrue(kept.getAll().isEmpty());
        // A report that arrived online is listed with the status open instead of Offline.
        await(() -> listText(list.get()).contains("Facility issue\nopen\nWater leak near the lift"));
    }

    /** T2: offline, the form lists the categories seen online; a report made offline is kept and listed as offline */
    @Test
    public void reportMadeOfflineIsKeptAndListedOffline() throws Exception {
        login();
        ActivityController<ReportActivity> list = Robolectric.buildActivity(ReportActivity.class).setup();
        // A first form is opened and closed while still online, so the categories get loaded once.
        // The offline form below depends on them being remembered.
        fillNewReport(list.get(), "seen online").finish();
        // With no active network info, the device counts as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ReportSubmitActivity submit = fillNewReport(list.get(), "Flickering light in the stairwell");
        // Taken before submitting, so the last line can prove nothing reached the server.
        int before = server.reports().size();
        submit.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.report_saved_offline), ShadowToast.getTextOfLatestToast());

        // onlyKey also asserts that exactly one report was kept. That report records category id 1
        // and an image path that points at an existing file.
        LocalReport report = new Gson().fromJson(kept.getString(onlyKey(), null), LocalReport.class);
        assertEquals(Integer.valueOf(1), report.getCategoryId());
        assertTrue(new File(report.getImagePath()).isFile());
        // Pausing and resuming the list makes it load again and pick up the new offline report.
        list.pause().resume();
        await(() -> listText(list.get()).startsWith("Facility issue\nOffline\nFlickering light in the stairwell\n"));
        assertEquals(before, server.reports().size());
    }

    /** T3: an offline report's detail shows it and sends it again through SubmitReportWorker; back on the list it shows once */
    @Test
    public void offlineReportDetailShowsAndResubmitsIt() throws Exception {
        login();
        File image = File.createTempFile("window", ".jpg");
        Files.write(image.toPath(), imageBytes);
        // Kept under a random key that WorkManager does not know, so nothing would ever run it as
        // it stands.
        String oldKey = keep("Broken window in the canteen", image.getPath());
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class).setup();
        ReportActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.recyclerReports);
        // Row 0 is the kept offline report. Its click starts the offline detail screen, whose
        // intent is captured and then built.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        OfflineReportDetailActivity detail = Robolectric.buildActivity(OfflineReportDetailActivity.class, open).setup().get();
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.report_offline_banner)));
        assertTrue(shown.contains("Facility issue\n") && shown.contains("Offline\nBroken window in the canteen\n"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llImageRecyclerContainer).getVisibility());

        // Opening the detail keeps the report again under a new key and drops the old one. Exactly
        // one entry remains, and runWork then uses its key as the work id.
        await(() -> !kept.contains(oldKey) && kept.getAll().size() == 1);
        // The image name recorded is the temp file's name.
        assertEquals(image.getName(), new Gson().fromJson(kept.getString(onlyKey(), null), LocalReport.class).getImageName());
        runWork(onlyKey());
        JsonObject stored = server.reports().get(server.reports().size() - 1);
        assertEquals("Broken window in the canteen", stored.get("description").getAsString());
        assertArrayEquals(stored.get("image").getAsString());
        // On success the detail screen starts ReportActivity again.
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), back.getComponent().getClassName());

        controller.pause().resume();   // back on the list while the refresh the success asked for runs
        for (int i = 0; i < 2; i++) {   // both refreshes' first pages come back, then their second pages
            Thread.sleep(500);
            await(() -> true);
        }
        // Thirteen rows means the list holds each report exactly once, even though two refreshes
        // ran together.
        assertEquals(13, rows.getAdapter().getItemCount());
    }

    /** T4: a report's detail shows it and its comments; a new comment is stored */
    @Test
    public void reportDetailShowsCommentsAndStoresANewOne() {
        login();
        // The id is passed as a string extra. 501 is the server's report whose comments are then
        // checked.
        Intent intent = new Intent(app, ReportDetailActivity.class).putExtra("report_id", "501");
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        // Waits for an existing comment, which shows that both the report and its comments have
        // loaded.
        await(() -> texts(screen).contains("We have asked the facility team to look at it."));
        assertTrue(texts(screen).contains("Block A, floor 2\nFacility issue\n"));

        ((EditText) detail.findViewById(R.id.edtComment)).setText("Still warm in there today");
        detail.findViewById(R.id.btnSendComment).performClick();
        View comments = detail.findViewById(R.id.recyclerComments);
        await(() -> texts(comments).contains("Still warm in there today"));
        // The user's own comment is labelled You.
        assertTrue(texts(comments).contains("You\n"));
        JsonObject comment = server.comments().get(server.comments().size() - 1);
        // The stored comment points at report 501 as an app_report resource and carries the
        // signed-in number.
        assertEquals(501, comment.get("resource_id").getAsInt());
        assertEquals("app_report", comment.get("resource_type").getAsString());
        assertEquals(MOBILE, comment.get("mobile_number").getAsString());
    }

    /**
     * Opens the form through the intent started by the New report button. It waits until the
     * category spinner has more than one entry and picks index 1, then types the description. It
     * answers the image picker by feeding a RESULT_OK result whose data is a temp file of
     * imageBytes. The form is returned without being submitted.
     */
    private ReportSubmitActivity fillNewReport(ReportActivity list, String description) throws Exception {
        list.findViewById(R.id.btnNewReport).performClick();
        ReportSubmitActivity submit = Robolectric.buildActivity(ReportSubmitActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Spinner category = submit.findViewById(R.id.spnCategory);
        await(() -> category.getCount() > 1);
        category.setSelection(1);
        ((EditText) submit.findViewById(R.id.edtDescription)).setText(description);
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), imageBytes);
        submit.findViewById(R.id.btnAddImage).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return submit;
    }

    /** A report kept on the device as the app keeps it, under a work id WorkManager does not know */
    private String keep(String description, String imagePath) {
        LocalReport report = new LocalReport();
        report.setDescription(description);
        report.setCategoryId(1);
        report.setCategoryName("Facility issue");
        report.setImagePath(imagePath);
        report.setRetryAllowed(true);
        report.setCreatedAt(new Date());
        String key = UUID.randomUUID().toString();
        // commit writes synchronously, unlike apply, so an activity built right after already sees
        // the entry.
        kept.edit().putString(key, new Gson().toJson(report)).commit();
        return key;
    }

    /**
     * Fails unless exactly one report is kept, then returns that report's key.
     */
    private String onlyKey() {
        assertEquals(1, kept.getAll().size());
        return kept.getAll().keySet().iterator().next();
    }

    /** The network is there: the queued SubmitReportWorker runs */
    private void runWork(String workId) throws Exception {
        // The key must be a UUID string, or fromString throws. Marking all constraints met lets
        // the test driver run the matching work.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(UUID.fromString(workId));
    }

    private void assertArrayEquals(String imageUrl) {
        // The upload id is the number after the last slash of the stored image URL; for example, a
        // URL ending in /7 reads upload 7. A URL without a numeric tail throws
        // NumberFormatException.
        int upload = Integer.parseInt(imageUrl.substring(imageUrl.lastIndexOf('/') + 1));
        org.junit.Assert.assertArrayEquals(imageBytes, server.uploadedBytes(upload));
    }

    private static String listText(ReportActivity list) {
        return texts(list.findViewById(R.id.recyclerReports));
    }
}
