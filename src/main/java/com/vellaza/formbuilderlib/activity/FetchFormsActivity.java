/*
 * Lists forms from the server page by page in a RecyclerView and marks those that have a local
 * draft. fetchForms enqueues a request, and its callback posts a PrapatraListPayload on the
 * EventBus. onFetchFormsEvent, registered between onStart and onStop, receives it on the main
 * thread. It then appends new forms or shows an empty, unauthorized, not-found, offline or error
 * state. Scrolling down requests the next page while canLoadMore is set, and a saved layout
 * manager state lets onResume skip refetching.
 */
package com.vellaza.formbuilderlib.activity;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.dialog.GuideDialogFragment;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.baselib.model.PrapatraCollection;
import com.vellaza.baselib.model.Prapatras;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.adapter.FormsAdapter;
import com.vellaza.formbuilderlib.database.PrapatraDbHelper;
import com.vellaza.formbuilderlib.model.PrapatraListPayload;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.android.material.snackbar.Snackbar;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FetchFormsActivity extends BaseActivity {
    private FormsAdapter formsAdapter;
    private ArrayList<Prapatras> forms;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Local draft database, queried by form id to set each form's draft flag.
     */
    PrapatraDbHelper draftStore;
    /**
     * Once a 404 arrives, this switches getLayoutId to the not-found layout.
     */
    boolean notFound = false;
    private static final String TAG = LogUtils.classTag(FetchFormsActivity.class);
    private ApiService api = ApiFactory.createApi();
    private LinearLayoutManager layoutManager;
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayout errorLayout;
    private RelativeLayout recyclerContainer;
    private ApplicationButton allFormsButton;
    private ImageView responseStatusIcon;
    private ApplicationTextView responseMessage;
    /**
     * Cleared when scrolling starts a page request and set again in the response only while the
     * adapter holds fewer items than the server total, so only one page loads at a time.
     */
    private boolean canLoadMore = true;
    /**
     * Paging info from the last successful response; while it is null, scrolling never fetches.
     */
    Pagination pagination = null;
    /**
     * Page last requested; the response overwrites it with the server's current page, or with 1
     * when no pagination is known.
     */
    int currentPage = 1;
    /**
     * Saved scroll state; when it is present, onResume restores it instead of starting a fresh
     * fetch, and onDestroy clears it.
     */
    private Parcelable layoutManagerState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        draftStore = new PrapatraDbHelper(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.formbuilderlib_allforms_coordinator_layout);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initializing layouts of views on FetchFormsActivity.java class
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        // The back button gets a state list background built from the primary color.
        StateListDrawable buttonStateDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(buttonStateDrawable);
        recyclerContainer = (RelativeLayout) findViewById(R.id.llRecyclerContainer);
        //Initializing recycler view
        recyclerView = (RecyclerView) findViewById(R.id.formbuilderlib_forms_recycler);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // layoutManager is created in onResume, so this relies on onResume having run.
        layoutManagerState = layoutManager.onSaveInstanceState();
        outState.putParcelable("FETCH_FORM_LAYOUT_MANAGER", layoutManagerState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored state is only stored here; onResume applies it to the new layout
            // manager.
            layoutManagerState = savedInstanceState.getParcelable("FETCH_FORM_LAYOUT_MANAGER");
        }
    }

    public void showGuide() {

        DialogFragment newFragment = new GuideDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("LAYOUT", R.layout.form_list_guide_screen_layout);
        bundle.putString("guide_for", "form_list");
        newFragment.setArguments(bundle);
        newFragment.show(getSupportFragmentManager(), "guide_dailog");
    }
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.trackEvent(FetchFormsActivity.this, "FormList", null, null);
        selectDrawerItem(9L);

        session = new PrefsManager(context);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // With saved state and a loaded forms list, that list is kept and no request is sent;
        // otherwise the list is reset and the current page is fetched.
        if (layoutManagerState != null && forms != null) {
            layoutManager.onRestoreInstanceState(layoutManagerState);
        } else {
            forms = new ArrayList<>();
            fetchForms(currentPage);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A new adapter is made on every resume over the same forms list, so rows already loaded
        // reappear without a refetch.
        formsAdapter = new FormsAdapter(context, forms);
        recyclerView.setAdapter(formsAdapter);
        refreshDrafts();
        // Restored screens pass true, the value the response callback passes once a page has
        // arrived.
        if(layoutManagerState != null)
        {
            formsAdapter.setLoading(true);
        }

        /*Pagination config*/
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls trigger paging. The next page is fetched when the item
                // count (forms and the footer row) is below the server total plus that row and no
                // request is pending. E.g. with a total of 25, one scroll asks for page 2, and later scrolls
                // wait until canLoadMore is set again.
                if (dy > 0) {
                    int lastCompletelyVisibleItem = layoutManager.getItemCount();
                    if (canLoadMore) {
                        if (pagination != null && lastCompletelyVisibleItem < pagination.getTotal_count() + 1) {
                            canLoadMore = false;
                            currentPage += 1;
                            fetchForms(currentPage);
                        }
                    }
                }
            }
        });
    }



    /**
     * Re-reads the draft flag of each loaded form so the flags follow changes to the draft store,
     * then redraws all rows.
     */
    private void refreshDrafts() {
        if (forms != null && forms.size() > 0) {
            for (Prapatras p : forms) {
                p.setDraft(draftStore.hasPrapatra(p.getId()));
            }
        }
        formsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the auth header from the stored key and mobile number and sends the request
     * asynchronously. Results reach the UI only through the EventBus, so they are handled only
     * while the activity is registered between onStart and onStop.
     */
    public void fetchForms(final int pageNumber) {
        // false marks a request in progress, and the callback passes true when it ends either way.
        // On the first resume the adapter does not exist yet, so this call does nothing.
        setLoading(false);
        String token = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        Call<PrapatraCollection> apicall = api.getAllForms(token, locale, pageNumber, "page_data");
        apicall.enqueue(new Callback<PrapatraCollection>() {
            @Override
            public void onResponse(Call<PrapatraCollection> call, Response<PrapatraCollection> response) {
                setLoading(true);

                List<Prapatras> data = null;

                // On a non-2xx response, data stays null and pagination keeps its previous value.
                if (response.isSuccessful()) {
                    data = response.body().getPraptraList();
                    pagination = response.body().getPagination();
                }
                // E.g. a total of 25 with 10 adapter items turns paging back on, and once the
                // adapter count reaches 25 it stays off.
                if (pagination != null && formsAdapter.getItemCount() < pagination.getTotal_count())
                    canLoadMore = true;
                int page = 1;

                if (pagination != null) {
                    page = pagination.getCurrent_page();
                }

                currentPage = page;

                // The response code is passed along so the handler can choose the screen state,
                // together with the server's page.
                EventBus.getDefault().post(new PrapatraListPayload(data, response.code(), currentPage));
            }

            @Override
            public void onFailure(Call<PrapatraCollection> call, Throwable t) {
                setLoading(true);
                if (pageNumber > 1) {
                    currentPage = pageNumber - 1;
                    canLoadMore = true;
                }
                // A failure is posted as code 0 and page 1, which the handler shows as no
                // connection.
                EventBus.getDefault().post(new PrapatraListPayload(null, 0, 1));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchFormsEvent(PrapatraListPayload event) {
        // Only a 200 counts as success; other 2xx codes fall through to the generic toast.
        if (event.getPosition() == HttpURLConnection.HTTP_OK) {

            for (Prapatras p : event.getPrapatras()) {
                p.setDraft(draftStore.hasPrapatra(p.getId()));
                // contains depends on Prapatras equality, so a form already in the list is not
                // added again when a page is fetched twice.
                if (!forms.contains(p)) {
                    forms.add(p);
                    formsAdapter.notifyItemInserted(forms.size());
                }
            }
            updateOwnerLayout(true);

            // An empty first page shows the empty state with a back button, while an empty later
            // page changes nothing.
            if (event.getPrapatras().size() <= 0 && event.getTotal() == 1) {
                updateOwnerLayout(false);
                recyclerContainer.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessage.setText(getResources().getString(R.string.nts_header_forms));
                allFormsButton.setText(getResources().getString(R.string.back));
            }
            if(event.getPrapatras().size() > 0)
            {
                // The guide appears only when the page had forms and the session's form_list flag
                // reads true.
                if(session.getFlagDefaultTrue("form_list"))
                {
                    showGuide();
                }
            }
        } else if (event.getPosition() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            showUnauthorized();
        } else if (event.getPosition() == HttpURLConnection.HTTP_NOT_FOUND) {
            notFound = true;
            // Replaces the whole content view; getLayoutId now returns the not-found layout
            // because notFound was set first.
            setContentView(getLayoutId());
            setupBackButton();
        } else if (event.getPosition() == 0) {
            Snackbar action_snackbar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            recreate();
                        }
                    });
            action_snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
            View snackbarView = action_snackbar.getView();
            TextView text = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            text.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
            action_snackbar.show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
        // Set after every event, so the button leads back in every state.
        allFormsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means payloads posted while the
        // activity is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layoutManagerState = null;
    }

    /**
     * Chooses between the not-found layout and the normal list layout based on notFound.
     */
    @Override
    protected int getLayoutId() {
        if (notFound)
            return R.layout.activity_not_found;
        return R.layout.activity_fetch_forms;
    }

    /**
     * The null check covers fetchForms running in onResume before the adapter is created. The
     * method passes the flag to the adapter and notifies a change of the footer row, which sits
     * at the list size.
     */
    public void setLoading(boolean val) {
        if (formsAdapter != null) {
            formsAdapter.setLoading(val);
            if(forms != null)
            formsAdapter.notifyItemChanged(forms.size());
        }
    }

}
