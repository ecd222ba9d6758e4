/*
 * Shows the pages of one bucket as a paged list, fetching one page of results at a time from the
 * API and feeding them to a RecyclerView adapter. loadPage sends the request, and its callback
 * never touches the list itself: it posts a PageListGroup on the EventBus, and
 * onFetchPageListEvent (a main-thread subscriber) merges the rows or handles the error code.
 * onResume builds the layout manager and adapter, then either keeps a restored list or loads the
 * current page, and a scroll listener asks for the next page. The scroll listener and the response
 * handler share currentPage, pagination and canLoadMore, and a stored "isHeaderAvailable" flag
 * tells the listener whether a header row shifts the count by one.
 */
package com.vellaza.infocenterlib.activity;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.model.PageList;
import com.vellaza.baselib.model.Pages;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.adapter.PageListAdapter2;
import com.vellaza.infocenterlib.model.PageListGroup;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.webviewlib.WebViewLauncher;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageListActivity extends BaseActivity {

    private static final String TAG = LogUtils.classTag(PageListActivity.class);

    /**
     * Bundle key under which layoutState is saved in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    public static String LAYOUT_MANAGER_KEY = "LAYOUT_MANAGER";
    private WebViewLauncher webViewLauncher;
    private Context context;

    private RecyclerView pagesRecyclerView;
    private LinearLayoutManager layoutManager;
    private PageListAdapter2 pageAdapter;
    /**
     * Backing list given to pageAdapter by reference; onFetchPageListEvent appends to it in place,
     * and index 0 may hold a header entry with id -1.
     */
    private List<PageList> pageList;

    private CoordinatorLayout coordinatorLayout;
    private ApiService apiService = ApiFactory.createApi();
    private int bucketId;
    /**
     * Non-null only after a save or restore; onResume applies it when it keeps an existing list.
     */
    private Parcelable layoutState;
    /**
     * Result that arrived while the activity was not registered on the EventBus; handled on the
     * next resume.
     */
    private PageListGroup pendingGroup;
    private ImageView emptyImage;

    private LinearLayout errorLayout;
    private LinearLayout recyclerContainer;
    private ApplicationTextView messageText;
    private ImageView statusIcon;
    private ApplicationButton allFormsButton;

    int visibleItemCount;
    int firstVisibleItem;
    int lastVisibleItem;
    /**
     * Set on a 404 response so that getLayoutId returns the not-found layout when the content view
     * is rebuilt.
     */
    boolean notFound = false;
    /**
     * Cleared before each next-page request and set again only when a response shows fewer adapter
     * items than the server total, so repeated scroll events cannot start overlapping requests.
     */
    private boolean canLoadMore = true;
    /**
     * Page requested next; after each response it is overwritten with the server's current page,
     * or 1 when no pagination is known.
     */
    int currentPage = 1;
    Pagination pagination = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        session = new PrefsManager(context);
        // Bucket whose pages are listed; defaults to 1 when the launching intent has no
        // "bucket_id" extra.
        bucketId = getIntent().getIntExtra("bucket_id", 1);

        coordinatorLayout = findViewById(R.id.coordinateLayoutMain);
        emptyImage = findViewById(R.id.imgEmpty);
        webViewLauncher = new WebViewLauncher();

        pagesRecyclerView = findViewById(R.id.infocenterlib_pages_recycler_view);
        errorLayout = findViewById(R.id.llErrorLayout);
        recyclerContainer = findViewById(R.id.llRecyclerContainer);
        messageText = findViewById(R.id.txtResponseMessage);
        statusIcon = findViewById(R.id.icResponseStatus);
        allFormsButton = findViewById(R.id.btnAllForms);

        StateListDrawable drawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(drawable);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save list state
        layoutState = layoutManager.onSaveInstanceState();
        outState.putParcelable(LAYOUT_MANAGER_KEY, layoutState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs before onResume, so the value stored here decides which
        // branch onResume takes.
        if (savedInstanceState != null)
            layoutState = savedInstanceState.getParcelable(LAYOUT_MANAGER_KEY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the matching call in onStop; onFetchPageListEvent is the subscriber that
        // receives the results posted by loadPage.
        EventBus.getDefault().register(this);
        webViewLauncher.bindCustomTabService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.trackEvent(this, "PageList", String.valueOf(bucketId), null);
        selectDrawerItem(6L);
        // A new layout manager is built on every resume; an existing list is kept and any saved
        // state is applied to it, otherwise the list is created and the current page is fetched.
        layoutManager = new LinearLayoutManager(context);
        if (pageList != null) {
            if (layoutState != null) {
                layoutManager.onRestoreInstanceState(layoutState);
            }
        } else {
            layoutState = null;
            // The list must exist before the adapter is built below, because the adapter is handed
            // this same reference.
            pageList = new ArrayList<>();
            // On the first resume pageAdapter is still null here; setLoading checks for this, so
            // the footer toggle in loadPage is skipped.
            loadPage(currentPage);
        }

        pagesRecyclerView.setLayoutManager(layoutManager);
        pagesRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        pageAdapter = new PageListAdapter2(context, pageList, false, getSupportFragmentManager());
        pagesRecyclerView.setAdapter(pageAdapter);
        // A restored list has no request in flight, so its loading footer is hidden.
        if (layoutState != null) {
            pageAdapter.setHideFooter(true);
        }
        pagesRecyclerView.clearOnScrollListeners();
        pagesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger a load.
                if (dy > 0) {
                    boolean isHeaderAvailable = session.getFlag("isHeaderAvailable");
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    visibleItemCount = layoutManager.getChildCount();
                    // Example: total_count 25 with a header row gives 26. A request is then sent
                    // on a downward scroll while fewer than 26 rows are loaded, the last loaded
                    // row is visible, pagination is known and canLoadMore is set.
                    int totalRecordCount = 0;
                    if (pagination != null) {
                        totalRecordCount = pagination.getTotal_count();
                        if (isHeaderAvailable) {
                            totalRecordCount += 1;
                        }
                    }
                        if (canLoadMore && pagination != null && pageList.size() < totalRecordCount
                                && lastVisibleItem >= pageList.size() - 1) {
                            // canLoadMore is cleared before the increment, so later scroll events
                            // do nothing until the response decides whether more pages remain.
                            canLoadMore = false;
                            currentPage++;
                            loadPage(currentPage);
                        }

                }
            }
        });
        if (pendingGroup != null) {
            PageListGroup group = pendingGroup;
            pendingGroup = null;
            onFetchPageListEvent(group);
        }
    }

    /**
     * Shows progress, builds the auth header from the stored token and mobile number, and sends
     * the request for pageNo. Every outcome, success, error code or network failure, ends in a
     * PageListGroup posted for onFetchPageListEvent.
     */
    public void loadPage(final int pageNo) {
        ProgressUtil.showProgressDialog(this);
        // false is passed to setHideFooter, so the loading footer shows while the request runs;
        // the callbacks pass true to hide it again.
        setLoading(false);
        session = new PrefsManager(context);
        String prfsToken = session.getAuthKey();
        String prfsMobileNumber = session.getMobileNumber();
        // Header format is "Token token=<token>,mobile_number=<number>", the same one
        // SearchableActivity builds.
        String token = "Token token=" + prfsToken + ",mobile_number=" + prfsMobileNumber;
        Call<Pages> pageListCall = apiService.getBucketPages(token, locale, bucketId, pageNo);
        pageListCall.enqueue(new Callback<Pages>() {
            @Override
            public void onResponse(Call<Pages> call, Response<Pages> response) {
                ProgressUtil.dismissProgress();
                setLoading(true);
                String headerImage = null;
                // This local shadows the field and stays null for unsuccessful responses; the
                // handler reads the list only for code 200.
                List<PageList> pageList = null;
                if (response.isSuccessful()) {
                    Pages pages = response.body();
                    if (pages.getBucket_name() != null) {
                        updateTitle(pages.getBucket_name());
                    }
                    if (!TextUtils.isEmpty(pages.getImage_url())) {
                        headerImage = pages.getImage_url();
                    }
                    pageList = pages.getPages();

                    pagination = pages.getPagination();
                    recyclerContainer.setVisibility(View.VISIBLE);
                }
                // pagination is updated only on success, so an error response is compared against
                // the last known totals. Example: 21 adapter items against total_count 25 sets
                // canLoadMore again.
                if (pagination != null) {
                    int totalRecords = pageAdapter.getItemCount();
                    if (totalRecords < pagination.getTotal_count()) {
                        canLoadMore = true;
                    }
                }
                // currentPage follows the page number the server reports rather than the number
                // that was requested.
                currentPage = pagination != null ? pagination.getCurrent_page() : 1;

                int responseCode = response.code();
                PageListGroup group = new PageListGroup(pageList, responseCode, headerImage, currentPage);
                if (EventBus.getDefault().isRegistered(PageListActivity.this)) {
                    EventBus.getDefault().post(group);
                } else {
                    pendingGroup = group;
                }
            }


            @Override
            public void onFailure(Call<Pages> call, Throwable t) {
                ProgressUtil.dismissProgress();
                setLoading(true);
                int responseCode = 0;
                // Response code 0 marks a transport failure, and the handler shows the no-internet
                // snackbar with a refresh action for it.
                EventBus.getDefault().post(new PageListGroup(null, responseCode, null, 1));
            }
        });
    }

    /**
     * Sets the toolbar title to the bucket name from the response and installs the toolbar again
     * as the support action bar.
     */
    public void updateTitle(String title) {
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs on the main thread for each posted PageListGroup and branches on the response code: 200
     * merges rows, 401 shows the unauthorized screen, 404 swaps in the not-found layout, 0 offers
     * a refresh, and any other code shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchPageListEvent(PageListGroup pageListGroup) {
        if (pageListGroup.getResponseCode() == 200) {
            // An empty page means the end of the list, so the footer is hidden for good.
            if (pageListGroup.getPageList().size() == 0) {
                pageAdapter.setHideFooter(true);
            }

            for (PageList pageList : pageListGroup.getPageList()) {
                // Duplicates are skipped through contains, which depends on how PageList defines
                // equality.
                if (!this.pageList.contains(pageList)) {
                    this.pageList.add(pageList);
                    pageAdapter.notifyItemInserted(this.pageList.size() - 1);
                    // For page 2 onward, the row just before the new one is also refreshed.
                    if (pageListGroup.getCurrentPage() > 1 && this.pageList.size() > 0) {
                        pageAdapter.notifyItemChanged(this.pageList.size() - 2);
                    }
                }
            }
            // Only on the first page is a header row added: a placeholder with id -1 is put at
            // index 0. The stored flag lets the scroll listener count that extra row.
            if (pageListGroup.getCurrentPage() == 1) {
                if (!TextUtils.isEmpty(pageListGroup.getHeaderImage())) {
                    PageList pages = new PageList();
                    pages.setId(-1);
                    pages.setHeader_image(pageListGroup.getHeaderImage());
                    this.pageList.add(0, pages);
                    pageAdapter.notifyItemInserted(0);
                    session.saveBoolean("isHeaderAvailable", true);
                } else {
                    session.saveBoolean("isHeaderAvailable", false);
                }
            }
            // An empty first page replaces the list with the empty-state layout, and its button is
            // relabelled "back".
            if (pageListGroup.getPageList().size() <= 0  && pageListGroup.getCurrentPage() == 1) {
                pagesRecyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_empty_state);
                messageText.setText(getResources().getString(R.string.nothing_to_show));
                allFormsButton.setText(getResources().getString(R.string.back));
            }
            allFormsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        } else if (pageListGroup.getResponseCode() == 401) {
            showUnauthorized();
        } else if (pageListGroup.getResponseCode() == 404) {
            notFound = true;
            // The content view is inflated again with notFound set, so getLayoutId returns the
            // not-found layout, then the back button is set up for it.
            setContentView(getLayoutId());
            setupBackButton();
        } else if (pageListGroup.getResponseCode() == 0) {
            LogUtils.logInfo(TAG, "Network Failure");
            // The indefinite snackbar stays until its refresh action recreates the activity.
            Snackbar snackbar = Snackbar.make(coordinatorLayout,
                    getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recreate();

                        }
                    });

            snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.snackbar_icon));
            View snackbarView = snackbar.getView();
            TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            // The message text view is found by the Material snackbar_text id so that its colour
            // can be set.
            textView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.snackbar_text));

            snackbar.show();
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.api_request_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any progress loadPage may still be showing when the activity pauses.
        ProgressUtil.dismissProgress();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        webViewLauncher.unbindCustomTabService(this);
    }

    @Override
    protected int getLayoutId() {
        if (notFound) {
            return R.layout.activity_not_found;
        } else {
            return R.layout.activity_pages_list;
        }
    }

    /**
     * true hides the footer and false shows it. The null checks let loadPage call this before
     * onResume has built the adapter.
     */
    public void setLoading(boolean isLoading) {
        if (pageAdapter != null) {
            pageAdapter.setHideFooter(isLoading);
            if (pageList != null) {
                pageAdapter.notifyItemChanged(pageList.size() + 1);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Home goes back; every item, handled or not, is reported as consumed by returning true.
        if (i == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
