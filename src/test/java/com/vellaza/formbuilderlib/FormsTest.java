/*
 * Robolectric tests that drive the form builder's screens against the backend reached through
 * AppTest's server: the form list, paging through a form, saving and restoring a draft, sending
 * through WorkManager, the submissions list and a submission's detail. Each test calls login()
 * first. It then builds an activity and waits with await until the asynchronous load fills a
 * RecyclerView, before checking the shown texts or the intent that was started. Helpers open a
 * form by id, scroll one page into view, and release enqueued work that is held back by its
 * constraints. submitted() posts answers straight through the API so that the list and detail
 * screens have records to show.
 */
package com.vellaza.formbuilderlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.AppTest;
import com.vellaza.formbuilderlib.activity.FetchFormsActivity;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.formbuilderlib.database.PrapatraDbHelper;
import com.vellaza.formbuilderlib.entity.FormAnswer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class FormsTest extends AppTest {

    /**
     * Returns the RecyclerView with the given id; the return type lets findViewById's generic
     * result be inferred without a cast.
     */
    static RecyclerView recycler(Activity a, int id) {
        return a.findViewById(id);
    }

    /** F1: the list shows the stand-in's forms with a draft badge, and scrolling reaches the last page */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void formsListPagesAndMarksDrafts() {
        // A draft answer is written for form 2 before the list opens, so that form's row can carry
        // the Draft badge while other rows carry none.
        login();
        FormAnswer draft = new FormAnswer();
        draft.setPrapatraId(2);
        draft.setQuestionId(201);
        draft.setFieldType("text");
        draft.setAnswer("Half done");
        new PrapatraDbHelper(androidx.test.core.app.ApplicationProvider.getApplicationContext()).savePrapatra(draft);

        // setup() runs create, start and resume, so the list begins loading before the wait below.
        FetchFormsActivity activity = Robolectric.buildActivity(FetchFormsActivity.class).setup().get();
        RecyclerView list = recycler(activity, R.id.formbuilderlib_forms_recycler);
        try {
            // Eleven adapter items are ten form rows plus the footer row, which is checked at
            // position 10 further down.
            await(() -> list.getAdapter().getItemCount() == 11);
        } catch (AssertionError e) {
            // If await gives up with an AssertionError, it is rethrown with the row count and all
            // screen texts so the failure shows what actually loaded.
            throw new AssertionError(list.getAdapter().getItemCount() + " rows; screen: " + texts(activity.getWindow().getDecorView()), e);
        }
        String shown = texts(list);
        // texts() joins the view texts with newlines, so "Event feedback\nDraft" means the badge
        // directly follows the title of form 2, the form with the saved draft.
        assertTrue(shown, shown.contains("Daily visit report") && shown.contains("Event feedback\nDraft"));
        assertFalse(shown, shown.contains("Daily visit report\nDraft"));

        // the footer spins while the next page loads
        list.scrollBy(0, 10000);
        // After scrollBy, an explicit measure and layout at the current size binds the rows near
        // the end; without it the holder at position 10 may be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.pbFooter).getVisibility());
        // Scrolls until the adapter holds 12 items, which brings in the next page that contains
        // "Safety checklist".
        scrollToLastPage(list, 12);
        assertTrue(texts(list).contains("Safety checklist"));

        // Clicks the row just above the last adapter item and expects the form activity to start
        // with id 12.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 2).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewFormRenderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(12, open.getIntExtra("id", 0));
    }

    /** F1: a list rebuilt after rotation loads its forms again */
    @Test
    public void formsListRefillsAfterRecreate() {
        login();
        // The controller is kept so the same activity can be recreated, which works like a
        // rotation.
        ActivityController<FetchFormsActivity> controller = Robolectric.buildActivity(FetchFormsActivity.class).setup();
        await(() -> recycler(controller.get(), R.id.formbuilderlib_forms_recycler).getAdapter().getItemCount() == 11);
        // recreate() destroys the activity and builds a new one with new views, so the list is
        // looked up again from controller.get() instead of reusing the old reference.
        controller.recreate();
        RecyclerView list = recycler(controller.get(), R.id.formbuilderlib_forms_recycler);
        await(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(texts(list).contains("Daily visit report"));
    }

    static NewFormRenderActivity openForm(int id) {
        // The form id travels as the "id" extra, and the wait holds until the adapter is set and
        // has at least one page.
        NewFormRenderActivity a = Robolectric.buildActivity(NewFormRenderActivity.class, new Intent().putExtra("id", id)).setup().get();
        RecyclerView form = recycler(a, R.id.recyclerFormRender);
        await(() -> form.getAdapter() != null && form.getAdapter().getItemCount() > 0);
        return a;
    }

    /** lets the work waiting for a network run */
    static void runQueuedWork() {
        // Asks WorkManager for every ENQUEUED request and marks its constraints met through the
        // test driver, so work waiting for a network can run.
        android.content.Context ctx = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        try {
            for (androidx.work.WorkInfo w : androidx.work.WorkManager.getInstance(ctx)
                    .getWorkInfos(androidx.work.WorkQuery.fromStates(androidx.work.WorkInfo.State.ENQUEUED)).get()) {
                androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(ctx).setAllConstraintsMet(w.getId());
            }
        } catch (Exception e) {
            // get() on the query future throws checked exceptions; wrapping them in AssertionError
            // fails the calling test directly.
            throw new AssertionError(e);
        }
    }

    /** the page at a position, scrolled into view */
    static View page(Activity a, int position) {
        RecyclerView form = recycler(a, R.id.recyclerFormRender);
        // scrollToPosition only requests a layout; idling the main looper runs it, so
        // findViewHolderForAdapterPosition finds a bound holder instead of null.
        form.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return form.findViewHolderForAdapterPosition(position).itemView;
    }

    /** F4: a required question unanswered shows its message and badge and nothing is sent; the complete form is sent and thanked for */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void submitChecksRequiredThenSends() {
        login();
        NewFormRenderActivity a = openForm(2);
        // Position 3 is the submit page; while two required questions are unanswered it lists one
        // badge each, numbered 1 and 2, and hides the submit block.
        View submit = page(a, 3);
        android.view.ViewGroup badges = submit.findViewById(R.id.llQuestionsLayout);
        assertEquals(2, badges.getChildCount());
        assertTrue(texts(submit), texts(submit).contains(a.getString(R.string.answer_these) + "\n1\n2\n"));
        assertEquals(View.GONE, submit.findViewById(R.id.llSubmit).getVisibility());

        // the app gives each input the id of its question
        ((android.widget.EditText) page(a, 0).findViewById(201)).setText("Ravi");
        // The second choice of the single-choice question is picked; it is saved as option "2" and
        // sent with the label "Non-veg".
        RecyclerView choices = page(a, 1).findViewById(R.id.rvSingleChoice);
        choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llCheckedItem).performClick();
        submit = page(a, 3);
        assertEquals(View.VISIBLE, submit.findViewById(R.id.llSubmit).getVisibility());
        // Nothing may reach the server before the submit button is clicked.
        assertTrue(server.submissions().isEmpty());
        submit.findViewById(R.id.btnSubmit).performClick();
        // The send runs as queued work held until a network is available, so it is released here.
        runQueuedWork();
        // The wait needs both the stored submission and the thank-you view, which reuses the error
        // layout.
        await(() -> !server.submissions().isEmpty() && a.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
        String stored = server.submissions().get(0).get("submission_data").toString();
        assertTrue(stored, stored.contains("Ravi") && stored.contains("Non-veg"));
        assertTrue(texts(a.findViewById(R.id.llErrorLayout)).contains("Thanks!"));
    }

    /** F3: Save into draft writes the answers to SQLite; opening the form again restores them */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void draftIsSavedAndRestored() {
        login();
        NewFormRenderActivity a = openForm(2);
        ((android.widget.EditText) page(a, 0).findViewById(201)).setText("Ravi");
        RecyclerView choices = page(a, 1).findViewById(R.id.rvSingleChoice);
        choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llCheckedItem).performClick();
        // Saving the draft writes the current answers of form 2 to SQLite through
        // PrapatraDbHelper, which is read back here.
        a.findViewById(R.id.llSaveIntoDraft).performClick();
        java.util.List<FormAnswer> saved = new PrapatraDbHelper(a).loadAnswers(2);
        assertEquals(3, saved.size());
        assertEquals("Ravi", saved.get(0).getAnswer());
        // The choice answer is stored as the option id "2", not as its label.
        assertEquals("2", saved.get(1).getAnswer());

        // A second activity for the same id has to rebuild the typed text and the checked box from
        // the saved draft.
        NewFormRenderActivity again = openForm(2);
        assertEquals("Ravi", ((android.widget.EditText) page(again, 0).findViewById(201)).getText().toString());
        choices = page(again, 1).findViewById(R.id.rvSingleChoice);
        assertTrue(((android.widget.CheckBox) choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chChoices)).isChecked());
    }

    /** F2: a form of several question types renders a page each; answers stay while moving between them; a recorded video shows its name */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void pagesRenderAndKeepAnswers() {
        login();
        NewFormRenderActivity a = openForm(2);
        RecyclerView form = recycler(a, R.id.recyclerFormRender);
        // Three question pages plus the submit page make four adapter items.
        assertEquals(4, form.getAdapter().getItemCount());
        ((android.widget.EditText) page(a, 0).findViewById(201)).setText("Ravi");
        // Each next click is followed by an idle so the page change has run before the texts are
        // read.
        View next = a.findViewById(R.id.forbuilderlib_form_next);
        next.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String shown = texts(form);
        assertTrue(shown, shown.contains("Lunch choice") && shown.contains("Veg") && shown.contains("Non-veg"));
        RecyclerView choices = form.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rvSingleChoice);
        choices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llCheckedItem).performClick();
        next.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(form).contains("Rate the last event"));
        assertTrue(form.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rbRatingBar) != null);
        // Two clicks on the previous button return from page 2 to page 0.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.forbuilderlib_form_prev).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("Ravi", ((android.widget.EditText) form.findViewHolderForAdapterPosition(0).itemView.findViewById(201)).getText().toString());
        choices = page(a, 1).findViewById(R.id.rvSingleChoice);
        assertTrue(((android.widget.CheckBox) choices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chChoices)).isChecked());

        // Camera, location and storage permissions are granted before form 1 opens, so the upload
        // click can start its capture activity for result.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device, the public Pictures folder lies in external storage (where the app's file provider looks)
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        // Page 18 of form 1 holds the video question with the upload button.
        NewFormRenderActivity visit = openForm(1);
        page(visit, 18).findViewById(R.id.btnUpload).performClick();
        // The capture activity is answered with RESULT_OK and no data intent, so the file name
        // shown must come from the form screen itself.
        shadowOf(visit).receiveResult(shadowOf(visit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        View video = page(visit, 18);
        // (?s) lets .* cross newlines; the last text must be a name made only of digits and ending
        // in ".mp4".
        assertTrue(texts(video), texts(video).matches("(?s).*\\n\\d+\\.mp4\\n"));
        assertTrue(video.findViewById(R.id.imgCancel).isShown());
    }

    /** sends a filled-in Event feedback form as the app's worker does; answers its stored record */
    static com.google.gson.JsonObject submitted() throws Exception {
        // Answers map question ids to values, 201 to a text and 202 to "Veg", and are posted for
        // form 2 with a header built from the saved auth key and mobile number.
        com.vellaza.baselib.util.PrefsManager prefs = new com.vellaza.baselib.util.PrefsManager(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        java.util.Map<Integer, String> answers = new java.util.HashMap<>();
        answers.put(201, "Ravi");
        answers.put(202, "Veg");
        com.vellaza.baselib.model.MyPrapatra form = new com.vellaza.baselib.model.MyPrapatra();
        form.setPrapatraData(answers);
        // Status 201 means the server created the submission.
        assertEquals(201, com.vellaza.baselib.ApiFactory.createApi().submitPrapatraForm("Token token=" + prefs.getAuthKey()
                + ",mobile_number=" + prefs.getMobileNumber(), form, 2).execute().code());
        // Returns the record at index 0 of server.submissions(), whichever call this is.
        return server.submissions().get(0);
    }

    /** F5: my submissions of a form: the short first page fetches the second, scrolling reaches the last; a click opens one */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void mySubmissionsListed() throws Exception {
        login();
        // The record from the first call is kept; ten more calls follow, giving eleven
        // submissions.
        com.google.gson.JsonObject sub = submitted();   // the oldest, listed last
        for (int i = 0; i < 10; i++) {
            submitted();
        }
        Activity a = Robolectric.buildActivity(com.vellaza.formbuilderlib.activity.ListSubmissionsActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        RecyclerView list = recycler(a, R.id.recycler_list_Submission);
        // Eleven items have loaded before the scroll to the last page.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        scrollToLastPage(list, 12);
        // Position 10 holds the oldest submission, and its click must open that record's id.
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(sub.get("id").getAsInt(), open.getIntExtra("id", 0));
    }

    /** F6: a submission's detail shows its answers (choice labels, file names) and reference number; a posted comment is stored */
    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void submissionDetailAndComment() throws Exception {
        login();
        android.content.Context ctx = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        // A small file in the cache directory gives the worker a real video to upload.
        java.io.File video = new java.io.File(ctx.getCacheDir(), "shop demo.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        com.vellaza.baselib.util.PrefsManager prefs = new com.vellaza.baselib.util.PrefsManager(ctx);
        // the app's worker uploads the video and sends the answers, choices as option ids
        androidx.work.WorkManager.getInstance(ctx).enqueue(new androidx.work.OneTimeWorkRequest.Builder(
                com.vellaza.formbuilderlib.jobs.UploadAttachmentWorker.class).setInputData(new androidx.work.Data.Builder()
                .putString("authKey", prefs.getAuthKey()).putString("mobileNo", prefs.getMobileNumber()).putInt("prapatraId", 1)
                .putString("prapatraData", "{\"102\":\"Mehta Stores\",\"104\":\"3\",\"106\":\"2\",\"110\":\"1,3\",\"111\":\"2\"}")
                .putString("attachment_data", "{\"118\":{\"attachment_name\":\"shop demo.mp4\",\"attachment_uri\":\"" + video.getPath() + "\"}}")
                .build()).build());
        // This request sets no constraints, so it runs without runQueuedWork; the wait ends once
        // the server stores the submission.
        await(() -> !server.submissions().isEmpty());
        com.google.gson.JsonObject sub = server.submissions().get(0);
        // The detail screen takes the form id, the submission id and a submitted_at text as
        // extras.
        Activity a = Robolectric.buildActivity(com.vellaza.formbuilderlib.activity.SubmissionDetailActivity.class, new Intent()
                .putExtra("prapatra_id", 1).putExtra("id", sub.get("id").getAsInt()).putExtra("submitted_at", "today")).setup().get();
        View root = a.getWindow().getDecorView();
        // The reference number comes only with the loaded detail, so it marks the end of loading.
        await(() -> texts(root).contains(sub.get("reference_number").getAsString()));
        String shown = texts(root);
        // Option ids are shown as labels: the multi-choice value "1,3" appears as "Send
        // quote,Demo", and the attachment as its file name.
        assertTrue(shown, shown.contains("Visit type\nFollow-up\n") && shown.contains("Follow-up actions\nSend quote,Demo\n")
                && shown.contains("\nshop demo.mp4\n"));
        assertTrue(a.findViewById(R.id.imgGalleryImage).isShown());   // the one image picked for "Materials left"
        ((android.widget.EditText) a.findViewById(R.id.edtEnterComments)).setText("Please check");
        // The comment text set above is posted, and the wait ends when the server's stored
        // comments contain it.
        a.findViewById(R.id.btnComment).performClick();
        await(() -> server.comments().toString().contains("Please check"));
    }
}
