/*
 * Shows the business-center menu, with two buttons that open the payment-link list or the
 * categories list. A click goes through onClick into navigateTo, which starts the target with a
 * fade and finishes this activity. The target screen therefore has to relaunch this one to come
 * back, and PaymentLinkListActivity does so with is_from_list set. onBackPressed reads that flag
 * to decide whether to route to the app's main activity before finishing.
 */
package com.vellaza.businesscenterlib.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.businesscenterlib.R;

public class BusinessActivity extends BaseActivity implements View.OnClickListener {

    PrefsManager helper;
    LinearLayout paymentButton, categoriesButton;
    private ApiService appSettings;

    public BusinessActivity() { appSettings = ApiFactory.createApi(); }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new PrefsManager(BusinessActivity.this);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.title_activity_business_center));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Payment Button Background
        StateListDrawable paymentDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        paymentButton = (LinearLayout) findViewById(R.id.llBusinessPayment);
        paymentButton.setBackground(paymentDrawable);

        //Categories Button Background
        categoriesButton = (LinearLayout) findViewById(R.id.llBusinessCategories);
        StateListDrawable categoriesDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        categoriesButton.setBackground(categoriesDrawable);

        paymentButton.setOnClickListener(this);
        categoriesButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectDrawerItem(10L);
        AppUtils.trackEvent(BusinessActivity.this, "BusinessCenterOptions", null, null);
    }

    @Override
    public void onBackPressed() {
        // Only when opened with is_from_list does back go to the main activity, named by class
        // string. CLEAR_TOP reuses an existing instance and drops what sits above it rather than
        // stacking another. A failure to start it is caught and logged, and finish runs either
        // way.
        if (getIntent().getBooleanExtra("is_from_list", false)) {
            try {
                Intent i = new Intent();
                i.setClassName(this, "com.fendaza.abacusinternal.activity.MainActivity");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        // Ids are compared with if/else because R ids in a library module are not constants and
        // cannot be switch labels.
        int id = view.getId();
        if(id == R.id.llBusinessPayment)
            navigateTo(BusinessActivity.this, PaymentLinkListActivity.class);
        else if(id == R.id.llBusinessCategories)
            navigateTo(BusinessActivity.this, CategoriesListPaymentActivity.class);
    }

    /**
     * Finishing after the transition keeps this menu off the back stack, which is why the list
     * screens start a fresh BusinessActivity when going back.
     */
    private void navigateTo(BusinessActivity fromActivity, Class<?> toActivity) {
        Intent intent = new Intent(fromActivity, toActivity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow takes the same path as the back key, and every item returns
        // true, so nothing falls through to the base handling.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
