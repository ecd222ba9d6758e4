/*
 * Runs the onboarding pager. A logged-in user is sent straight to MainActivity, and a user who has
 * already chosen a language has it applied and starts on page 1. Selecting page 3 leaves for
 * ProfileActivity or MainActivity. selectLanguage stores the chosen language, finishes and
 * restarts the app.
 */
package com.fendaza.abacusinternal.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.adapter.TabPagerAdapter;
import com.vellaza.baselib.util.AppRestarter;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.model.AppLanguage;
import com.vellaza.language.utils.LanguageAppUtils;

public class OnBoardingActivity extends AppCompatActivity {

    private static final String TAG = LogUtils.classTag(OnBoardingActivity.class);
    ViewPager viewPager;
    TabPagerAdapter adapter;
    PrefsManager prefs;
    private boolean finishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PrefsManager(this);
        setContentView(R.layout.activity_onboard);
        viewPager = findViewById(R.id.viewPagerOnboarding);
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        if (prefs.isLoggedIn()) {
            Intent intent = new Intent(this, MainActivity.class);
            // finish() right after startActivity removes onboarding, so going back does not return
            // to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (prefs.isLanguageSet()) {
            LanguageAppUtils.applySavedLanguage(this);
            viewPager.setCurrentItem(1);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page index 3 is treated as the end of onboarding. Reaching it, by swiping or
                // through goToPage, opens the next screen.
                if (position == 3) {
                    openNextScreen();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void goToPage(int pageNumber) {
        viewPager.setCurrentItem(pageNumber);
        adapter.notifyDataSetChanged();
    }

    public void selectLanguage(int languagenumber) {
        // languagenumber is an index into AppLanguage.values(), so callers must follow the enum's
        // declaration order. An out-of-range value throws ArrayIndexOutOfBoundsException.
        LanguageAppUtils.setLanguage(AppLanguage.values()[languagenumber], this);
        finish();
        AppRestarter.restartApp();
    }

    public void openNextScreen() {
        Intent intent;
        // Users whose profile is still first-time go through ProfileActivity, which itself ends in
        // MainActivity.
        if (prefs.isProfileFirstTime())
            intent = new Intent(this, ProfileActivity.class);
        else
            intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
