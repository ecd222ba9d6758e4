/*
 * Shows the user's buckets in either a two-column grid or a vertical list, fetching them from the
 * API one page at a time and asking for the next page when the user scrolls down. fetchBuckets
 * enqueues a Retrofit call whose callback posts a BucketItemGroup on the EventBus.
 * onFetchBucketListEvent receives it on the main thread, appends the new items to the one
 * bucketItems list handed to both adapters, and notifies both. onResume rebuilds the layout
 * managers and adapters on each resume and restores scroll state saved by onSaveInstanceState when
 * there is some. The grid/list choice lives in isGridView, is toggled from the options menu, and
 * is stored in PrefsManager under "CHECK_GRID_OR_LIST".
 */
package com.vellaza.infocenterlib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.dialog.GuideDialogFragment;
import com.vellaza.baselib.model.BucketItem;
import com.vellaza.baselib.model.Buckets;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.adapter.BucketGridAdapter;
import com.vellaza.infocenterlib.adapter.BucketListAdapter;
import com.vellaza.infocenterlib.model.BucketItemGroup;
import com.vellaza.infocenterlib.model.GridSpacingItemDecoration;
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
 * Registered as an EventBus subscriber only between onStart and onStop, so it receives fetch
 * results only while started.
 */
public class BucketsListActivity extends BaseActivity implements View.OnClickListener {


    /*Instance state keys*/
    //------------------------------------------
    public static String KEY_GRID_STATE = "BUCKET_GRID_LAYOUT_MANAGER";
    /**
     * Bundle keys for the two layout managers' scroll state; onSaveInstanceState writes both and
     * onRestoreInstanceState reads both back.
     */
    public static String KEY_LIST_STATE = "BUCKET_LIST_LAYOUT_MANAGER";

    /**
     * The same list instance is passed to both adapter constructors in onResume. Each fetched page
     * is appended here before both adapters are notified, so the grid and list draw from one
     * collection.
     */
    private ArrayList<BucketItem> bucketItems;

    private BucketGridAdapter gridAdapter;
    private BucketListAdapter listAdapter;

    /**
     * Created anew on every onResume, which runs before onSaveInstanceState can read them.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    private RecyclerView gridRecyclerView;
    private RecyclerView listRecyclerView;

    private Context context;

    private CoordinatorLayout coordinatorLayout;
    private static final String TAG = LogUtils.classTag(BucketsListActivity.class);
    private ApiService apiService = ApiFactory.createApi();
    /**
     * Non-null after a restore or a save. When either is set and bucketItems already exists,
     * onResume skips the fetch and reapplies these states instead; a non-null listState also sets
     * both adapters' loading flag to true.
     */
    Parcelable listState;
    Parcelable gridState;

    private LinearLayout errorLayout;
    private ApplicationTextView responseMessageText;
    private ImageView responseStatusImageView;
    private ApplicationButton allFormsButton;

    private ImageView gridImageView,listImageView,emptyImageView;
    private ViewSwitcher gridSwitcher,listSwitcher;

    private CardView cardList,cardGrid;

    /**
     * Set by the 404 branch of the event handler so that getLayoutId returns the not-found layout.
     */
    boolean notFound = false;

    /**
     * Paging state. canLoadMore is cleared when a scroll starts a page request and set again in
     * onResponse only while the grid adapter holds fewer items than the server's total.
     * currentPage is replaced by the server's current_page, or 1 when there is no pagination.
     * pagination stays null until the first successful response, so no scroll-triggered fetch can
     * happen before then.
     */
    private boolean canLoadMore = true;
    int currentPage = 1;
    Pagination pagination = null;

    /**
     * Read from preferences in initViews. When true, the list switcher is visible and the grid
     * switcher is hidden; when false, the reverse.
     */
    boolean isGridView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        session = new PrefsManager(context);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.infocenterlib_buckets_list_coordinator_layout);

        // Turns off the drawer icon and enables the up arrow; onOptionsItemSelected's
        // android.R.id.home branch finishes the activity when the arrow is tapped.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    private void initViews()
    {
        cardList = (CardView)findViewById(R.id.cardList);
        cardGrid = (CardView)findViewById(R.id.cardGrid);
        cardGrid.setOnClickListener(this);
        cardList.setOnClickListener(this);
        gridImageView = (ImageView)findViewById(R.id.imgGridView);
        listImageView = (ImageView)findViewById(R.id.imgListView);


        // Each switcher gets a slide_in_bottom in-animation, so every showNext call in the menu
        // code animates the incoming child.
        gridSwitcher = (ViewSwitcher)findViewById(R.id.viewSwitcherGrid);
        Animation in = AnimationUtils.loadAnimation(this,R.anim.slide_in_bottom);
        gridSwitcher.setInAnimation(in);

        listSwitcher = (ViewSwitcher)findViewById(R.id.viewSwitcherList);
        Animation out = AnimationUtils.loadAnimation(this,R.anim.slide_in_bottom);
        listSwitcher.setInAnimation(out);


        gridRecyclerView = (RecyclerView) findViewById(R.id.infocenterlib_buckets_recycler_view);
        listRecyclerView = (RecyclerView) findViewById(R.id.llRecyclerviewBucketList);
        // The saved grid/list choice is loaded here, before onCreateOptionsMenu reads it to choose
        // which switcher to show.
        isGridView = session.getFlag("CHECK_GRID_OR_LIST");

        emptyImageView = (ImageView) findViewById(R.id.imgEmpty);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessageText = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseStatusImageView = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        // Builds a state-list background from the primary color, used by the button in the
        // empty/error layout.
        StateListDrawable stateListDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(stateListDrawable);
    }
    /**
     * Opens the grid guide dialog, passing the layout to inflate and the width of one grid cell.
     * The guide_for value equals the preference key that onFetchBucketListEvent checks before
     * calling this method.
     */
    public void showGridGuide(int width) {
        GuideDialogFragment fragment = new GuideDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("LAYOUT", R.layout.info_center_grid_guide_screen_layout);
        bundle.putInt("item_width", width);
        bundle.putString("guide_for","info_center_grid");
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "guide_dailog");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves both managers' scroll state, not just the visible one, so either view comes back
        // at its old position after a switch.
        gridState = gridLayoutManager.onSaveInstanceState();
        listState = linearLayoutManager.onSaveInstanceState();
        outState.putParcelable(KEY_GRID_STATE, gridState);
        outState.putParcelable(KEY_LIST_STATE, listState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Guarded because the Bundle is read only when the system passes one.
        if (savedInstanceState != null) {
            gridState = savedInstanceState.getParcelable(KEY_GRID_STATE);
            listState = savedInstanceState.getParcelable(KEY_LIST_STATE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop. A result posted while the activity is stopped
        // reaches no subscriber here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.trackEvent(this, "FolderList", null, null);
        selectDrawerItem(6L);

        gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Fetches the current page into a fresh list when there are no items yet or no saved
        // scroll state. Otherwise the existing items are kept and the saved states are applied to
        // the new managers.
        if(bucketItems==null || (gridState==null && listState==null)) {
            bucketItems = new ArrayList<>();
            fetchBuckets(currentPage);
        }
        else {
            linearLayoutManager.onRestoreInstanceState(listState);
            gridLayoutManager.onRestoreInstanceState(gridState);
        }
        // onResume already runs on the main thread, so runOnUiThread runs this block immediately.
        // That creates gridAdapter before the span lookup below queries it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gridRecyclerView.setHasFixedSize(true);
                // onResume runs on every return to the screen; without this check, each resume
                // would add another spacing decoration and the gaps would stack.
                if (gridRecyclerView.getItemDecorationCount() == 0)
                    gridRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 0, false));
                gridRecyclerView.setLayoutManager(gridLayoutManager);
                gridAdapter = new BucketGridAdapter(context, bucketItems);
                gridRecyclerView.setAdapter(gridAdapter);
                if(listState!=null)
                   gridAdapter.setLoading(true);
            }
        });

        // Span sizes are looked up from gridAdapter's view types against the two spans set on the
        // manager. A view type other than 1 or 2 gets -1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {

                // view type 1 spans one column, view type 2 spans both
                switch (gridAdapter.getItemViewType(i)) {
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        // Clearing first keeps repeated onResume calls from stacking listeners, each of which
        // would request a page on the same scroll.
        gridRecyclerView.clearOnScrollListeners();
        gridRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reacts only to downward scrolls. The three fields take the child count, the item
                // count and the first visible position.
                if (dy > 0) {
                    firstVisiblePosition = gridLayoutManager.getChildCount();
                    lastVisiblePosition = gridLayoutManager.getItemCount();
                    firstCompletelyVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore && pagination!=null) {
                        // Example: total_count 25 with 20 items in the adapter gives 20 < 26, so
                        // page currentPage + 1 is requested. canLoadMore is cleared first so that
                        // further scroll events do not fire more requests while this one is
                        // pending.
                        if ((lastVisiblePosition < pagination.getTotal_count() + 1)) {
                            canLoadMore = false;
                            currentPage += 1;
                            fetchBuckets(currentPage);
                        }
                    }
                }
            }
        });

        // Runs immediately for the same reason as the grid block, and sets up the list view on the
        // same shared item list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listRecyclerView.setLayoutManager(linearLayoutManager);
                listRecyclerView.setItemAnimator(new DefaultItemAnimator());
                listAdapter = new BucketListAdapter(context, bucketItems, true);
                listRecyclerView.setAdapter(listAdapter);
                if(listState!=null)
                {
                    listAdapter.setLoading(true);
                }
            }
        });

        // Cleared for the same reason as the grid listener; this listener applies the same paging
        // rule to the list manager's item count.
        listRecyclerView.clearOnScrollListeners();
        listRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    int lastVisiblePosition = linearLayoutManager.getItemCount();
                    if (canLoadMore && pagination != null) {
                        if (canLoadMore && pagination != null) {
                            if ((lastVisiblePosition < pagination.getTotal_count() + 1)) {
                                canLoadMore = false;
                                currentPage += 1;
                                fetchBuckets(currentPage);
                            }
                        }
                    }
                }
            }
        });
    }
    int firstVisiblePosition;
    int lastVisiblePosition;
    int firstCompletelyVisiblePosition;

    /**
     * Passes false to both adapters' setLoading before the request and true once it completes,
     * whether it succeeds or fails. The result is not applied here; it is posted on the EventBus
     * for onFetchBucketListEvent.
     */
    public void fetchBuckets(int page) {
        setLoadingState(false);
        session = new PrefsManager(context);
        // Auth header value combining the stored auth key and mobile number, sent with the locale
        // and page number.
        String test = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        apiService.getBuckets(test, locale, page).enqueue(new Callback<Buckets>() {
            @Override
            public void onResponse(Call<Buckets> call, Response<Buckets> response) {
                // On a non-2xx response, itemList stays null and pagination keeps whatever an
                // earlier page set.
                setLoadingState(true);
                List<BucketItem> itemList = null;
                if (response.isSuccessful()) {
                    Buckets bucketsResponse = response.body();
                    itemList = bucketsResponse.getBuckets();
                    pagination = bucketsResponse.getPagination();
                }
                // This count is taken before the handler appends the page, because the event is
                // posted afterwards. Example: total_count 30 with 20 items already in the grid
                // adapter turns canLoadMore back on.
                if(pagination!=null) {
                    if (gridAdapter.getItemCount() < pagination.getTotal_count())
                        canLoadMore = true;
                }
                // Example: a response reporting current_page 3 sets currentPage to 3. If
                // pagination was never set, currentPage falls back to 1.
                currentPage = (pagination != null)?pagination.getCurrent_page():1;
                // The HTTP status code travels as the second value and the page as the third; the
                // handler branches on them.
                EventBus.getDefault().post(new BucketItemGroup(itemList, response.code(), currentPage));
            }

            @Override
            public void onFailure(Call<Buckets> call, Throwable t) {
                setLoadingState(true);
                // The code 0 posted here selects the handler's network-failure branch, and page 1
                // is posted with it.
                EventBus.getDefault().post(new BucketItemGroup(null, 0, 1));
            }
        });

    }
    /**
     * Branches on getStartIndex() against 200, 401 and 404, and against 0, which is the value
     * fetchBuckets posts on failure. Any other value shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchBucketListEvent(final BucketItemGroup event) {
        if (event.getStartIndex() == 200) {
            // An empty page passes true to both adapters' setLoading.
            if (event.getItems().size() == 0) {
                gridAdapter.setLoading(true);
                listAdapter.setLoading(true);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Items that contains() already finds, judged by BucketItem's equals, are
                    // skipped, so refetching a page does not append it twice.
                    for (BucketItem item : event.getItems()) {
                        if(!bucketItems.contains(item)) {
                            bucketItems.add(item);
                        }
                    }
                    gridAdapter.notifyDataSetChanged();
                    listAdapter.notifyDataSetChanged();
                    // The guide is shown only for a non-empty page and only while the
                    // "info_center_grid" flag read by getFlagDefaultTrue is true.
                    if (event.getItems().size() > 0 && session.getFlagDefaultTrue("info_center_grid")) {
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // Cell width is half the screen minus two 10-dimen margins. Example: 1080
                        // px wide with a 15.5 px margin gives (int)(1080 - 31) = 1049, then 1049 /
                        // 2 = 524 by integer division.
                        int screenWidth = (int) (dm.widthPixels - (getResources().getDimension(R.dimen.margin_10) * 2)) / 2;
                        showGridGuide(screenWidth);
                    }
                }
            });
            updateOwnerLayout(true);
            // Example: page 1 returns zero items, so the owner layout is turned back off, the grid
            // is hidden, and the error layout shows the empty-state image, header text and a Back
            // label.
            if(event.getItems().size()<=0 && event.getEndIndex()==1) {
                updateOwnerLayout(false);
                gridRecyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusImageView.setImageResource(R.drawable.ic_empty_state);
                responseMessageText.setText(getResources().getString(R.string.nts_header_infocenter));
                allFormsButton.setText(getResources().getString(R.string.back));
            }
            // The button listener is attached for every 200 response, and it calls onBackPressed.
            allFormsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        else if (event.getStartIndex() == 401) {
            showUnauthorized();
        } else if (event.getStartIndex() == 404) {
            // notFound must be set before setContentView so that getLayoutId returns the not-found
            // layout.
            notFound = true;
            setContentView(getLayoutId());
            setupBackButton();
        } else if (event.getStartIndex() == 0) {
                LogUtils.logInfo(TAG, "Network Failure");
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                recreate();
                            }
                        });
                snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
                View sbView = snackbar.getView();
                // The snackbar's text view is looked up by the Material id so it can be recolored
                // to match the action color.
                TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
                snackbar.show();
            }
            else {
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop, mirroring the registration made after super.onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Chooses the layout that setContentView inflates, based on notFound.
     */
    @Override
    protected int getLayoutId() {
        if (notFound)
            return R.layout.activity_not_found;
        else
            return R.layout.activity_buckets_list;
    }

    /**
     * The null checks matter on the first fetch from onResume, which runs before the adapter
     * blocks create the adapters.
     */
    public void setLoadingState(boolean isLoading) {
        if(gridAdapter!=null) {
            gridAdapter.setLoading(isLoading);
            gridAdapter.notifyDataSetChanged();
        }
        if(listAdapter!=null) {
            listAdapter.setLoading(isLoading);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes under the same key that initViews reads, so the choice survives restarts.
     */
    public void saveGridOrList(boolean isSave) {
        session.saveFlag("CHECK_GRID_OR_LIST",isSave);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info_center, menu);
        MenuItem item = menu.findItem(R.id.info_center_grid_list);
        // The menu item's action view is an ImageView; its click listener below performs the
        // toggle.
        final ImageView gridListView = (ImageView) menu.findItem(R.id.info_center_grid_list).getActionView();
        gridListView.setPadding(20,20,20,20);
        gridListView.setBackground(context.getResources().getDrawable(R.drawable.menu_grid_list_drawable_selector));
        // Applies the stored choice when the menu is first built; showNext flips the visible
        // switcher's child with the slide-in animation.
        if(isGridView) {
            gridListView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_grid_icon));
            gridSwitcher.setVisibility(View.GONE);
            listSwitcher.setVisibility(View.VISIBLE);
            listSwitcher.showNext();
        }
        else {
            gridListView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_list_icon));
            item.setIcon(R.drawable.ic_list_icon);
            listSwitcher.setVisibility(View.GONE);
            gridSwitcher.setVisibility(View.VISIBLE);
            gridSwitcher.showNext();
        }
        gridListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Spins the icon 360 degrees over 500 ms starting from rotation 0, and performs
                // the toggle only when the spin ends.
                v.animate().rotation(0)
                        .rotationBy(360)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Resetting to 0 ensures the next tap's rotation(0) and
                                // rotationBy(360) start from the same angle.
                                v.setRotation(0);

                                // Flips isGridView, swaps the icon and the visible switcher, then
                                // saves the new value.
                                if(isGridView) {
                                    isGridView = false;
                                    gridListView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_list_icon));
                                    listSwitcher.setVisibility(View.GONE);
                                    gridSwitcher.setVisibility(View.VISIBLE);
                                    gridSwitcher.showNext();
                                }
                                else {
                                    isGridView = true;
                                    gridListView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_grid_icon));
                                    gridSwitcher.setVisibility(View.GONE);
                                    listSwitcher.setVisibility(View.VISIBLE);
                                    listSwitcher.showNext();
                                }
                                saveGridOrList(isGridView);
                            }
                        });
            }
        });
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same toggle as the action view's listener, but it changes the menu item's icon directly
        // and returns true to consume the selection.
        if (item.getItemId() == R.id.info_center_grid_list) {
            if(isGridView) {
                isGridView = false;
               item.setIcon(R.drawable.ic_list_icon);
                listSwitcher.setVisibility(View.GONE);
                gridSwitcher.setVisibility(View.VISIBLE);
                gridSwitcher.showNext();
            }
            else {
                isGridView = true;
                item.setIcon(R.drawable.ic_grid_icon);
                gridSwitcher.setVisibility(View.GONE);
               listSwitcher.setVisibility(View.VISIBLE);
                listSwitcher.showNext();
            }
            saveGridOrList(isGridView);
            return true;
        }
        // Opens the search screen with a fade in and fade out.
        if (item.getItemId() == R.id.info_center_search) {
            startActivity(new Intent(this, SearchableActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }
        // Finishes on the up arrow, then falls through to the superclass's result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

    }
}
