/*
 * Shows one broadcast fetched from the server by id, sorted into downloadable documents, an image
 * gallery, an optional link button and interlink items. onCreate resolves the id, marks it as
 * opened in a private preferences file, binds the views and registers a download-complete
 * receiver. onResume sends the authenticated request and fills the views from the Retrofit
 * callback, or switches to a not-found layout on a 404. Tapping a document opens a yes/no dialog
 * that stores its index in selectedDocumentIndex, then runs write and read storage permission
 * checks before downloading, through DownloadPdfTask for PDFs or the system DownloadManager
 * otherwise. The receiver, unregistered in onDestroy, reads the same index to label its
 * notification.
 */
package com.vellaza.broadcastlib.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.ListDividerDecoration;
import com.vellaza.baselib.adapter.DocumentAdapter;
import com.vellaza.baselib.adapter.GalleryAdapter;
import com.vellaza.baselib.download.DownloadPdfTask;
import com.vellaza.baselib.model.Broadcast;
import com.vellaza.baselib.model.DocumentList;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.ui.OnDocumentClickListener;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.FileTypes;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.broadcastlib.R;
import com.vellaza.webviewlib.WebViewLauncher;
import com.vellaza.webviewlib.WebViewOptions;
import com.vellaza.webviewlib.adapter.InterlinkAdapter;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnDocumentClickListener so the DocumentAdapter built in onResume can send row taps
 * back here, where they reach showDownloadDialog.
 */
public class BroadcastDetailsActivity extends BaseActivity implements OnDocumentClickListener {
    private static final String LOG_TAG = LogUtils.classTag(BroadcastDetailsActivity.class);
    DocumentAdapter documentAdapter;
    private RecyclerView fileRecycler;
    GalleryAdapter imageAdapter;
    private RecyclerView imageGalleryRecycler;
    private ArrayList<String> imageUrls;
    private Context context;
    private CoordinatorLayout coordinatorLayout;
    private TextView subjectView;
    private int broadcastId;
    private RecyclerView deeplinkRecycler;
    private TextView senderView;
    /**
     * Holds the id returned by each DownloadManager.enqueue call in startDownloadManager, in
     * enqueue order.
     */
    ArrayList<Long> downloadIds = new ArrayList<>();
    private ArrayList<String> downloadFileNames = new ArrayList<>();
    /**
     * Handle to the "Forbinary_Broadcast" preferences file, where every broadcast id opened here
     * is stored as a key with the value true.
     */
    SharedPreferences preferences;
    private TextView scheduleView;
    private TextView descriptionView;
    private LinearLayout pdfListView;
    private LinearLayout imagesListView;
    private List<DocumentList> documentList;
    /**
     * Index into documentList, set by showDownloadDialog. The permission callbacks, both download
     * paths and the completion receiver all read it, so it has to be set before the permission
     * chain starts.
     */
    private int selectedDocumentIndex;
    /**
     * Twelve-hour time with an AM/PM marker, then day, short month name and four-digit year, with
     * two spaces after the comma. It uses the default locale's month names.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a,  dd MMM, yyyy");
    private TextView urlTitleView;
    /**
     * Starts as the web view title string and is replaced by the broadcast's URL title when one is
     * present. openUrl passes it to the custom tab.
     */
    private String titleText;
    private WebViewLauncher webViewLifecycle;
    private LinearLayout interlinkLayout;
    private ProgressBar progressLoader;
    private LinearLayout urlButton;
    private ApiService apiService = ApiFactory.createApi();
    /**
     * When true, getLayoutId returns the not-found layout. It is set on a 404 just before
     * setContentView is called again.
     */
    boolean activityNotFound = false;


    //Shows a notification once a download completes
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int downloadIndex = downloadIds.indexOf(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
            if (downloadIndex < 0) {
                return;
            }
            // The current time narrowed to int keeps its low 32 bits. Each completion therefore
            // gets a different id and posts its own notification, where a fixed id would replace
            // the previous one.
            int notificationId = (int) System.currentTimeMillis();
            // Tapping the notification opens the system downloads screen through this intent.
            Intent intentNotification = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            PendingIntent pendingIntent = PendingIntent.getActivity(BroadcastDetailsActivity.this, 0, intentNotification, 0);
            // The file name shown is the one recorded when this download was enqueued.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.notification_small)
                    .setContentTitle(downloadFileNames.get(downloadIndex))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContentText("Download Complete");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.build());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // A push-style "broadcast_id" extra arrives as a string and is parsed; otherwise the int
        // extra "id" is used, defaulting to 1. A non-numeric string makes parseInt throw
        // NumberFormatException.
        if(intent.hasExtra("broadcast_id")){
            broadcastId = Integer.parseInt(intent.getStringExtra("broadcast_id"));
        }else{
            broadcastId = getIntent().getIntExtra("id", 1);
        }

        context = this;
        session = new PrefsManager(context);
        // The broadcast is marked as opened before anything loads. The key is the decimal id, for
        // example "42" mapped to true, and apply writes it asynchronously.
        preferences = context.getSharedPreferences("Forbinary_Broadcast", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(String.valueOf(broadcastId), true);
        editor.apply();

        titleText = getResources().getString(R.string.title_activity_webview);

        coordinatorLayout = findViewById(R.id.broadcastlib_broadcast_detail_coordinator_layout);
        fileRecycler = findViewById(R.id.recycler_file);
        // Documents are shown as a vertical list.
        LinearLayoutManager viewLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        fileRecycler.setHasFixedSize(true);
        fileRecycler.setLayoutManager(viewLayoutManager);
        fileRecycler.setItemAnimator(new DefaultItemAnimator());

        imageGalleryRecycler = findViewById(R.id.recycler_image_gallery);
        // Images are shown as a horizontal strip with divider decorations between items.
        LinearLayoutManager imageGalleryLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imageGalleryRecycler.setHasFixedSize(true);
        imageGalleryRecycler.setLayoutManager(imageGalleryLayoutManager);
        imageGalleryRecycler.setItemAnimator(new DefaultItemAnimator());
        imageGalleryRecycler.addItemDecoration(new ListDividerDecoration(context));


        webViewLifecycle = new WebViewLauncher();

        deeplinkRecycler = findViewById(R.id.deeplinkRecycler);
        descriptionView = findViewById(R.id.broadcastlib_description);
        subjectView = findViewById(R.id.broadcastlib_subject);
        scheduleView = findViewById(R.id.broadcastlib_schedule);
        senderView = findViewById(R.id.broadcastlib_sender);
        urlTitleView = findViewById(R.id.broadcastlib_url_title);
        urlButton = findViewById(R.id.broadcastlib_url_button);
        // Gives the link button a pressed-state background built from the primary color.
        StateListDrawable states = DrawableUtils.pressedDrawable(getResources().getColor(R.color.primary_color_one));
        urlButton.setBackground(states);
        pdfListView = findViewById(R.id.broadcastlib_pdf_list_view_broadcast);
        imagesListView = findViewById(R.id.broadcastlib_images_list_view);

        interlinkLayout = findViewById(R.id.llInterlinking);

        progressLoader = findViewById(R.id.broadcastlib_progressLoader);


        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity instance.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The connect here and the disconnect in onStop keep the launcher bound only while the
        // activity is visible.
        webViewLifecycle.bindCustomTabService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        webViewLifecycle.unbindCustomTabService(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected int getLayoutId() {
        // The same getLayoutId call serves both the normal layout and the 404 replacement,
        // depending on activityNotFound.
        if (activityNotFound) {
            return R.layout.activity_not_found;
        } else {
            return R.layout.activity_broadcast_details;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppUtils.trackEvent(this, "BroadcastDetail", String.valueOf(broadcastId), null);

        // The layout manager is replaced on every resume, before the request refills the adapter.
        deeplinkRecycler.setLayoutManager(new LinearLayoutManager(context));

        selectDrawerItem(5L);
        progressLoader.setVisibility(View.VISIBLE);
        // The list is recreated on every resume, because the request below runs again each time
        // and would otherwise append duplicates.
        documentList = new ArrayList<>();

        // Builds the header value as "Token token=<auth key>,mobile_number=<mobile number>" from
        // the stored session.
        String token = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();

        // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
        // main thread, so they touch views directly.
        apiService.getBroadcast(token, locale, broadcastId).enqueue(new Callback<Broadcast>() {
            @Override
            public void onResponse(Call<Broadcast> call, Response<Broadcast> response) {
                if (response.isSuccessful()) {
                    progressLoader.setVisibility(View.GONE);
                    Broadcast broadcast = response.body();

                    // The toolbar title changes only when the subject text is non-null; the
                    // subject view below is set either way.
                    if (broadcast.getSubject().getText() != null) {
                        setToolbarTitle(broadcast.getSubject().getText());
                    }
                    descriptionView.setText(broadcast.getDescription().getText());
                    subjectView.setText(broadcast.getSubject().getText());
                    senderView.setText(broadcast.getSender().getText());
                    scheduleView.setText(dateFormat.format(broadcast.getUpdatedAt()));

                    String urlTitle = broadcast.getUrlTitle();
                    String url = broadcast.getUrl();

                    // An empty or null URL title leaves the title view in its layout state and
                    // keeps the default titleText.
                    if (urlTitle != null && !urlTitle.isEmpty()) {
                        urlTitleView.setVisibility(View.VISIBLE);
                        urlTitleView.setText(urlTitle);
                        titleText = urlTitle;
                    }

                    if (url != null && !url.isEmpty()) {
                        // The URL is kept as the button's tag, and openUrl reads it back from
                        // there.
                        urlButton.setTag(url);
                        urlButton.setVisibility(View.VISIBLE);
                    }

                    List<DocumentList> documents = broadcast.getDocumentList();
                    List<DocumentList> images = new ArrayList<>();

                    // Content types listed in FileTypes.DOCUMENT_MIME_TYPES go to documentList and
                    // reveal the document section; types beginning with "image/" go to the
                    // gallery; anything else is dropped. For example, "image/png" lands in images.
                    for (DocumentList document : documents) {
                        // contains uses equals, so a match needs the exact, case-sensitive type
                        // string.
                        if (Arrays.asList(FileTypes.DOCUMENT_MIME_TYPES).contains(document.getUploadContentType())) {
                            documentList.add(document);
                            pdfListView.setVisibility(View.VISIBLE);
                        } else if (document.getUploadContentType() != null && document.getUploadContentType().startsWith("image/")) {
                            images.add(document);
                        }
                    }

                    // The adapter is given this activity as its click listener, so the positions
                    // it reports index documentList, which selectedDocumentIndex relies on.
                    documentAdapter = new DocumentAdapter(context, BroadcastDetailsActivity.this, documentList);

                    if (documentList != null) {
                        fileRecycler.setAdapter(documentAdapter);
                        documentAdapter.notifyDataSetChanged();
                    }

                    if (images.size() > 0) {

                        // URLs keep the order of images. Inserting at i while i counts up from
                        // zero is the same as appending.
                        imageUrls = new ArrayList<>();
                        int i = 0;

                        for (DocumentList image : images) {
                            String link = image.getDirectUploadUrl();
                            imageUrls.add(i, link);
                            i++;
                        }

                        imagesListView.setVisibility(View.VISIBLE);
                        imageAdapter = new GalleryAdapter(BroadcastDetailsActivity.this, imageUrls);
                        imageGalleryRecycler.setAdapter(imageAdapter);
                        imageAdapter.notifyDataSetChanged();
                    }

                    List<Interlink> interlinks = broadcast.getInterlinks();
                    ArrayList<Item> interlinksItems = new ArrayList<>();

                    // Items from all interlink groups are flattened into one list for a single
                    // adapter.
                    if (interlinks.size() > 0) {
                        interlinkLayout.setVisibility(View.VISIBLE);
                        deeplinkRecycler.setVisibility(View.VISIBLE);

                        for (Interlink interlink : interlinks) {
                            interlinksItems.addAll(interlink.getItems());
                        }

                        // isFirst is true when documents are listed above. It goes to the adapter
                        // and also adds 5dp of top padding to the background below.
                        boolean isFirst = false;
                        if (documentList != null && documentList.size() > 0) {
                            isFirst = true;
                        }

                        // put it into adapter
                        InterlinkAdapter interlinkAdapter = new InterlinkAdapter(BroadcastDetailsActivity.this, interlinksItems, isFirst);
                        // The bg_item layer of this layered background is recolored with a
                        // lightened primary color before the drawable is used.
                        LayerDrawable deeplinkDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.deeplink_backround_primary_light);
                        GradientDrawable deeplinkItemDrawable = (GradientDrawable) deeplinkDrawable.findDrawableByLayerId(R.id.bg_item);
                        deeplinkItemDrawable.setColor(DrawableUtils.lightColor(context.getResources().getColor(R.color.primary_color_one)));

                        // LayerDrawable.setPadding(int, int, int, int) exists from API 23, hence
                        // the version check.
                        if (isFirst && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            deeplinkDrawable.setPadding(0, AppUtils.dpToPx(5), 0, 0);
                        }
                        deeplinkRecycler.setBackground(deeplinkDrawable);
                        deeplinkRecycler.setAdapter(interlinkAdapter);

                    } else {
                        interlinkLayout.setVisibility(View.GONE);
                        deeplinkRecycler.setVisibility(View.GONE);
                    }

                } else {
                    progressLoader.setVisibility(View.GONE);
                    // 401 goes to showUnauthorized, 404 swaps to the not-found layout, and any
                    // other status shows a toast.
                    if (response.code() == 401) {
                        LogUtils.logInfo(LOG_TAG, getResources().getString(R.string.unauthorized_access) + Integer.toString(response.code()));
                        showUnauthorized();
                    } else if (response.code() == 404) {
                        // The flag must be set before setContentView so getLayoutId returns the
                        // not-found layout. setupBackButton then wires the new layout.
                        activityNotFound = true;
                        setContentView(getLayoutId());
                        setupBackButton();
                    } else {
                        Toast.makeText(BroadcastDetailsActivity.this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<Broadcast> call, Throwable t) {

                // On network failure the loader is hidden and an indefinite snackbar is shown.
                progressLoader.setVisibility(View.GONE);
                LogUtils.logInfo(LOG_TAG, "Network Failure");

                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // recreate rebuilds the activity, so onCreate and onResume run
                                // again and repeat the request.
                                recreate();
                            }
                        });

                snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));

                // Changing message text color
                View view = snackbar.getView();
                // The message view is looked up by Material's snackbar_text id so its text can be
                // recolored.
                TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
                snackbar.show();
            }
        });
    }

    /**
     * Sets the toolbar title, then installs the toolbar as the support action bar again.
     */
    public void setToolbarTitle(String s) {
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(s);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The position is stored before the dialog appears, so the later permission and download steps
     * know which document to fetch.
     */
    public void showDownloadDialog(int position) {
        selectedDocumentIndex = position;
        final String yes = getResources().getString(R.string.pdf_download_yes);
        final String no = getResources().getString(R.string.pdf_download_no);
        String title = getResources().getString(R.string.pdf_download_title);

        final CharSequence[] options = {yes, no};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Choices are matched by label. Only the yes label starts the permission chain; no
                // just dismisses. If both labels were equal, the yes branch would win.
                if (options[which].equals(yes)) {

                    requestWriteStoragePermission();
                } else if (options[which].equals(no)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Reads the URL stored as the view's tag in onResponse and opens it in a custom tab titled
     * with titleText.
     */
    public void openUrl(View view) {
        String uri = (String) view.getTag();

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getResources().getColor(R.color.primary_color_one));
        builder.setShowTitle(true);
        WebViewLauncher.openCustomTab(this, builder.build(), Uri.parse(uri), titleText, new WebViewOptions());
    }

    /**
     * Request code 1 marks the write request in onRequestPermissionsResult. If write is already
     * granted, the flow moves straight on to the read check.
     */
    public void requestWriteStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        } else {
            checkReadStoragePermission();
        }

    }

    /**
     * Request code 2 marks the read request. With both permissions granted, the content type
     * decides the download path: any type containing "application/pdf" uses DownloadPdfTask, and
     * the rest use DownloadManager.
     */
    public void checkReadStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        } else {

            if (documentList.get(selectedDocumentIndex).getUploadContentType().contains("application/pdf")) {
                downloadPdfFile();
            } else {
                startDownloadManager();
            }


        }
    }

    /**
     * Builds a DownloadManager request from the selected document's direct upload URL. The file is
     * saved under its upload file name in the public Downloads directory, with a MIME type derived
     * from that name.
     */
    public void startDownloadManager() {
        //now get the url from list with the position
        DownloadManager.Request request;
        DownloadManager downloadManager;

        //now create the instance of download manager
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        //first parse the url string into the uri object
        Uri downloadUri = Uri.parse(documentList.get(selectedDocumentIndex).getDirectUploadUrl());

        //now create the download request object and pass the uri into it
        request = new DownloadManager.Request(downloadUri);
        //after this we can set some properties of the download manager


        //it take integer as an argument that could be download network wifi, mobile, or all so here we are saying it will download on both networks
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                DownloadManager.Request.NETWORK_MOBILE);


        request.setAllowedOverRoaming(true);
        request.setTitle("" + documentList.get(selectedDocumentIndex).getUploadFileName());
        request.setDescription("");//it is the subtitle of the download notification,
        request.setVisibleInDownloadsUi(true);//with this method we can set this download will be accessible in the system downloads app that we can check for  downloaded files
        String mimeString = AppUtils.getMimeType(documentList.get(selectedDocumentIndex).getUploadFileName());

        request.setMimeType(mimeString);//it is the file type, it can be any file type like jpeg,png zip , pdf etc. it helps to organise the downloads data


        //then we can also set the destination path of the download file
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, documentList.get(selectedDocumentIndex).getUploadFileName());


        //then enqueue the system download,  it will return an id which will help to monitor and make query of the system download manager app for this download file
        long id = downloadManager.enqueue(request);
        // The id identifies this download in later DownloadManager queries.
        downloadIds.add(id);
        downloadFileNames.add(documentList.get(selectedDocumentIndex).getUploadFileName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.logInfo(LOG_TAG, "Permission: Write Storage granted");
                    // Write granted leads on to the read check, which may ask again with code 2.
                    checkReadStoragePermission();

                } else {
                    LogUtils.logInfo(LOG_TAG, "Permission: Write Storage denied, BOO!");

                }
                return;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.logInfo(LOG_TAG, "Permission: READ Storage granted");
                    // Read granted leads to the download path chosen by content type.
                    if (documentList.get(selectedDocumentIndex).getUploadContentType().contains("application/pdf")) {
                        downloadPdfFile();
                    } else {
                        startDownloadManager();
                    }
                } else {
                    LogUtils.logInfo(LOG_TAG, "Permission: READ Storage denied, BOO!");

                }
                return;

        }
    }

    /**
     * The target folder is the public Downloads directory plus the app name, with all whitespace
     * removed from the whole path. For example, ".../Download/My App" becomes
     * ".../Download/MyApp".
     */
    public void downloadPdfFile() {
        DownloadPdfTask downloadTask = new DownloadPdfTask(BroadcastDetailsActivity.this);
        File SDCardRoot = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);

        String directoryPath = SDCardRoot + "/" + getResources().getString(R.string.app_name);
        String downloadDirectory = directoryPath.replaceAll("\\s+", "");
        try {
            String fileName = documentList.get(selectedDocumentIndex).getUploadFileName();
            // The task receives three strings in this order: source URL, target directory, file
            // name.
            downloadTask.execute(new String[]{documentList.get(selectedDocumentIndex).getDirectUploadUrl(), downloadDirectory, fileName});
        } catch (Exception e) {
            // An exception from the list lookup or from starting the task is logged and shown to
            // the user as a toast.
            LogUtils.logInfo(LOG_TAG, "array index out of exception");
            Toast.makeText(BroadcastDetailsActivity.this, "Unable to download pdf", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDocumentClick(View view, int position, ArrayList<DocumentList> mList) {
        showDownloadDialog(position);
    }
}
