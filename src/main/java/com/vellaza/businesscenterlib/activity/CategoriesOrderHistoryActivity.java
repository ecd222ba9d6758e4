/*
 * Shows order history, for a payment link or for products, as two tabs: payment and request. Each
 * tab is backed by its own fragment, which gets the screen type and payment link id read from this
 * activity's intent. onCreate reads the extras, and initViews binds the views and calls setupTabs,
 * which builds the tabs and fragments. Tab selection and horizontal swipes both lead to
 * showFragment, which packs the shared arguments and commits a transaction into frame_container.
 * When neither tab is enabled, the tab area is hidden and an empty-state panel with a back button
 * is shown instead.
 */
package com.vellaza.businesscenterlib.activity;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.ui.SwipeGestureListener;
import com.vellaza.baselib.ui.SwipeListener;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.fragment.PaymentHistoryFragment;
import com.vellaza.businesscenterlib.fragment.PaymentHistoryFragment2;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.android.material.tabs.TabLayout;

public class CategoriesOrderHistoryActivity extends BaseActivity implements SwipeListener {

    private ApiService appSettings;
    private TabLayout tabLayout;
    private LinearLayout tabContainer;
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessage;
    private ApplicationButton actionButton;
    private ImageView responseStatusIcon;
    String screenType;
    PaymentHistoryFragment paymentFragment;
    PaymentHistoryFragment2 requestFragment;
    /**
     * Defaults to 0 when the intent has no PAYMENT_LINK_ID extra, and is passed on both to the
     * fragments and to event tracking.
     */
    int paymentLinkId;
    private SwipeGestureListener touchHandler;
    /**
     * These flags choose the branch in setupTabs and the transaction call in showFragment. Both
     * start true, which gives the two-tab layout.
     */
    boolean hasRequestTab = true, hasPaymentTab = true;

    public CategoriesOrderHistoryActivity() { appSettings = ApiFactory.createApi(); }

    @Override
    protected int getLayoutId() { return R.layout.activity_category_order_history; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenType = getIntent().getStringExtra("SCREEN_TYPE");
        paymentLinkId = getIntent().getIntExtra("PAYMENT_LINK_ID", 0);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.business_center_order_history));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    private void initViews() {

        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        actionButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        StateListDrawable drawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        actionButton.setBackground(drawable);
        tabContainer = (LinearLayout) findViewById(R.id.llLinearTabLayout);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        touchHandler = new SwipeGestureListener(this, this);
        setupTabs();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the swipe handler before normal dispatch, so swipes are seen even
        // over child views that consume touches. Returning super's result leaves normal handling
        // unchanged.
        touchHandler.filterTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Index 0 is the payment tab and 1 the request tab, matching the order in which
                // setupTabs adds them.
                CategoriesOrderHistoryActivity.this.onTabSelected(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    private void onTabSelected(int position) {
        // Any other position is ignored, since at most two tabs are ever added.
        switch (position) {
            case 0:
                showFragment(paymentFragment);
                break;
            case 1:
                showFragment(requestFragment);
                break;
        }
    }

    private void setupTabs() {
        if (hasRequestTab && hasPaymentTab) {
            // This branch never calls showFragment itself, so the first fragment shown depends on
            // the listener attached here. It is attached before the tabs are added, and the first
            // tab is added with true.
            setupTabListener();
            paymentFragment = new PaymentHistoryFragment();
            requestFragment = new PaymentHistoryFragment2();
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.business_center_payment_s)), true);
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.business_center_request_s)));
        } else if (hasRequestTab) {
            requestFragment = new PaymentHistoryFragment2();
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.business_center_request_s)), true);
            showFragment(requestFragment);
        } else if(hasPaymentTab) {
            paymentFragment = new PaymentHistoryFragment();
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.business_center_payment_s)), true);
            showFragment(paymentFragment);
        } else {
            // Empty state: the tabs are hidden and the shared error panel is reused with a back
            // button.
            tabContainer.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
            responseMessage.setText(getResources().getString(R.string.nothing_to_show));
            actionButton.setText(getResources().getString(R.string.back));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Putting the constant first keeps a missing SCREEN_TYPE extra (null) from throwing. For
        // example, screen type payment_link with id 42 logs PaymentLinkOrderHistoryList with label
        // "42"; any other type logs ProductOrderHistoryList.
        if ("payment_link".equals(screenType))
            AppUtils.trackEvent(CategoriesOrderHistoryActivity.this, "PaymentLinkOrderHistoryList", String.valueOf(paymentLinkId), null);
        else
            AppUtils.trackEvent(CategoriesOrderHistoryActivity.this, "ProductOrderHistoryList", null, null);
    }

    public void showFragment(Fragment fragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fresh Bundle is set on each call, so whichever tab shows a fragment, it carries the
        // current screen type and id.
        Bundle args = new Bundle();
        args.putString("SCREEN_TYPE", screenType);
        args.putInt("PAYMENT_LINK_ID", paymentLinkId);
        fragment.setArguments(args);

        // The two-tab case runs each time the tab changes and uses a different transaction call
        // from the single-tab cases, which run showFragment only once, from setupTabs.
        if (hasRequestTab && hasPaymentTab) {
            transaction.replace(R.id.frame_container, fragment);
        } else if (hasRequestTab) {
            transaction.add(R.id.frame_container, fragment);
        } else if(hasPaymentTab) {
            transaction.add(R.id.frame_container, fragment);
        }

        transaction.setTransition(4097);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onDoubleTapped() {}

    @Override
    public void onSwipe(int direction) {
        // Direction 3 acts only when tab 1 is selected and targets tab 0. Direction 4 acts only
        // when tab 0 is selected and targets tab 1. Other directions, and swipes before tabLayout
        // is bound, do nothing.
        switch (direction) {
            case 3:
                if (tabLayout != null && tabLayout.getSelectedTabPosition() == 1) {
                    tabLayout.getTabAt(0).select();
                }
                break;
            case 4:
                if (tabLayout != null && tabLayout.getSelectedTabPosition() == 0) {
                    tabLayout.getTabAt(1).select();
                }
                break;
        }
    }
}
