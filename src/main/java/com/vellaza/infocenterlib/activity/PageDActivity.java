/*
 * Shows one content page fetched from the API, using the bucket and page ids taken from the
 * launching intent. The page's attachments are split into a horizontal image gallery and a list of
 * downloadable files, followed by interlink items, an optional external link button and a tappable
 * cover image. onCreate only wires up views and registers a download-complete receiver. onResume
 * refetches the page and rebuilds both adapters on every visit. Tapping a file runs a chain of
 * calls: confirmation dialog, write permission, read permission, then either downloadPdf or
 * enqueueDownload. selectedIndex carries the chosen document through that whole chain and into the
 * completion notification.
 */
package com.vellaza.infocenterlib.activity;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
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
import com.vellaza.baselib.model.DocumentList;
import com.vellaza.baselib.model.PageD;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.baselib.ui.OnDocumentClickListener;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.FileTypes;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.infocenterlib.R;
import com.vellaza.webviewlib.WebViewLauncher;
import com.vellaza.webviewlib.WebViewOptions;
import com.vellaza.webviewlib.adapter.InterlinkAdapter;
import com.squareup.picasso.Picasso;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnDocumentClickListener so that DocumentAdapter, which is handed this activity in
 * onResponse, reports taps on file rows back here to start the download flow.
 */
public class PageDActivity extends BaseActivity implements OnDocumentClickListener {

    /**
     * Tag used when logging a 401 response and a network failure from the page request.
     */
    private static final String logTag = LogUtils.classTag(PageDActivity.class);
    private RecyclerView imageGallery;
    private RecyclerView documentListView;
    private ImageView coverImageView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView urlTitleView;
    private ApiService apiService;
    private Context context;
    private LinearLayout pdfListContainer;
    private LinearLayout interlinkingContainer;
    private LinearLayout imagesListContainer;
    private LinearLayout imageAndFileContainer;
    private GalleryAdapter imageAdapter;
    private DocumentAdapter documentAdapter;
    private ArrayList<String> imageUrls;
    private ArrayList<DocumentList> documents;
    /**
     * Collects the DownloadManager id of every request made by enqueueDownload; it is only ever
     * appended to here.
     */
    private ArrayList<Long> downloadIds = new ArrayList();
    private ArrayList<String> downloadNames = new ArrayList<>();
    /**
     * Index into documents of the file last chosen in the download dialog; the permission chain,
     * both download paths and the completion receiver all read it.
     */
    private int selectedIndex;
    /**
     * Defaults to 1 when the intent has no bucket id; it is sent with the page request and passed
     * on to the page list when navigating back.
     */
    private int bucketId;
    private NestedScrollView scrollView;
    private LinearLayout urlButton;
    private WebViewLauncher webViewManager;
    /**
     * Starts as the generic web view title from resources and is replaced by the page's URL title
     * when the response has one; openUrl passes it to the custom tab.
     */
    private String webViewTitle;
    private int pageId;
    private RecyclerView deeplinkRecycler;
    /**
     * Set only after a 404, so that getLayoutId switches to the not-found layout.
     */
    boolean notFound = false;
    private CoordinatorLayout coordinatorLayout;
    /**
     * When true, back navigation only finishes this screen instead of also opening the page list.
     */
    private boolean isInterlinkScreen = false;

    /**
     * The API service is created in the constructor, before onCreate, and the same instance serves
     * every fetch made from onResume.
     */
    public PageDActivity() {
        apiService = ApiFactory.createApi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewTitle = getResources().getString(R.string.title_activity_webview);
        // Missing extras fall back to false for the interlink flag and to 1 for both ids.
        isInterlinkScreen = getIntent().getBooleanExtra("is_interlink_screen",false);
        pageId = getIntent().getIntExtra("id", 1);
        bucketId = getIntent().getIntExtra("bucket_id", 1);
        // Kept so that callbacks and the receiver can reach an activity context for adapters,
        // colours and drawables.
        context = this;
        session = new PrefsManager(context);
        coordinatorLayout = findViewById(R.id.infocenterlib_page_d_coordinator_layout);
        imageGallery = (RecyclerView) findViewById(R.id.recycler_image_gallery);
        // Horizontal layout, so gallery images scroll sideways while the file list below scrolls
        // vertically.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageGallery.setHasFixedSize(true);
        imageGallery.setLayoutManager(mLayoutManager);
        imageGallery.setItemAnimator(new DefaultItemAnimator());
        imageGallery.addItemDecoration(new ListDividerDecoration(context));
        webViewManager = new WebViewLauncher();

        descriptionView = findViewById(R.id.infocenterlib_page_description);
        titleView = findViewById(R.id.infocenterlib_page_title);
        coverImageView = findViewById(R.id.infocenterlib_cover_image);
        documentListView = (RecyclerView) findViewById(R.id.infocenterlib_page_d_list_view);
        scrollView = findViewById(R.id.infocenterlib_page_d_scroll_view);
        RecyclerView.LayoutManager listViewManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        documentListView.setHasFixedSize(true);
        documentListView.setLayoutManager(listViewManager);
        documentListView.setItemAnimator(new DefaultItemAnimator());
        imageAndFileContainer = findViewById(R.id.llImageAndFileContainer);
        pdfListContainer = findViewById(R.id.infocenterlib_pdf_list_view);
        interlinkingContainer = findViewById(R.id.interlinking_list);
        imagesListContainer = findViewById(R.id.infocenterlib_images_list_view);
        urlTitleView = findViewById(R.id.infocenterlib_url_title_page_d);
        urlButton = findViewById(R.id.infocenterlib_url_button);

        // Builds a background with a pressed state from the primary colour for the link button.
        StateListDrawable stateListDrawablePressed = DrawableUtils.pressedDrawable(getResources().getColor(R.color.primary_color_one));

        urlButton.setBackground(stateListDrawablePressed);
        deeplinkRecycler = findViewById(R.id.deeplinkRecycler);
        // Registered here and unregistered in onDestroy, so completion broadcasts keep arriving
        // for the whole life of the activity, including while it is stopped.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding in onStart and unbinding in onStop keep the custom tab connection paired with
        // the visible lifetime.
        webViewManager.bindCustomTabService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        webViewManager.unbindCustomTabService(this);
    }

    @Override
    protected int getLayoutId() {
        if (notFound) {
            return R.layout.activity_not_found;
        }
        return R.layout.activity_page_d;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here means a page request still in flight leaves no progress spinner behind
        // when the screen is paused.
        ProgressUtil.dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.trackEvent(this, "PageTypeDetail", String.valueOf(pageId), String.valueOf(bucketId));
        selectDrawerItem(6L);
        // A fresh list on every resume; the response callback fills it and gives it to a new
        // DocumentAdapter.
        documents = new ArrayList<>();
        session = new PrefsManager(context);
        // Header format is "Token token=<auth key>,mobile_number=<mobile number>", read from the
        // preferences on each resume.
        String authKey = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        ProgressUtil.showProgressDialog(PageDActivity.this);
        // The request runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so views are updated directly inside them.
        apiService.getPageDetail(authKey, locale,bucketId, pageId).enqueue(new Callback<PageD>() {

            @Override
            public void onResponse(Call<PageD> call, Response<PageD> response) {
                // This zero serves twice: as the size threshold for the document list and as the
                // start position of the cover slideshow.
                final int index = 0;
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    PageD pageResponse = response.body();
                    // The toolbar title is set only when the title text is non-null; the title
                    // view below is set either way.
                    if (pageResponse.getPage().getData().getTitle().getText() != null)
                        setToolbarTitle(pageResponse.getPage().getData().getTitle().getText());
                    descriptionView.setText(pageResponse.getPage().getData().getDescription().getText());
                    titleView.setText(pageResponse.getPage().getData().getTitle().getText());
                    final String coverUrl = pageResponse.getPage().getData().getCoverPhoto();
                    String urlTitle = pageResponse.getPage().getData().getUrlTitle();
                    String url = pageResponse.getPage().getData().getUrl();
                    if (urlTitle != null && !urlTitle.isEmpty()) {
                        urlTitleView.setVisibility(View.VISIBLE);
                        urlTitleView.setText(urlTitle);
                        webViewTitle = urlTitle;
                    }
                    List<DocumentList> list = pageResponse.getPage().getData().getDocumentList();
                    // The container is shown only for a non-empty list; a null or empty list hides
                    // images and files together.
                    if (list != null && list.size() > index) {
                        imageAndFileContainer.setVisibility(View.VISIBLE);
                        imageUrls = new ArrayList<>();
                        imageUrls.clear();
                        documents.clear();
                        // The adapters are bound to the same lists that the loop below fills, so
                        // the later notify calls make the added items appear.
                        imageAdapter = new GalleryAdapter(PageDActivity.this, imageUrls);
                        imageGallery.setAdapter(imageAdapter);
                        imageGallery.setNestedScrollingEnabled(false);
                        imageAdapter.notifyDataSetChanged();
                        documentAdapter = new DocumentAdapter(PageDActivity.this, (OnDocumentClickListener) PageDActivity.this, documents);
                        documentListView.setAdapter(documentAdapter);
                        documentAdapter.notifyDataSetChanged();

                        for (DocumentList document : list) {
                            // Routing is by content type: for example "image/png" goes to the
                            // gallery, while "application/pdf" becomes a file row only if
                            // FileTypes.DOCUMENT_MIME_TYPES lists it. Any other type is dropped.
                            if (document.getUploadContentType() != null && document.getUploadContentType().startsWith("image/")) {
                                imagesListContainer.setVisibility(View.VISIBLE);
                                String imageUrl = document.getDirectUploadUrl();
                                imageUrls.add(imageUrl);
                            } else {
                                boolean isContain = Arrays.asList(FileTypes.DOCUMENT_MIME_TYPES).contains(document.getUploadContentType());
                                if (isContain) {
                                    pdfListContainer.setVisibility(View.VISIBLE);
                                    // Copies just the id, URL, name, size and type into a new
                                    // DocumentList rather than keeping the response object.
                                    final DocumentList documentList = new DocumentList();
                                    documentList.setId(document.getId());
                                    documentList.setDirectUploadUrl(document.getDirectUploadUrl());
                                    documentList.setUploadFileName(document.getUploadFileName());
                                    documentList.setUploadFileSize(document.getUploadFileSize());
                                    documentList.setUploadContentType(document.getUploadContentType());
                                    documents.add(documentList);
                                }
                            }
                        }
                        // Notified only after the loop, once every matching document has been
                        // added.
                        if (documents.size() > 0) {
                            documentAdapter.notifyItemInserted(documents.size() - 1);
                            documentAdapter.notifyDataSetChanged();
                        }
                        if (imageUrls.size() > 0) {
                            imageAdapter.notifyItemInserted(imageUrls.size() - 1);
                            imageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        imageAndFileContainer.setVisibility(View.GONE);
                    }

                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PageDActivity.this, LinearLayoutManager.VERTICAL, false);
                    deeplinkRecycler.setLayoutManager(layoutManager);
                    deeplinkRecycler.setHasFixedSize(true);
                    deeplinkRecycler.setItemAnimator(new DefaultItemAnimator());

                    // Uses the layered deeplink background with its item layer tinted a lightened
                    // primary colour.
                    LayerDrawable bg = (LayerDrawable) context.getResources().getDrawable(R.drawable.deeplink_backround_primary_light);
                    GradientDrawable gradientDrawable = (GradientDrawable) bg.findDrawableByLayerId(R.id.bg_item);
                    gradientDrawable.setColor(DrawableUtils.lightColor(context.getResources().getColor(R.color.primary_color_one)));
                    deeplinkRecycler.setBackground(bg);

                    List<Interlink> interlinkList = pageResponse.getPage().getInterlinkList();
                    List<Item> listResponse = new ArrayList<>();
                    // Items from all interlinks are flattened into a single list, and interlinks
                    // whose item list is null are skipped.
                    if (interlinkList != null && interlinkList.size() > 0) {
                        interlinkingContainer.setVisibility(View.VISIBLE);
                        for (Interlink interlink : interlinkList) {
                            List<Item> item = interlink.getItems();
                            if (item != null)
                                listResponse.addAll(item);

                        }
                        // The header flag is true only when at least one file row exists; a page
                        // with only images gives false.
                        boolean showHeader = false;

                        if (documents != null && documents.size() > 0) {
                            showHeader = true;
                        }

                        InterlinkAdapter mAdapter = new InterlinkAdapter(PageDActivity.this, listResponse, showHeader);
                        deeplinkRecycler.setAdapter(mAdapter);

                    } else {
                        interlinkingContainer.setVisibility(View.GONE);
                    }
                    if (url != null && !url.isEmpty()) {
                        // The URL is stored as the button's tag because openUrl reads it back from
                        // the clicked view.
                        urlButton.setTag(url);
                        urlButton.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(coverUrl)) {
                        coverImageView.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(coverUrl).into(coverImageView);
                        // Tapping the cover opens the slideshow with a one-item list holding the
                        // cover URL, starting at position 0.
                        coverImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ArrayList<String> imageUrlList = new ArrayList<>();
                                imageUrlList.add(coverUrl);
                                Bundle args = new Bundle();
                                args.putSerializable("imageUrlList", imageUrlList);
                                args.putInt("position", index);

                                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                                ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(PageDActivity.this);
                                imageSlideshowDialog.setArguments(args);
                                imageSlideshowDialog.show(fm, "slideshow");
                            }
                        });
                    }

                } else {
                    // A 401 shows the unauthorized handling, a 404 swaps to the not-found layout,
                    // and any other error code only shows a short toast.
                    if (response.code() == 401) {
                        LogUtils.logInfo(logTag, getResources().getString(R.string.unauthorized_access) + Integer.toString(response.code()));
                        showUnauthorized();
                    } else if (response.code() == 404) {
                        notFound = true;
                        // Replaces the whole content view, so views found in onCreate belong to
                        // the old layout from this point on.
                        setContentView(getLayoutId());
                        setupBackButton();
                    } else {
                        Toast.makeText(PageDActivity.this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<PageD> call, Throwable t) {
                // On a network failure the snackbar stays until acted on; its refresh action
                // recreates the activity, which runs onCreate and the onResume fetch again.
                ProgressUtil.dismissProgress();
                LogUtils.logInfo(logTag, "Network Failure");
                Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.refresh), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PageDActivity.this.recreate();
                    }
                });
                snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
                snackbar.show();


            }
        });
    }

    public void setToolbarTitle(String title) {
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(title);
        // The toolbar is installed as the action bar only after its title is set.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void showDownloadDialog(int index) {
        // The index is stored before the dialog is shown, because the yes choice reaches the
        // download code only through the permission chain, which reads selectedIndex.
        selectedIndex = index;
        final String yesLabel = getResources().getString(R.string.pdf_download_yes);
        final String noLabel = getResources().getString(R.string.pdf_download_no);
        final String title = getResources().getString(R.string.pdf_download_title);
        final CharSequence[] items = new CharSequence[]{yesLabel, noLabel};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen item is matched by comparing its label with the yes and no strings.
                if (items[which].equals(yesLabel)) {
                    PageDActivity.this.checkWritePermission();
                } else if (items[which].equals(noLabel)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void openUrl(View v) {
        // Reads the URL that onResponse put on the button's tag and opens it in a custom tab with
        // the primary toolbar colour and webViewTitle.
        String url = (String) v.getTag();
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        int colorInt = getResources().getColor(R.color.primary_color_one);
        builder.setToolbarColor(colorInt);
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        Uri uri = Uri.parse(url);
        WebViewOptions webViewOptions = new WebViewOptions();
        WebViewLauncher.openCustomTab(this, customTabsIntent, uri, webViewTitle, webViewOptions);
    }

    public void checkWritePermission() {
        // Zero is PackageManager.PERMISSION_GRANTED, so any other value means the permission is
        // missing; request code 1 is answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        } else {
            checkReadPermission();
        }
    }

    public void checkReadPermission() {
        // Request code 2 is answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
        } else {
            // Does nothing when there are no file documents. Otherwise a type containing
            // "application/pdf" goes to downloadPdf, and every other type is handed to the system
            // DownloadManager.
            if (documents != null && documents.size() > 0) {
                if (documents.get(selectedIndex).getUploadContentType().contains("application/pdf")) {
                    downloadPdf();
                } else {
                    enqueueDownload();
                }
            }
        }
    }

    public void enqueueDownload() {
        // Downloads over Wi-Fi or mobile data, roaming allowed, shown in the Downloads app. The
        // MIME type is taken from the file name, and the file is saved in the public Downloads
        // directory under its base name.
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(documents.get(selectedIndex).getDirectUploadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        request.setTitle(documents.get(selectedIndex).getUploadFileName() + "");
        request.setDescription("");
        request.setVisibleInDownloadsUi(true);
        String mimeType = AppUtils.getMimeType(documents.get(selectedIndex).getUploadFileName());
        request.setMimeType(mimeType);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, baseFileName(documents.get(selectedIndex).getUploadFileName()));
        // The returned id identifies this request to DownloadManager.
        long downloadId = downloadManager.enqueue(request);
        downloadIds.add(downloadId);
        downloadNames.add(documents.get(selectedIndex).getUploadFileName());
    }

    // Posts a notification that opens the downloads list when a download finishes
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {

        // The notification title is the file name recorded for the finished download's id.
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = downloadIds.indexOf(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
            if (position < 0) {
                return;
            }
            // Casting the current milliseconds to int keeps the low 32 bits, which gives each
            // notification a different id in practice.
            int notificationId = (int) System.currentTimeMillis();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.notification_small).setContentTitle(downloadNames.get(position));
            Intent viewDownloadsIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            PendingIntent pendingIntent = PendingIntent.getActivity(PageDActivity.this, 0, viewDownloadsIntent, 0);
            builder = builder.setContentIntent(pendingIntent);
            builder = builder.setAutoCancel(true);
            builder = builder.setContentText("Download Complete");

            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notification);
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate.
        super.onDestroy();
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionList, int[] grantResult) {
        switch (requestCode) {
            case 1:
                if (grantResult.length > 0 && grantResult[0] == 0) {
                    checkReadPermission();
                }
                break;
            case 2:
                if (grantResult.length > 0 && grantResult[0] == 0) {
                    checkReadPermission();
                }
                break;
        }
    }

    public void downloadPdf() {
        // Arguments are passed in the order URL, destination directory, file name.
        DownloadPdfTask downloader = new DownloadPdfTask(this);
        // All whitespace is removed from the whole path, not just the app name: for example
        // ".../Download/My App" becomes ".../Download/MyApp".
        String destinationDir = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getResources().getString(R.string.app_name)).replaceAll("\\s+", "");
        final String fileName = baseFileName(documents.get(selectedIndex).getUploadFileName());
        downloader.execute(new String[]{documents.get(selectedIndex).getDirectUploadUrl(), destinationDir, fileName});
    }

    /**
     * Backslashes are turned into slashes first, so File.getName returns the last segment for
     * either separator: "a\\b/c.pdf" gives "c.pdf". A null name is returned as null.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name.replace('\\', '/')).getName();
    }

    @Override
    public void onDocumentClick(View view, int position, ArrayList<DocumentList> documentList) {
        showDownloadDialog(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the page list for the same bucket is opened
        // afterwards unless the screen was launched from an interlink.
        super.onBackPressed();
        if(!isInterlinkScreen) {
            openPageList();
        }
    }

    public void openPageList() {
        // Passes bucketId so the page list shows the same bucket, then finishes this activity.
        Intent pagelistIntent = new Intent(PageDActivity.this, PageListActivity.class);
        pagelistIntent.putExtra("bucket_id", bucketId);
        startActivity(pagelistIntent);
        finish();
    }

}
