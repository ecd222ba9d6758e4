/*
 * Abstract base for the app's screens. onCreate inflates the subclass layout, wires the toolbar,
 * builds the session and navigation drawer, applies the saved language, binds the shared
 * empty-state and owner views, and records an opened notification. Drawer clicks start other
 * screens by class name and fall back to NotFoundActivity when a target cannot be found.
 * updateOwnerLayout toggles the owner panel and fills the empty-state block with text and an image
 * chosen by the subclass's simple name. Logout and unauthorized handling both clear the session
 * and restart the app; logout also queues a background worker first.
 */
package com.vellaza.baselib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.work.Data;
import androidx.work.WorkManager;

import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.jobs.LogoutUserWorker;
import com.vellaza.baselib.jobs.WorkRequestFactory;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.util.AppRestarter;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.model.FontUtils;
import com.vellaza.language.utils.LanguageAppUtils;
import com.vellaza.language.utils.ContextHolder;
import com.vellaza.language.widget.ApplicationTextView;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = LogUtils.classTag(BaseActivity.class);
    /**
     * Refreshed in every onResume, so a language change made on another screen is picked up on
     * return.
     */
    protected String locale;

    /**
     * common api service
     */
    private ApiService appApi = ApiFactory.createApi();

    /**
     * Toolbar for the application
     */
    public Toolbar toolbar;

    /**
     * Object to mange session by managing details in shared preferences
     */
    public PrefsManager session;

    /**
     * account header for the main drawer
     */
    private AccountHeader accountHeader = null;

    /**
     * Main Drawer for navigation of application
     */
    public Drawer drawer = null;
    Button backButton;
    /**
     * Assigned in onCreate and used by logout to enqueue the logout worker.
     */
    WorkManager workManager;

    public RelativeLayout ownerLayout;
    public LinearLayout nothingToShowBlock;
    public ImageView nothingToShowImage;
    public ImageView ownerEyeImage, ownerEyeSecondImage, mainFeatureImage;
    public ApplicationTextView headerText, activityInfoText, useCaseText;
    public ApplicationTextView ownerCanSeeText, firstPointText, secondPointText, thirdPointText;
    public CardView ownerEyeCard;
    /**
     * Shared by every click on the eye card. It starts collapsed, and each click flips it.
     */
    boolean expanded = false;

    /**
     * Assigned only when the launching intent carries a notification timestamp.
     */
    private SharedPreferences preferences;


    /**
     * Get Layout which extends independently as R.layout.xyz for each activity
     *
     * @return Integer Id of Layout of each Activity
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every findViewById below, in bindViews and in setupDrawer, searches the
        // layout inflated here.
        setContentView(getLayoutId());

        backButton = (Button) findViewById(R.id.btnBack);

        // The toolbar is optional. If a layout lacks it, no action bar is set, and the drawer is
        // built with a null toolbar.
        toolbar = (Toolbar) findViewById(R.id.baselib_toolbar_common);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ContextHolder.setToolbarFont(toolbar);
        }
        workManager = WorkManager.getInstance();
        // Also creates the session, so this call must precede anything that reads session, such as
        // updateOwnerLayout.
        setupDrawer(savedInstanceState);

        LanguageAppUtils.applySavedLanguage(this);
        bindViews();
        // The extra's value is the notification's creation timestamp. It is stored as a key set to
        // true in a private preferences file to mark that notification as opened. Any exception is
        // swallowed so a preference failure never stops the screen from opening.
        String notificationCreateAt = getIntent().getStringExtra("notification_created_at");
        if (notificationCreateAt != null) {
            try {
                preferences = getSharedPreferences("Forbinary_NotificationLogger", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(notificationCreateAt, true);
                editor.apply();
            } catch (Exception e) {
                //No Toast Needed
            }
        }

    }

    /**
     * Ids missing from a subclass layout leave the matching field null. applyScreenContent and
     * setupEyeToggle dereference these fields, so layouts using them must contain every id.
     */
    public void bindViews() {
        ownerLayout = findViewById(R.id.rlOwnerLayout);
        nothingToShowImage = findViewById(R.id.imgNothingToShow);
        mainFeatureImage = findViewById(R.id.imgMainFeatureImage);
        headerText = findViewById(R.id.txtHeaderText);
        activityInfoText = findViewById(R.id.txtActivityInfo);
        ownerCanSeeText = findViewById(R.id.txtOwnerCansee);
        ownerEyeCard = findViewById(R.id.cardviewOwnerEye);
        ownerEyeImage = findViewById(R.id.imgOwnerEye);
        ownerEyeSecondImage = findViewById(R.id.imgOwnerEyeSecond);
        nothingToShowBlock = findViewById(R.id.llNothingToShowBlock);
        useCaseText = findViewById(R.id.txtUseCase);
        firstPointText = findViewById(R.id.txtFirstPointText);
        secondPointText = findViewById(R.id.txtSecondPointText);
        thirdPointText = findViewById(R.id.txtThirdPointText);
    }

    /**
     * The owner panel shows only when the essential layout is hidden and the session user is an
     * owner; any true argument hides it. Content is applied in both cases.
     */
    public void updateOwnerLayout(boolean isEssentialLayoutShowing) {
        if (!isEssentialLayoutShowing && session.isOwner()) {
            ownerLayout.setVisibility(View.VISIBLE);
        } else {
            ownerLayout.setVisibility(View.GONE);
        }
        applyScreenContent();
    }

    public void applyScreenContent() {
        // darken keeps hue and saturation and scales brightness by 0.4. A primary color with
        // brightness 0.9 becomes 0.36 and is used for the icon tint and header text.
        final int primaryColor = darken(getResources().getColor(R.color.primary_color_one));

        nothingToShowImage.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        headerText.setTextColor(primaryColor);
        // OR-ing the underline flag keeps whatever paint flags the text already had.
        useCaseText.setPaintFlags(useCaseText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        setupEyeToggle();
        // The cast requires primary_color_drawable to be a layer list containing a layer with id
        // itemShape; any other drawable throws ClassCastException here.
        Drawable drawable_done_form = (getResources().getDrawable(R.drawable.primary_color_drawable));
        //need to cast it to LayerDrawable
        LayerDrawable layerDrawable = (LayerDrawable) drawable_done_form;
        //then get the shape layer
        Drawable shape = layerDrawable.findDrawableByLayerId(R.id.itemShape);
        // The shape is multiplied by a brightened primary color and then set to alpha 60 of 255,
        // about 24% opacity, giving a faint tinted background for the empty-state block.
        int lightPrimaryColor = brighten(getResources().getColor(R.color.primary_color_one));
        shape.setColorFilter(lightPrimaryColor, PorterDuff.Mode.MULTIPLY);
        shape.setAlpha(60);

        nothingToShowBlock.setBackground(shape);

        // Content is chosen by the runtime subclass's simple name. A subclass not listed keeps
        // whatever image and texts its layout defines, and renaming a listed subclass silently
        // drops its content.
        switch (getClass().getSimpleName()) {
            case "BroadcastsListActivity":
                loadMainImage("https://cdn.example/assets/app/broadcast.png");
                headerText.setText(getResources().getString(R.string.nts_header_broadcast));
                activityInfoText.setText(getResources().getString(R.string.nts_header_broadcast_main));
                firstPointText.setText(getResources().getString(R.string.nts_header_broadcast_point_1));
                secondPointText.setText(getResources().getString(R.string.nts_header_broadcast_point_2));
                thirdPointText.setText(getResources().getString(R.string.nts_header_broadcast_point_3));
                break;
            case "BucketsListActivity":
                loadMainImage("https://cdn.example/assets/app/info_center.png");
                headerText.setText(getResources().getString(R.string.nts_header_infocenter));
                activityInfoText.setText(getResources().getString(R.string.nts_header_infocenter_main));
                firstPointText.setText(getResources().getString(R.string.nts_header_infocenter_point_1));
                secondPointText.setText(getResources().getString(R.string.nts_header_infocenter_point_2));
                thirdPointText.setText(getResources().getString(R.string.nts_header_infocenter_point_3));
                break;
            case "ReportActivity":
                loadMainImage("https://cdn.example/assets/app/report.png");
                headerText.setText(getResources().getString(R.string.nts_header_reports));
                activityInfoText.setText(getResources().getString(R.string.nts_header_report_main));
                firstPointText.setText(getResources().getString(R.string.nts_header_reports_point_1));
                secondPointText.setText(getResources().getString(R.string.nts_header_reports_point_2));
                thirdPointText.setText(getResources().getString(R.string.nts_header_reports_point_3));
                break;
            case "FetchFormsActivity":
                loadMainImage("https://cdn.example/assets/app/forms.png");
                headerText.setText(getResources().getString(R.string.nts_header_forms));
                activityInfoText.setText(getResources().getString(R.string.nts_header_forms_main));
                firstPointText.setText(getResources().getString(R.string.nts_header_forms_point_1));
                secondPointText.setText(getResources().getString(R.string.nts_header_forms_point_2));
                thirdPointText.setText(getResources().getString(R.string.nts_header_forms_point_3));
                break;
            case "TaskListAndFilterActivity":
                loadMainImage("https://cdn.example/assets/app/task.png");
                headerText.setText(getResources().getString(R.string.nts_header_tasks));
                activityInfoText.setText(getResources().getString(R.string.nts_header_tasks_main));
                firstPointText.setText(getResources().getString(R.string.nts_header_tasks_point_1));
                secondPointText.setText(getResources().getString(R.string.nts_header_tasks_point_2));
                thirdPointText.setText(getResources().getString(R.string.nts_header_tasks_point_3));
                break;
            case "PaymentLinkListActivity":
                loadMainImage("https://cdn.example/assets/app/business_center.png");
                headerText.setText(getResources().getString(R.string.nts_header_payment_links));
                activityInfoText.setText(getResources().getString(R.string.nts_header_payment_link_main));
                firstPointText.setText(getResources().getString(R.string.nts_header_payment_links_point_1));
                secondPointText.setText(getResources().getString(R.string.nts_header_payment_links_point_2));
                thirdPointText.setText(getResources().getString(R.string.nts_header_payment_links_point_3));
                break;
            case "CategoriesListPaymentActivity":
                loadMainImage("https://cdn.example/assets/app/business_center.png");
                headerText.setText(getResources().getString(R.string.nts_header_products));
                activityInfoText.setText(getResources().getString(R.string.nts_header_products_main));
                firstPointText.setText(getResources().getString(R.string.nts_header_products_point_1));
                secondPointText.setText(getResources().getString(R.string.nts_header_products_point_2));
                thirdPointText.setText(getResources().getString(R.string.nts_header_products_point_3));
                break;
            case "FacilitiesListActivity":
                loadMainImage("https://cdn.example/assets/app/booking.png");
                headerText.setText(getResources().getString(R.string.nts_header_services));
                activityInfoText.setText(getResources().getString(R.string.nts_header_services_main));
                firstPointText.setText(getResources().getString(R.string.nts_header_services_point_1));
                secondPointText.setText(getResources().getString(R.string.nts_header_services_point_2));
                thirdPointText.setText(getResources().getString(R.string.nts_header_services_point_3));
                break;
        }
    }

    /**
     * Each call replaces the card's click listener. The listener reads and flips the shared
     * expanded field.
     */
    public void setupEyeToggle() {
        ownerEyeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout.LayoutParams params;
                // getDimension returns pixels as a float, and the cast truncates it, for example
                // 48.75 to 48.
                int defaultSize = (int) getResources().getDimension(R.dimen.dimension_normal);
                if (expanded) {
                    expanded = false;
                    // Collapsed, the card is a defaultSize square showing only the first eye
                    // image.
                    params = new RelativeLayout.LayoutParams(defaultSize, defaultSize);
                    ownerEyeImage.setVisibility(View.VISIBLE);
                    ownerEyeSecondImage.setVisibility(View.GONE);
                    ownerCanSeeText.setVisibility(View.GONE);

                } else {
                    expanded = true;
                    // Expanded, the card spans the parent's width and shows the second image with
                    // the explanatory text.
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, defaultSize);
                    ownerEyeImage.setVisibility(View.GONE);
                    ownerEyeSecondImage.setVisibility(View.VISIBLE);
                    ownerCanSeeText.setVisibility(View.VISIBLE);
                }

                // The params object is new on each click, so the bottom alignment and margins must
                // be added again or the card would lose its position.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                int margins = (int) getResources().getDimension(R.dimen.margin_5);
                params.setMargins(margins, margins, margins, margins);
                ownerEyeCard.setLayoutParams(params);

            }
        });
    }

    /**
     * Picasso loads asynchronously. The same drawable serves as placeholder while loading and as
     * the image when the load fails.
     */
    public void loadMainImage(String url) {
        Picasso.with(this)
                .load(url)
                .placeholder(R.drawable.ic_default_product_image)
                .error(R.drawable.ic_default_product_image)
                .into(mainFeatureImage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so the field tracks the latest saved
        // language.
        locale = LanguageAppUtils.getSavedLanguage().getLocale();
    }

    protected void setupDrawer(Bundle savedInstanceState) {
        // The session is created here, so any method that reads session depends on setupDrawer
        // having run.
        session = new PrefsManager(BaseActivity.this);
        HashMap<String, String> user = session.getUserInfo();

        // A null user map yields empty strings. A map without one of the keys yields null from
        // HashMap.get.
        String profileName = user == null ? "" : user.get("name");
        String mobileNumber = user == null ? "" : user.get("mobileNumber");
        ProfileDrawerItem profileDrawerItem = new ProfileDrawerItem().withName(profileName).withEmail(mobileNumber).withIcon(R.drawable.company_logo);
        accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.drawer_header_image)
                .withSelectionListEnabledForSingleProfile(false)
                .addProfiles(profileDrawerItem)
                .withSavedInstance(savedInstanceState)
                .build();

        // Every drawer item uses this typeface, loaded for font style 2.
        Typeface fontForDrawer = FontUtils.loadTypeface(BaseActivity.this, FontUtils.getFontForStyle(2));

        Drawer.OnDrawerListener listener = new Drawer.OnDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        };

        // The identifiers given to the items here are the keys the click handler dispatches on.
        // withSelectedItem(-1L) starts with nothing selected, and logout is not selectable, so it
        // never stays highlighted.
        drawer = new DrawerBuilder()
                .withActivity(BaseActivity.this)
                .withTranslucentStatusBar(true)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .withAccountHeader(accountHeader)
                .withSelectedItem(-1L)
                .addDrawerItems((IDrawerItem) new PrimaryDrawerItem().withName(R.string.navigation_change_language).withIcon(R.drawable.ic_language_menu_icon_black).withIdentifier(1L).withTypeface(fontForDrawer)
                        , (IDrawerItem) new PrimaryDrawerItem().withName(R.string.navigation_home).withIcon(R.drawable.icon_home).withIdentifier(2L).withTypeface(fontForDrawer),
                        new DividerDrawerItem()
                        , (IDrawerItem) new PrimaryDrawerItem().withName(R.string.broadcast).withIcon(R.drawable.icon_broadcasts_black).withIdentifier(5L).withTypeface(fontForDrawer),
                        (IDrawerItem) new PrimaryDrawerItem().withName(R.string.info_center).withIcon(R.drawable.icon_info_black).withIdentifier(6L).withTypeface(fontForDrawer),
                        (IDrawerItem) new PrimaryDrawerItem().withName(R.string.report).withIcon(R.drawable.icon_report_black).withIdentifier(7L).withTypeface(fontForDrawer)

                        , (IDrawerItem) new PrimaryDrawerItem().withName(R.string.prapatra).withIcon(R.drawable.icon_forms_black).withIdentifier(9L).withTypeface(fontForDrawer),
                        (IDrawerItem) new PrimaryDrawerItem().withName(R.string.business_center).withIcon(R.drawable.icon_business_center_black).withIdentifier(10L).withTypeface(fontForDrawer)
                        , (IDrawerItem) new PrimaryDrawerItem().withName(R.string.profile).withIcon(R.drawable.icon_profile_black).withIdentifier(8L).withTypeface(fontForDrawer),
                        new DividerDrawerItem(),
                        (IDrawerItem) ((PrimaryDrawerItem) new PrimaryDrawerItem().withName(R.string.navigation_logout).withIcon(R.drawable.icon_logout).withIdentifier(3L).withTypeface(fontForDrawer)).withSelectable(false)

                )
                .withStickyFooter(R.layout.nav_footer)
                .withOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
                    // A tap on the toolbar's navigation icon finishes this screen, and returning
                    // true marks the event handled.
                    @Override
                    public boolean onNavigationClickListener(View view) {
                        finish();
                        return true;
                    }
                })
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Each identifier either builds an intent or acts directly: 3 logs out and
                        // 4 starts the share chooser. An identifier with no branch leaves intent
                        // null, so nothing starts.
                        if (drawerItem != null) {
                            Intent intent = null;
                            if (drawerItem.getIdentifier() == 1) {
                                intent = new Intent(BaseActivity.this, LanguageSelection.class);
                            } else if (drawerItem.getIdentifier() == 2) {
                                intent = new Intent();
                                // CLEAR_TOP brings an existing instance of the home screen forward
                                // and finishes the screens above it, rather than stacking a new
                                // one.
                                intent.setClassName(BaseActivity.this, "com.fendaza.abacusinternal.activity.MainActivity");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else if (drawerItem.getIdentifier() == 3) {
                                // logout restarts the app itself, so intent stays null and nothing
                                // else is launched.
                                logout();
                            } else if (drawerItem.getIdentifier() == 8) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.profilelib.activity.ProfileActivity");
                            } else if (drawerItem.getIdentifier() == 5) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.broadcastlib.activity.BroadcastsListActivity");
                            } else if (drawerItem.getIdentifier() == 6) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.infocenterlib.activity.BucketsListActivity");
                            } else if (drawerItem.getIdentifier() == 7) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.reportlib.activity.ReportActivity");
                            } else if (drawerItem.getIdentifier() == 9) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.formbuilderlib.activity.FetchFormsActivity");
                            } else if (drawerItem.getIdentifier() == 10) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.businesscenterlib.activity.BusinessActivity");
                            } else if (drawerItem.getIdentifier() == 11) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.taskallocationlib.activity.TaskMainActivity");
                            } else if (drawerItem.getIdentifier() == 14) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.bookinglib.activity.FacilitiesListActivity");
                            } else if (drawerItem.getIdentifier() == 12) {
                                // Closed explicitly before launching, because the new screen is
                                // started while this one stays underneath.
                                drawer.closeDrawer();
                                intent = new Intent();
                                intent.putExtra("FROM_BASE_CLASS", true);
                                intent.setClassName(BaseActivity.this, "com.fendaza.livetrackinglib.LiveTrackingActivity");
                            } else if (drawerItem.getIdentifier() == 13) {
                                drawer.closeDrawer();
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.salesiqintegration.ChatZohoActivity");
                            } else if (drawerItem.getIdentifier() == 4) {
                                drawer.closeDrawer();
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.fendaza.abacusinternal");
                                // The chooser is started here, and identifier 4 is excluded below
                                // so the send intent is not started a second time.
                                startActivity(Intent.createChooser(intent, getResources().getString(R.string.navigation_share)));
                            } else if (drawerItem.getIdentifier() == 15) {
                                intent = new Intent();
                                // SINGLE_TOP reuses the target when it is already on top instead
                                // of creating a duplicate.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.setClassName(BaseActivity.this, "com.vellaza.crmlib.activity.CrmOverviewActivity");
                            } else if (drawerItem.getIdentifier() == 16) {
                                intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("type", "lead");
                                intent.setClassName(BaseActivity.this, "com.vellaza.crmlib.activity.LeadsListActivity");
                            } else if (drawerItem.getIdentifier() == 17) {
                                intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("type", "client");
                                intent.setClassName(BaseActivity.this, "com.vellaza.crmlib.activity.LeadsListActivity");
                            } else if (drawerItem.getIdentifier() == 18) {
                                intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("type", "deal");
                                intent.setClassName(BaseActivity.this, "com.vellaza.crmlib.activity.LeadsListActivity");
                            }
                            // Targets are named by string, so a class absent from the app raises
                            // ActivityNotFoundException, and NotFoundActivity is shown instead.
                            if (intent != null && drawerItem.getIdentifier() != 4) {
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException activityNotFound) {
                                    startActivity(new Intent(BaseActivity.this, NotFoundActivity.class));
                                }
                            }

                        }
                        // Returning false leaves the click unconsumed, so the drawer library
                        // applies its default handling afterwards.
                        return false;
                    }
                })
                .withOnDrawerListener(listener)
                .withSavedInstance(savedInstanceState)
                .build();

        try {
            // In single-language mode the language item is removed.
            if (session.getFlag("isSingleLanguage")) {
                drawer.removeItem(1L);
            }
            // The version label sits in the sticky footer and reads the installed versionName, for
            // example "Version 2.3". If the package lookup throws NameNotFoundException, the label
            // keeps its layout text.
            View drawerView = drawer.getSlider();
            PackageManager pm = this.getApplicationContext().getPackageManager();
            PackageInfo piProfile = pm.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            ApplicationTextView applicationTextView = drawerView.findViewById(R.id.txtBuildVersion);
            applicationTextView.setText("Version " + piProfile.versionName);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * The drawer and account header write their state into the bundle, which withSavedInstance in
     * setupDrawer reads back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the drawer's state to the saved state
        outState = drawer.saveInstanceState(outState);

        //add the Account Header's state to the saved state
        outState = accountHeader.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    /**
     * Builds the request body from the current mobile number, clears the session, queues the
     * logout worker and restarts the app.
     */
    protected void logout() {
        Gson gson = new Gson();
        AppuserInfo appuserInfo = new AppuserInfo();
        appuserInfo.setMobileNumber(session.getMobileNumber());
        Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);
        // The header and body are built before session.clear(), which wipes the auth key and
        // mobile number they need.
        final String authorizationHeader = "Token token=" + session.getAuthKey() + ",mobile_number=" +
                session.getMobileNumber();
        session.clear();
        // The worker receives the header and the JSON body as input data; it does not read the
        // session.
        Data data = new Data.Builder()
                .putString("authorizationHeader", authorizationHeader)
                .putString("appuser", gson.toJson(appuser))
                .build();
        workManager.enqueue(WorkRequestFactory.buildWorkRequest(LogoutUserWorker.class, data, true));
        // WorkManager keeps enqueued work, so the logout request can still run after the restart.
        AppRestarter.restartApp();
    }

    /**
     * Marks the item selected but not selectable, clears the drawer's current selection and
     * redraws the item. An unknown id does nothing.
     */
    public void selectDrawerItem(long id) {
        IDrawerItem item = drawer.getDrawerItem(id);
        if (item != null) {
            item.withSetSelected(true);
            item.withSelectable(false);
            drawer.deselect();
            drawer.updateItem(item);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onBackPressed() {
        /**
         * override the behavior of the back press with the drawer to first close the drawer
         */
        if (drawer != null && drawer.isDrawerOpen()) {
            // An open drawer is closed first; back leaves the screen only when the drawer is
            // closed or absent.
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the message, clears the session and restarts the app. The Toast may stay visible
     * across the restart.
     */
    public void showUnauthorized() {
        Toast.makeText(this, getResources().getString(R.string.unauthorized_access), Toast.LENGTH_SHORT).show();
        session.clear();
        AppRestarter.restartApp();
    }

    protected void setupBackButton() {
        // Looked up again here, so subclasses whose layout has the button can call this at any
        // time after onCreate.
        backButton = (Button) findViewById(R.id.btnBack);
        StateListDrawable buttonDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        backButton.setBackground(buttonDrawable);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Scales HSV brightness by 1.5, so a color at brightness 0.5 becomes 0.75.
     */
    public int brighten(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 1.5f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Scales HSV brightness by 0.4, so a fully bright color (1.0) drops to 0.4 while keeping its
     * hue.
     */
    public int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.4f;
        return Color.HSVToColor(hsv);
    }
}
