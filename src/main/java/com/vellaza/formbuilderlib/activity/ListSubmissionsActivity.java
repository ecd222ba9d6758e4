/*
 * Shows a paged list of earlier submissions for one form, fetched through ApiService with an
 * authorization string built from the saved session. loadPage enqueues one request per page, and
 * its callbacks wrap the list, HTTP code and page number in a PrapatraListArgs.
 * onListSubmissionsEvent handles that PrapatraListArgs on the main thread: it merges new entries
 * into the shared submissions list, or switches to an error, empty or not-found view. onResume
 * builds the RecyclerView and requests the first page unless saved scroll state exists. After
 * that, scrolling down and swipe-to-refresh drive further loads, with canLoadMore, currentPage,
 * pagination and totalCount as the shared paging state.
 */
package com.vellaza.formbuilderlib.activity;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.baselib.model.PrapatraCollection;
import com.vellaza.baselib.model.Prapatras;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.adapter.SubmissionsAdapter;
import com.vellaza.formbuilderlib.model.PrapatraListArgs;
import com.vellaza.language.widget.ApplicationButton;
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
 * Activity loads list of Prapatras.
 */

public class ListSubmissionsActivity extends BaseActivity {
    /**
     * Tag used when logging the network-failure branch of onListSubmissionsEvent.
     */
    private static final String TAG = LogUtils.classTag(ListSubmissionsActivity.class);
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Backing list handed to SubmissionsAdapter; it is filled in place and followed by
     * notifyDataSetChanged, so the adapter must keep this same instance.
     */
    private ArrayList<Prapatras> submissions;
    private SubmissionsAdapter adapter;
    private ApiService apiService = ApiFactory.createApi();
    /**
     * Form whose submissions are listed; it comes from the "id" intent extra, and 0 means none was
     * given.
     */
    private int formId;
    /**
     * Guards the scroll listener so only one next-page request is in flight; it is cleared before
     * a request and set again only when a response shows more items remain.
     */
    private boolean canLoadMore = true;
    private LinearLayoutManager layoutManager;
    /**
     * Paging data from the latest successful response; it stays null until one arrives, which
     * blocks scroll-triggered loads.
     */
    Pagination pagination = null;
    int currentPage = 1;

    /**
     * Page size this screen assumes when deciding whether to fetch the second page right after the
     * first.
     */
    private int itemsPerPage = 5;
    private int totalCount;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessage;
    private ImageView responseStatusIcon;
    private ApplicationButton allFormsButton;
    private RelativeLayout recyclerContainer;
    /**
     * Set on a 404 so that getLayoutId switches to the not-found layout.
     */
    boolean notFound = false;
    private Context context;
    /**
     * Scroll position kept across recreation; when it is non-null, onResume reuses the existing
     * list instead of reloading.
     */
    private Parcelable layoutManagerState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        session = new PrefsManager(context);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);

        toolbar.setTitle(R.string.previous_submissions_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With no "id" extra this yields 0, which onResume replaces with the session's
        // "prapatra_id" if one is stored.
        formId = getIntent().getIntExtra("id", 0);

        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);

        StateListDrawable btnDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(btnDrawable);
        recyclerContainer = (RelativeLayout) findViewById(R.id.llRecyclerContainer);

        // Initializing the SwipeRefreshLayout & their Properties
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.formbuilderlib_list_submissions_coordinator_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_list_Submission);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(context.getResources().getColor
                (R.color.primary_color_one));
        // A pull-to-refresh empties the list and restarts from page 1, so loadPage shows the
        // progress dialog again and the rebuilt list has no stale entries.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (submissions != null) {
                    submissions.clear();
                }
                currentPage = 1;
                loadPage(currentPage);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under a fixed key so that onRestoreInstanceState can put it back before onResume
        // runs.
        layoutManagerState = layoutManager.onSaveInstanceState();
        outState.putParcelable("LIST_SUBMISSION_LAYOUT_MANAGER", layoutManagerState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        if (state != null)
            layoutManagerState = state.getParcelable("LIST_SUBMISSION_LAYOUT_MANAGER");
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectDrawerItem(9L);
        // Integer.parseInt throws NumberFormatException if the stored value is not numeric.
        if (formId == 0 && session.getString("prapatra_id") != null) {
            formId = Integer.parseInt(session.getString("prapatra_id"));
        }
        AppUtils.trackEvent(this, "FormSubmissionList", String.valueOf(formId), null);

        // A restored state in the same instance skips the network load. A fresh start or a
        // recreated instance creates the list and requests page 1 before the adapter below is
        // bound to that list.
        if (layoutManagerState != null && layoutManager != null) {
            layoutManager.onRestoreInstanceState(layoutManagerState);
        } else {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            submissions = new ArrayList<>();
            loadPage(currentPage);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SubmissionsAdapter(this, formId, submissions);
        adapter.setTotalCount(totalCount);
        recyclerView.setAdapter(adapter);

        // After a restore there is no pending request, so the adapter is marked loaded straight
        // away.
        if (layoutManagerState != null)
            adapter.setLoaded(true);

        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls and layout passes with dy of 0 never trigger paging.
                if (dy > 0) { // only when scrolling down
                    int lastVisiblePosition = layoutManager.getItemCount();
                    // Example: with a total count of 12, a last value of 9, canLoadMore true and
                    // pagination set, page 2 is requested and canLoadMore drops to false until the
                    // response re-enables it.
                    if (canLoadMore && pagination != null && lastVisiblePosition < pagination.getTotal_count() + 1) { // this also make sure we don't send request if there are no more items available
                        canLoadMore = false;
                        currentPage++;
                        loadPage(currentPage);
                    }
                }
            }
        });
    }

    public void loadPage(int page) {
        // The adapter is put into its loading state before the request and taken out of it in both
        // callbacks.
        setLoading(false);
        if (page == 1) {
            // Only the first page blocks the screen with a progress dialog; later pages load
            // behind the list.
            ProgressUtil.showProgressDialog(context);
        }
        // The header combines the session auth key and mobile number in the form the submissions
        // endpoint is called with.
        String authorization = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        apiService.getPrapatraSubmissions(authorization, locale, formId, page, "page_data").enqueue(new Callback<PrapatraCollection>() {
            @Override
            public void onResponse(Call<PrapatraCollection> call, Response<PrapatraCollection> response) {
                ProgressUtil.dismissProgress();
                setLoading(true);
                List<Prapatras> praptraList = null;
                if (response.isSuccessful()) {
                    praptraList = response.body().getPraptraList();
                    pagination = response.body().getPagination();
                    // totalCount is updated only when pagination is present and the adapter
                    // already exists, so a response that arrives before onResume binds the adapter
                    // leaves it unchanged.
                    if (pagination != null)
                        if (adapter != null) {
                            totalCount = pagination.getTotal_count();
                            adapter.setTotalCount(totalCount);
                        }
                }

                // Paging resumes only while the adapter shows fewer rows than the server total,
                // e.g. 5 of 12 re-enables it and 12 of 12 does not.
                if (pagination != null && adapter.getItemCount() < pagination.getTotal_count()) // total number of available items to load
                    canLoadMore = true;

                swipeRefreshLayout.setRefreshing(false);

                // The page counter follows the server's reported page, and it falls back to 1 when
                // no pagination came back.
                if (pagination != null)
                    currentPage = pagination.getCurrent_page();
                else currentPage = 1;

                // The list is null for an unsuccessful response, so the handler shows the error
                // view in that case.
                EventBus.getDefault().post(new PrapatraListArgs(praptraList, response.code(), currentPage));
            }

            @Override
            public void onFailure(Call<PrapatraCollection> call, Throwable t) {
                ProgressUtil.dismissProgress();
                setLoading(true);
                swipeRefreshLayout.setRefreshing(false);
                // A failed call is reported with a null list, code 0 and page 1, which the handler
                // treats as a connection problem.
                EventBus.getDefault().post(new PrapatraListArgs(null, 0, 1));
            }
        });
    }

    /*** Handle after receiving the response from API triggered API call ***/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListSubmissionsEvent(final PrapatraListArgs response) {
        if (adapter != null)
            adapter.setLoaded(true);
        final List<Prapatras> submissionList;
        // A null list means the request failed or was unsuccessful, so the list is hidden in
        // favour of the retry-style error layout, except for 401 and 404 which are handled below.
        if (response.getPrapatras() == null && response.getPosition() != 401 && response.getPosition() != 404) {
            recyclerContainer.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseStatusIcon.setImageResource(R.drawable.ic_went_wrong);
            responseMessage.setText("Please Check your internet connection");
            allFormsButton.setText(getResources().getString(R.string.back));
        } else {
            recyclerContainer.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            // getPosition is compared with the status values loadPage supplies, and getTotal with
            // the page number it supplies.
            if (response.getPosition() == 200) {
                submissionList = response.getPrapatras();
                if (submissionList.size() == 0)
                    adapter.setLoaded(true);
                for (Prapatras submission : submissionList) {
                    // Entries already present, judged by equals, are skipped, so overlapping pages
                    // do not produce duplicate rows.
                    if (!submissions.contains(submission))
                        submissions.add(submission);
                }

                adapter.notifyDataSetChanged();

                // An empty first page means the form has no submissions, so the empty-state
                // message replaces the list.
                if (submissionList.size() <= 0 && response.getTotal() == 1) {
                    recyclerContainer.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                    responseMessage.setText(getResources().getString(R.string.no_form_filled_yet));
                    allFormsButton.setText(getResources().getString(R.string.back));
                }
                // Example: with itemsPerPage 5, a total of 8 and getItemCount() returning 6 after page 1
                // (5 rows and the footer), page 2 is fetched at once because the first page may be too
                // short to scroll.
                if (layoutManager.getItemCount() == itemsPerPage + 1 && currentPage == 1 && totalCount > itemsPerPage) {
                    currentPage++;
                    loadPage(currentPage);
                }
            } else if (response.getPosition() == 401) {
                showUnauthorized();
            } else if (response.getPosition() == 404) {
                // notFound must be set before setContentView so that getLayoutId returns the
                // not-found layout.
                notFound = true;
                setContentView(getLayoutId());
                setupBackButton();
            } else if (response.getPosition() == 0) {
                LogUtils.logInfo(TAG, "Network Failure");
                Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Refresh rebuilds the activity, which runs onResume again and
                                // reloads page 1.
                                recreate();
                            }
                        });

                snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
                TextView tv = (TextView) snackbar.getView()
                        .findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
                snackbar.show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
            }
        }

        // The same button serves as "back" in the error, empty and list states, so its listener is
        // set whatever the outcome.
        allFormsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /*** Handle when user taps on Up navigation button ***/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any page-1 progress dialog so it does not stay up while the activity is not in
        // front.
        ProgressUtil.dismissProgress();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the scroll state kept by this instance once it is destroyed.
        layoutManagerState = null;
    }

    @Override
    protected int getLayoutId() {
        // Called again by setContentView in the 404 branch, so the value depends on notFound at
        // that moment.
        if (notFound)
            return R.layout.activity_not_found;
        else
            return R.layout.activity_list_submissions;
    }

    /**
     * Goes through runOnUiThread so callers can toggle the adapter's loading state without being
     * on the UI thread; nothing happens before onResume creates the adapter.
     */
    public void setLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setLoaded(loading); // enable OR disable loading state(thread safe)
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
