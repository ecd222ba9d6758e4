/*
 * Renders one server-defined form as a vertically paged list of question cards, collects the
 * answers, keeps local drafts and shows the outcome of submit and upload events. onResume fetches
 * the form once through the API and posts the response on EventBus. onFetchFormFieldsEvent then
 * removes the end message, prefills defaults, restores a matching draft, appends a SUBMIT row and
 * builds the form and question-list adapters. The list prapatras is shared state: pickers, camera,
 * gallery, barcode and signature results write answers into it by row index, and validation and
 * saveDraft read it back. EventBus handlers only receive events between onStart and onStop, and
 * the permissions requested follow the field types found in the loaded form.
 */
package com.vellaza.formbuilderlib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.work.Data;
import androidx.work.WorkManager;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.dialog.DatePickerFragment;
import com.vellaza.baselib.dialog.GuideDialogFragment;
import com.vellaza.baselib.event.AddressEvent;
import com.vellaza.baselib.jobs.WorkRequestFactory;
import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.model.form_model.RenderPrapatraModel;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.Callback2;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.adapter.FormAdapter;
import com.vellaza.formbuilderlib.adapter.QuestionListAdapter;
import com.vellaza.formbuilderlib.barcode.BarcodeCaptureActivity;
import com.vellaza.formbuilderlib.database.PrapatraDbHelper;
import com.vellaza.formbuilderlib.dialog.SaveDraftDialogFragment;
import com.vellaza.formbuilderlib.dialog.TimePickerDialogFragment;
import com.vellaza.formbuilderlib.entity.FormAnswer;
import com.vellaza.formbuilderlib.jobs.UploadAttachmentWorker;
import com.vellaza.formbuilderlib.model.DividerItemDecoration;
import com.vellaza.formbuilderlib.model.OnItemClickListener;
import com.vellaza.formbuilderlib.model.OptionMapHolder;
import com.vellaza.formbuilderlib.model.RenderPrapatraHolder;
import com.vellaza.formbuilderlib.model.SubmitFormEvent;
import com.vellaza.formbuilderlib.signature.SignatureCaptureActivity;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.webviewlib.WebViewLauncher;
import com.vellaza.webviewlib.WebViewOptions;
import com.vellaza.webviewlib.adapter.InterlinkAdapter;
import com.squareup.picasso.Picasso;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the host for the form's callbacks: it receives date, time, draft-dialog and item-click
 * callbacks, launches capture activities, and writes each result into the row at the position it
 * remembered before launching.
 */
public class NewFormRenderActivity extends BaseActivity implements View.OnClickListener, DatePickerFragment.DateSelectedListener, Callback2, OnItemClickListener, SaveDraftDialogFragment.SaveDraftListener, TimePickerDialogFragment.TimePickerListener {
    private static final String LOG_TAG = LogUtils.classTag(NewFormRenderActivity.class);
    /**
     * Results returned under this code carry a file path in 'result_file_path' and are applied to
     * the row stored in selectedPosition, not pendingPosition.
     */
    private static int FILE_REQUEST_CODE = 44;

    /**
     * Row index that image and video results (request codes 100, 101, 200, 201) are written to; it
     * is set before each picker or camera starts so it survives the round trip.
     */
    int pendingPosition;
    /**
     * Row index the scanned barcode value is written to when the scanner returns.
     */
    int barcodePosition;
    private LinearLayout errorContainer, interlinkContainer, draftButton, webLinksContainer, linkContainer, buttonContainer;
    private RelativeLayout contentContainer, questionContainer, bottomContainer;
    private ApplicationTextView responseText, linkNameText;
    private ApplicationButton allFormsButton, goBackButton;
    private ImageView responseStatusIcon, expandIcon, endMessageImage, draftIcon, successIcon;
    private ImageButton prevButton, nextButton;
    private TextView progressText;
    private RecyclerView formRecycler, questionRecycler, interlinkRecycler;
    private QuestionListAdapter questionAdapter;
    private FormAdapter formAdapter;
    private LinearLayoutManager formLayoutManager, questionLayoutManager;
    private PagerSnapHelper snapHelper;
    private ProgressBar progressBar;

    private Map<Integer, HashMap<String, String>> attachmentData;
    private Map<Integer, String> prapatraData;
    /**
     * Built once per activity instance and used for the form fetch in onResume.
     */
    private ApiService apiService = ApiFactory.createApi();
    private InputMethodManager inputMethodManager;
    private CardView expandCard;
    private Context context;
    /**
     * Last successful fetch result; its URL and URL title drive the web-link block and openUrl
     * after a successful submit.
     */
    private RenderPrapatraModel renderModel;
    /**
     * Rows shown by both adapters, in display order. After a successful fetch the last entry is
     * the SUBMIT row, so loops over answers stop at size() - 1. Every callback addresses rows by
     * their index in this list.
     */
    private List<Prapatra> prapatras;
    /**
     * Text of the end_message row, shown after a successful submit; null or empty falls back to
     * the default thank-you string.
     */
    private String thankYouMessage;
    private List<Interlink> interlinks = new ArrayList<>();
    /**
     * Resolved in onCreate and, if it is still 0, from the session in onResume; it keys the API
     * fetch, the local draft store and the result that exitForm returns.
     */
    private int prapatraId;
    private String source = null;
    private String endMessageImageUrl;
    private int sourceId;
    /**
     * Local draft storage keyed by prapatraId; saveDraft writes its rows and restoreSavedAnswers
     * reads them back.
     */
    private PrapatraDbHelper formStore;
    /**
     * Dirty flag read by exitForm and the draft button; answer callbacks set it, and it is cleared
     * on load, after a draft save from the button and on a successful submit.
     */
    public boolean unsavedChanges = false;
    /**
     * Stays -1 until a submission succeeds; exitForm hands it back to the caller.
     */
    private int submissionId = -1;
    private boolean isInterlinkScreen;
    /**
     * Non-null when the screen is launched from another screen; it hides the options menu, and for
     * 'task' or 'booking' it changes the post-submit button labels.
     */
    private String sourceScreen;
    /**
     * Runtime permissions the loaded form's field types need, without duplicates; rebuilt on each
     * successful load and filtered by checkPermissions.
     */
    private List<String> permissions = new ArrayList<>();
    private int signaturePosition;
    /**
     * Set on a 404 response so getLayoutId switches to the not-found layout.
     */
    private boolean notFound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        context = this;
        // A string 'prapatra_id' extra wins over the int 'id' extra; it goes through
        // Integer.parseInt, so it must hold only decimal digits.
        if (intent.hasExtra("prapatra_id")) {
            prapatraId = Integer.parseInt(intent.getStringExtra("prapatra_id"));
        } else {
            prapatraId = getIntent().getIntExtra("id", 0);
        }
        if (getIntent().getStringExtra("source") != null) {
            source = getIntent().getStringExtra("source");
        }
        sourceId = getIntent().getIntExtra("source_id", 0);
        isInterlinkScreen = getIntent().getBooleanExtra("is_interlink_screen", false);
        sourceScreen = getIntent().getStringExtra("sourceScreen");
        // session and formStore must exist before onResume, which reads both during the fetch and
        // draft restore.
        session = new PrefsManager(context);
        formStore = new PrapatraDbHelper(context);
        String formName = getIntent().getStringExtra("form_name");
        // The drawer toggle is disabled so the toolbar shows an up arrow; pressing it reaches
        // exitForm through onOptionsItemSelected.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(formName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // initViews also sets needsInitialFetch, which onResume needs in order to start the first
        // fetch.
        initViews();
    }



    /**
     * Shown instead of an immediate permission check when the session flag 'form_render' is true,
     * its default. The dialog cannot be cancelled, so the permission check runs only after the
     * user presses okay.
     */
    public void showGuide() {
        GuideDialogFragment guideDialogFragment = new GuideDialogFragment();
        guideDialogFragment.setCancelable(false);
        Bundle args = new Bundle();
        args.putInt("LAYOUT", R.layout.form_render_guide_screen_layout);
        args.putString("guide_for", "form_render");
        guideDialogFragment.setArguments(args);
        guideDialogFragment.show(getSupportFragmentManager(), "guide_dailog");
        guideDialogFragment.setOnOkayListener(new GuideDialogFragment.OnOkayListener() {
            @Override
            public void onOkay() {
                checkPermissions();
            }
        });
    }

    /**
     * Binds every view once, wires navigation and sets the initial state. It must run before any
     * EventBus result or navigation call, because those handlers use the fields assigned here.
     */
    public void initViews() {
        webLinksContainer = (LinearLayout) findViewById(R.id.llWebLinks);
        linkContainer = (LinearLayout) findViewById(R.id.llLinkLayout);
        linkNameText = (ApplicationTextView) findViewById(R.id.txtLinkName);
        successIcon = (ImageView) findViewById(R.id.ivSuccess);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        endMessageImage = (ImageView) findViewById(R.id.icEndMessageImage);
        endMessageImage.setOnClickListener(this);
        contentContainer = (RelativeLayout) findViewById(R.id.forbuilderlib_form_render_content);
        errorContainer = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseText = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        goBackButton = (ApplicationButton) findViewById(R.id.btnGoBack);
        goBackButton.setOnClickListener(retryClickListener);
        buttonContainer = (LinearLayout) findViewById(R.id.llButtonContainer);
        buttonContainer.setVisibility(View.GONE);
        buttonContainer.setBackgroundColor(DrawableUtils.lightColor(getResources().getColor(R.color.primary_color_one)));
        interlinkContainer = (LinearLayout) findViewById(R.id.interlinking_list);
        interlinkRecycler = (RecyclerView) findViewById(R.id.deeplinkRecycler);
        formRecycler = (RecyclerView) findViewById(R.id.recyclerFormRender);
        formLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false) {
            // Vertical scrolling is blocked while scrollLocked is set
            @Override
            public boolean canScrollVertically() {
                return !scrollLocked;
            }
        };
        snapHelper = new PagerSnapHelper();
        formRecycler.setLayoutManager(formLayoutManager);
        snapHelper.attachToRecyclerView(formRecycler);
        formRecycler.setHasFixedSize(true);
        draftButton = (LinearLayout) findViewById(R.id.llSaveIntoDraft);
        StateListDrawable draftButtonBackground = DrawableUtils.circleDrawable(getResources().getColor(R.color.primary_color_one));
        draftButton.setBackground(draftButtonBackground);
        draftIcon = (ImageView) findViewById(R.id.imgSaveIntoDraft);
        draftButton.setOnClickListener(this);
        questionRecycler = (RecyclerView) findViewById(R.id.recyclerFormQuestionList);
        questionContainer = (RelativeLayout) findViewById(R.id.llRecyclerviewQuestion);
        bottomContainer = (RelativeLayout) findViewById(R.id.llBottomLayout);
        expandIcon = (ImageView) findViewById(R.id.imgExpandAndCollapse);
        expandCard = (CardView) findViewById(R.id.cardExpandAndCollapse);
        expandCard.setOnClickListener(this);
        // questionsCollapsed starts true, so this click runs the expand branch of onClick: the
        // question list starts visible with the icon rotated to 180 degrees.
        expandCard.performClick();
        progressBar = (ProgressBar) findViewById(R.id.pbProgress);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        progressBar.getProgressDrawable().setAlpha(127);
        progressText = (TextView) findViewById(R.id.forbuilderlib_form_progress);
        prevButton = (ImageButton) findViewById(R.id.forbuilderlib_form_prev);
        StateListDrawable prevBackground = DrawableUtils.pressedDrawable(getResources().getColor(R.color.background_tertiary));
        prevButton.setBackground(prevBackground);
        nextButton = (ImageButton) findViewById(R.id.forbuilderlib_form_next);
        StateListDrawable nextBackground = DrawableUtils.pressedDrawable(getResources().getColor(R.color.background_tertiary));
        nextButton.setBackground(nextBackground);

        // When a fling or drag settles, the snapped card's adapter position becomes
        // currentPosition and drives the progress bar and buttons; with no snapped view it falls
        // back to position 0.
        formRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snappedView = snapHelper.findSnapView(formLayoutManager);

                    if (snappedView != null) {
                        currentPosition = formLayoutManager.getPosition(snappedView);
                    } else {
                        currentPosition = 0;
                    }
                    updateNavigation(currentPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        // Any touch releases a scroll lock. Returning false leaves the event to the RecyclerView,
        // so the same gesture can already scroll.
        formRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollLocked) {
                    scrollLocked = false;
                }
                return false;
            }
        });

        // Steps one card back from the card that is currently snapped; nothing happens if no card
        // is snapped. updateNavigation gets the target index directly.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollLocked = false;
                View centerView = snapHelper.findSnapView(formLayoutManager);
                if (centerView != null) {
                    currentPosition = formLayoutManager.getPosition(centerView);
                    formLayoutManager.scrollToPosition(currentPosition - 1);
                    updateNavigation(currentPosition - 1);
                }
            }
        });
        // Steps one card forward. updateNavigation makes prev non-clickable at the first card and
        // next non-clickable at the last card.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollLocked = false;
                View centerView = snapHelper.findSnapView(formLayoutManager);
                if (centerView != null) {
                    currentPosition = formLayoutManager.getPosition(centerView);
                    formLayoutManager.scrollToPosition(currentPosition + 1);
                    updateNavigation(currentPosition + 1);
                }
            }
        });
        // Arms the one-time fetch in onResume; recreate builds a new instance, which fetches
        // again.
        needsInitialFetch = true;
        attachmentData = new HashMap<>();
        prapatraData = new HashMap<>();
    }

    /**
     * Builds the side question list over the same list object the form adapter uses, so answers
     * and validation flags set on rows show in both views after a notify.
     */
    public void setupQuestionList(List<Prapatra> prapatras) {
        questionLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        questionRecycler.setLayoutManager(questionLayoutManager);
        questionRecycler.setItemAnimator(new DefaultItemAnimator());
        questionAdapter = new QuestionListAdapter(context, prapatras);
        questionRecycler.setAdapter(questionAdapter);
        questionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectDrawerItem(9L);
        // Fallback when no id came with the intent: the session's 'prapatra_id' string is parsed
        // instead.
        if (prapatraId == 0 && session.getString("prapatra_id") != null) {
            prapatraId = Integer.parseInt(session.getString("prapatra_id"));
        }
        AppUtils.trackEvent(this, "FormRender", String.valueOf(prapatraId), null);
        // Runs the fetch once per instance, so resuming after a camera, picker or dialog does not
        // refetch and in-progress answers are kept.
        if (needsInitialFetch) {
            needsInitialFetch = false;
            ProgressUtil.showProgressDialog(this);
            // Auth header format: 'Token token=<auth key>,mobile_number=<mobile number>'.
            String auth = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
            apiService.renderPrapatraForm(auth, locale, prapatraId).enqueue(new Callback<RenderPrapatraModel>() {
                @Override
                public void onResponse(Call<RenderPrapatraModel> call, Response<RenderPrapatraModel> response) {
                    ProgressUtil.dismissProgress();
                    RenderPrapatraModel renderPrapatraModel = response.body();
                    // The response goes to onFetchFormFieldsEvent through EventBus together with
                    // its HTTP code. A null body still carries the code, so 401 and 404 can be
                    // told apart there.
                    EventBus.getDefault().postSticky(new RenderPrapatraHolder(renderPrapatraModel, response.code()));
                }

                @Override
                public void onFailure(Call<RenderPrapatraModel> call, Throwable t) {
                    ProgressUtil.dismissProgress();
                    // Code 0 marks a transport failure and selects the no-internet snackbar
                    // branch.
                    EventBus.getDefault().postSticky(new RenderPrapatraHolder(null, 0));
                }
            });
        }
    }

    /**
     * Only a screen opened without sourceScreen gets the menu. Its first item's view is replaced
     * by a text label that opens the submission list for this form.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (sourceScreen == null) {
            getMenuInflater().inflate(R.menu.menu_form_render, menu);
            ApplicationTextView view = new ApplicationTextView(this);
            view.setText(getResources().getString(R.string.previous_submissions));
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lparams.rightMargin = 5;
            view.setTextSize(12);
            view.setLayoutParams(lparams);
            view.setBackground(getResources().getDrawable(R.drawable.toolbar_history_background));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ListSubmissionsActivity.class);
                    intent.putExtra("id", prapatraId);
                    startActivity(intent);

                }
            });

            menu.getItem(0).setActionView(view);
        }
        return true;
    }

    // Handle clicking menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == R.id.forbuilderlib_action_show_my_submission) {
            Intent intent = new Intent(getApplicationContext(), ListSubmissionsActivity.class);
            intent.putExtra("id", prapatraId);
            startActivity(intent);
        } else if (menuId == android.R.id.home) {
            // The toolbar up arrow goes through the same unsaved-changes check as the back key.
            exitForm();
        }
        return true;
    }



    /**
     * Consumes the fetch result on the main thread and branches on the HTTP code: 200 builds the
     * form, 401 and 404 switch screens, 0 offers a reload, and any other code shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchFormFieldsEvent(RenderPrapatraHolder model) {
        if (model.getResponseCode() == 200) {
            // Reset so the permissions reflect only the current form's fields.
            permissions = new ArrayList<>();
            renderModel = model.getModel();
            interlinks = renderModel.getInterlinks();
            prapatras = renderModel.getPrapatraList();
            for (int i = 0; i < prapatras.size(); i++) {
                Prapatra prapatra = prapatras.get(i);
                // Defaults prefill the answers. A number_range default such as '10-20' is split at
                // the hyphen into from '10' and to '20', and the full text is also kept as the
                // answer.
                if (!TextUtils.isEmpty(prapatra.getDefault_value())) {
                    if (prapatra.getField_type().equals("number_range") && prapatra.getDefault_value().contains("-")){
                        String[] value = prapatra.getDefault_value().split("-");
                        prapatra.setNumberRangeFromText(value[0].trim());
                        prapatra.setNumberRangeToText(value[1].trim());
                        prapatra.setAnswer(prapatra.getDefault_value());

                    }else {
                        prapatra.setAnswer(prapatra.getDefault_value());
                    }
                }
                // The end_message row is not a question. Its text and image are kept for the
                // success screen, the row is removed, and i is stepped back so the row that slid
                // into index i is not skipped.
                if (prapatra.getField_type().equals("end_message")) {
                    endMessageImageUrl = prapatra.getQuestion_image();
                    thankYouMessage = prapatra.getQuestion();
                    prapatras.remove(prapatra);
                    i--;
                }
                // Each capture-type field adds the permissions it needs only once; for example,
                // one image_upload and one location field give CAMERA, both storage permissions
                // and both location permissions.
                if (prapatra.getField_type().equalsIgnoreCase("barcode_scanner")) {
                    if (!permissions.contains(Manifest.permission.CAMERA)) {
                        permissions.add(Manifest.permission.CAMERA);
                    }
                } else if (prapatra.getField_type().equalsIgnoreCase("video_capture") ||
                        prapatra.getField_type().equalsIgnoreCase("image_capture") ||
                        prapatra.getField_type().equalsIgnoreCase("file_upload") ||
                        prapatra.getField_type().equalsIgnoreCase("image_upload") ||
                        prapatra.getField_type().equalsIgnoreCase("video_upload")) {
                    if (!permissions.contains(Manifest.permission.CAMERA)) {
                        permissions.add(Manifest.permission.CAMERA);
                    }
                    if (!permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (!permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else if (prapatra.getField_type().equalsIgnoreCase("location")) {
                    if (!permissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    if (!permissions.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                } else if (prapatra.getField_type().equalsIgnoreCase("canvas_signature")) {
                    if (!permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (!permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }
            }
            // Answers that were just loaded are not user edits, so the dirty flag is cleared
            // before any draft restore.
            setUnsavedChanges(false);
            // Runs before the SUBMIT row is appended, so the row count compared with the stored
            // draft counts questions only.
            restoreSavedAnswers();
            // Sentinel row with id 9999 and type SUBMIT, kept as the last row; validateRequired
            // and saveDraft skip the final index because of it.
            Prapatra submitPrapatra = new Prapatra();
            submitPrapatra.setId(9999);
            submitPrapatra.setField_type("SUBMIT");
            prapatras.add(prapatras.size(), submitPrapatra);
            setupQuestionList(prapatras);
            formAdapter = new FormAdapter(this, this, prapatras);
            formRecycler.addItemDecoration(new DividerItemDecoration(context));
            formRecycler.setAdapter(formAdapter);
            formAdapter.notifyDataSetChanged();
            // If nothing is laid out yet, findFirstVisibleItemPosition returns
            // RecyclerView.NO_POSITION (-1), so navigation starts at index 0.
            updateNavigation(formLayoutManager.findFirstVisibleItemPosition()+1);
            if (session.getFlagDefaultTrue("form_render")) {
                showGuide();
            } else {
                checkPermissions();
            }
        } else if (model.getResponseCode() == 401) {
            showUnauthorized();
        } else if (model.getResponseCode() == 404) {
            notFound = true;
            // notFound is set first so that getLayoutId returns the not-found layout for this new
            // content view.
            setContentView(getLayoutId());
            setupBackButton();

        } else if (model.getResponseCode() == 0) {
            LogUtils.logInfo(LOG_TAG, "Network Failure");
            // An indefinite snackbar anchored on the bottom bar; its refresh action recreates the
            // activity, which runs the fetch again.
            Snackbar snackBar = Snackbar.make(bottomContainer, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
            snackBar.setAction(getString(R.string.refresh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recreate();
                }
            });
            snackBar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
            TextView tv = (TextView) snackBar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
            snackBar.show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies a stored draft only when it has exactly one row per question. Rows are paired by
     * index and restored when the question id at that index matches. Any other draft, including an
     * empty one, is deleted, so a form whose question count changed starts clean. Example: 6
     * stored answers for 6 questions are restored, but 6 stored answers after the form grew to 7
     * questions are discarded.
     */
    private void restoreSavedAnswers() {
        List<FormAnswer> savedAnswers = formStore.loadAnswers(prapatraId);
        if (savedAnswers != null && savedAnswers.size() > 0 && prapatras != null && prapatras.size() == savedAnswers.size()) {
            for (int i = 0; i < savedAnswers.size(); i++) {
                FormAnswer formAnswer = savedAnswers.get(i);
                int questionId = formAnswer.getQuestionId();
                Prapatra prapatra = prapatras.get(i);
                // A row whose id no longer matches its stored answer is skipped and keeps its
                // server default.
                if (prapatra == null || prapatra.getId() == questionId) {
                    restoreAnswer(prapatra, formAnswer, i);
                }
            }
        } else {
            formStore.deleteByPrapatra(prapatraId);
        }
    }

    /**
     * Writes one stored draft value back into its row according to the stored field type, using
     * the encodings that saveDraft produces.
     */
    public void restoreAnswer(Prapatra prapatra, FormAnswer formAnswer, int i) {
        List<String> choiceFormElementList = new ArrayList<>(Arrays.asList("single_choice", "single_choice_image",
                "multiple_choice", "multiple_choice_image",
                "radio", "dropdown", "checkbox"));
        if (!TextUtils.isEmpty(formAnswer.getAnswer())) {
            if (choiceFormElementList.contains(formAnswer.getFieldType())) {
                // Choice answers are stored as comma-separated option ids. The split also trims
                // spaces around commas, so '3, 5' selects options 3 and 5 and clears every other
                // option of the row.
                List<String> myList = Arrays.asList(formAnswer.getAnswer().split("\\s*,\\s*"));
                for (ChoiceOptions item : prapatra.getOptions()) {
                    if (myList.contains(item.getId())) {
                        item.setIs_default(true);
                    } else {
                        item.setIs_default(false);
                    }
                }
            } else if (formAnswer.getFieldType().equals("image_upload") ||
                    formAnswer.getFieldType().equals("image_capture") ||
                    formAnswer.getFieldType().equals("canvas_signature")) {
                // Image and signature answers are file paths, turned back into File objects for
                // the adapter to preview.
                prapatra.setUpload_image(new File(formAnswer.getAnswer()));
                prapatras.set(i, prapatra);
            } else if (formAnswer.getFieldType().equals("video_upload") ||
                    formAnswer.getFieldType().equals("video_capture")) {
                prapatra.setUpload_File(formAnswer.getAnswer());
                prapatras.set(i, prapatra);
            } else if (formAnswer.getFieldType().equals("file_upload")) {
                File file = new File(formAnswer.getAnswer());
                // Files whose size in whole megabytes (integer division) is 50 or more are not
                // restored; a path to a missing file has length 0 and passes this check.
                long fileSizeInMB = file.length() / (1024 * 1024);
                if (fileSizeInMB < 50) {
                    prapatra.setUpload_File(formAnswer.getAnswer());
                    prapatras.set(i, prapatra);
                }
            } else if (formAnswer.getFieldType().equals("number_range")){
                // Stored as 'from - to'; for example '10 - 20' splits into '10 ' and ' 20', which
                // trim to 10 and 20. An answer without a hyphen restores nothing.
                if (formAnswer.getAnswer().contains("-")){
                    String[] value = formAnswer.getAnswer().split("-");
                    prapatra.setNumberRangeFromText(value[0].trim());
                    prapatra.setNumberRangeToText(value[1].trim());
                    prapatras.set(i, prapatra);
                }
            } else {
                prapatra.setAnswer(formAnswer.getAnswer());
                prapatras.set(i, prapatra);
            }
        } else {
            // An empty stored answer is still written, which replaces any default answer the row
            // had.
            prapatra.setAnswer(formAnswer.getAnswer());
            prapatras.set(i, prapatra);
        }
    }

    /**
     * Reacts to the upload status carried in the holder's id value. 200 or 201 only logs. 504,
     * which enqueueAttachmentUpload also posts when offline, shows the saved-offline screen. Any
     * other value shows the error screen, whose button reloads through FetchFormsActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadAttachmentEventEvent(OptionMapHolder model) {
        ProgressUtil.dismissProgress();
        if (model.getPrapatraId() == 200 || model.getPrapatraId() == 201) {
            LogUtils.logInfo(LOG_TAG, "Image uploaded or no attacments");
        } else if (model.getPrapatraId() == 504) {
            contentContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            responseText.setText(getResources().getString(R.string.form_saved_offline));
            responseStatusIcon.setImageResource(R.drawable.ic_saved_offline);
            allFormsButton.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            responseText.setText(getResources().getString(R.string.oops_something_went_wrong));
            allFormsButton.setText(getResources().getString(R.string.try_again));
            allFormsButton.setTag("RELOAD_ACTIVITY");
            responseStatusIcon.setImageResource(R.drawable.ic_went_wrong);
            allFormsButton.setOnClickListener(retryClickListener);
        }
    }

    /**
     * Shows the outcome screen for a submit result. On 200 or 201 it records the submission id,
     * deletes the local draft and clears the dirty flag, so exitForm leaves without the draft
     * dialog. 504 shows the saved-offline screen, and any other code offers a retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitFormEventEvent(SubmitFormEvent model) {
        ProgressUtil.dismissProgress();
        if (model.getStatusCode() == 201 || model.getStatusCode() == 200) {
            submissionId = model.getSubmissionId();
            formStore.deleteByPrapatra(prapatraId);
            setUnsavedChanges(false);
            submitted = true;
            contentContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            if (thankYouMessage == null || TextUtils.isEmpty(thankYouMessage)) {
                responseText.setText(getResources().getString(R.string.thank_u_for_your_response));
            } else {
                responseText.setText(thankYouMessage);
            }

            // A configured end-message image replaces the status icon and is loaded by Picasso
            // with a placeholder; otherwise the plain success icon is shown.
            if (!TextUtils.isEmpty(endMessageImageUrl)) {
                responseStatusIcon.setVisibility(View.GONE);
                endMessageImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(endMessageImageUrl)
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(endMessageImage);
            } else {
                responseStatusIcon.setVisibility(View.GONE);
                successIcon.setVisibility(View.VISIBLE);
                endMessageImage.setVisibility(View.GONE);
            }
            // The SUCCESSFUL tag is not RELOAD_ACTIVITY, so retryClickListener routes these
            // buttons to exitForm, which now returns the submission id.
            allFormsButton.setTag("SUCCESSFUL");
            goBackButton.setTag("SUCCESSFUL");
            if(sourceScreen != null && sourceScreen.equalsIgnoreCase("task")){
                allFormsButton.setText(getResources().getString(R.string.back_to_task));
                goBackButton.setText(getResources().getString(R.string.back_to_task));
            }else if(sourceScreen != null && sourceScreen.equalsIgnoreCase("booking")){
                allFormsButton.setText(getResources().getString(R.string.continue_booking));
                goBackButton.setText(getResources().getString(R.string.continue_booking));
            } else {
                allFormsButton.setText(getResources().getString(R.string.back));
                goBackButton.setText(getResources().getString(R.string.back));
            }
            allFormsButton.setOnClickListener(retryClickListener);
            // The tag stored on linkContainer is the URL that openUrl later reads from the clicked
            // view.
            if (renderModel.getUrl() != null && !renderModel.getUrl().equals("")) {
                webLinksContainer.setVisibility(View.VISIBLE);
                linkNameText.setText(renderModel.getUrl_title());
                linkContainer.setTag(renderModel.getUrl());
            } else {
                webLinksContainer.setVisibility(View.GONE);
            }
            setupInterlinks();
        } else if (model.getStatusCode() == 401) {
            showUnauthorized();
        } else if (model.getStatusCode() == 504) {
            contentContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            responseStatusIcon.setImageResource(R.drawable.ic_saved_offline);
            responseText.setText(getResources().getString(R.string.form_saved_offline));
            allFormsButton.setVisibility(View.GONE);
            setupInterlinks();
        } else {
            contentContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            responseText.setText(getResources().getString(R.string.oops_something_went_wrong));
            allFormsButton.setText(getResources().getString(R.string.try_again));
            goBackButton.setText(getResources().getString(R.string.try_again));
            allFormsButton.setTag("RELOAD_ACTIVITY");
            goBackButton.setTag("RELOAD_ACTIVITY");
            responseStatusIcon.setImageResource(R.drawable.ic_went_wrong);
            allFormsButton.setOnClickListener(retryClickListener);
            goBackButton.setOnClickListener(retryClickListener);
        }
    }

    /**
     * Opens the URL held in the clicked view's tag in a Custom Tab tinted with the primary color
     * and titled with the form's URL title; the tag must be a String, as set on linkContainer
     * after a successful submit.
     */
    public void openUrl(View view) {
        String url = (String) view.getTag();
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getResources().getColor(R.color.primary_color_one));
        builder.setShowTitle(true);
        WebViewLauncher.openCustomTab(this, builder.build(), Uri.parse(url), renderModel.getUrl_title(), new WebViewOptions());
    }

    /**
     * Flattens the items of every interlink group into one list for a single adapter. With a
     * non-empty interlink list, the interlink list and the button bar replace the all-forms
     * button; with a null or empty list, the all-forms button is shown instead.
     */
    public void setupInterlinks() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        interlinkRecycler.setLayoutManager(linearLayoutManager);
        interlinkRecycler.setHasFixedSize(true);
        interlinkRecycler.setItemAnimator(new DefaultItemAnimator());
        // The drawable's bg_item layer is recolored with a lightened primary color before it
        // becomes the list background.
        LayerDrawable drawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.deeplink_backround_primary_light);
        GradientDrawable item = (GradientDrawable) drawable.findDrawableByLayerId(R.id.bg_item);
        item.setColor(DrawableUtils.lightColor(context.getResources().getColor(R.color.primary_color_one)));
        interlinkRecycler.setBackground(drawable);
        if (interlinks != null) {
            if (interlinks.size() > 0) {
                interlinkContainer.setVisibility(View.VISIBLE);
                buttonContainer.setVisibility(View.VISIBLE);
                allFormsButton.setVisibility(View.GONE);
                List<Item> interlinksListModel;
                interlinksListModel = new ArrayList<>();
                InterlinkAdapter interlinkAdapter;
                ArrayList<Item> items;
                for (Interlink interlink : interlinks) {
                    interlinksListModel.addAll(interlink.getItems());
                }
                items = new ArrayList<>(interlinksListModel);
                interlinkAdapter = new InterlinkAdapter(this, items,false);
                interlinkRecycler.setAdapter(interlinkAdapter);

            } else {
                allFormsButton.setVisibility(View.VISIBLE);
                interlinkContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);

            }
        } else {
            allFormsButton.setVisibility(View.VISIBLE);
            interlinkContainer.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stores a resolved address on the row at the event's position; a null address leaves the row
     * unchanged. The position must be a valid index into prapatras.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddressEvent(AddressEvent event) {
        Prapatra prapatra = prapatras.get(event.getPosition());
        if (event.getAddress() != null) {
            prapatra.setAddress(event.getAddress());
            prapatras.set(event.getPosition(), prapatra);
            formAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Queues the upload as WorkManager work. Auth, source and ids travel as plain Data values,
     * while the two maps are serialized to JSON strings because Data holds only primitive, string
     * and array values.
     */
    public void enqueueAttachmentUpload(Map<Integer, HashMap<String, String>> attachmentData, Map<Integer, String> prapatraData) {
        Data.Builder builder = new Data.Builder();
        builder.putString("authKey", session.getAuthKey());
        builder.putString("source", source);
        builder.putInt("prapatraId", prapatraId);
        builder.putInt("sourceId", sourceId);
        builder.putString("mobileNo", session.getMobileNumber());
        Gson gson = new Gson();
        builder.putString("prapatraData", gson.toJson(prapatraData));
        builder.putString("attachment_data", gson.toJson(attachmentData));
        WorkManager.getInstance().enqueue(WorkRequestFactory.buildWorkRequest(UploadAttachmentWorker.class, builder.build(), true));
        // The work stays queued, but when there is no network the screen is told at once with a
        // 504 holder, which onUploadAttachmentEventEvent shows as saved offline.
        if (!AppUtils.isNetworkConnected()) {
            EventBus.getDefault().post(new OptionMapHolder(504, null));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A progress dialog left open by the fetch or an upload is closed when the screen loses
        // the foreground.
        ProgressUtil.dismissProgress();
    }

    /**
     * Offers camera, gallery or cancel for the image row at position. The tapped option is matched
     * by its text, so the three resource strings must differ. The gallery path returns under
     * request code 200 and the camera path under 100.
     */
    public void showImageOptions(int position) {
        pendingPosition = position;
        final String photoOption = getResources().getString(R.string.image_option_camera);
        final String galleryOption = getResources().getString(R.string.image_option_gallery);
        final String cancelOption = getResources().getString(R.string.image_option_cancel);
        final String header = getResources().getString(R.string.image_option_builder);
        final String galleryChooserTitle = getResources().getString(R.string.gallery_option);
        final CharSequence[] options = {photoOption, galleryOption, cancelOption};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(header);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals(photoOption)) {
                    launchCamera(pendingPosition);
                } else if (options[which].equals(galleryOption)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, galleryChooserTitle), 200);
                } else if (options[which].equals(cancelOption)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Prepares a .jpg named by timestamp in the public Pictures folder, under the app name with
     * all whitespace removed (for example 'My App' becomes 'MyApp'). It remembers the file's path
     * and the row, then asks a camera app to write the photo there.
     */
    public void launchCamera(int position) {
        pendingPosition = position;
        String fileName = System.currentTimeMillis() + ".jpg";
        String storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/" + getResources().getString(R.string.app_name);
        storageDirectory = storageDirectory.replaceAll("\\s+", "");
        File file = new File(storageDirectory, fileName);
        // The folder is created when the target file does not exist yet, which holds for a fresh
        // timestamp name.
        if (!file.exists()) {
            File directory = new File(storageDirectory);
            directory.mkdirs();
        }
        pendingImagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The photo lands at pendingImagePath; the result branch for code 100 attaches that file,
        // so the path must not change before the camera returns.
        startActivityForResult(intent, 100);
    }

    public void showVideoOptions(int position) {
        pendingPosition = position;
        final String photoOption = getResources().getString(R.string.video_option_camera);
        final String galleryOption = getResources().getString(R.string.image_option_gallery);
        final String cancelOption = getResources().getString(R.string.image_option_cancel);
        final String header = getResources().getString(R.string.video_option_builder);
        final String galleryChooserTitle = getResources().getString(R.string.gallery_option);
        final CharSequence[] options = {photoOption, galleryOption, cancelOption};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(header);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals(photoOption)) {
                    launchVideoCamera(pendingPosition);
                } else if (options[which].equals(galleryOption)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5491520L);
                    intent.setType("video/*");
                    startActivityForResult(Intent.createChooser(intent, galleryChooserTitle), 201);
                } else if (options[which].equals(cancelOption)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Records to a .mp4 named by timestamp in the same folder launchCamera uses. The capture is
     * limited to 120 seconds and to the size limit passed here, at quality setting 0.
     */
    public void launchVideoCamera(int position) {
        pendingPosition = position;
        String fileName = System.currentTimeMillis() + ".mp4";
        String storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/" + getResources().getString(R.string.app_name);
        storageDirectory = storageDirectory.replaceAll("\\s+", "");
        File file = new File(storageDirectory, fileName);
        if (!file.exists()) {
            File directory = new File(storageDirectory);
            directory.mkdirs();
        }
        // Shares pendingImagePath with launchCamera; only the request code tells the result
        // handler whether the file is a photo or a video.
        pendingImagePath = file.getAbsolutePath();
        final int VIDEO_DURATION_LIMIT = 120; // Limit in seconds

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5491520L);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_DURATION_LIMIT);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 101);
    }

    /**
     * The scanner result is routed by request code 205 to the row saved here.
     */
    public void launchBarcodeScanner(int position) {
        barcodePosition = position;
        Intent intent = new Intent(context, BarcodeCaptureActivity.class);
        startActivityForResult(intent, 205);
    }


    /**
     * The signature activity returns bytes under request code 301; they are saved to a file and
     * attached to this row.
     */
    public void launchSignatureCapture(int position) {
        signaturePosition = position;
        Intent intent = new Intent(context, SignatureCaptureActivity.class);
        startActivityForResult(intent, 301);
    }

    /**
     * Boxed flag set true in initViews and cleared by the first fetch in onResume.
     */
    Boolean needsInitialFetch;
    /**
     * While true, the user cannot scroll the form list. It is set through setScrollLock and
     * released by any touch, the nav buttons or exitForm.
     */
    boolean scrollLocked;
    /**
     * Target path of the last photo or video capture.
     */
    String pendingImagePath = "";
    /**
     * progressPercent keeps its previous value when updateNavigation cannot compute a new one;
     * currentPosition is the last snapped card.
     */
    int progressPercent, currentPosition;

    @Override
    public void onItemClick(View view, int position) {
        // Remembers the row that started a file pick; the FILE_REQUEST_CODE result is written
        // there.
        selectedPosition = position;
    }

    int selectedPosition;

    /**
     * Routes each returned result to its row by request code. OK results for file (44), photo
     * (100), gallery image (200), video (101), gallery video (201) and signature (301) mark the
     * form dirty and refresh the row. The barcode (205) is read in the non-OK branch when the
     * result code is 0 and data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILE_REQUEST_CODE) {
                // A null path still reaches setUpload_File, which clears the row's file without
                // marking the form dirty.
                String resultFilePath = data.getStringExtra("result_file_path");
                if (resultFilePath != null) {
                    setUnsavedChanges(true);
                }
                Prapatra prapatra;
                if (prapatras.get(selectedPosition) != null) {
                    prapatra = prapatras.get(selectedPosition);
                    prapatra.setUpload_File(resultFilePath);
                    prapatras.set(selectedPosition, prapatra);
                    formAdapter.notifyItemChanged(selectedPosition);

                }
            } else if (requestCode == 100) {
                File imgFile = new File(pendingImagePath);
                Prapatra prapatra;
                setUnsavedChanges(true);
                if (prapatras.get(pendingPosition) != null) {
                    prapatra = prapatras.get(pendingPosition);
                    prapatra.setUpload_image(imgFile);
                    prapatras.set(pendingPosition, prapatra);
                    formAdapter.notifyItemChanged(pendingPosition);

                }

            } else if (requestCode == 200) {
                Uri uri = data.getData();
                // When the picked item's path cannot be resolved, the result is dropped and the
                // row stays as it was.
                String filePath = resolveFilePath(uri);
                if (filePath == null) {
                    return;
                }
                File imgFile = new File(filePath);
                Prapatra prapatra;
                setUnsavedChanges(true);
                if (prapatras.get(pendingPosition) != null) {
                    prapatra = prapatras.get(pendingPosition);
                    prapatra.setUpload_image(imgFile);
                    prapatras.set(pendingPosition, prapatra);
                    formAdapter.notifyItemChanged(pendingPosition);

                }

            } else if (requestCode == 101) {
                File imgFile = new File(pendingImagePath);
                Prapatra prapatra;
                MediaPlayer mp = MediaPlayer.create(context, Uri.parse(pendingImagePath));
                if (mp != null) {
                    mp.getDuration();
                    mp.release();
                }
                setUnsavedChanges(true);
                if (prapatras.get(pendingPosition) != null) {
                    prapatra = prapatras.get(pendingPosition);
                    prapatra.setUpload_File(imgFile.getPath());
                    prapatras.set(pendingPosition, prapatra);
                    formAdapter.notifyItemChanged(pendingPosition);

                }

            } else if (requestCode == 201) {
                Uri uri = data.getData();
                String filePath = resolveFilePath(uri);
                if (filePath == null) {
                    return;
                }
                File imgFile = new File(filePath);
                Prapatra prapatra;
                setUnsavedChanges(true);
                if (prapatras.get(pendingPosition) != null) {
                    prapatra = prapatras.get(pendingPosition);
                    prapatra.setUpload_File(imgFile.getPath());
                    prapatras.set(pendingPosition, prapatra);
                    formAdapter.notifyItemChanged(pendingPosition);


                }
            }
            // Checked with a separate if, so it runs for any OK result whose code is 301.
            if (requestCode == 301) {
                if (null != data) {
                    byte[] bytes = data.getByteArrayExtra("signature_bytes");
                    if (null != bytes) {
                        setUnsavedChanges(true);
                        FileOutputStream out = null;
                        // Saved under a new timestamp name in the same public folder the camera
                        // uses.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        String storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                + "/" + getResources().getString(R.string.app_name);
                        storageDirectory = storageDirectory.replaceAll("\\s+", "");
                        File pictureFile = new File(storageDirectory, fileName);
                        if (!pictureFile.exists()) {
                            File directory = new File(storageDirectory);
                            directory.mkdirs();
                        }

                        try {
                            out = new FileOutputStream(pictureFile);
                            // The bytes are decoded and written as PNG, which is lossless, so the
                            // quality value 100 has no effect. Any failure is logged and the row
                            // keeps its previous image, while the stream is still closed in
                            // finally.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            Prapatra prapatra = prapatras.get(signaturePosition);
                            prapatra.setUpload_image(pictureFile);
                            formAdapter.notifyItemChanged(signaturePosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }
            }
        } else if (requestCode == 205) {
            // Reached only when the result is not RESULT_OK; a result code of 0 with data writes
            // the scanned display value as the row's answer.
            if (resultCode == 0) {
                if (data != null) {
                    setUnsavedChanges(true);
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    prapatras.get(barcodePosition).setAnswer(barcode.displayValue);
                    formAdapter.notifyItemChanged(barcodePosition);
                }
            }
        }

    }

    /**
     * Turns a picked content URI into a filesystem path by reading MediaStore's DATA column from
     * the first row. A URI whose text starts with 'file' is first mapped to a MediaStore URI by
     * getImageUri. Returns null when there is no row or no such column. loadInBackground runs the
     * query synchronously on the calling thread.
     */
    public String resolveFilePath(Uri contentUri) {
        if (contentUri.toString().startsWith("file")) {
            File actualFile = new File(contentUri.getPath());
            contentUri = getImageUri(context, actualFile);
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        String result = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int column_index =
                            cursor.getColumnIndex(proj[0]);
                    if (column_index >= 0) {
                        result = cursor.getString(column_index);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Finds the MediaStore images row whose DATA equals the file's absolute path and returns its
     * content URI. If there is no such row but the file exists, a new row is inserted and its URI
     * returned; a missing file gives null. The cursor is closed on every path that opened one.
     */
    public static Uri getImageUri(Context inContext, File image) {

        String filePath = image.getAbsolutePath();

        Cursor cursor = inContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (image.exists()) {

                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.DATA, filePath);

                return inContext.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            } else {

                return null;

            }
        }
    }

    /**
     * Opens the date picker preloaded with the row's current answer. The row index goes in as
     * 'item_id' and comes back as the id argument of onDateSelected.
     */
    public void showDatePicker(View view, int tag) {
        DialogFragment fragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("answer", prapatras.get(tag).getAnswer());
        bundle.putInt("item_id", tag);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Same as showDatePicker for time rows, and it also passes the default value; the index
     * returns as the id argument of onTimeSelected.
     */
    public void showTimePicker(View view, int tag) {
        DialogFragment fragment = new TimePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("answer", prapatras.get(tag).getAnswer());
        bundle.putString("default_value", prapatras.get(tag).getDefault_value());
        bundle.putInt("time_item_id", tag);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "timepicker");
    }

    /**
     * Stores the picked date as year-month-day without zero padding; month arrives zero-based and
     * is shifted by one. The form is marked dirty unless the row has a default equal to the new
     * text.
     */
    @Override
    public void onDateSelected(int day, int month, int year, int id) {
        Prapatra prapatra = prapatras.get(id);
        String date = year + "-" + (month + 1) + "-" + day;
        if (!TextUtils.isEmpty(prapatra.getDefault_value())) {
            if (!prapatra.getDefault_value().equals(date)) {
                ((NewFormRenderActivity) context).setUnsavedChanges(true);
            }
        } else if (!TextUtils.isEmpty(date)) {
            ((NewFormRenderActivity) context).setUnsavedChanges(true);
        }
        prapatra.setAnswer(date);
        prapatras.set(id, prapatra);
        formAdapter.notifyDataSetChanged();
    }

    /**
     * Formats the time as a two-digit hour and minute plus the supplied suffix; for example hour
     * 9, minute 5 and 'AM' give '09:05 AM'. The dirty-flag rule matches onDateSelected.
     */
    @Override
    public void onTimeSelected(int hour, int minute, String time, int id) {
        Prapatra prapatra = prapatras.get(id);
        String timeAnswer = String.format("%02d:%02d", hour, minute) + " " + time;
        if (!TextUtils.isEmpty(prapatra.getDefault_value())) {
            if (!prapatra.getDefault_value().equals(timeAnswer)) {
                ((NewFormRenderActivity) context).setUnsavedChanges(true);
            }
        } else if (!TextUtils.isEmpty(timeAnswer)) {
            ((NewFormRenderActivity) context).setUnsavedChanges(true);
        }
        prapatra.setAnswer(timeAnswer);
        prapatras.set(id, prapatra);
        formAdapter.notifyItemChanged(id);
        formAdapter.notifyDataSetChanged();
    }

    /**
     * Syncs the question list highlight, the progress bar and the prev/next buttons with the card
     * at position. It does nothing until formAdapter exists; by then setupQuestionList has run, so
     * questionAdapter is also set.
     */
    public void updateNavigation(int position) {
        if (formAdapter != null) {
            questionRecycler.scrollToPosition(position);
            questionAdapter.setSelectedPosition(position);
            questionAdapter.notifyDataSetChanged();
            // Both buttons start from a default state (prev off, next on) and are then corrected
            // for the first and last card.
            prevButton.setClickable(false);
            prevButton.setBackgroundColor(ContextCompat.getColor(context, R.color.secondary_color_three));
            nextButton.setClickable(true);
            StateListDrawable nextBackground = DrawableUtils.pressedDrawable(getResources().getColor(R.color.background_tertiary));
            nextButton.setBackground(nextBackground);

            if (formAdapter != null) {
                // Percent runs from the first row to the last, counting SUBMIT. With 4 questions
                // plus SUBMIT the last index is 4, so position 2 gives 2 * 100 / 4 = 50 and the
                // SUBMIT card gives 100. With a single row maxValue is 0 and the percent is left
                // unchanged.
                int maxValue = formAdapter.getItemCount() - 1;
                if (maxValue > 0) {
                    progressPercent = (position * 100) / maxValue;
                    if (progressPercent > 100) {
                        progressPercent = 100;
                    }
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setMax(100);
                    progressBar.setProgress(progressPercent);
                }
            });

            progressText.setText(progressPercent + " % ");
            //for forward and backward navigation
            if (position > 0) {
                prevButton.setClickable(true);
                StateListDrawable prevBackground = DrawableUtils.pressedDrawable(getResources().getColor(R.color.background_tertiary));
                prevButton.setBackground(prevBackground);
            } else {
                prevButton.setClickable(false);
                prevButton.setBackgroundColor(ContextCompat.getColor(context, R.color.secondary_color_three));
            }
            // The last card is the SUBMIT row, so next is disabled there.
            if (position == formAdapter.getItemCount() - 1) {
                nextButton.setClickable(false);
                nextButton.setBackgroundColor(ContextCompat.getColor(context, R.color.secondary_color_three));
            }
        }
    }

    /**
     * Jumps the form to position and highlights it again. The scroll is posted so it runs after
     * pending layout, while the navigation update runs at once when the call is already on the UI
     * thread.
     */
    public void scrollToItem(final int position) {
        formRecycler.post(new Runnable() {
            @Override
            public void run() {
                formRecycler.scrollToPosition(position);
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateNavigation(position);
                formAdapter.notifyDataSetChanged();
                questionAdapter.setSelectedPosition(position);
                questionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Picks the not-found layout once a 404 has set notFound, and otherwise the normal form
     * layout.
     */
    @Override
    protected int getLayoutId() {
        if(notFound) {
            return R.layout.activity_not_found;
        }else {
            return R.layout.activity_form_render;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests, under code 1, only the permissions that the loaded form needs and that are not yet
     * granted. Returns true when nothing had to be requested and false when a system prompt was
     * started. Example: a form whose only special field is location, with location denied, asks
     * for fine and coarse location only.
     */
    public boolean checkPermissions() {
        int locationFineAccess = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int locationCoarseAccess = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int storageRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationFineAccess != PackageManager.PERMISSION_GRANTED && permissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (locationCoarseAccess != PackageManager.PERMISSION_GRANTED && permissions.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (storageRead != PackageManager.PERMISSION_GRANTED && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraStatus != PackageManager.PERMISSION_GRANTED && permissions.contains(Manifest.permission.CAMERA)) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * Handles the code 1 request. Each permission starts as granted in the map, so ones that were
     * not requested cannot fail the check; the actual results then overwrite them. All granted
     * recreates the screen. Otherwise a rationale dialog is offered if the system allows one; if
     * not, the screen closes after a toast. An empty result array changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                Map<String, Integer> perms = new HashMap<>();
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        recreate();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            showPermissionRationale(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // -1 and -2 are DialogInterface.BUTTON_POSITIVE and
                                    // BUTTON_NEGATIVE: okay asks again, cancel leaves the form.
                                    switch (which) {
                                        case -1:
                                            checkPermissions();
                                            break;
                                        case -2:
                                            finish();
                                            break;

                                    }

                                }
                            });
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }

                }
                break;
        }
    }

    /**
     * Sets the lock that the layout manager's canScrollVertically reads.
     */
    public void setScrollLock(boolean value) {
        this.scrollLocked = value;
    }

    /**
     * Parses HTML with the legacy mode on Android N and later, and with the older single-argument
     * call before that.
     */
    public static Spanned toSpanned(String value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(value);
        }
    }

    /**
     * Uses the location-only message when the form needs exactly the two location permissions and
     * the general message otherwise; both buttons report to the same listener.
     */
    private void showPermissionRationale(DialogInterface.OnClickListener onClickListener) {

        String rationale;
        if (permissions.size() == 2 && permissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                permissions.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            rationale = getResources().getString(R.string.permission_reason_location);
        } else {
            rationale = getResources().getString(R.string.permission_readon_mulitple);
        }
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(rationale)
                .setPositiveButton(R.string.ok, onClickListener)
                .setNegativeButton(R.string.cancel, onClickListener);
        dialog.create().show();

    }

    /**
     * Rebinds all rows; before the first load there is no adapter and nothing happens.
     */
    public void refreshForm() {
        if (formAdapter != null) {
            formAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        exitForm();
    }

    /**
     * With unsaved changes it opens the save-draft dialog and stays on the screen. Otherwise it
     * returns RESULT_OK with 'form_submission_id' (-1 if nothing was submitted) and 'prapatra_id',
     * and closes through the base back handling.
     */
    public void exitForm() {
        if (hasUnsavedChanges()) {
            SaveDraftDialogFragment dialog = new SaveDraftDialogFragment();
            dialog.show(getSupportFragmentManager(), "datePicker");
        } else {
            Intent intent = new Intent();
            intent.putExtra("form_submission_id", submissionId);
            intent.putExtra("prapatra_id", prapatraId);
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        }
        // Cleared on both paths, so the list can scroll again if the dialog is dismissed.
        scrollLocked = false;
    }

    @Override
    public void onClick(View view) {
        // Toggles the question list; the icon turns to 180 degrees when the list opens and to 360
        // when it closes.
        if (view.getId() == R.id.cardExpandAndCollapse) {
            if (questionsCollapsed) {
                questionsCollapsed = false;
                expandIcon.animate().rotation(180).start();
                questionContainer.setVisibility(View.VISIBLE);
            } else {
                questionsCollapsed = true;
                expandIcon.animate().rotation(360).start();
                questionContainer.setVisibility(View.GONE);
            }

        } else if (view.getId() == R.id.llSaveIntoDraft) {
            // saveDraft checks the dirty flag itself, so the flag may only be cleared after it
            // returns.
            if(hasUnsavedChanges()) {
                saveDraft();
                setUnsavedChanges(false);
            }else {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.no_changes_to_save), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.icEndMessageImage) {
            // The single end-message image opens in the slideshow at index 0.
            ArrayList<String> imagesListurl = new ArrayList<>();
            imagesListurl.add(endMessageImageUrl);
            Bundle bundle = new Bundle();
            bundle.putSerializable("imageUrlList", imagesListurl);
            bundle.putInt("position", 0);
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(context);
            imageSlideshowDialog.setArguments(bundle);
            imageSlideshowDialog.show(fm, "slideshow");
        }
    }

    /**
     * Buttons tagged RELOAD_ACTIVITY restart from the form list in FetchFormsActivity and close
     * this screen; any other tag, including SUCCESSFUL or no tag, goes through exitForm.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null && view.getTag().equals("RELOAD_ACTIVITY")) {
                Intent intent = new Intent(NewFormRenderActivity.this, FetchFormsActivity.class);
                startActivity(intent);
                finish();
            } else {
                exitForm();
            }
        }
    };
    /**
     * Set after a successful submit.
     */
    boolean submitted = false;
    /**
     * Starts true so the performClick in initViews opens the question list.
     */
    boolean questionsCollapsed = true;

    /**
     * Sets the limit flag on each text, paragraph or number row that has a positive character
     * limit, and on every number row whatever its limit, then refreshes the question list to show
     * the flags. The list is changed in place and returned.
     */
    public ArrayList<Prapatra> validateCharacterLimits(ArrayList<Prapatra> prapatras) {
        for (int i = 0; i < prapatras.size(); i++) {
            Prapatra prapatra = prapatras.get(i);
            String field_type = prapatra.getField_type();

            if ((field_type.equals("text") || field_type.equals("paragraph") || field_type.equals("number"))
                    && prapatra.getCharacter_limit() > 0) {
                validatePrapatra(prapatra);
            } else if (field_type.equals("number")) {
                validatePrapatra(prapatra);
            }
        }
        questionAdapter.notifyDataSetChanged();
        return prapatras;
    }

    /**
     * is_minmax_check ends true when the row fails its limit and false when it passes.
     */
    public void validatePrapatra(Prapatra item) {
        if (!checkLimit(item, item.getField_type(), item.getAnswer(), item.getCharacter_limit(), item.getCharacter_limit_type())) {
            item.setIs_minmax_check(true);

        } else {
            item.setIs_minmax_check(false);
        }
    }

    /**
     * Checks the answer length (null counts as 0) against limit for the given limit type. 'max'
     * fails above the limit. 'min' and 'fix' fail on a too-short or differing length but let an
     * empty answer pass. 'range' parses the answer as a number and requires it to lie between
     * number_range[0] and [1] inclusive, failing on any parse or lookup error. An unknown or null
     * type passes. Example: max 5 with 'abcdef' fails; min 3 with '' passes.
     */
    private boolean checkLimit(Prapatra prapatra, String type, String answer, int limit, String Limit_type) {
        boolean result = true;
        int answerLength;
        if (answer == null) {
            answerLength = 0;
        } else {
            answerLength = answer.length();
        }

        if (Limit_type != null) {
            switch (Limit_type) {
                case "max":
                    if (answerLength > limit) {
                        return false;
                    }
                    break;
                case "min":
                    if (answerLength < limit) {
                        if (answerLength != 0) {
                            return false;
                        }
                    }
                    break;
                case "fix":
                    if (answerLength != limit) {
                        if (answerLength != 0) {
                            return false;
                        }
                    }
                    break;
                case "range":
                    try {
                        if (!TextUtils.isEmpty(answer)) {
                            double temp = Double.parseDouble(answer);
                            double minim = prapatra.getNumber_range().get(0);
                            double maxim = prapatra.getNumber_range().get(1);
                            if (!(temp >= minim && temp <= maxim)) {
                                return false;
                            }

                        }
                    } catch (Exception e) {
                        return false;
                    }
                    break;
                default:
                    return true;

            }
        }
        return result;
    }

    /**
     * Sets is_mandatory_check on each required row that lacks an answer, judged by field type, and
     * skips the final row, the SUBMIT sentinel. Rows that are not required keep whatever flag they
     * had. The question list is then refreshed.
     */
    public ArrayList<Prapatra> validateRequired(ArrayList<Prapatra> prapatras) {
        for (int i = 0; i < (prapatras.size() - 1); i++) {
            Prapatra prapatra = prapatras.get(i);
            if (prapatra.getRequired() != null && prapatra.getRequired()) {
                // Starts as missing; each branch below clears the flag when the row holds a value.
                prapatra.setIs_mandatory_check(true);
                if (prapatra.getField_type().equals("image_upload") || prapatra.getField_type().equals("image_capture")) {
                    if (prapatra.getUpload_image() != null) {
                        prapatra.setIs_mandatory_check(false);
                    } else {
                        prapatra.setIs_mandatory_check(true);
                    }
                } else if (prapatra.getField_type().equals("video_upload") || prapatra.getField_type().equals("video_capture")) {
                    if (prapatra.getUpload_File() != null) {
                        prapatra.setIs_mandatory_check(false);
                    } else {
                        prapatra.setIs_mandatory_check(true);
                    }
                } else if (prapatra.getField_type().equals("canvas_signature")) {
                    if (prapatra.getUpload_image() != null) {
                        prapatra.setIs_mandatory_check(false);
                    } else {
                        prapatra.setIs_mandatory_check(true);
                    }
                } else if (prapatra.getField_type().equals("file_upload")) {
                    if (prapatra.getUpload_File() != null) {
                        prapatra.setIs_mandatory_check(false);
                    } else {
                        prapatra.setIs_mandatory_check(true);
                    }
                } else if (prapatra.getField_type().equals("number_range")) {
                   // Both ends of a range must be non-blank after trimming; for example, from '5'
                   // with to '  ' still counts as missing.
                   String fromRange = prapatra.getNumberRangeFromText() != null && !TextUtils.isEmpty(prapatra.getNumberRangeFromText())?
                            prapatra.getNumberRangeFromText():"";
                    String toRange = prapatra.getNumberRangeToText() != null && !TextUtils.isEmpty(prapatra.getNumberRangeToText())?
                            prapatra.getNumberRangeToText():"";
                    if (TextUtils.isEmpty(fromRange.trim())|| TextUtils.isEmpty(toRange.trim())){

                        prapatra.setIs_mandatory_check(true);
                    }else {
                        prapatra.setIs_mandatory_check(false);

                }
                }else if (prapatra.getField_type().equals("single_choice") ||
                        prapatra.getField_type().equals("single_choice_image") ||
                        prapatra.getField_type().equals("multiple_choice") ||
                        prapatra.getField_type().equals("multiple_choice_image") || prapatra.getField_type().equals("checkbox") ||
                        prapatra.getField_type().equals("radio") || prapatra.getField_type().equals("dropdown")
                ) {
                    // A choice row counts as answered when at least one option is marked default.
                    String value = joinDefaultOptions(prapatra);
                    if (value != null && !TextUtils.isEmpty(value)) {
                        prapatra.setIs_mandatory_check(false);
                    } else {
                        prapatra.setIs_mandatory_check(true);
                    }
                } else if (prapatra.getField_type().equals("location")) {
                    // A lone '-' counts as no location.
                    if (prapatra.getAnswer() != null && !TextUtils.isEmpty(prapatra.getAnswer()) && !prapatra.getAnswer().equals("-")) {
                        prapatra.setIs_mandatory_check(false);
                    } else {
                        prapatra.setIs_mandatory_check(true);
                    }
                } else {
                    if (prapatra.getAnswer() != null) {
                        if (!TextUtils.isEmpty(prapatra.getAnswer())) {
                            prapatra.setIs_mandatory_check(false);
                        } else {
                            prapatra.setIs_mandatory_check(true);
                        }
                    } else {
                        prapatra.setIs_mandatory_check(true);
                    }
                }
            }
        }
        questionAdapter.notifyDataSetChanged();
        return prapatras;
    }

    /**
     * Collects the texts of options marked default. An unmarked option removes one earlier entry
     * with the same text, so when texts repeat, the later option's state decides. The cast holds
     * because the list is created as an ArrayList.
     */
    public ArrayList<String> getDefaultOptionTexts(Prapatra item) {
        List<String> values = new ArrayList<>();
        for (ChoiceOptions option : item.getOptions()) {
            if (option.isIs_default()) {
                values.add(option.getText());
            } else {
                if (values.contains(option.getText())) {
                    values.remove(option.getText());
                }
            }
        }
        return (ArrayList<String>) values;
    }

    /**
     * Joins the texts of default options with commas, for example 'Red,Blue'; it returns null, not
     * an empty string, when no option is selected.
     */
    public String joinDefaultOptions(Prapatra item) {
        List<String> values = new ArrayList<>();
        for (ChoiceOptions option : item.getOptions()) {
            if (option.isIs_default()) {
                values.add(option.getText());
            }

        }
        if (values.size() > 0) {
            return TextUtils.join(",", values);
        }
        return null;
    }

    /**
     * Hides the soft keyboard for the view's window, but only for a view that carries a tag; a
     * null context or view does nothing.
     */
    public void hideKeyboard(Context context, View view) {
        if (context != null && view != null && view.getTag() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called from the save-draft dialog: saving writes the current answers and discarding deletes
     * the stored draft for this form; the dirty flag is not changed here.
     */
    @Override
    public void onDraftAction(boolean saveDraft, boolean discardChanges) {
        if (saveDraft) {
            saveDraft();
        } else if (discardChanges) {
            formStore.deleteByPrapatra(prapatraId);
        }
    }

    /**
     * Writes one stored answer per question row, leaving out the SUBMIT row, in an encoding
     * restoreAnswer can read back: choice rows as comma-joined option ids, media rows as file
     * paths, number ranges as 'from - to', and other rows as the raw answer. Does nothing when
     * there are no unsaved changes.
     */
    public void saveDraft() {
        List<String> choiceFormElementList = new ArrayList<>(Arrays.asList("single_choice", "single_choice_image",
                "multiple_choice", "multiple_choice_image",
                "radio", "dropdown", "checkbox"));
        boolean isDraftSaved = false;
        if (hasUnsavedChanges()) {
            for (int i = 0; i < prapatras.size() - 1; i++) {
                Prapatra prapatra = prapatras.get(i);
                FormAnswer formAnswer = new FormAnswer();
                formAnswer.setQuestionId(prapatra.getId());
                formAnswer.setPrapatraId(prapatraId);
                formAnswer.setFieldType(prapatra.getField_type());
                if (choiceFormElementList.contains(prapatra.getField_type())) {
                    ArrayList<String> optionId = new ArrayList<>();
                    for (ChoiceOptions option : prapatra.getOptions()) {
                        if (option.isIs_default()) {
                            // A selected option without an id still holds a place in the joined
                            // text as an empty entry.
                            if (!TextUtils.isEmpty(option.getId())) {
                                optionId.add(option.getId());
                            } else {
                                optionId.add("");
                            }
                        }
                    }
                    if (optionId.size() > 0) {
                        formAnswer.setAnswer(TextUtils.join(",", optionId));
                    } else {
                        formAnswer.setAnswer("");
                    }

                } else if (prapatra.getField_type().equals("file_upload")) {
                    if (prapatra.getUpload_File() != null) {
                        File file = new File(prapatra.getUpload_File());
                        // Attachments of 50 MB or more, counted in whole megabytes, are left out,
                        // and the stored answer stays unset.
                        long fileSizeInMB = file.length() / (1024 * 1024);
                        if (fileSizeInMB < 50) {
                            formAnswer.setAnswer(prapatra.getUpload_File());
                        }
                    }
                } else if (prapatra.getField_type().equals("image_upload") ||
                        prapatra.getField_type().equals("image_capture") ||
                        prapatra.getField_type().equals("canvas_signature")) {
                    if (prapatra.getUpload_image() != null) {
                        formAnswer.setAnswer(prapatra.getUpload_image().getPath());
                    }
                } else if (prapatra.getField_type().equals("video_upload") ||
                        prapatra.getField_type().equals("video_capture")) {
                    if (prapatra.getUpload_File() != null) {
                        File file = new File(prapatra.getUpload_File());
                        long fileSizeInMB = file.length() / (1024 * 1024);
                        if (fileSizeInMB < 50) {
                            formAnswer.setAnswer(prapatra.getUpload_File());

                        }
                    }
                } else if (prapatra.getField_type().equals("number_range")) {
                    String number_range_from_text = "";
                    if (!TextUtils.isEmpty(prapatra.getNumberRangeFromText())) {
                        number_range_from_text = prapatra.getNumberRangeFromText();
                    }
                    String number_range_to_text = "";
                    if (!TextUtils.isEmpty(prapatra.getNumberRangeToText())) {
                        number_range_to_text = prapatra.getNumberRangeToText();
                    }

                    if(number_range_from_text == null){
                        number_range_from_text = "";
                    }
                    if(number_range_to_text == null){
                        number_range_to_text = "";
                    }

                    // Stored with spaces around the hyphen; for example, from 10 and to 20 give
                    // '10 - 20'.
                    formAnswer.setAnswer(number_range_from_text + " - " + number_range_to_text);
                } else {
                    formAnswer.setAnswer(prapatra.getAnswer());
                }
                // isDraftSaved is overwritten for each row, so the closing toast follows the last
                // row's save result; each failing row shows its own error toast.
                if (formStore.savePrapatra(formAnswer)) {
                    isDraftSaved = true;
                } else {
                    Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                    isDraftSaved = false;
                }
            }
            if (isDraftSaved) {
                Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.form_save_as_draft), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.no_changes_to_save), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean hasUnsavedChanges() {
        return unsavedChanges;
    }

    public void setUnsavedChanges(boolean unsavedChanges) {
        this.unsavedChanges = unsavedChanges;
    }

    @Override
    public void onDone() {

    }

}
