/*
 * Walks the user through profile setup in a pager with a step indicator, then shows a saved
 * screen. onResume reads the saved locale and fetches the current user. The callback posts a
 * ProfileFetchEvent, which onFetchProfileEvent uses to decide how many steps to show and to build
 * the pager around that user. saveProfile sends back the user held from the last fetch and posts a
 * ProfileUpdateEvent. On success the activity swaps to the saved layout, which leads to
 * MainActivity, with owners first seeing a landing panel. Both events arrive on the main thread,
 * and only between onStart and onStop.
 */
package com.fendaza.abacusinternal.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.adapter.ProfilePagerAdapter;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.utils.LanguageAppUtils;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.profilelib.model.ProfileFetchEvent;
import com.vellaza.profilelib.model.ProfileUpdateEvent;
import com.squareup.picasso.Picasso;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity {

    private ViewPager viewPager;
    private ProfilePagerAdapter pagerAdapter;
    /**
     * Set by the last successful fetchProfile and sent as is by saveProfile, so saveProfile relies
     * on a fetch having succeeded first.
     */
    private AppuserInfo appuserInfo;
    private ImageView nextImage, rocketImage, landingImage;
    private RelativeLayout savedLayout, ownerLandingLayout;
    private ApplicationButton okayButton;
    private ApplicationTextView cmsUrlText;
    private ImageView indicatorIcon1, indicatorIcon2, indicatorIcon3;
    private View indicatorView1, indicatorView2;
    private LinearLayout pagerIndicatorLayout;
    PrefsManager prefs;
    String currentLocale;
    CircleIndicator circleIndicator;


    private ApiService apiService = ApiFactory.createApi();
    /**
     * Switches getLayoutId to the saved-screen layout; it is set only when an update succeeds.
     */
    boolean saved = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PrefsManager(this);
        viewPager = findViewById(R.id.viewPagerProfile);
        rocketImage = findViewById(R.id.imgRocket);
        circleIndicator = findViewById(R.id.pagerCircleIndicator);
        pagerIndicatorLayout = findViewById(R.id.llPagerIndicator);
        indicatorIcon1 = findViewById(R.id.ivIndcator1);
        indicatorIcon2 = findViewById(R.id.ivIndcator2);
        indicatorIcon3 = findViewById(R.id.ivIndcator3);
        indicatorView1 = findViewById(R.id.viewIndicator1);
        indicatorView2 = findViewById(R.id.viewIndicator2);

        // Each indicator gets the result of a separate call. The page listener later tints one
        // background at a time with setColorFilter.
        StateListDrawable activeBackground = DrawableUtils.circleOutlinedDrawable(getResources().getColor(R.color.grey_light),getResources().getColor(R.color.grey_dark));
        StateListDrawable activeBackground1 = DrawableUtils.circleOutlinedDrawable(getResources().getColor(R.color.grey_light),getResources().getColor(R.color.grey_dark));
        StateListDrawable activeBackground2 = DrawableUtils.circleOutlinedDrawable(getResources().getColor(R.color.grey_light),getResources().getColor(R.color.grey_dark));
        indicatorIcon1.setBackground(activeBackground);
        indicatorIcon2.setBackground(activeBackground1);
        indicatorIcon3.setBackground(activeBackground2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages map to steps. Page 0 shows the first rocket image. Page 1 marks step one
                // as done by showing a check and tinting the first icon and its connector green.
                // Any later page marks step two the same way. Going back to page 0 leaves the
                // earlier marks in place.
                if (position == 0) {
                    rocketImage.setImageResource(R.drawable.ic_rocket_step_one);
                } else if (position == 1) {
                    rocketImage.setImageResource(R.drawable.ic_rocket_step_two);
                    indicatorIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_white));
                    indicatorIcon1.getBackground().setColorFilter(getResources().getColor(R.color.discount_green), PorterDuff.Mode.SRC_IN);
                    indicatorView1.setBackgroundColor(getResources().getColor(R.color.discount_green));
                } else {
                    rocketImage.setImageResource(R.drawable.ic_rocket_step_three);
                    indicatorIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_white));
                    indicatorIcon2.getBackground().setColorFilter(getResources().getColor(R.color.discount_green), PorterDuff.Mode.SRC_IN);
                    indicatorView2.setBackgroundColor(getResources().getColor(R.color.discount_green));
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    public void setPage(int pageNumber) {
        viewPager.setCurrentItem(pageNumber);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause means a progress dialog from fetchProfile is not left showing when
        // the screen is left mid-request.
        ProgressUtil.dismissProgress();
    }

    @Override
    protected void onResume() {
        // The locale must be read before fetchProfile, which sends currentLocale with the request.
        // Because this runs on every resume, the profile is reloaded each time the screen comes
        // back.
        currentLocale = LanguageAppUtils.getSavedLanguage().getLocale();
        fetchProfile();
        super.onResume();
    }

    public void fetchProfile() {
        ProgressUtil.showProgressDialog(this);
        // Header has the form Token token=<auth key>,mobile_number=<mobile number>, built from
        // preferences.
        String authKey = "Token token=" + prefs.getAuthKey() + "," + "mobile_number=" + prefs.getMobileNumber();
        Call<Appuser> profileCall = apiService.getCurrentAppuser(authKey, currentLocale);
        profileCall.enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    appuserInfo = response.body().getAppuser();
                    // A null name is replaced by an empty string before the user is shared, so
                    // anything reading getName gets "" rather than null.
                    if (appuserInfo.getName() == null)
                        appuserInfo.setName("");
                    // Events are posted non-sticky, so they reach onFetchProfileEvent only if the
                    // activity is still registered when the response arrives.
                    EventBus.getDefault().post(new ProfileFetchEvent(appuserInfo, response.code()));
                } else
                    EventBus.getDefault().post(new ProfileFetchEvent(null, response.code()));
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressUtil.dismissProgress();
                // A transport failure is reported as response code 0 with no user.
                EventBus.getDefault().post(new ProfileFetchEvent(null, 0));
            }
        });
    }


    public void saveProfile() {
        // The locale is read again here, so a language changed since the last resume is used for
        // the save.
        currentLocale = LanguageAppUtils.getSavedLanguage().getLocale();
        Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);
        String authKey = "Token token=" + prefs.getAuthKey() + "," + "mobile_number=" + prefs.getMobileNumber();
        Call<Appuser> saveCall = apiService.updateAppuser(authKey, currentLocale, appuser);
        saveCall.enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                if (response.isSuccessful()) {
                    AppuserInfo appuserInfo = response.body().getAppuser();
                    // Preferences store the name the server returns, not the one that was sent.
                    prefs.setName(appuserInfo.getName());
                    EventBus.getDefault().post(new ProfileUpdateEvent(response.code()));
                } else
                    EventBus.getDefault().post(new ProfileUpdateEvent(response.code()));
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                // A transport failure is reported as code 0, which onUpdateProfileEvent treats
                // like any other error.
                EventBus.getDefault().post(new ProfileUpdateEvent(0));
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProfileEvent(ProfileUpdateEvent event) {
        if (event.getResponseCode() == 200 || event.getResponseCode() == 201) {
            // saved must be set before setContentView so that getLayoutId returns the saved
            // layout. The view lookups below work only after that swap.
            saved = true;
            setContentView(getLayoutId());
            nextImage = findViewById(R.id.imgNext);
            cmsUrlText = findViewById(R.id.txtCmsUrl);
            savedLayout = findViewById(R.id.rlProfileSaved);
            ownerLandingLayout = findViewById(R.id.rlOwnerLanding);
            landingImage = findViewById(R.id.imgLandingOwner);
            // landingImage has to be looked up first, because loadMainImage loads into it.
            loadMainImage("https://cdn.example/assets/app/landing.png");
            okayButton = findViewById(R.id.btnOkay);
            StateListDrawable buttonBackground = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
            okayButton.setBackground(buttonBackground);
            StateListDrawable rightArrowIcon = DrawableUtils.circleDrawable(getResources().getColor(R.color.primary_color_one));
            nextImage.setBackground(rightArrowIcon);
            // Owners see the landing panel first and leave through the okay button; other users go
            // straight to MainActivity.
            nextImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (prefs.isOwner()) {
                        savedLayout.setVisibility(View.GONE);
                        ownerLandingLayout.setVisibility(View.VISIBLE);
                    } else {
                        openMainActivity();
                    }
                }
            });
            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMainActivity();
                }
            });
            cmsUrlText.setText("https://portal.example/");

        } else if (event.getResponseCode() == 401) {
            showUnauthorized();
        } else {
            // Any other code, including 0 from a failure, still opens MainActivity after the
            // toast.
            Toast.makeText(this, getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
            openMainActivity();
        }


    }


    @Override
    public void loadMainImage(String imageUrl) {
        // The default product image is shown while loading and kept if loading fails.
        Picasso.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.ic_default_product_image)
                .error(R.drawable.ic_default_product_image)
                .into(landingImage);
    }


    /**
     * No intent flags are set here; finish() removes this activity, so going back does not return
     * to it.
     */
    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }


    @Override
    protected int getLayoutId() {
        // saved becomes true only after a successful update, so until then this returns the setup
        // layout.
        if (saved) {
            return R.layout.profile_successfully_saved;
        } else {
            return R.layout.activity_profile;
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchProfileEvent(ProfileFetchEvent event) {
        if (event.getResponseCode() == 200 || event.getResponseCode() == 201) {
            AppuserInfo appuserInfo = event.getUser();
            // A profile counts as base-complete when it has at least one custom field, and as
            // appunit-complete when it has at least one preference. A null user leaves both false.
            boolean baseProfileComplete = false;
            boolean appunitProfileComplete = false;
            if (appuserInfo != null &&
                            appuserInfo.getCustomFields() != null &&
                            appuserInfo.getCustomFields().size() > 0) {
                baseProfileComplete = true;
            }
            if (appuserInfo != null &&
                            appuserInfo.getPreferences() != null &&
                            appuserInfo.getPreferences().size() > 0) {
                appunitProfileComplete = true;
            }
            // If both are complete and the user is not private, all three steps show. If neither
            // is complete, or only preferences are present and the user is private, only the first
            // icon shows. Every other mix shows the first two icons and the first connector. In
            // the second condition && binds tighter than ||. For example, custom fields present,
            // no preferences and private matches neither condition, so two steps show.
            if (baseProfileComplete && appunitProfileComplete && !appuserInfo.getIsPrivate()){
                pagerIndicatorLayout.setVisibility(View.VISIBLE);
            } else if (!baseProfileComplete && !appunitProfileComplete ||
                    (appunitProfileComplete && !baseProfileComplete && appuserInfo.getIsPrivate())) {
                pagerIndicatorLayout.setVisibility(View.VISIBLE);
                indicatorIcon2.setVisibility(View.GONE);
                indicatorIcon3.setVisibility(View.GONE);
                indicatorView1.setVisibility(View.GONE);
                indicatorView2.setVisibility(View.GONE);
            } else {
                pagerIndicatorLayout.setVisibility(View.VISIBLE);
                indicatorIcon3.setVisibility(View.GONE);
                indicatorView2.setVisibility(View.GONE);
            }
            // The pager gets its adapter only here, from the fetched user, so it stays without one
            // until a fetch succeeds. The circle indicator is attached after the adapter is set.
            pagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager(), appuserInfo);
            viewPager.setAdapter(pagerAdapter);
            circleIndicator.setViewPager(viewPager);
        } else if (event.getResponseCode() == 401) {
            // Codes other than 200, 201 and 401, including 0, are ignored, and the pager stays
            // without an adapter.
            showUnauthorized();
        }

    }
}
