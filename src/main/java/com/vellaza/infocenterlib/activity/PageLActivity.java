/*
 * Shows one list-type page fetched from the API, plus any interlinks, and lets the user download
 * the documents attached to its items. Each onResume rebuilds both lists and requests the page
 * summary for the bucket and page ids read from the launching intent. The response fills the main
 * list, sets the toolbar title and shows or hides the interlink panel; a 404 swaps in a not-found
 * layout. A document tap starts a fixed chain of steps: a confirm dialog, then the write and read
 * storage permissions, then a download. PDFs go through DownloadPdfTask and everything else
 * through DownloadManager, whose completion broadcasts post a notification.
 */
package com.vellaza.infocenterlib.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.download.DownloadPdfTask;
import com.vellaza.baselib.model.DocumentList;
import com.vellaza.baselib.model.PageL;
import com.vellaza.baselib.model.PageListTemplateDataItem;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.ui.OnDocumentClickListener;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.adapter.PageListAdapter;
import com.vellaza.webviewlib.adapter.InterlinkAdapter;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageLActivity extends BaseActivity implements OnDocumentClickListener {
    private static final String TAG = LogUtils.classTag(PageLActivity.class);
    /**
     * Backing list for PageListAdapter. It is replaced with a fresh list on every onResume, so
     * items from an earlier load never pile up.
     */
    private ArrayList<PageListTemplateDataItem> pageItems;
    private Context context;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private ApiService apiService = ApiFactory.createApi();
    /**
     * Both default to 1 when the launching intent lacks "id" or "bucket_id". bucketId is also
     * passed back to PageListActivity when navigating away.
     */
    private int pageId, bucketId;
    LinearLayout deepLinkContainer;
    private RecyclerView deepLinkRecyclerView;
    /**
     * Set by showDownloadDialog together with selectedIndex. Every later download step and the
     * completion notification read the document at that index, so the dialog must run before any
     * of them.
     */
    ArrayList<DocumentList> documents;
    private int selectedIndex;
    /**
     * Read by getLayoutId. It is set to true only on a 404 response, just before the content view
     * is replaced.
     */
    boolean isNotFound = false;
    /**
     * When true, the back action only does the default back handling and does not open
     * PageListActivity.
     */
    private boolean isInterlinkScreen = false;
    /**
     * Each DownloadManager enqueue adds its id here.
     */
    ArrayList<Long> downloadIds = new ArrayList<>();
    ArrayList<String> downloadNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The remaining views are looked up after super.onCreate, so the base class must already
        // have set the content view for these lookups to find anything.
        isInterlinkScreen = getIntent().getBooleanExtra("is_interlink_screen", false);

        pageId = getIntent().getIntExtra("id", 1);
        bucketId = getIntent().getIntExtra("bucket_id", 1);
        LogUtils.logInfo(TAG, pageId + " " + bucketId);
        context = this;


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.infocenterlib_page_l_coordinator_layout);
        recyclerView = (RecyclerView) findViewById(R.id.infocenterlib_page_l_view);
        deepLinkContainer = findViewById(R.id.llDeepLinkRecycler);
        deepLinkRecyclerView = findViewById(R.id.deeplinkRecycler);
        // Paired with the unregisterReceiver in onDestroy. Registering once per activity instance
        // keeps the two calls balanced.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected int getLayoutId() {
        // Lets the 404 branch in onResume switch to the not-found screen by calling
        // setContentView(getLayoutId()) after setting isNotFound.
        if (isNotFound)
            return R.layout.activity_not_found;
        else
            return R.layout.activity_page_l;
    }

    @Override
    protected void onResume() {
        // The whole screen reloads on every resume, including the return from a permission prompt
        // or from another activity. Each reload gets a fresh adapter, list and request.
        super.onResume();
        AppUtils.trackEvent(this, "PageTypeList", String.valueOf(pageId), String.valueOf(bucketId));
        selectDrawerItem(6L);
        ProgressUtil.showProgressDialog(context);
        pageItems = new ArrayList<>();
        // The callback below captures this adapter and pageItems, so a response fills the list
        // that belongs to this particular resume.
        final PageListAdapter pageListAdapter = new PageListAdapter(this, this, pageItems);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(pageListAdapter);

        LinearLayoutManager deepLinkRecyclerViewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        deepLinkRecyclerView.setLayoutManager(deepLinkRecyclerViewLayoutManager);
        deepLinkRecyclerView.setHasFixedSize(true);
        deepLinkRecyclerView.setItemAnimator(new DefaultItemAnimator());
        session = new PrefsManager(context);
        // session and locale are not declared here, so they come from BaseActivity. The header
        // joins the stored auth key and mobile number into one Token value.
        String accessHeader = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        apiService.getPageSummary(accessHeader, locale, bucketId, pageId).enqueue(new Callback<PageL>() {
            @Override
            public void onResponse(Call<PageL> call, Response<PageL> response) {
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    PageL pagelist = response.body();
                    // Only the title text is null-checked. The body, page, data and pageTitle
                    // objects are assumed present on any successful response.
                    if (pagelist.getPage().getData().getPageTitle().getText() != null) {
                        PageLActivity.this.setToolbarTitle(pagelist.getPage().getData().getPageTitle().getText());
                    }
                    List<PageListTemplateDataItem> pageData = pagelist.getPage().getData().getPageData();
                    if (pageData != null) {
                        for (PageListTemplateDataItem pageItem : pageData) {

                            pageItems.add(pageItem);
                        }
                    }
                    // The adapter is notified once, after all items are copied, whether pageData
                    // was null or not.
                    pageListAdapter.notifyDataSetChanged();
                    List<Interlink> interlinks = pagelist.getPage().getInterlinks();
                    if (interlinks != null && interlinks.size() > 0) {
                        deepLinkContainer.setVisibility(View.VISIBLE);

                        // The interlink panel is given a tinted copy of the layered background.
                        // Only the layer with id bg_item is recoloured, to a lightened primary
                        // colour from DrawableUtils.lightColor.
                        LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.deeplink_backround_primary_light);
                        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bg_item);
                        gradientDrawable.setColor(DrawableUtils.lightColor(context.getResources().getColor(R.color.primary_color_one)));
                        deepLinkRecyclerView.setBackground(layerDrawable);

                        ArrayList<Item> itemList = new ArrayList<>();
                        // The items of every interlink are merged into one flat list. For example,
                        // two interlinks with 2 and 3 items give a single adapter of 5 rows.
                        for (Interlink list : interlinks) {
                            itemList.addAll(list.getItems());
                        }

                        InterlinkAdapter interlinkAdapter = new InterlinkAdapter(PageLActivity.this, itemList, false);
                        deepLinkRecyclerView.setAdapter(interlinkAdapter);
                    } else {
                        deepLinkContainer.setVisibility(View.GONE);
                    }
                } else if (response.code() == 401) {
                    LogUtils.logInfo(TAG, PageLActivity.this.getResources().getString(R.string.unauthorized_access) + Integer.toString(response.code()));
                    showUnauthorized();
                } else if (response.code() == 404) {
                    // Setting the flag first matters, because getLayoutId reads it and returns the
                    // not-found layout. setupBackButton is then called against the new view
                    // hierarchy.
                    isNotFound = true;
                    setContentView(getLayoutId());
                    setupBackButton();
                } else {
                    Toast.makeText(PageLActivity.this, PageLActivity.this.getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<PageL> call, Throwable t) {
                ProgressUtil.dismissProgress();
                LogUtils.logInfo(TAG, "Network Failure ");
                // The snackbar stays until the user acts on it. Its refresh action calls
                // recreate(), which runs onCreate and onResume again and so repeats the request.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.
                        LENGTH_INDEFINITE)
                        .setAction(getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recreate();
                            }
                        });
                snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.snackbar_icon));
                View sbView = snackbar.getView();
                // The message view is looked up by the Material library's snackbar_text id so its
                // colour can be set separately from the action colour.
                TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.snackbar_text));
                snackbar.show();
            }
        });
    }

    /**
     * Turns off the drawer's hamburger indicator and shows the up arrow. A tap on that arrow
     * arrives in onOptionsItemSelected as android.R.id.home. drawer and toolbar come from
     * BaseActivity.
     */
    public void setToolbarTitle(String title) {
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the progress indicator so it does not outlive the screen if the request has
        // not answered yet.
        ProgressUtil.dismissProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request codes match requestWritePermission (2) and startDownload (3). After a write
        // grant the chain goes on to startDownload, which may still ask for read access. After a
        // read grant it goes on to startDownload again. A denial, or an empty result from a cancelled
        // prompt, ends the chain without a download.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted
                    startDownload();
                }
                break;
            }
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                }
                break;
        }
    }

    @Override
    public void onDocumentClick(View view, int position, ArrayList<DocumentList> list) {
        showDownloadDialog(position, list);
    }

    /**
     * Remembers the tapped index and list for the later steps. The list must really be an
     * ArrayList, or the cast throws ClassCastException. Choosing the "yes" option starts the
     * permission chain, and choosing "no" closes the dialog.
     */
    public void showDownloadDialog(int i, List<DocumentList> list) {
        selectedIndex = i;
        this.documents = (ArrayList<DocumentList>) list;
        final String pdfDownloadYes = getResources().getString(R.string.pdf_download_yes);
        final String pdfDownloadNo = getResources().getString(R.string.pdf_download_no);
        final String pdfDownloadTitle = getResources().getString(R.string.pdf_download_title);
        final CharSequence[] options = {pdfDownloadYes, pdfDownloadNo};
        AlertDialog.Builder downloadAlertBox = new AlertDialog.Builder(context);
        downloadAlertBox.setTitle(pdfDownloadTitle);
        downloadAlertBox.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The chosen option is told apart by comparing its label text with the two
                // resource strings.
                if (options[i].equals(pdfDownloadYes)) {
                    requestWritePermission();
                } else if (options[i].equals(pdfDownloadNo)) {
                    dialogInterface.dismiss();
                }
            }
        });
        downloadAlertBox.show();
    }

    /**
     * This is the first permission step. It either prompts with request code 2 or, when write
     * access is already granted, goes straight on to startDownload.
     */
    public void requestWritePermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        } else {
            // Permission granted
            startDownload();
        }
    }

    /**
     * This is the second permission step, using request code 3 for read access. Once both
     * permissions are held, it picks the download route from the selected document's upload
     * content type. Any type whose string contains "application/pdf" goes to DownloadPdfTask, and
     * every other type goes to DownloadManager.
     */
    public void startDownload() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    3);
        } else {
            // Permission granted;
            if (documents.get(selectedIndex).getUploadContentType().contains("application/pdf")) {
                downloadPdf();
            } else {
                downloadWithManager();
            }
        }
    }


    public void downloadPdf() {
        DownloadPdfTask downloadPdfTask = new DownloadPdfTask(this);
        // The target folder is the app-named subfolder of the public Downloads directory.
        final String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getResources().getString(R.string.app_name);
        String urlWithWhiteSpace = downloadPath;
        // Every whitespace run anywhere in the path is removed, not only in the app name. For
        // example, "…/Download/My App" becomes "…/Download/MyApp".
        String downloadDirectory = urlWithWhiteSpace.replaceAll("\\s+", "");
        String fileName = lastPathSegment(documents.get(selectedIndex).getUploadFileName());
        String url = documents.get(selectedIndex).getDirectUploadUrl();
        // DownloadPdfTask receives three strings in this order: the source URL, the target
        // directory and the file name.
        downloadPdfTask.execute(url, downloadDirectory, fileName);
    }

    public void downloadWithManager() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(documents.get(selectedIndex).getDirectUploadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The download may run over Wi-Fi or mobile data, including while roaming. It is listed in
        // the system Downloads UI and saved under the bare file name in the public Downloads
        // directory. The MIME type is taken from AppUtils.getMimeType applied to the upload file
        // name.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        request.setTitle("" + documents.get(selectedIndex).getUploadFileName());
        request.setDescription("");
        request.setVisibleInDownloadsUi(true);

        //get mime type
        request.setMimeType(AppUtils.getMimeType(documents.get(selectedIndex).getUploadFileName()));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, lastPathSegment(documents.get(selectedIndex).getUploadFileName()));
        long enqueue = downloadManager.enqueue(request);
        downloadIds.add(enqueue);
        downloadNames.add(documents.get(selectedIndex).getUploadFileName());
    }

    /**
     * Strips any directory part, whichever slash style it uses. For "docs/a/report.pdf" the last
     * '/' is at index 6 and no backslash is found (-1), so substring(7) gives "report.pdf". A name
     * with no separator gives max(-1, -1) = -1 and is returned whole, and null is returned as
     * null.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(separator + 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadCompleteReceiver);
    }

    /**
     * broadcast receiver to catch the download complete intent.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int downloadIndex = downloadIds.indexOf(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
            if (downloadIndex < 0) {
                return;
            }
            // The current time, cut down to an int, is used as the notification id, so completions
            // at different moments get separate notifications instead of replacing one another.
            int notificationId = (int) System.currentTimeMillis();
            Intent openDownloadsIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(
                    PageLActivity.this,
                    0,
                    openDownloadsIntent,
                    0
            );
            NotificationCompat.Builder icNotification = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.notification_small)
                    .setContentTitle(downloadNames.get(downloadIndex))
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setContentText("Download Complete");

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, icNotification.build());
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every menu item, handled or not. Only the home/up item does anything.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. Unless this screen was opened as an interlink
        // screen, PageListActivity is then started for the same bucket.
        super.onBackPressed();
        if(!isInterlinkScreen) {
            navigateToPageList();
        }
    }

    public void navigateToPageList() {
        Intent intentPageList = new Intent(this, PageListActivity.class);
        intentPageList.putExtra("bucket_id", bucketId);
        startActivity(intentPageList);
        // finish() is called so this page does not stay on the back stack under the list it just
        // opened.
        finish();
    }
}
