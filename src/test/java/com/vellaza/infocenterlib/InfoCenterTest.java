/*
 * Robolectric tests for the info center: the bucket grid and list, a bucket's page list, the L, D
 * and G page screens, search, document download, and an unrelated download broadcast. Each test
 * logs in, opens an activity with bucket_id and id extras, waits for loaded texts, then checks
 * views, dialogs, fragments or started intents. tap() clicks a laid-out row found by its text,
 * pickInDialog() chooses an item in the newest AlertDialog, and startedClass() takes the next
 * started activity. The intents recorded by the shadow are consumed in order, so each read sees
 * the next start.
 */
package com.vellaza.infocenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fendaza.abacusinternal.AppTest;
import com.vellaza.infocenterlib.activity.BucketsListActivity;
import com.vellaza.infocenterlib.activity.PageDActivity;
import com.vellaza.infocenterlib.activity.PageGActivity;
import com.vellaza.infocenterlib.activity.PageLActivity;
import com.vellaza.infocenterlib.activity.PageListActivity;
import com.vellaza.infocenterlib.activity.SearchableActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class InfoCenterTest extends AppTest {

    /**
     * Both extras are always set; screens that need only one of them ignore the other.
     */
    private static <T extends Activity> T open(Class<T> cls, int bucketId, int id) {
        Intent intent = new Intent().putExtra("bucket_id", bucketId).putExtra("id", id);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks the row of the list whose texts contain the label */
    private static void tap(RecyclerView list, String label, int clickId) {
        // Only attached children are searched, so a label scrolled off screen fails with the
        // visible texts in the message.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(label)) {
                (clickId == 0 ? row : row.findViewById(clickId)).performClick();
                return;
            }
        }
        throw new AssertionError(label + " not in " + texts(list));
    }

    /** Picks an item of the dialog on screen and gives back the dialog's texts */
    private static String pickInDialog(int item) {
        // Idling first lets a dialog posted by the previous click be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The texts are read before the click because choosing an item can dismiss the dialog.
        String shown = texts(dialog.getWindow().getDecorView());
        dialog.getListView().performItemClick(null, item, item);
        return shown;
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls report
        // consecutive starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** I1: grid and list show the stand-in's buckets, the grid scrolls to its last page; a tap opens that bucket's pages */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void foldersShowInGridAndListAndOpenTheirPages() {
        login();
        BucketsListActivity activity = Robolectric.buildActivity(BucketsListActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.infocenterlib_buckets_recycler_view);
        await(() -> texts(grid).contains("Training"));
        assertTrue(grid.isShown());
        // Each bucket shows its name followed by its page count, for example "HR policies" with
        // 12.
        assertTrue(texts(grid).startsWith("HR policies\n12\nProduct catalogue\n2\n"));
        scrollToLastPage(grid, 12);

        // The menu item switches from the grid to the list, which is a separate RecyclerView.
        shadowOf(activity).clickMenuItem(R.id.info_center_grid_list);
        RecyclerView list = activity.findViewById(R.id.llRecyclerviewBucketList);
        await(() -> list.getChildCount() > 0);
        assertTrue(list.isShown() && !grid.isShown());
        assertTrue(texts(list).contains("Product catalogue\n2\n"));

        tap(list, "Product catalogue", R.id.llMainLayout);
        Intent pages = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageListActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(2, pages.getIntExtra("bucket_id", -1));
    }

    /** I2: a bucket's pages are listed to the last page; a tap opens the L, D or G screen by the page's type */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pageListOpensEachPageTypeOnItsScreen() {
        login();
        // Bucket 1 is opened; an id of 0 is passed because the list needs only the bucket.
        PageListActivity activity = open(PageListActivity.class, 1, 0);
        RecyclerView list = activity.findViewById(R.id.infocenterlib_pages_recycler_view);
        await(() -> texts(list).contains("Annual day gallery"));
        assertEquals("HR policies", activity.toolbar.getTitle().toString());

        tap(list, "Important contacts", R.id.llMainLayout);
        // The L screen gets both the page id and the bucket id.
        Intent l = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageLActivity.class.getName(), l.getComponent().getClassName());
        assertEquals(1, l.getIntExtra("id", -1));
        assertEquals(1, l.getIntExtra("bucket_id", -1));
        tap(list, "Company handbook", R.id.llMainLayout);
        assertEquals(PageDActivity.class.getName(), startedClass(activity));
        tap(list, "Annual day gallery", R.id.llMainLayout);
        assertEquals(PageGActivity.class.getName(), startedClass(activity));
        scrollToLastPage(list, 13);   // the header and 12 pages
    }

    /** I3 (L): rows show; a phone row dials; an info row opens its dialog, whose document asks to download */
    @Test
    public void listPageDialsAndOpensInfoDialog() {
        login();
        Context app = ApplicationProvider.getApplicationContext();
        // A resolver is registered for this exact dial intent, so a lookup for an activity that
        // handles it finds one.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+912012345678"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        PageLActivity activity = open(PageLActivity.class, 1, 1);
        RecyclerView rows = activity.findViewById(R.id.infocenterlib_page_l_view);
        await(() -> texts(rows).contains("Office address"));
        assertEquals("Important contacts", activity.toolbar.getTitle().toString());
        assertTrue(texts(rows).startsWith("Front desk\n+912012345678\nIT helpdesk\n"));

        // A tap on the phone row opens a confirmation dialog; item 0 starts the dial intent with
        // the row's number.
        tap(rows, "Front desk", 0);
        assertTrue(pickInDialog(0).contains("Call Front desk (+912012345678)?"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:+912012345678", started.getDataString());

        tap(rows, "Office address", 0);
        // The info popup is added as a fragment tagged "Popup Fragment" after the tap, so it is
        // awaited before its view is read.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("Popup Fragment") != null);
        View info = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Popup Fragment")).getView();
        await(() -> texts(info).contains("guide.pdf"));
        assertTrue(texts(info).startsWith("Office address\n12 MG Road, Pune\n"));
        // Clicking the document opens a chooser; item 1 is picked, and that dialog's texts must
        // contain the PDF download title.
        info.findViewById(com.vellaza.baselib.R.id.llFileLinearLayout).performClick();
        assertTrue(pickInDialog(1).contains(activity.getString(R.string.pdf_download_title)));
    }

    /** I3 (D): title, text, gallery, documents, interlinks and the link button, which opens the URL */
    @Test
    @Config(qualifiers = "h1000dp")
    public void detailPageShowsItsPartsAndOpensItsLink() {
        login();
        PageDActivity activity = open(PageDActivity.class, 1, 2);
        View content = activity.findViewById(R.id.infocenterlib_page_d_scroll_view);
        await(() -> texts(content).contains("Daily visit report"));
        // The exact string fixes the order: title, text, document, interlink, then link button.
        assertEquals("Company handbook\nAll you need to know: Company handbook.\nguide.pdf\nDaily visit report\nRead online\n",
                texts(content));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_image_gallery)).getAdapter().getItemCount());

        // The link button starts an intent whose data is the page URL.
        activity.findViewById(R.id.infocenterlib_url_button).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/handbook", link.getDataString());
    }

    /** I3 (G): photo and video tiles; a photo opens the slideshow, a video the YouTube dialog */
    @Test
    public void galleryPageShowsPhotoAndVideoTiles() {
        login();
        PageGActivity activity = open(PageGActivity.class, 1, 3);
        ViewGroup tiles = activity.findViewById(R.id.flVideoAndPhoto);
        // Three tiles have loaded; the third carries the overlay that marks a video.
        await(() -> tiles.getChildCount() == 3);
        assertEquals("Annual day gallery", activity.toolbar.getTitle().toString());
        assertTrue(activity.findViewById(R.id.llHeaderMain).isShown());
        assertNotNull(tiles.getChildAt(2).findViewById(R.id.rlImageOverLay));

        tiles.getChildAt(2).findViewById(R.id.llMainLayout).performClick();
        // The video dialog uses the framework fragment manager while the slideshow uses the
        // support one.
        await(() -> activity.getFragmentManager().findFragmentByTag("youtube_player") != null);
        assertEquals("dQw4w9WgXcQ", activity.getFragmentManager().findFragmentByTag("youtube_player").getArguments().getString("youtube_id"));
        // The second tile opens the slideshow at position 1.
        tiles.getChildAt(1).findViewById(R.id.llMainLayout).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("slideshow") != null);
        assertEquals(1, activity.getSupportFragmentManager().findFragmentByTag("slideshow").getArguments().getInt("position"));
    }

    /** I4: typing a word lists matching folders and pages; no match shows the empty state */
    @Test
    public void searchListsFoldersAndPagesOrNothing() {
        login();
        SearchableActivity activity = Robolectric.buildActivity(SearchableActivity.class).setup().get();
        // idleFor advances the main looper clock a second and runs what falls due, before the
        // query is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchView searchView = (SearchView) activity.toolbar.getMenu().findItem(R.id.info_center_search).getActionView();
        // submit is false, so only the query text changes and no submit happens.
        searchView.setQuery("polic", false);
        View header = activity.findViewById(R.id.rlHeaderLayout);
        await(() -> texts(header).contains("Travel policy"));
        // Folders are listed first, then files, and each file is followed by the bucket it belongs
        // to.
        assertEquals("Folders\nHR policies\nFiles\nLeave policy\nHR policies\nTravel policy\nHR policies\n", texts(header));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        searchView.setQuery("zebra", false);
        View error = activity.findViewById(R.id.llErrorLayout);
        await(error::isShown);
        assertEquals(activity.getString(R.string.nothing_to_show) + "\n", texts(error));
        // With no match the results header is hidden and only the empty message shows.
        assertTrue(!header.isShown());
    }

    /** I5: a document download brings the stand-in's file into Downloads */
    @Test
    public void documentDownloadSavesTheStandInFile() throws Exception {
        login();
        // Storage permissions are granted so the download can write to external storage.
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PageDActivity activity = open(PageDActivity.class, 1, 2);
        RecyclerView documents = activity.findViewById(R.id.infocenterlib_page_d_list_view);
        await(() -> documents.getChildCount() == 1);
        tap(documents, "guide.pdf", com.vellaza.baselib.R.id.llFileLinearLayout);
        pickInDialog(0);

        // The target is Downloads, then the app name with whitespace removed ("My App" becomes
        // "MyApp"), then guide.pdf.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                activity.getString(R.string.app_name).replaceAll("\\s+", "") + "/guide.pdf");
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        await(() -> shadowOf(downloads).getCompletedDownloadsCount() == 1);
        // The saved bytes must equal the seed file the server serves.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/backend/seed/files/guide.pdf").toPath()),
                Files.readAllBytes(file.toPath())));
    }

    /** I3 (L): a download-complete broadcast for another download neither crashes nor notifies */
    @Test
    public void listPageIgnoresOtherDownloadsCompleting() {
        login();
        PageLActivity activity = open(PageLActivity.class, 1, 1);
        RecyclerView rows = activity.findViewById(R.id.infocenterlib_page_l_view);
        await(() -> texts(rows).contains("Office address"));
        Context app = ApplicationProvider.getApplicationContext();
        // Download id 42 was never started by this screen, so the receiver must neither fail nor
        // post a notification.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 42L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
