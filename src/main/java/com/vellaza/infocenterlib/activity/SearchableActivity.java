/*
 * Searches the info center for buckets and pages that match a query, and shows them in two lists,
 * folders and files, inside a scroll view. A query comes either from an ACTION_SEARCH intent
 * (handled in onCreate and onNewIntent) or from the toolbar SearchView, which has this activity as
 * its query text listener; its overridden b sends at most one search per 250 ms pause. search
 * sends the API call and, on success, refills the buckets and pages lists in place, since the two
 * adapters hold those same lists, then calls showResults. Empty or failed responses show the error
 * layout instead. The SearchView and its close button are set up only in onCreateOptionsMenu.
 */
package com.vellaza.infocenterlib.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.model.BucketItem;
import com.vellaza.baselib.model.PageList;
import com.vellaza.baselib.model.SearchModel;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.adapter.BucketListAdapter;
import com.vellaza.infocenterlib.adapter.PageListAdapter2;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchableActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    private static final String TAG = LogUtils.classTag(BucketsListActivity.class);

    private ApiService apiService = ApiFactory.createApi();

    private RecyclerView foldersRecycler;
    private RecyclerView filesRecycler;
    private RelativeLayout headerLayout;

    private BucketListAdapter bucketAdapter;
    private PageListAdapter2 pageAdapter;
    /**
     * buckets and pages are given to the adapters in setupViews and are only ever cleared and
     * refilled, never reassigned, so the adapters always read current data.
     */
    private ArrayList<BucketItem> buckets;
    private List<PageList> pages;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private Context context;
    private PrefsManager sessionManager;

    private LinearLayout errorLayout;
    private LinearLayout foldersLayout;
    private LinearLayout filesLayout;
    private ImageView statusIcon;
    private ApplicationTextView messageText;
    private ApplicationButton allFormsButton;

    private SearchView searchView;
    ImageView closeButton;
    /**
     * Time of the previous b call from SystemClock.elapsedRealtime, used for the 250 ms check.
     */
    private long lastQueryTime;
    private int queryCount = 0;
    private NestedScrollView scrollView;
    private Call<SearchModel> currentCall;
    private final Handler queryHandler = new Handler(Looper.getMainLooper());
    private String pendingQuery;
    private final Runnable pendingSearch = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(pendingQuery)) {
                search(pendingQuery);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sessionManager = new PrefsManager(context);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views and adapters must exist before handleIntent, because search changes their
        // visibility and contents.
        setupViews();
        handleIntent(getIntent());
    }

    private void setupViews() {
        buckets = new ArrayList<>();
        pages = new ArrayList<>();
        progressBar = findViewById(R.id.progressbar);
        coordinatorLayout = findViewById(R.id.coordinateLayout);
        scrollView = findViewById(R.id.nested_scrollview_search);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any vertical scroll position other than the top hides the soft keyboard.
                if (scrollY > 0) {
                    hideKeyboard();
                }
            }
        });

        foldersLayout = findViewById(R.id.llFolders);
        filesLayout = findViewById(R.id.llFiles);
        foldersRecycler = findViewById(R.id.recyclerFolderList);
        filesRecycler = findViewById(R.id.recyclerFilesList);
        headerLayout = findViewById(R.id.rlHeaderLayout);

        errorLayout = findViewById(R.id.llErrorLayout);
        statusIcon = findViewById(R.id.icResponseStatus);
        messageText = findViewById(R.id.txtResponseMessage);
        allFormsButton = findViewById(R.id.btnAllForms);

        LinearLayoutManager layoutManagerFolders = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        foldersRecycler.setLayoutManager(layoutManagerFolders);
        foldersRecycler.setItemAnimator(new DefaultItemAnimator());
        foldersRecycler.setHasFixedSize(true);
        foldersRecycler.setItemAnimator(new DefaultItemAnimator());
        bucketAdapter = new BucketListAdapter(this, buckets, false);
        foldersRecycler.setAdapter(bucketAdapter);

        LinearLayoutManager layoutManagerFiles = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        filesRecycler.setLayoutManager(layoutManagerFiles);
        filesRecycler.setItemAnimator(new DefaultItemAnimator());
        filesRecycler.setHasFixedSize(true);
        filesRecycler.setItemAnimator(new DefaultItemAnimator());
        pageAdapter = new PageListAdapter2(this, pages, true, getSupportFragmentManager());
        filesRecycler.setAdapter(pageAdapter);

        // Hides the page adapter's footer and sets the bucket adapter's loading flag before any
        // results arrive.
        setLoading(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this newest search intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Intents with any other action are ignored and leave the current results as they are.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            search(query);
        }
    }

    public void search(String query) {
        // The header is hidden and the progress bar shown on the UI thread before the request is
        // sent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        String prfsToken = sessionManager.getAuthKey();
        String prfsMobileNumber = sessionManager.getMobileNumber();
        String token = "Token token=" + prfsToken + ",mobile_number=" + prfsMobileNumber;

        Call<SearchModel> searchModelCall = apiService.searchInfoCenter(token, locale, query);
        if (currentCall != null) {
            currentCall.cancel();
        }
        currentCall = searchModelCall;
        searchModelCall.enqueue(new Callback<SearchModel>() {
            @Override
            public void onResponse(Call<SearchModel> call, Response<SearchModel> response) {
                if (call != currentCall) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // Both lists are cleared and refilled in place; this assumes a non-null body
                    // with non-null bucket and page lists.
                    buckets.clear();
                    pages.clear();
                    buckets.addAll(response.body().getBuckets());
                    pages.addAll(response.body().getPages());
                    // Results are shown if either list has entries; each section is then shown or
                    // hidden by its own count.
                    if (buckets.size() > 0 || pages.size() > 0) {
                        headerLayout.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        int bucketsSize = buckets.size();
                        int pagesSize = pages.size();
                        showResults(bucketsSize, pagesSize);
                    } else {
                        headerLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        statusIcon.setImageResource(R.drawable.ic_empty_state);
                        messageText.setText(getResources().getString(R.string.nothing_to_show));
                        allFormsButton.setVisibility(View.GONE);

                    }
                } else {
                    // A non-success HTTP code shows the same error screen as a transport failure.
                    headerLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.ic_went_wrong);
                    messageText.setText(getResources().getString(R.string.oops_something_went_wrong));
                    allFormsButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SearchModel> call, Throwable t) {
                if (call != currentCall) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_went_wrong);
                messageText.setText(getResources().getString(R.string.oops_something_went_wrong));
                allFormsButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.trackEvent(this, "InfocenterSearch", null, null);
    }

    @Override
    protected void onDestroy() {
        queryHandler.removeCallbacks(pendingSearch);
        super.onDestroy();
    }

    /**
     * Shows a section only when its count is positive and refreshes both adapters. It also stores
     * "isHeaderAvailable" as false, the same key PageListActivity's scroll listener reads.
     */
    public void showResults(int bucketsSize, int pagesSize) {
        if (bucketsSize > 0) {
            foldersLayout.setVisibility(View.VISIBLE);
        } else {
            foldersLayout.setVisibility(View.GONE);
        }
        if (pagesSize > 0) {
            filesLayout.setVisibility(View.VISIBLE);
        } else {
            filesLayout.setVisibility(View.GONE);
        }
        bucketAdapter.notifyDataSetChanged();
        sessionManager.saveBoolean("isHeaderAvailable", false);
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the flag to both adapters and refreshes them fully whenever it changes.
     */
    public void setLoading(boolean isLoading) {
        if (bucketAdapter != null) {
            bucketAdapter.setLoading(isLoading);
            bucketAdapter.notifyDataSetChanged();
        }
        if (pageAdapter != null) {
            pageAdapter.setHideFooter(isLoading);
            pageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchable;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.info_center_search).getActionView();
        try {
            // Walks the SearchView's child views by fixed positions to reach its text field; any
            // mismatch throws and is caught, which leaves the default text style in place.
            LinearLayout searchPlate = (LinearLayout) searchView.getChildAt(0);
            LinearLayout searchBar = (LinearLayout) searchPlate.getChildAt(2);
            LinearLayout searchable_edit_frame = (LinearLayout) searchBar.getChildAt(1);
            SearchView.SearchAutoComplete search_text = (SearchView.SearchAutoComplete) searchable_edit_frame.getChildAt(0);
            search_text.setHintTextColor(context.getResources().getColor(R.color.background_secondary));
            search_text.setTextColor(context.getResources().getColor(R.color.background_tertiary));
            search_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf"));
            search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeButton = searchView.findViewById(R.id.search_close_btn);
        // Links the view to this activity's searchable configuration, and the text listener is set
        // to this activity.
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(searchableInfo);
        searchView.setIconifiedByDefault(true);
        // The view starts expanded and focused, with the close button hidden until it is needed.
        searchView.setIconified(false);
        searchView.requestFocus();
        searchView.setOnQueryTextListener(this);
        closeButton.setVisibility(View.INVISIBLE);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            // finish() is called on every focus change, whether focus is gained or lost.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the query without submitting it and hides the close button again.
                hideKeyboard();
                searchView.setQuery("", false);
                closeButton.setVisibility(View.INVISIBLE);
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        long now = SystemClock.elapsedRealtime();
        queryHandler.removeCallbacks(pendingSearch);
        if (now - lastQueryTime > 250) {
            queryCount++;
            if (!TextUtils.isEmpty(query)) {
                search(query);
            } else {
                clearResults();
            }
        } else {
            if (TextUtils.isEmpty(query)) {
                clearResults();
            } else {
                pendingQuery = query;
                queryHandler.postDelayed(pendingSearch, 250);
            }
        }
        lastQueryTime = now;
        return true;
    }

    /**
     * Hides the keyboard, the close button, the header and the progress bar, and empties both
     * backing lists in place.
     */
    public void clearResults() {
        hideKeyboard();
        closeButton.setVisibility(View.INVISIBLE);
        headerLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
        buckets.clear();
        pages.clear();
    }

    /**
     * Uses the window token of the view that currently has focus.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        return true;
    }
}
