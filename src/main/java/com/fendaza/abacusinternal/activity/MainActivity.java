/*
 * Builds the home screen from a layout description the server sends. onCreate pairs each layout
 * type name with a view binder in a LayoutBuilder. Every onResume requests the home layout with a
 * token built from the session, and the Retrofit callbacks post the result as a JsonWrapper on
 * EventBus. onHomeLayout runs on the main thread while the activity is started: it rebuilds the
 * container, fills the interlink list and may open the profile dialog. loadBanners reuses the
 * token stored by onResume, then walks the built view tree and fills each SliderLayout with banner
 * images.
 */
package com.fendaza.abacusinternal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.data.JsonWrapper;
import com.fendaza.abacusinternal.onboarding.ProfileUpdateDialog;
import com.fendaza.abacusinternal.utils.CardViewBinder;
import com.fendaza.abacusinternal.utils.ImageViewBinder;
import com.fendaza.abacusinternal.utils.ImageViewViewManager;
import com.fendaza.abacusinternal.utils.LinearLayoutViewManager;
import com.fendaza.abacusinternal.utils.OrientedLinearLayoutBinder;
import com.fendaza.abacusinternal.utils.RelativeLayoutViewManager;
import com.fendaza.abacusinternal.utils.RoundedOrientedLinearLayoutBinder;
import com.fendaza.abacusinternal.utils.SliderViewManager;
import com.fendaza.abacusinternal.utils.StatefulLinearLayoutBinder;
import com.fendaza.abacusinternal.utils.TextViewBinder;
import com.fendaza.abacusinternal.utils.WebViewBinder;
import com.flipkart.android.proteus.builder.LayoutBuilder;
import com.flipkart.android.proteus.parser.ViewParser;
import com.flipkart.android.proteus.parser.custom.WebViewParser;
import com.flipkart.android.proteus.toolbox.Styles;
import com.google.gson.Gson;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.model.Banner;
import com.vellaza.baselib.model.Document;
import com.vellaza.baselib.model.JsonModel;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.webviewlib.adapter.InterlinkAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen: renders the layout the server sends for the home page
 */
public class MainActivity extends BaseActivity {

    /**
     * Created with the activity object and used for both the home layout request and the banner
     * request.
     */
    private ApiService apiService = ApiFactory.createApi();
    private FrameLayout homeContainer;
    /**
     * Configured once in onCreate and reused for every rebuild of the home view, so the registered
     * binders and the click listener apply to each rebuild.
     */
    private LayoutBuilder layoutBuilder;
    private LinearLayout interlinkLayout;
    private TextView interlinkLabel;
    private RecyclerView interlinkRecycler;
    /**
     * Set on each resume before any request is made; loadBanners reads it, so banners are fetched
     * only after onResume has built it.
     */
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeContainer = findViewById(R.id.flHomeContainer);
        interlinkLayout = findViewById(R.id.llInterlinking);
        interlinkLabel = findViewById(R.id.txtInterlinkLabel);
        interlinkRecycler = findViewById(R.id.deeplinkRecycler);
        interlinkRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Each name below is a view type the server layout can ask for, paired with the binder
        // that creates and fills that view; a new type has to be registered here before build is
        // called.
        layoutBuilder = new LayoutBuilder();
        layoutBuilder.registerHandler("View", new ViewParser<View>());
        // TextView nodes are parsed as ApplicationTextView rather than a plain TextView.
        layoutBuilder.registerHandler("TextView", new TextViewBinder<ApplicationTextView>(new ViewParser<ApplicationTextView>()));
        layoutBuilder.registerHandler("CardView", new CardViewBinder(new ViewParser<CardView>()));
        layoutBuilder.registerHandler("ImageView", new ImageViewBinder(new ViewParser<ImageView>()));
        layoutBuilder.registerHandler("ManagedImageView", new ImageViewViewManager(new ViewParser<ImageView>()));
        layoutBuilder.registerHandler("LinearLayout", new LinearLayoutViewManager(new ViewParser<LinearLayout>()));
        layoutBuilder.registerHandler("OrientedLinearLayout", new OrientedLinearLayoutBinder(new ViewParser<LinearLayout>()));
        layoutBuilder.registerHandler("RoundedOrientedLinearLayout", new RoundedOrientedLinearLayoutBinder(new ViewParser<LinearLayout>()));
        layoutBuilder.registerHandler("StatefulLinearLayout", new StatefulLinearLayoutBinder(new ViewParser<LinearLayout>()));
        layoutBuilder.registerHandler("RelativeLayout", new RelativeLayoutViewManager(new ViewParser<RelativeLayout>()));
        layoutBuilder.registerHandler("SliderLayout", new SliderViewManager(new ViewParser<SliderLayout>()));
        layoutBuilder.registerHandler("WebView", new WebViewBinder(new WebViewParser<WebView>(new ViewParser<WebView>())));
        // a tapped home item's onClick value is an interlink item: open its screen
        layoutBuilder.setListener((view, value) -> InterlinkAdapter.openInterlink(this, new Gson().fromJson(value, Item.class)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a layout response that arrives while the
        // screen is stopped is not handled by this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregisters before calling super.onStop, the reverse of the order used in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectDrawerItem(2L);
        // The header joins the auth key and the mobile number; for example, key abc and number 98
        // give "Token token=abc,mobile_number=98".
        token = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        // The layout is fetched again on every resume, so returning to this screen shows the
        // server's current home page.
        apiService.getHomepageLayout(token, locale).enqueue(new Callback<JsonModel>() {
            @Override
            public void onResponse(Call<JsonModel> call, Response<JsonModel> response) {
                // Error responses are posted too: the body is then null, and the HTTP code lets
                // onHomeLayout detect a 401.
                EventBus.getDefault().post(new JsonWrapper(response.body(), response.code()));
            }

            @Override
            public void onFailure(Call<JsonModel> call, Throwable t) {
                // A network failure is posted with code 0 and no model, which onHomeLayout treats
                // as nothing to show, so the previous home view stays in place.
                EventBus.getDefault().post(new JsonWrapper(null, 0));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeLayout(JsonWrapper wrapper) {
        // The code is checked before the body, because Retrofit gives no body for a non-2xx
        // response such as 401.
        if (wrapper.getCount() == 401) {
            showUnauthorized();
            return;
        }
        JsonModel model = wrapper.getModel();
        // Null for network failures and for any error code other than 401; the current views stay
        // as they are.
        if (model == null) {
            return;
        }
        // Old views are removed before building, so repeated resumes don't stack copies of the
        // home layout.
        homeContainer.removeAllViews();
        // Gives the builder the server's named layouts before build runs.
        layoutBuilder.setLayouts(model.getLayouts());
        // A fresh Styles object is made for each response; server styles are copied in only when
        // present, so a missing styles entry builds with none.
        Styles styles = new Styles();
        if (model.getStyles() != null) {
            styles.putAll(model.getStyles());
        }
        // build may return null; the container then stays empty and no banners are requested.
        View home = layoutBuilder.build(homeContainer, model.getLayout(), model.getData(), 0, styles);
        if (home != null) {
            homeContainer.addView(home);
            // Banners are requested only after the home view is added, because they are attached
            // to sliders inside it.
            loadBanners(home);
        }
        Interlink interlink = new Gson().fromJson(model.getInterlink_data(), Interlink.class);
        // The section shows only for a parsed interlink with at least one item; otherwise the
        // whole block is hidden, including a list left over from an earlier response.
        boolean hasInterlinks = interlink != null && interlink.getItems() != null && !interlink.getItems().isEmpty();
        interlinkLayout.setVisibility(hasInterlinks ? View.VISIBLE : View.GONE);
        if (hasInterlinks) {
            interlinkLabel.setText(interlink.getLabel());
            // A new adapter replaces the previous one on every rebuild.
            interlinkRecycler.setAdapter(new InterlinkAdapter(this, interlink.getItems(), false));
        }
        // The tag check stops repeated resumes from opening a second profile dialog while one is
        // already showing.
        if (!model.isProfileComplete() && getSupportFragmentManager().findFragmentByTag("profile_update") == null) {
            ProfileUpdateDialog dialog = new ProfileUpdateDialog();
            Bundle bundle = new Bundle();
            bundle.putString("CURRENT_LOCALE", locale);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "profile_update");
        }
    }

    /** Fetches the banners and gives each banner's image to the sliders of the built home */
    private void loadBanners(final View home) {
        // Failures and empty bodies are ignored, and the sliders simply stay without banners.
        apiService.getBanners(token).enqueue(new Callback<Banner>() {
            @Override
            public void onResponse(Call<Banner> call, Response<Banner> response) {
                if (response.body() != null) {
                    addBanners(home, response.body().getBanner());
                }
            }

            @Override
            public void onFailure(Call<Banner> call, Throwable t) {
            }
        });
    }

    /**
     * Walks the view tree depth first. Every SliderLayout it finds receives all banners, and the
     * children of a SliderLayout are not searched. With two sliders and three banners, six slider
     * views are added in total. Views that are neither sliders nor groups are left alone.
     */
    private static void addBanners(View view, List<Document> banners) {
        if (view instanceof SliderLayout) {
            for (Document banner : banners) {
                ((SliderLayout) view).addSlider(new DefaultSliderView(view.getContext()).image(banner.getDocument().getDirectUploadUrl()));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addBanners(((ViewGroup) view).getChildAt(i), banners);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the notifications action is handled here; other items go to the base class.
        if (item.getItemId() == R.id.action_notifications) {
            startActivity(new Intent(this, NotificationLoggerActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
