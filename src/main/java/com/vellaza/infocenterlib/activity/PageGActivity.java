/*
 * Shows a gallery page loaded from the API: a cover header, a grid of photo and video tiles, rows
 * of image and document attachments, and interlink items. onCreate reads the page and bucket ids
 * and sets up the views. Each onResume resets the photo and video lists and calls fetchPage, whose
 * callback passes the page to bindPage; bindPage fills the adapters and then runs addMediaItems. A
 * document tap goes through onDocumentClick, showDownloadDialog and the two permission checks,
 * then to downloadPdf or enqueueDownload. selectedIndex is shared by those steps and by the
 * download-complete receiver.
 */
package com.vellaza.infocenterlib.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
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
import com.vellaza.baselib.model.GalleryPhotos;
import com.vellaza.baselib.model.GalleryVideo;
import com.vellaza.baselib.model.PageG;
import com.vellaza.baselib.model.PageGalleryTemplate;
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
import com.vellaza.infocenterlib.dialog.YoutubeDialog;
import com.vellaza.webviewlib.adapter.InterlinkAdapter;
import com.squareup.picasso.Picasso;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnDocumentClickListener so DocumentAdapter can report document taps back to this
 * activity, which starts the download flow.
 */
public class PageGActivity extends BaseActivity implements OnDocumentClickListener {
    private static final String logTag = LogUtils.classTag(PageLActivity.class);
    private ImageView headerImage;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout headerContainer;
    private LinearLayout deepLinkContainer;
    private LinearLayout imageAndFileContainer;
    private LinearLayout imageContainer;
    private LinearLayout fileContainer;
    private RecyclerView deepLinkRecycler;
    private RecyclerView imageGalleryRecycler;
    private RecyclerView fileGalleryRecycler;
    private List<GalleryPhotos> galleryPhotos;
    private List<GalleryVideo> galleryVideos;
    private ArrayList<DocumentList> documentList;
    private Context context;
    private FlexboxLayout mediaFlexbox;
    /**
     * Both ids come from the intent and default to 1 when the extra is absent; they select the
     * page in the API call and in event tracking.
     */
    private int bucketId;
    private int pageId;
    /**
     * Display width in pixels, read once in initViews; addMediaItems derives the square tile size
     * from it.
     */
    private int screenWidth;
    /**
     * Holds at most one entry, the cover photo, which bindPage rebuilds on every bind; it stays
     * null until the first successful response.
     */
    ArrayList<GalleryPhotos> coverPhotos;
    private ApiService apiService = ApiFactory.createApi();
    /**
     * Each id returned by DownloadManager.enqueue is appended here.
     */
    private ArrayList<Long> downloadIds = new ArrayList<>();
    /**
     * File name of each enqueued download, at the same index as its id in downloadIds.
     */
    private ArrayList<String> downloadNames = new ArrayList<>();
    boolean isInterlinkScreen = false;
    /**
     * Index into documentList of the document last chosen in the download dialog; the permission
     * checks, both download methods and the receiver all read it.
     */
    private int selectedIndex = 0;
    private boolean backDisabled = false;
    /**
     * Set only by a 404 response; getLayoutId reads it to choose the not-found layout.
     */
    private boolean notFound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are built so the flag is available for the rest of the activity's
        // life.
        isInterlinkScreen = getIntent().getBooleanExtra("is_interlink_screen", false);

        pageId = getIntent().getIntExtra("id", 1);
        bucketId = getIntent().getIntExtra("bucket_id", 1);

        LogUtils.logInfo(logTag, pageId + " " + bucketId);

        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        initViews();

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void initViews() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((PageGActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        headerContainer = (LinearLayout) findViewById(R.id.llHeaderMain);
        headerContainer.setBackgroundColor(context.getResources().getColor(R.color.background_secondary));

        deepLinkContainer = (LinearLayout) findViewById(R.id.llDeepLinkRecycler);
        deepLinkRecycler = (RecyclerView) findViewById(R.id.deeplinkRecycler);
        headerImage = (ImageView) findViewById(R.id.infocenterlib_header_image);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.infocenterlib_page_g_coordinator_layout);
        mediaFlexbox = (FlexboxLayout) findViewById(R.id.flVideoAndPhoto);

        imageAndFileContainer = (LinearLayout) findViewById(R.id.llImageAndFileContainer);
        imageContainer = (LinearLayout) findViewById(R.id.llImageContainer);
        fileContainer = (LinearLayout) findViewById(R.id.llFileContainer);

        fileGalleryRecycler = (RecyclerView) findViewById(R.id.recycler_file_gallery);
        imageGalleryRecycler = (RecyclerView) findViewById(R.id.recycler_image_gallery);
        // Created once and kept for the activity's lifetime; bindPage clears and refills this same
        // list, and DocumentAdapter is given this reference.
        documentList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        fileGalleryRecycler.setHasFixedSize(true);
        fileGalleryRecycler.setLayoutManager(layoutManager);
        fileGalleryRecycler.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageGalleryRecycler.setHasFixedSize(true);
        imageGalleryRecycler.setLayoutManager(imageLayoutManager);
        imageGalleryRecycler.setItemAnimator(new DefaultItemAnimator());
        imageGalleryRecycler.addItemDecoration(new ListDividerDecoration(context));

        // Tapping the header opens the slideshow at position 0 over coverPhotos, which after a
        // bind holds only the cover image.
        headerImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isCustomList", true);
                        bundle.putParcelableArrayList("galleryPhotos", coverPhotos);
                        bundle.putInt("position", 0);

                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ImageSlideshowDialog newFragment = ImageSlideshowDialog.newInstance(context);
                        newFragment.setArguments(bundle);
                        newFragment.show(ft, "slideshow");
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.trackEvent(PageGActivity.this, "PageTypeGallery", String.valueOf(pageId), String.valueOf(bucketId));
        selectDrawerItem(6);

        //initialize all lists again on resume.
        galleryVideos = new ArrayList<>();
        galleryPhotos = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        deepLinkRecycler.setLayoutManager(layoutManager);
        deepLinkRecycler.setHasFixedSize(true);
        deepLinkRecycler.setItemAnimator(new DefaultItemAnimator());

        // Running the fetch on every resume means the page is reloaded each time the user comes
        // back to this screen.
        fetchPage();
    }

    public void fetchPage() {
        ProgressUtil.showProgressDialog(this);
        session = new PrefsManager(context);
        // The header takes the form "Token token=<token>,mobile_number=<number>", using the values
        // stored in PrefsManager.
        String accessToken = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();

        // The request is asynchronous; Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch views directly.
        apiService.getPageFull(accessToken, locale, bucketId, pageId).enqueue(new Callback<PageG>() {
            @Override
            public void onResponse(Call<PageG> call, Response<PageG> response) {
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    // Only a successful response reaches bindPage, which does all of the view
                    // binding.
                    bindPage(response.body().getPage());
                } else if (response.code() == 401) {
                    LogUtils.logInfo(logTag, getResources().getString(R.string.unauthorized_access) + Integer.toString(response.code()));
                    showUnauthorized();
                } else if(response.code() == 404) {
                    // The flag must be set before setContentView, because getLayoutId reads it to
                    // return the not-found layout; the old views are replaced.
                    notFound = true;
                    setContentView(getLayoutId());
                    setupBackButton();
                } else {
                    // Every status other than 2xx, 401 and 404 only shows a short toast and leaves
                    // the current views as they are.
                    Toast.makeText(PageGActivity.this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PageG> call, Throwable t) {
                ProgressUtil.dismissProgress();
                LogUtils.logInfo(logTag, "Network Failure ");
                // The snackbar stays until the user acts; its refresh action recreates the
                // activity, which runs onCreate and onResume again and so repeats the fetch.
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                recreate();
                            }
                        });
                snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
                // The snackbar's own text view is looked up so its text colour can be set
                // separately from the action colour.
                TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
                snackbar.show();
            }
        });
    }

    //Confirmation Dialog for downloading the document
    public void showDownloadDialog(int position) {
        // Stored now because the later steps run in separate callbacks and need to know which
        // document was chosen.
        selectedIndex = position;
        final String yes = getResources().getString(R.string.pdf_download_yes);
        final String no = getResources().getString(R.string.pdf_download_no);

        String title = getResources().getString(R.string.pdf_download_title);
        final CharSequence[] options = {yes, no};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Options are matched by string equality, so if both resource strings were the
                // same, every choice would take the first branch.
                if (options[which].equals(yes)) {
                    checkWritePermission();
                } else if (options[which].equals(no)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Handle write permission during download
     **/
    public void checkWritePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request code 1. When the permission is missing, this call only asks for it and
            // starts no download.
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // The write permission is checked first and the read permission second, so a download
            // needs both.
            checkReadPermission();
        }
    }

    /**
     * Handle read permission during download
     **/
    public void checkReadPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request code 2, which keeps it apart from the write request.
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, 2);
        } else {
            // An empty list does nothing. Otherwise selectedIndex must be a valid index into
            // documentList.
            if (documentList != null && documentList.size() > 0) {
                // This is a substring test, so a type such as "application/pdf; charset=binary"
                // also goes to downloadPdf; all other types go through DownloadManager.
                if (documentList.get(selectedIndex).getUploadContentType().contains("application/pdf")) {
                    downloadPdf();
                } else {
                    enqueueDownload();
                }
            }
        }
    }

    /**
     * Method to handle Pdf download into the app's folder in Downloads
     **/
    public void downloadPdf() {
        DownloadPdfTask downloadPdfTask = new DownloadPdfTask(PageGActivity.this);
        // The target is the public Downloads directory plus the app name, for example
        // ".../Download/My App".
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
                + getResources().getString(R.string.app_name);
        // Removes all whitespace from the whole path, including the storage directory part, so
        // ".../Download/My App" becomes ".../Download/MyApp".
        folderPath = folderPath.replaceAll("\\s+", "");
        // Only the last path segment of the server-supplied name is used; baseFileName throws for
        // names such as ".." or "".
        final String fileName = baseFileName(documentList.get(selectedIndex).getUploadFileName());

        // Arguments are passed in this order: source URL, target folder, file name.
        downloadPdfTask.execute(documentList.get(selectedIndex).getDirectUploadUrl(), folderPath, fileName);
    }


    /**
     * Method to handle all type of files download.
     **/
    public void enqueueDownload() {
        DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(documentList.get(selectedIndex).getDirectUploadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Allows both mobile and Wi-Fi networks, and roaming as well.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(true);
        // Appending "" turns a null file name into the title "null" instead of passing null.
        request.setTitle(documentList.get(selectedIndex).getUploadFileName() + "");
        request.setDescription("");
        request.setVisibleInDownloadsUi(true);
        request.setMimeType(AppUtils.getMimeType(documentList.get(selectedIndex).getUploadFileName()));
        // The file is saved in the public Downloads root under the base name only, so a name such
        // as "a/b/report.pdf" is saved as "report.pdf".
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, baseFileName(documentList.get(selectedIndex).getUploadFileName()));

        long downloadId = downloadmanager.enqueue(request);

        downloadIds.add(downloadId);
        downloadNames.add(documentList.get(selectedIndex).getUploadFileName());
    }

    /**
     * Keeps only the text after the last path separator, using File.getName. For example,
     * "docs/q1/report.pdf" and "../report.pdf" both give "report.pdf". A null name passes through
     * as null. A result of "", "." or "..", as from "" or "a/..", throws IllegalArgumentException.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        String baseName = new File(name).getName();
        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
        return baseName;
    }


    public void bindPage(PageGalleryTemplate pageGalleryTemplate) {
        // Rebuilt on every bind; it gets an entry only when the cover photo exists and has a
        // non-empty URL.
        coverPhotos = new ArrayList<>();
        if (pageGalleryTemplate.getData().getCover_photo() != null &&
                !TextUtils.isEmpty(pageGalleryTemplate.getData().getCover_photo().getUrl())) {

            // The same URL serves as both the full image and the thumbnail of the single slideshow
            // entry.
            String header = pageGalleryTemplate.getData().getCover_photo().getUrl();

            GalleryPhotos galleryPhoto = new GalleryPhotos();
            galleryPhoto.setText(pageGalleryTemplate.getData().getCover_photo().getText());
            galleryPhoto.setUrl(header);
            galleryPhoto.setThumbnail_url(header);
            coverPhotos.add(galleryPhoto);

            headerContainer.setVisibility(View.VISIBLE);
        } else {
            headerContainer.setVisibility(View.GONE);
        }

        // When the title is empty, the toolbar keeps whatever title it already had.
        if (!TextUtils.isEmpty(pageGalleryTemplate.getData().getTitle()))
            toolbar.setTitle(pageGalleryTemplate.getData().getTitle());

        // This runs whenever a cover object exists, even when its URL is empty, in which case the
        // header container above is already hidden.
        if (pageGalleryTemplate.getData().getCover_photo() != null) {
            Picasso.with(context)
                    .load(pageGalleryTemplate.getData().getCover_photo().getUrl())
                    .placeholder(R.drawable.ic_default_product_image)
                    .error(R.drawable.ic_default_product_image)
                    .into(headerImage);
        }

        // Both lists are emptied before the new page's media is appended below, so binding again
        // does not duplicate tiles.
        if (galleryPhotos != null)
            galleryPhotos.clear();

        if (galleryVideos != null)
            galleryVideos.clear();

        List<DocumentList> list = pageGalleryTemplate.getData().getDocument_list();

        if (list != null && list.size() > 0) {
            imageAndFileContainer.setVisibility(View.VISIBLE);
            ArrayList<String> imageList = new ArrayList<>();
            imageList.clear();
            documentList.clear();

            // The adapters receive the empty lists now; the loop below fills those same list
            // objects, and the adapters are notified afterwards.
            GalleryAdapter galleryAdapter = new GalleryAdapter(this, imageList);
            imageGalleryRecycler.setAdapter(galleryAdapter);
            imageGalleryRecycler.setNestedScrollingEnabled(false);
            galleryAdapter.notifyDataSetChanged();

            DocumentAdapter documentAdapter = new DocumentAdapter(this, this, documentList);
            fileGalleryRecycler.setAdapter(documentAdapter);
            documentAdapter.notifyDataSetChanged();

            // Each attachment is routed by content type. Types starting with "image/" add their
            // URL to the image row, types listed in FileTypes.DOCUMENT_MIME_TYPES are copied into
            // documentList, and any other type is dropped.
            for (DocumentList document : list) {
                if (document.getUploadContentType() != null && document.getUploadContentType().startsWith("image/")) {
                    // Containers are only ever made visible here, never hidden again, while their
                    // list has at least one entry.
                    imageContainer.setVisibility(View.VISIBLE);
                    imageList.add(document.getDirectUploadUrl());

                } else if (Arrays.asList(FileTypes.DOCUMENT_MIME_TYPES).contains(document.getUploadContentType())) {
                    fileContainer.setVisibility(View.VISIBLE);
                    // A new DocumentList is built with only five fields copied over: id, URL, file
                    // name, size and content type.
                    DocumentList documents = new DocumentList();

                    documents.setId(document.getId());
                    documents.setDirectUploadUrl(document.getDirectUploadUrl());
                    documents.setUploadFileName(document.getUploadFileName());
                    documents.setUploadFileSize(document.getUploadFileSize());
                    documents.setUploadContentType(document.getUploadContentType());

                    documentList.add(documents);
                }
            }

            // The adapters are notified only after the loop, and only when their list actually
            // received entries.
            if (documentList.size() > 0) {
                documentAdapter.notifyItemInserted(documentList.size() - 1);

                documentAdapter.notifyDataSetChanged();
            }

            if (imageList.size() > 0) {
                galleryAdapter.notifyItemInserted(imageList.size() - 1);
                galleryAdapter.notifyDataSetChanged();
            }

        } else {
            imageAndFileContainer.setVisibility(View.GONE);
        }

        // The items of all interlinks are merged into one flat list in the order they arrive, so a
        // single adapter shows them all.
        List<Interlink> interlinks = pageGalleryTemplate.getInterlinks();
        ArrayList<Item> items = new ArrayList<>();
        if (interlinks != null && interlinks.size() > 0) {
            deepLinkContainer.setVisibility(View.VISIBLE);

            // The drawable's background layer is tinted with a lighter version of
            // primary_color_one before it is set as the recycler's background.
            LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.deeplink_backround_primary_light);
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bg_item);

            gradientDrawable.setColor(DrawableUtils.lightColor(context.getResources().getColor(R.color.primary_color_one)));
            deepLinkRecycler.setBackground(layerDrawable);

            for (Interlink interlink : interlinks)
                items.addAll(interlink.getItems());

            // Tells InterlinkAdapter whether this page has any downloadable documents, based on
            // documentList after the loop above.
            boolean document = false;
            if (documentList != null && documentList.size() > 0)
                document = true;

            InterlinkAdapter interlinkAdapter = new InterlinkAdapter(this, items, document);
            deepLinkRecycler.setAdapter(interlinkAdapter);

        } else {
            deepLinkContainer.setVisibility(View.GONE);
        }

        // These lists were created in onResume and cleared above, so after this call they hold
        // only this page's media.
        galleryVideos.addAll(pageGalleryTemplate.getData().getVideos());
        galleryPhotos.addAll(pageGalleryTemplate.getData().getPhotos());

        // fetchPage's callback already runs on the main thread, and runOnUiThread then runs
        // addMediaItems at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addMediaItems();
            }
        });
    }

    /**
     * Rebuilds the flexbox from the start every time: all old tiles are removed, then every photo
     * tile is added, then every video tile.
     */
    private void addMediaItems() {
        mediaFlexbox.removeAllViews();

        if (galleryPhotos != null && galleryPhotos.size() > 0) {
            for (int i = 0; i < galleryPhotos.size(); i++) {
                final GalleryPhotos galleryPhoto = galleryPhotos.get(i);

                // Tile side = (screenWidth - 4 × margin_10) / 3, cast to int before the integer
                // division. For example, a width of 1080 and a margin of 27.5 give (int) 970 / 3 =
                // 323 pixels per square tile.
                final float scale = context.getResources().getDimension(R.dimen.margin_10);
                final int imageMargin = (int) context.getResources().getDimension(R.dimen.padding_5);
                int cardViewWidth = (int) (screenWidth - scale * 4) / 3;

                final View view = getLayoutInflater().inflate(R.layout.page_gallery_grid_item, mediaFlexbox, false);

                final ImageView imageFeed = (ImageView) view.findViewById(R.id.imgGalleryImage);
                final CardView cardView = (CardView) view.findViewById(R.id.llMainLayout);

                // The tag holds the loop index so the click handler can find its photo without
                // capturing i.
                cardView.setTag(i);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        cardViewWidth, cardViewWidth
                );
                layoutParams.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
                cardView.setLayoutParams(layoutParams);

                Picasso.with(context).load(galleryPhoto.getThumbnail_url()).resize(cardViewWidth, cardViewWidth).centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(imageFeed);

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            final int position = (int) v.getTag();

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isCustomList", true);
                            // The cast works because galleryPhotos is created as an ArrayList in
                            // onResume; the slideshow receives every photo and opens at the tapped
                            // one.
                            bundle.putParcelableArrayList("galleryPhotos", (ArrayList<? extends Parcelable>) galleryPhotos);
                            bundle.putInt("position", position);

                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ImageSlideshowDialog newFragment = ImageSlideshowDialog.newInstance(context);
                            newFragment.setArguments(bundle);
                            newFragment.show(ft, "slideshow");
                        }
                    }
                });

                mediaFlexbox.addView(view);
            }
        }

        if (galleryVideos != null && galleryVideos.size() > 0) {
            for (int i = 0; i < galleryVideos.size(); i++) {
                final GalleryVideo galleryPhoto = galleryVideos.get(i);

                final float scale = context.getResources().getDimension(R.dimen.margin_10);
                final int imageMargin = (int) context.getResources().getDimension(R.dimen.padding_5);
                int cardViewWidth = (int) (screenWidth - scale * 4) / 3;

                final View view = getLayoutInflater().inflate(R.layout.page_gallery_video_item, mediaFlexbox, false);

                // Video tiles add an overlay layer sized to the same square as the card.
                final RelativeLayout imageOverLay = (RelativeLayout) view.findViewById(R.id.rlImageOverLay);
                FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(cardViewWidth, cardViewWidth);

                imageOverLay.setLayoutParams(llParams);
                imageOverLay.setBackground(createVideoOverlay());

                final ImageView imageFeed = (ImageView) view.findViewById(R.id.imgGalleryImage);
                final CardView cardView = (CardView) view.findViewById(R.id.llMainLayout);

                cardView.setTag(i);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cardViewWidth, cardViewWidth);
                layoutParams.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
                cardView.setLayoutParams(layoutParams);

                Picasso.with(context).load(galleryPhoto.getThumbnail_url()).resize(cardViewWidth, cardViewWidth).centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(imageFeed);

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            int position = (int) v.getTag();

                            final Bundle bundle = new Bundle();
                            // The tag index selects the video whose YouTube id is passed to the
                            // dialog.
                            bundle.putString("youtube_id", galleryVideos.get(position).getYoutube_id());

                            // YoutubeDialog is shown through the platform fragment manager,
                            // whereas the photo slideshow uses the support fragment manager.
                            android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            YoutubeDialog youtubeFragment = YoutubeDialog.newInstance(context);

                            youtubeFragment.setArguments(bundle);
                            youtubeFragment.show(fragmentTransaction, "youtube_player");
                        }
                    }
                });
                mediaFlexbox.addView(view);
            }
        }
    }

    /**
     * Takes the itemShape layer from the video background, multiplies it with a brightened
     * primary_color_two, and sets its alpha to 120 out of 255, about 47% opaque.
     */
    public Drawable createVideoOverlay() {
        Drawable drawable;
        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.video_background_drawable);
        drawable = layerDrawable.findDrawableByLayerId(R.id.itemShape);
        drawable.setColorFilter(brighten(context.getResources().getColor(R.color.primary_color_two)), PorterDuff.Mode.MULTIPLY);
        drawable.setAlpha(120);

        return drawable;
    }

    @Override
    public int brighten(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 1.5f;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        if(notFound)
            return R.layout.activity_not_found;
        else
            return R.layout.activity_gallery_page;
    }

    public void setBackDisabled(boolean disabled) {
        this.backDisabled = disabled;
    }

    @Override
    public void onBackPressed() {
        // While backDisabled is true, the back press is ignored completely.
        if(!backDisabled) {
            super.onBackPressed();
        }
    }


    /**
     * Runs for every download-complete broadcast the activity receives and posts a notification
     * named after the document whose id in downloadIds matches the intent's download id.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int downloadIndex = downloadIds.indexOf(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
            if (downloadIndex < 0) {
                return;
            }
            // The notification id is the current time in milliseconds cast to int, so
            // notifications posted in different milliseconds do not replace each other.
            int notificationId = (int) System.currentTimeMillis();
            Intent hangIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // Tapping the notification opens the system's downloads view.
            PendingIntent pendingIntent = PendingIntent.getActivity(PageGActivity.this, 0, hangIntent, 0);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.notification_small)
                    .setContentTitle(downloadNames.get(downloadIndex))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContentText("Download Complete");

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, mBuilder.build());
        }
    };

    @Override
    public void onDocumentClick(View v, int position, ArrayList<DocumentList> uploadDocumentList) {
        // Only the position is used; it starts the confirmation dialog for that row of
        // documentList.
        showDownloadDialog(position);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver is registered only once per instance.
        unregisterReceiver(downloadReceiver);
    }
}
