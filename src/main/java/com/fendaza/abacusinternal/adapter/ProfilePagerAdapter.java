/*
 * Builds the onboarding profile pages as a fragment pager, with one, two or three pages depending
 * on which data the user info carries. The constructor works out once whether there are custom
 * fields and preferences. getCount uses those flags and the private flag to decide how many pages
 * exist, and getItem maps each position to the matching fragment. instantiateItem and destroyItem
 * keep a position-to-fragment map of the pages currently created.
 */
package com.fendaza.abacusinternal.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fendaza.abacusinternal.onboarding.CategoriesFragment;
import com.fendaza.abacusinternal.onboarding.CustomFieldsFragment;
import com.fendaza.abacusinternal.onboarding.NameMobileFragment;
import com.vellaza.baselib.model.AppuserInfo;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    private boolean hasCustomFields;
    private boolean hasPreferences;
    private AppuserInfo appUserInfo;
    /**
     * Filled when a page is created and cleared when it is destroyed, so it holds only the pages
     * that are currently alive.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public ProfilePagerAdapter(FragmentManager supportFragmentManager, AppuserInfo appUserInfo) {
        super(supportFragmentManager);
        this.appUserInfo = appUserInfo;
        // Each flag is true only when the user info exists and its list has at least one entry.
        // This is why getCount can call getIsPrivate safely once either flag is true.
        hasCustomFields = appUserInfo != null && appUserInfo.getCustomFields() != null && appUserInfo.getCustomFields().size() > 0;
        hasPreferences = appUserInfo != null && appUserInfo.getPreferences() != null && appUserInfo.getPreferences().size() > 0;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return NameMobileFragment.newInstance(appUserInfo);
            case 1: {
                // Position 1 shows custom fields when there are any. Otherwise it shows
                // categories, which is the second page when only preferences exist.
                if (hasCustomFields) {
                    return CustomFieldsFragment.newInstance(appUserInfo);
                } else {
                    return CategoriesFragment.newInstance(appUserInfo);
                }
            }
            case 2:
                return CategoriesFragment.newInstance(appUserInfo);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {

        // Examples: custom fields plus preferences on a non-private user gives 3 pages. Neither
        // gives 1. Preferences only on a private user gives 1. Custom fields only gives 2, as does
        // custom fields plus preferences on a private user; in both of those cases position 1 is
        // the custom fields page.
        if (hasCustomFields && hasPreferences && !appUserInfo.getIsPrivate()) {
            return 3;
        } else if (!hasCustomFields && !hasPreferences) {
            return 1;
        } else if (hasPreferences && !hasCustomFields && appUserInfo.getIsPrivate()) {
            return 1;
        } else {
            return 2;
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

}
