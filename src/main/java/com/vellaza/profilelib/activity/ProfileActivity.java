/*
 * Hosts the profile screens in one container, R.id.framelayout, swapping ProfileFragment and
 * EditProfileFragment with fade animations. Every switch goes through a fragment transaction that
 * is added to the back stack under the fragment's tag. Each fragment receives the activity's
 * current locale in its arguments. onResume always loads a fresh ProfileFragment, so coming back
 * to the activity shows the profile view. The toolbar home button and the system back key both
 * finish the activity from ProfileFragment and otherwise call the fragment manager's b().
 */
package com.vellaza.profilelib.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.profilelib.R;
import com.vellaza.profilelib.fragment.EditProfileFragment;
import com.vellaza.profilelib.fragment.ProfileFragment;

public final class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // this.drawer and this.toolbar are not assigned here, so they must be non-null after
        // super.onCreate or the chained calls below throw.
        ActionBarDrawerToggle drawerToggle = this.drawer.getActionBarDrawerToggle();
        drawerToggle.setDrawerIndicatorEnabled(false);
        setSupportActionBar(this.toolbar);
        // getSupportActionBar only returns the toolbar-backed bar after setSupportActionBar has
        // installed it, so these two steps must stay in this order.
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_profile;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so the title and a new ProfileFragment
        // are applied again each time the activity returns to the foreground.
        this.toolbar.setTitle(this.getResources().getString(R.string.title_activity_profile));
        Fragment profileFragment = new ProfileFragment();
        this.showFragment(profileFragment, "Profile", false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_profile, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // For the home arrow, the root profile view closes the activity, and any other fragment in
        // the container leads to the fragment manager's b().
        if (itemId == android.R.id.home) {
            Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.framelayout);
            if (currentFragment instanceof ProfileFragment) {
                this.finish();
            } else {
                FragmentManager manager = this.getSupportFragmentManager();
                manager.popBackStack();
            }
        } else if (itemId == R.id.action_edit) {
            EditProfileFragment editProfileFragment = new EditProfileFragment();
            if (!editProfileFragment.isAdded()) {
                this.showFragment(editProfileFragment, "EditProfile", true);
            }
        }

        // The superclass still receives every item, including the ones handled above, so its
        // return value decides the result.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Unlike showFragment, this forwards the caller's scrolltoEnd flag into the arguments. The
     * SCROOLL_END and CURRENT_LOCALE keys are the contract with the fragment, so keep their
     * spelling as is.
     */
    public final void showEditProfile(boolean scrolltoEnd) {
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
        EditProfileFragment editProfileFragment = new EditProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SCROOLL_END", scrolltoEnd);
        bundle.putString("CURRENT_LOCALE", this.locale);
        editProfileFragment.setArguments(bundle);
        transaction.replace(R.id.framelayout, editProfileFragment, "EditProfile");
        transaction.addToBackStack("EditProfile");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Only the two known fragment types are handled. If the container holds anything else, or
        // nothing, a back press does nothing, because super.onBackPressed is never called.
        Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        if (currentFragment instanceof ProfileFragment) {
            this.finish();
        } else if (currentFragment instanceof EditProfileFragment) {
            this.getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * The tag serves both as the fragment tag and as the back stack entry name. New arguments
     * replace any the fragment already had.
     */
    public final void showFragment(Fragment fragment, String tag, boolean scrollToEnd) {
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
        Bundle bundle = new Bundle();
        bundle.putBoolean("SCROOLL_END", false);
        bundle.putString("CURRENT_LOCALE", this.locale);
        fragment.setArguments(bundle);
        transaction.replace(R.id.framelayout, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        // Clears any progress indicator shown through ProgressUtil before the activity leaves the
        // foreground.
        ProgressUtil.dismissProgress();
        super.onPause();
    }
}
