/*
 * Shows the detail screen for one payment link, fetched by id from the API and redrawn each time
 * the activity resumes. onResume starts loadPaymentLink, whose callback fills the name,
 * description, price, files, image gallery, web link and interlinks, and sets up the request and
 * payment buttons. Tapping a file asks whether to download it, checks write and then read storage
 * permission, and sends PDFs to DownloadPdfTask and other files to the system DownloadManager. A
 * broadcast receiver, registered in initViews and unregistered in onDestroy, posts a notification
 * when a download finishes. The request and payment buttons open PaymentLinkSummaryActivity with
 * the loaded PaymentLink.
 */
package com.vellaza.businesscenterlib.activity;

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
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.vellaza.baselib.model.DocumentList;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.model.payment_link_model.PaymentLink;
import com.vellaza.baselib.model.payment_link_model.PaymentLinkModel;
import com.vellaza.baselib.ui.OnDocumentClickListener;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.FileTypes;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.webviewlib.WebViewLauncher;
import com.vellaza.webviewlib.WebViewOptions;
import com.vellaza.webviewlib.adapter.InterlinkAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentLinksDetailAcivity extends BaseActivity implements View.OnClickListener, OnDocumentClickListener {

    /**
     * Set to this activity in onCreate and used wherever a Context is needed, including the
     * adapters and dialogs.
     */
    Context context;
    /**
     * Read from the "id" intent extra in onResume, which defaults to 0 when the extra is absent,
     * and sent as the id of the API request.
     */
    int paymentLinkId;
    private ApiService apiService = ApiFactory.createApi();
    private ApplicationTextView nameView, descriptionView, priceView, linkNameView;
    private ApplicationButton allFormsButton, requestButton, paymentButton;
    private LinearLayout nameLayout, aboutProductLayout, amountLayout, requestPaymentLayout,
            attachmentLayout, interlinkLayout, webLinksLayout, linkLayout, imageRequestLayout, pdfLayout, errorLayout;
    /**
     * Holds only the non-image attachments. It is recreated in onResume before each load, so files
     * shown on an earlier resume are not added twice.
     */
    private List<DocumentList> documentList;
    private ImageView responseStatusIcon;
    DocumentAdapter fileAdapter;
    private RecyclerView fileRecycler, imageGalleryRecycler, deeplinkRecycler;
    GalleryAdapter imageAdapter;
    private ApplicationTextView responseMessageView;
    private CoordinatorLayout paymentLinkLayout;
    private RelativeLayout headerLayout;
    /**
     * Index into documentList of the file the user last tapped. The permission checks, both
     * download paths and the completion notification all read it.
     */
    int selectedDocumentIndex;
    private ArrayList<String> imageUrls;
    String title;
    /**
     * Collects the ids returned by DownloadManager.enqueue, one per file sent through
     * downloadWithManager.
     */
    ArrayList<Long> downloadIds = new ArrayList<>();
    ArrayList<String> downloadNames = new ArrayList<>();
    /**
     * Both start true. configureActionButtons uses them to lay out the request and payment
     * buttons, and onCreateOptionsMenu hides the history item only when both are false.
     */
    boolean requestEnabled = true, paymentEnabled = true;
    /**
     * Set on a 404 response so that getLayoutId returns the not-found layout instead of the detail
     * layout.
     */
    boolean notFound = false;
    /**
     * Taken from the "is_interlink_screen" extra. When true, onBackPressed does not start the
     * payment link list screen.
     */
    boolean isInterlinkScreen = false;
    /**
     * Static, so the key and alias are held at class level and shared by every instance through
     * the static accessors at the end of the class.
     */
    private static String sharedKey;
    private static String sharedAlias;
    /**
     * Null until the first successful response. configureActionButtons, updatePriceVisibility,
     * openUrl, startActivityWithBundle and the history actions all read it.
     */
    PaymentLink paymentLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // session is an inherited field. loadPaymentLink needs it for the auth token and mobile
        // number, so it has to be set before onResume runs.
        session = new PrefsManager(context);
        isInterlinkScreen = getIntent().getBooleanExtra("is_interlink_screen", false);
        initViews();
    }

    /**
     * Binds every view, styles the three buttons from color resources, sets up the vertical file
     * list and the horizontal image gallery, and registers the download receiver that onDestroy
     * unregisters.
     */
    private void initViews() {
        paymentLinkLayout = (CoordinatorLayout) findViewById(R.id.clPaymentLink);
        nameView = (ApplicationTextView) findViewById(R.id.txtName);
        descriptionView = (ApplicationTextView) findViewById(R.id.txtProductDescription);
        priceView = (ApplicationTextView) findViewById(R.id.txtProductPrice);
        nameLayout = (LinearLayout) findViewById(R.id.llName);
        aboutProductLayout = (LinearLayout) findViewById(R.id.llAboutProduct);
        amountLayout = (LinearLayout) findViewById(R.id.llAmount);
        attachmentLayout = (LinearLayout) findViewById(R.id.llAttachmentLayout);
        imageRequestLayout = (LinearLayout) findViewById(R.id.llRequestImageRecycler);
        imageGalleryRecycler = (RecyclerView) findViewById(R.id.recycler_image_gallery);
        pdfLayout = (LinearLayout) findViewById(R.id.llRequestPdf);
        fileRecycler = (RecyclerView) findViewById(R.id.recycler_file);
        interlinkLayout = (LinearLayout) findViewById(R.id.llInterlinking);
        deeplinkRecycler = (RecyclerView) findViewById(R.id.deeplinkRecycler);
        headerLayout = (RelativeLayout) findViewById(R.id.rlHeaderLayout);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessageView = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        // The All Forms button gets the secondary style, the request button a bordered style and
        // the payment button the primary style, all built as pressed-state selectors by
        // DrawableUtils.
        StateListDrawable secondaryButtonDrawable = DrawableUtils.buttonDrawable(getResources().
                getColor(R.color.primary_color_one));
        allFormsButton.setBackground(secondaryButtonDrawable);
        requestPaymentLayout = (LinearLayout) findViewById(R.id.llRequestPayment);
        requestButton = (ApplicationButton) findViewById(R.id.btnRequest);
        StateListDrawable primaryColorDrawable = DrawableUtils.buttonDrawableWithStroke(getResources().
                getColor(R.color.background_tertiary), getResources().
                getColor(R.color.header_border_background));
        requestButton.setBackground(primaryColorDrawable);
        paymentButton = (ApplicationButton) findViewById(R.id.btnPayment);
        StateListDrawable blackColorDrawable = DrawableUtils.pressedDrawable(getResources().
                getColor(R.color.primary_color_one));
        paymentButton.setBackground(blackColorDrawable);
        webLinksLayout = (LinearLayout) findViewById(R.id.llWebLinks);
        linkLayout = (LinearLayout) findViewById(R.id.llLinkLayout);
        linkNameView = (ApplicationTextView) findViewById(R.id.txtLinkName);
        fileRecycler = (RecyclerView) findViewById(R.id.recycler_file);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        fileRecycler.setHasFixedSize(true);
        fileRecycler.setLayoutManager(layoutManager);
        fileRecycler.setItemAnimator(new DefaultItemAnimator());
        imageGalleryRecycler = (RecyclerView) findViewById(R.id.recycler_image_gallery);
        // Gallery images scroll sideways, with ListDividerDecoration between them, while the file
        // list above scrolls vertically.
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        imageGalleryRecycler.setHasFixedSize(true);
        imageGalleryRecycler.setLayoutManager(imageLayoutManager);
        imageGalleryRecycler.setItemAnimator(new DefaultItemAnimator());
        imageGalleryRecycler.addItemDecoration(new ListDividerDecoration(context));
        requestButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        // Registered once per activity instance, so a completion notification can be posted for a
        // download of any file for as long as the activity exists.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is fetched again on every resume, so returning from the summary or history
        // screen shows current server data.
        paymentLinkId = getIntent().getIntExtra("id", 0);
        AppUtils.trackEvent(PaymentLinksDetailAcivity.this, "PaymentLinkDetail", String.valueOf(paymentLinkId), null);
        // deeplinkRecycler gets a new layout manager on each resume. Its adapter is set later,
        // inside the response callback.
        deeplinkRecycler.setLayoutManager(new LinearLayoutManager(context));
        documentList = new ArrayList<>();
        loadPaymentLink(locale, paymentLinkId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still open from loadPaymentLink, so it does not stay on
        // screen while the activity is not in the foreground.
        ProgressUtil.dismissProgress();
    }

    /**
     * Sends an async request for one payment link. The callback fills the layout on success, shows
     * the login prompt on 401, swaps to the not-found layout on 404, and shows the generic error
     * panel for any other status.
     */
    private void loadPaymentLink(String locale, int id) {
        ProgressUtil.showProgressDialog(PaymentLinksDetailAcivity.this);
        // Builds a header of the form "Token token=<auth token>,mobile_number=<mobile number>"
        // from the values stored in the session.
        String authToken = "Token token=" + session.getAuthKey() + ",mobile_number="
                + session.getMobileNumber();
        Call<PaymentLinkModel> paymentLinkReponse = apiService.getPaymentLink(authToken, locale, id);
        paymentLinkReponse.enqueue(new Callback<PaymentLinkModel>() {
            @Override
            public void onResponse(Call<PaymentLinkModel> call, Response<PaymentLinkModel> response) {
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    paymentLinkLayout.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    // Kept in a field because the button setup, price display, web link, summary
                    // launch and history launch read it after this callback has returned.
                    paymentLink = response.body().getPaymentLink();
                    if (paymentLink.getName() != null) {
                        setToolbarTitle(paymentLink.getName());
                        nameView.setText(paymentLink.getName());
                    }
                    if (paymentLink.getDescription() != null && !paymentLink.getDescription().equals("")) {
                        aboutProductLayout.setVisibility(View.VISIBLE);
                        descriptionView.setText(paymentLink.getDescription());
                    } else {
                        aboutProductLayout.setVisibility(View.GONE);
                    }
                    // Runs after paymentLink is assigned, because it reads the price from that
                    // field.
                    configureActionButtons();
                    List<DocumentList> attachmentDocument = paymentLink.getDocument_list();
                    List<DocumentList> imageList = new ArrayList<>();
                    if (attachmentDocument != null && attachmentDocument.size() > 0) {
                        attachmentLayout.setVisibility(View.VISIBLE);
                    } else {
                        attachmentLayout.setVisibility(View.GONE);
                    }
                    // A content type listed in FileTypes.DOCUMENT_MIME_TYPES goes to documentList and
                    // shows the PDF section. A type starting with "image/" goes to the gallery.
                    // Any other type is shown nowhere.
                    if (attachmentDocument != null) {
                        // Documents go to the file list, images to the gallery
                        for (DocumentList documentListModel : attachmentDocument) {
                            if (Arrays.asList(FileTypes.DOCUMENT_MIME_TYPES).contains(documentListModel.getUploadContentType())) {
                                documentList.add(documentListModel);
                                pdfLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (documentListModel.getUploadContentType() != null && documentListModel.getUploadContentType().startsWith("image/")) {
                                    imageList.add(documentListModel);
                                }
                            }
                        }
                    }
                    // Created even when no files matched, so the list then shows an empty adapter.
                    fileAdapter = new DocumentAdapter(context, PaymentLinksDetailAcivity.this, documentList);
                    if (documentList != null) {
                        fileRecycler.setAdapter(fileAdapter);
                        fileAdapter.notifyDataSetChanged();
                    }
                    if (imageList.size() > 0) {
                        imageUrls = new ArrayList<>();
                        // Inserting at the running index i is the same as appending, so imageUrls
                        // keeps the order of imageList. For three images, i goes 0, 1, 2.
                        int i = 0;
                        for (DocumentList documentListModel : imageList) {
                            String uploadURL = documentListModel.getDirectUploadUrl();
                            imageUrls.add(i, uploadURL);
                            i++;
                        }
                        imageRequestLayout.setVisibility(View.VISIBLE);
                        imageAdapter = new GalleryAdapter(PaymentLinksDetailAcivity.this, imageUrls);
                        imageGalleryRecycler.setAdapter(imageAdapter);
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        imageRequestLayout.setVisibility(View.GONE);
                    }
                    // The URL is kept as the tag of linkLayout, and openUrl reads it back from the
                    // tapped view's tag.
                    if (paymentLink.getUrl() != null && !paymentLink.getUrl().equals("")) {
                        webLinksLayout.setVisibility(View.VISIBLE);
                        linkNameView.setText(paymentLink.getUrl_title());
                        linkLayout.setTag(paymentLink.getUrl());
                    } else {
                        webLinksLayout.setVisibility(View.GONE);
                    }
                    List<Interlink> interlinkList = paymentLink.getInterlinks();
                    if (interlinkList != null && interlinkList.size() > 0) {
                        interlinkLayout.setVisibility(View.VISIBLE);
                        // Fills the bg_item layer of the interlink background with a light shade
                        // of the primary color before the drawable is set on the list.
                        LayerDrawable layerDrawable = (LayerDrawable) context.getResources().
                                getDrawable(R.drawable.deeplink_backround_primary_light);
                        GradientDrawable drawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bg_item);
                        drawable.setColor(DrawableUtils.lightColor(context.getResources().
                                getColor(R.color.primary_color_one)));
                        deeplinkRecycler.setBackground(layerDrawable);
                        // Items from every Interlink group are merged into one flat list in group
                        // order, so the adapter shows them with no group headers.
                        ArrayList<Item> itemList = new ArrayList<>();
                        for (Interlink linkDetail : interlinkList) {
                            itemList.addAll(linkDetail.getItems());
                        }
                        InterlinkAdapter interlinkAdapter = new InterlinkAdapter(PaymentLinksDetailAcivity.this, itemList, false);
                        deeplinkRecycler.setAdapter(interlinkAdapter);
                    } else {
                        interlinkLayout.setVisibility(View.GONE);
                    }
                } else if (response.code() == 401) {
                    showUnauthorized();
                } else if (response.code() == 404) {
                    // Swap to the not-found layout
                    notFound = true;
                    // notFound has to be set first, since getLayoutId reads it. After this call
                    // the view fields still point at views of the old layout.
                    setContentView(getLayoutId());
                    setupBackButton();
                } else {
                    // For any other status, the header is hidden and the error panel shows an
                    // icon, a message and the All Forms button relabelled "back", which now calls
                    // onBackPressed.
                    headerLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    responseStatusIcon.setImageResource(R.drawable.ic_went_wrong);
                    responseMessageView.setText(getResources().getString(R.string.oops_something_went_wrong));
                    allFormsButton.setText(getResources().getString(R.string.back));
                    allFormsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<PaymentLinkModel> call, Throwable t) {
                // A network failure closes the progress dialog and shows the error panel with the
                // back button. The next resume loads the link again.
                ProgressUtil.dismissProgress();
                headerLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_went_wrong);
                responseMessageView.setText(getResources().getString(R.string.oops_something_went_wrong));
                allFormsButton.setText(getResources().getString(R.string.back));
                allFormsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        });
    }

    /**
     * Decides which action buttons show from requestEnabled, paymentEnabled and the price. A null
     * price counts as 0. With both enabled and a price of 250, the request button's width is set
     * to 0 and the payment button stays. With a price of 0, the request button fills the row. When
     * neither button applies, the whole button row is hidden.
     */
    public void configureActionButtons() {
        float productPrice = paymentLink.getPrice() != null ? paymentLink.getPrice().floatValue() : 0.0f;
        if (requestEnabled && paymentEnabled) {
            if (productPrice > 0.0f) {
                ViewGroup.LayoutParams layoutParams = requestButton.getLayoutParams();
                layoutParams.width = 0;
                requestButton.setLayoutParams(layoutParams);
                updatePriceVisibility();
            } else {
                setFullWidth(requestButton);
                updatePriceVisibility();
            }
        } else if (requestEnabled) {
            setFullWidth(requestButton);
            updatePriceVisibility();
        } else if (paymentEnabled && paymentLink.getPrice() > 0.0f) {
            requestButton.setVisibility(View.GONE);
            setFullWidth(paymentButton);
            updatePriceVisibility();
        } else {
            requestPaymentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the button's layout width to MATCH_PARENT and reapplies the params so the change is
     * laid out.
     */
    public void setFullWidth(ApplicationButton button) {
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        button.setLayoutParams(layoutParams);
    }

    /**
     * Shows the formatted price only when it is above zero. Otherwise INVISIBLE hides the amount
     * row but keeps its space, so the rows below it do not move.
     */
    public void updatePriceVisibility() {
        if (paymentLink.getPrice() != null && paymentLink.getPrice() > 0.0f) {
            amountLayout.setVisibility(View.VISIBLE);
            priceView.setText(AppUtils.formatCurrency("" + paymentLink.getPrice()));

        } else {
            amountLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns the drawer indicator off and shows an up arrow in its place. The title is kept in the
     * title field, which the summary screen later receives under "TITLE".
     */
    public void setToolbarTitle(String title) {
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.title = title;
    }

    /**
     * Stores the tapped position before the dialog opens, because the permission and download
     * steps read selectedDocumentIndex rather than taking it as an argument.
     */
    public void showDownloadDialog(int position) {
        selectedDocumentIndex = position;
        final String yesLabel = getResources().getString(R.string.pdf_download_yes);
        final String noLabel = getResources().getString(R.string.pdf_download_no);
        final String titleText = getResources().getString(R.string.pdf_download_title);
        final CharSequence[] items = {yesLabel, noLabel};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleText);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped item is matched by comparing its label with the yes and no strings,
                // not by its index.
                if (items[which].equals(yesLabel)) {
                    checkWriteStoragePermission();
                } else if (items[which].equals(noLabel)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Runs the storage checks in order. Without write permission it requests it with request code
     * 1 and stops. With write permission it moves on to the read check.
     */
    public void checkWriteStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            checkReadStoragePermission();
        }
    }

    /**
     * Without read permission it requests it with request code 2 and stops. With both granted, a
     * content type containing "application/pdf" goes to DownloadPdfTask and anything else goes to
     * DownloadManager.
     */
    public void checkReadStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        } else {
            if (documentList.get(selectedDocumentIndex).getUploadContentType().contains("application/pdf")) {
                downloadPdf();
            } else {
                downloadWithManager();
            }
        }
    }

    /**
     * Queues the selected file with the system DownloadManager. It may use Wi-Fi or mobile data,
     * including roaming, is listed in the Downloads UI, and is saved in the public Downloads
     * folder under its upload file name, with a MIME type taken from that name.
     */
    public void downloadWithManager() {
        DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(documentList.get(selectedDocumentIndex).getDirectUploadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        request.setTitle("" + documentList.get(selectedDocumentIndex).getUploadFileName());
        request.setDescription("");
        request.setVisibleInDownloadsUi(true);
        request.setMimeType(AppUtils.getMimeType(documentList.get(selectedDocumentIndex).getUploadFileName()));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                documentList.get(selectedDocumentIndex).getUploadFileName());
        long downloadId = downloadmanager.enqueue(request);
        downloadIds.add(downloadId);
        downloadNames.add(documentList.get(selectedDocumentIndex).getUploadFileName());
    }

    // Posts a notification when a DownloadManager download completes
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Truncating the time in milliseconds to an int gives each notification its own id, so
            // a new one usually does not replace an earlier one.
            int notificationId = (int) System.currentTimeMillis();
            int downloadIndex = downloadIds.indexOf(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
            if (downloadIndex < 0) {
                return;
            }
            Intent notificationIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            PendingIntent pIntent = PendingIntent.getActivity(PaymentLinksDetailAcivity.this, 0, notificationIntent, 0);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.notification_small)
                    .setContentTitle(downloadNames.get(downloadIndex))
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setContentText("Download Complete");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode == 1 || requestCode == 2) && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkReadStoragePermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, so the receiver is registered exactly once for
        // the life of this instance.
        unregisterReceiver(downloadCompleteReceiver);
    }

    /**
     * Saves the PDF to a folder named after the app inside public Downloads. All whitespace is
     * removed from the whole path, so an app name of "My App" gives ".../Download/MyApp".
     */
    public void downloadPdf() {
        //download pdf
        DownloadPdfTask task = new DownloadPdfTask(this);
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/" + getResources().getString(R.string.app_name);
        String destination = path.replaceAll("\\s+", "");
        // Only an exception thrown while starting the task is caught here and shown as a toast.
        try {
            String pdfName = documentList.get(selectedDocumentIndex).getUploadFileName();
            task.execute(documentList.get(selectedDocumentIndex).getDirectUploadUrl(), destination, pdfName);
        } catch (Exception e) {
            //error notification
            Toast.makeText(this, "Unable to download pdf", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        if (notFound) {
            return R.layout.activity_not_found;
        }
        return R.layout.activity_payment_links_detail;
    }

    /**
     * Opens the URL stored as the tapped view's tag in a Custom Tab with the primary color
     * toolbar, titled with the link's URL title.
     */
    public void openUrl(View view) {
        String url = (String) view.getTag();
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getResources().getColor(R.color.primary_color_one));
        builder.setShowTitle(true);
        WebViewLauncher.openCustomTab(this, builder.build(),
                Uri.parse(url), paymentLink.getUrl_title(), new WebViewOptions());
    }

    /**
     * Puts the title and the whole PaymentLink inside a nested bundle under "BUNDLE", and passes
     * the request type under "REQUEST_TYPE_STRING". The target screen receives "request" or
     * "payment" from onClick.
     */
    private void startActivityWithBundle(Context context, Class<?> cls, String str) {
        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putParcelable("PAYMENTLINK_OBJECT", paymentLink);
        intent.putExtra("BUNDLE", bundle);
        intent.putExtra("REQUEST_TYPE_STRING", str);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_business_center, menu);
        // Search is always hidden here. The history item is shown only while requesting or payment
        // is enabled.
        menu.findItem(R.id.business_category_search).setVisible(false);
        MenuItem menuItem = menu.findItem(R.id.business_category_history);
        if (!requestEnabled && !paymentEnabled) {
            menuItem.setVisible(false);
        } else {
            menuItem.setVisible(true);
            // The history item is shown as a small padded text label with a 5dp right margin, and
            // that label's own click listener opens the history screen.
            ApplicationTextView historyButton = new ApplicationTextView(this);
            historyButton.setText(getResources().getString(R.string.previous_orders));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = AppUtils.dpToPx(5);
            historyButton.setTextSize(11f);
            historyButton.setLayoutParams(layoutParams);
            historyButton.setPadding(AppUtils.dpToPx(5), AppUtils.dpToPx(5), AppUtils.dpToPx(5), AppUtils.dpToPx(5));
            historyButton.setBackground(getResources().getDrawable(R.drawable.toolbar_history_background));
            historyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (paymentLink == null) {
                        return;
                    }
                    Intent historyActivity = new Intent(PaymentLinksDetailAcivity.this, CategoriesOrderHistoryActivity.class);
                    historyActivity.putExtra("SCREEN_TYPE", "payment_link");
                    // paymentLink is read when the label is tapped, not when the menu is built, so
                    // the id comes from the most recent load.
                    historyActivity.putExtra("PAYMENT_LINK_ID", paymentLink.getId());
                    startActivity(historyActivity);
                }
            });
            menuItem.setActionView(historyButton);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed, so it follows the same interlink rule as the
        // system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        } else if (id == R.id.business_category_history && paymentLink != null) {
            Intent intent = new Intent(PaymentLinksDetailAcivity.this, CategoriesOrderHistoryActivity.class);
            intent.putExtra("SCREEN_TYPE", "payment_link");
            intent.putExtra("PAYMENT_LINK_ID", paymentLink.getId());
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!isInterlinkScreen) {
            startActivity(new Intent(PaymentLinksDetailAcivity.this, PaymentLinkListActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Tells the two buttons apart by view id and passes the matching request type to the
        // summary screen.
        paymentLinkId = view.getId();
        if (paymentLinkId == R.id.btnRequest) {
            startActivityWithBundle(this, PaymentLinkSummaryActivity.class, "request");
        } else if (paymentLinkId == R.id.btnPayment) {
            startActivityWithBundle(this, PaymentLinkSummaryActivity.class, "payment");
        }
    }

    @Override
    public void onDocumentClick(View v, int position, ArrayList<DocumentList> documentList) {
        showDownloadDialog(position);
    }

    public static void setSharedKey(String key) {
        sharedKey = key;
    }

    public static String getSharedKey() {
        return sharedKey;
    }

    public static String getSharedAlias() {
        return sharedAlias;
    }

    public static void setSharedAlias(String alias) {
        sharedAlias = alias;
    }
}
