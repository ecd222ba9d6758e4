/*
 * Shows one form submission's answers and comments, and lets the user add a comment. Each onResume
 * calls loadSubmissionDetails, whose Retrofit callback posts a FormSubmissionHolder on the
 * EventBus. onSubmissionDetailEvent then fills submissionData and comments and binds both
 * RecyclerViews, but it only receives events while the activity is registered between onStart and
 * onStop. Location answers are sent to GetAddressWorker through WorkManager, and each resulting
 * AddressEvent writes an address into submissionData at the index recorded when the work was
 * queued. postComment replaces the shared comments list with the one the server returns.
 */
package com.vellaza.formbuilderlib.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.WorkManager;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.adapter.CommentAdapter;
import com.vellaza.baselib.event.AddressEvent;
import com.vellaza.baselib.jobs.GetAddressWorker;
import com.vellaza.baselib.jobs.WorkRequestFactory;
import com.vellaza.baselib.model.Comment;
import com.vellaza.baselib.model.CommentResponse;
import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.PostComment;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.model.form_model.FormSubmissionDetailsModel;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.Callback2;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.adapter.SubmissionDetailAdapter;
import com.vellaza.formbuilderlib.model.FormSubmissionHolder;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick serves both the comment button and the floating comment icon and tells them apart by
 * view id. Callback2 is implemented by an empty onDone.
 */
public class SubmissionDetailActivity extends BaseActivity implements View.OnClickListener, Callback2 {

    private static final String TAG = LogUtils.classTag(ListSubmissionsActivity.class);
    private Context context;
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessage;
    private ApplicationTextView commentsLabel, commentsCountText;

    private ApplicationButton allFormsButton;
    private ImageView responseStatusIcon, floatingCommentIcon;
    private RecyclerView submissionDetailsRecycler;
    private RecyclerView commentListRecycler;
    private RelativeLayout recyclerContainer, floatingCountLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the non-comment answers in display order. Positions sent with address work requests
     * are indexes into this list, so its order must not change between building it and receiving
     * an AddressEvent.
     */
    private ArrayList<Prapatra> submissionData;
    /**
     * Shared by the comment adapter, updateCommentCount and postComment, and replaced whenever new
     * details or a posted comment arrive.
     */
    private List<Comments> comments;
    private ApplicationTextView referenceIdText, questionText;
    private SubmissionDetailAdapter submissionAdapter;
    private CommentAdapter commentAdapter;
    private CoordinatorLayout coordinatorLayout;
    private ApplicationTextInputEditText commentInput;
    private ApplicationButton commentButton;
    private ApiService apiService = ApiFactory.createApi();
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Together with dataId, identifies which form and which submission are requested and commented
     * on.
     */
    private int prapatraId;
    private int dataId;
    private String referenceNumber;
    private WorkManager workManager;
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SubmissionDetailActivity.this;
        Intent intent = getIntent();
        // The push-message extras carry both ids as strings. Integer.parseInt throws
        // NumberFormatException if either extra is absent or not numeric.
        if (intent.hasExtra("gcm_prapatra_data_id")) {
            prapatraId = Integer.parseInt(intent.getStringExtra("gcm_prapatra_id"));
            dataId = Integer.parseInt(intent.getStringExtra("gcm_prapatra_data_id"));
        } else {
            // Normal launches pass int extras. A missing prapatra_id defaults to 0 and a missing
            // id defaults to 1.
            prapatraId = getIntent().getIntExtra("prapatra_id", 0);
            dataId = getIntent().getIntExtra("id", 1);
        }
        workManager = WorkManager.getInstance();
        session = new PrefsManager(context);
        // Stored as a string, so an id of 42 is saved as "42".
        session.saveString("prapatra_id", prapatraId + "");
        String submissionTime = getIntent().getStringExtra("submitted_at");
        // Turning off the drawer indicator lets the up arrow show instead. The toolbar title is
        // the raw submitted_at extra, which is null if the extra is absent.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(submissionTime);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        selectDrawerItem(9L);

        referenceIdText = findViewById(R.id.txtReferenceID);
        questionText = findViewById(R.id.formbuilderlib_submission_detail_question_text);
        commentListRecycler = findViewById(R.id.recyclerCommentList);

        //Comments List
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SubmissionDetailActivity.this, LinearLayoutManager.VERTICAL, false);
        // Nested scrolling is turned off so the enclosing NestedScrollView scrolls this list
        // together with the rest of the page. Not being focusable keeps the list from taking focus
        // and moving the page.
        commentListRecycler.setHasFixedSize(true);
        commentListRecycler.setLayoutManager(linearLayoutManager);
        commentListRecycler.setItemAnimator(new DefaultItemAnimator());
        commentListRecycler.setNestedScrollingEnabled(false);
        commentListRecycler.setFocusable(false);

        commentInput = findViewById(R.id.edtEnterComments);
        commentInput.setSelected(false);
        commentsLabel = findViewById(R.id.txtComments);
        // OR-ing in the underline flag keeps any paint flags already set on the label.
        commentsLabel.setPaintFlags(commentsLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        commentButton = findViewById(R.id.btnComment);
        StateListDrawable commentDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        commentButton.setBackground(commentDrawable);
        commentButton.setOnClickListener(this);

        errorLayout = findViewById(R.id.llErrorLayout);
        responseMessage = findViewById(R.id.txtResponseMessage);
        responseStatusIcon = findViewById(R.id.icResponseStatus);
        allFormsButton = findViewById(R.id.btnAllForms);
        StateListDrawable drawableShape = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(drawableShape);
        recyclerContainer = findViewById(R.id.llRecyclerContainer);
        coordinatorLayout = findViewById(R.id.formbuilderlib_list_submissions_coordinator_layout);
        submissionDetailsRecycler = findViewById(R.id.recycler_Submission_Details);
        commentsCountText = findViewById(R.id.tvCommentsCount);
        floatingCommentIcon = findViewById(R.id.ivCommentFloating);
        floatingCountLayout = findViewById(R.id.rlFloatingCommentsCount);
        // This click is handled by onClick and scrolls to the bottom of the page.
        floatingCommentIcon.setOnClickListener(this);
        scrollView = findViewById(R.id.nestedScrollView);

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(context.getResources().getColor(R.color.primary_color_one));
        // A pull-to-refresh empties the current answers and requests them again.
        // onSubmissionDetailEvent later builds a new list from the response.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (submissionData != null) {
                    submissionData.clear();
                }
                loadSubmissionDetails();
            }
        });
    }


    /**
     * Runs on the main thread. A code of 200 means the response was successful and the details
     * come from its body. 401 means unauthorized. 0 is posted only by onFailure. Any other code
     * shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmissionDetailEvent(FormSubmissionHolder holder) {
        if (holder.getResponseCode() == 200) {
            FormSubmissionDetailsModel formSubmissionDetailsModel = holder.getDetails();
            List<Prapatra> prapatras;
            prapatras = formSubmissionDetailsModel.getSubmissionData();
            // The comments are taken before the answers loop so the badge count is updated even
            // when there are no answers.
            comments = formSubmissionDetailsModel.getCommentList();
            updateCommentCount();
            // A fresh list is built for each event, so earlier positions from a previous load are
            // not reused.
            submissionData = new ArrayList<>();
            for (int j = 0; j < prapatras.size(); j++) {

                Prapatra temp = prapatras.get(j);
                // A location answer is a "lat,long" string. For example, "27.7,85.3" splits into
                // lat 27.7 and longi 85.3. An answer with no comma throws
                // ArrayIndexOutOfBoundsException at [1], and non-numeric parts throw
                // NumberFormatException.
                if (temp.getField_type().equals("location")) {
                    if (temp.getAnswer() != null && !temp.getAnswer().isEmpty()) {
                        // Resolve the stored coordinates to an address in the background
                        String copyCoord = temp.getAnswer();
                        String lat = copyCoord.split(",")[0];
                        String longi = copyCoord.split(",")[1];
                        Data.Builder l = new Data.Builder();
                        l.putDouble("latitude", Double.parseDouble(lat));
                        l.putDouble("longitude", Double.parseDouble(longi));
                        // The size is read before this item is added below, so it equals the
                        // item's future index. With two non-comment answers already added, the
                        // position is 2.
                        l.putInt("position", submissionData.size());
                        l.putInt("item_id", temp.getId());
                        Data d = l.build();
                        workManager.enqueue(WorkRequestFactory.buildWorkRequest(GetAddressWorker.class, d, true));

                    }
                }

                // Fields of type comment never enter the answers list, so they do not shift the
                // positions recorded above.
                if (!temp.getField_type().equals("comment")) submissionData.add(temp);


            }

            submissionDetailsRecycler.setItemAnimator(new DefaultItemAnimator());
            submissionDetailsRecycler.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(SubmissionDetailActivity.this, LinearLayoutManager.VERTICAL, false);
            submissionDetailsRecycler.setLayoutManager(layoutManager);

            //Submission Details Recycler
            submissionAdapter = new SubmissionDetailAdapter(SubmissionDetailActivity.this, submissionData, getSupportFragmentManager());
            submissionDetailsRecycler.setItemAnimator(new DefaultItemAnimator());
            submissionDetailsRecycler.setNestedScrollingEnabled(false);
            submissionDetailsRecycler.setFocusable(false);
            submissionDetailsRecycler.setAdapter(submissionAdapter);
            submissionAdapter.notifyDataSetChanged();

            //Comment Adapter and Recycler
            commentAdapter = new CommentAdapter(SubmissionDetailActivity.this, comments);
            commentListRecycler.setAdapter(commentAdapter);
            commentAdapter.notifyDataSetChanged();

            // An empty answer list hides the lists and shows the empty-state icon and message,
            // with the button relabelled as back.
            if (submissionData.size() > 0) {
                //Do nothing
            } else {
                recyclerContainer.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessage.setText(getResources().getString(R.string.nothing_to_show));
                allFormsButton.setText(getResources().getString(R.string.back));
            }
        } else if (holder.getResponseCode() == 401) {
            showUnauthorized();
        } else if (holder.getResponseCode() == 0) {
            LogUtils.logInfo(TAG, "Network Failure");
            Snackbar snackBar = Snackbar.make(coordinatorLayout,
                    getString(R.string.no_internet),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recreate();
                        }
                    });

            snackBar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
            // The Snackbar's built-in text view is looked up by the Material library id so its
            // text color can be changed.
            TextView textView = (TextView) snackBar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
            snackBar.show();
        } else {
            Toast.makeText(SubmissionDetailActivity.this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }

        // The listener is attached after every event whatever the response code, and it always
        // just goes back.
        allFormsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmissionDetailActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Replaces the coordinate answer at the position carried by the worker's event with the
     * resolved address, then redraws the whole answers list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddressEvent(AddressEvent event) {

        int position = event.getPosition();
        Prapatra item = submissionData.get(position);
        item.setAnswer(event.getAddress());
        submissionData.set(position, item);
        submissionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.trackEvent(this, "FormSubmissionDetail", String.valueOf(dataId), String.valueOf(prapatraId));
        // Runs on every return to the foreground, including the first start right after onCreate,
        // so the details are always refetched.
        loadSubmissionDetails();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog from a pending request so it is not left showing while the
        // activity is paused.
        ProgressUtil.dismissProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the visible
        // period. Holders or addresses posted while the activity is stopped are not delivered to
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submission_detail;
    }

    /**
     * Collects every location, storage and camera permission not yet granted and requests them all
     * in one call with request code 1. Returns true only when all five are already granted, and
     * false when a request was made.
     */
    public boolean checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(SubmissionDetailActivity.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarseLocation = ContextCompat.checkSelfPermission(SubmissionDetailActivity.this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionWriteExternal = ContextCompat.checkSelfPermission(SubmissionDetailActivity.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadExternal = ContextCompat.checkSelfPermission(SubmissionDetailActivity.this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCamera = ContextCompat.checkSelfPermission(SubmissionDetailActivity.this,
                android.Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionWriteExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionReadExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(SubmissionDetailActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btnComment) {
            // TextUtils.isEmpty treats only an empty string as empty, so whitespace-only text is
            // still posted.
            if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                postComment();
            } else {
                AppUtils.showToast(context.getResources().getString(R.string.no_comment_added));
            }
        } else if (id == R.id.ivCommentFloating) {
            // Jumps the whole page to its bottom.
            scrollView.fullScroll(View.FOCUS_DOWN);
        }

    }

    public void postComment() {

        session = new PrefsManager(context);

        PostComment postComment = new PostComment();
        Comment comment = new Comment();
        // Attaches the comment to the submission identified by dataId, with the resource type
        // "prapatra_data".
        comment.setResource_id(dataId);
        comment.setResource_type("prapatra_data");
        comment.setText(commentInput.getText().toString());
        postComment.setComment(comment);

        // The header takes the form "Token token=<auth key>,mobile_number=<mobile number>", the
        // same form used by loadSubmissionDetails.
        String authToken = "Token token=" + session.getAuthKey() + "," + "mobile_number=" + session.getMobileNumber();
        ProgressUtil.showProgressDialog(SubmissionDetailActivity.this);

        // The call runs asynchronously, and Retrofit delivers these callbacks on the Android main
        // thread, so views can be updated directly.
        apiService.postComment(authToken, postComment).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {

                ProgressUtil.dismissProgress();

                // The input is cleared only on a successful response. Any other response just
                // closes the progress dialog.
                if (response.isSuccessful()) {

                    commentInput.setText("");
                    CommentResponse commentResponse = response.body();
                    // The shown comments are replaced only when the server returns at least one
                    // comment. Otherwise the current list and badge stay as they are.
                    if (commentResponse.getCommentsList() != null && commentResponse.getCommentsList().size() > 0) {
                        // The old list is emptied before the reference moves to the server's list,
                        // and a new adapter is bound to that new list.
                        if (comments != null) comments.clear();
                        comments = commentResponse.getCommentsList();
                        commentAdapter = new CommentAdapter(SubmissionDetailActivity.this, comments);
                        commentListRecycler.setAdapter(commentAdapter);
                        commentAdapter.notifyDataSetChanged();
                        updateCommentCount();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                ProgressUtil.dismissProgress();
                AppUtils.showToast(context.getResources().getString(R.string.api_request_failed));
            }
        });
    }

    private void loadSubmissionDetails() {
        ProgressUtil.showProgressDialog(context);
        String authToken = "Token token=" + session.getAuthKey() + "," + "mobile_number=" + session.getMobileNumber();
        // Sends the auth header, the current locale, both ids and the literal "comments". The
        // result is always passed on as a FormSubmissionHolder instead of being used here.
        apiService.getPrapatraSubmission(authToken, locale, prapatraId, dataId, "comments").enqueue(new Callback<FormSubmissionDetailsModel>() {
            @Override
            public void onResponse(Call<FormSubmissionDetailsModel> call, Response<FormSubmissionDetailsModel> response) {
                ProgressUtil.dismissProgress();
                // Stays null for non-successful responses, so other handlers read only the
                // response code in those cases.
                FormSubmissionDetailsModel formSubmissionDetailsModel = null;
                if (response.isSuccessful()) {
                    formSubmissionDetailsModel = response.body();
                    referenceNumber = formSubmissionDetailsModel.getReference_number();
                    // Shown with a colon prefix in upper case, so a reference "ab12" becomes ":
                    // AB12".
                    referenceIdText.setText(":  " + referenceNumber.toUpperCase());
                    referenceIdText.requestFocus();
                }
                // The refresh spinner is stopped on success, on an error status and on failure, so
                // a pull-to-refresh never keeps spinning.
                swipeRefresh.setRefreshing(false);
                EventBus.getDefault().post(new FormSubmissionHolder(formSubmissionDetailsModel, response.code()));
            }

            @Override
            public void onFailure(Call<FormSubmissionDetailsModel> call, Throwable t) {
                ProgressUtil.dismissProgress();
                swipeRefresh.setRefreshing(false);
                // Code 0 with no details tells onSubmissionDetailEvent to show the no-internet
                // Snackbar.
                EventBus.getDefault().post(new FormSubmissionHolder(null, 0));
            }
        });
    }

    /**
     * Hides the badge when comments is null or empty. From 1 to 99 comments the exact number is
     * shown, and 100 or more shows "99+", so 150 comments display as "99+".
     */
    private void updateCommentCount() {
        if (comments != null && comments.size() > 0) {
            commentsCountText.setVisibility(View.VISIBLE);
            if (comments.size() < 100)
                commentsCountText.setText("" + comments.size());
            else commentsCountText.setText("99+");
        } else {
            commentsCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDone() {

    }
}
