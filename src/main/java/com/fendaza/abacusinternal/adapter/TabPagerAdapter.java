/*
 * Supplies four onboarding pages in a fixed order and keeps a position-to-fragment map of the
 * pages currently attached. When the pager is notified of a change, getItemPosition resets the OTP
 * and mobile-number pages as a side effect while keeping every page in place.
 */
package com.fendaza.abacusinternal.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fendaza.abacusinternal.onboarding.LanguageFragment;
import com.fendaza.abacusinternal.onboarding.MobileNumberFragment;
import com.fendaza.abacusinternal.onboarding.OtpFragment;
import com.fendaza.abacusinternal.onboarding.SuccessOtpFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {


    /**
     * Filled in instantiateItem and cleared in destroyItem, so it holds only attached fragments.
     * This includes fragments the FragmentManager restored without calling getItem.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to the four pages in order; any other index yields null.
        switch (position) {

            case 0:
                return LanguageFragment.newInstance();

            case 1:
                return MobileNumberFragment.newInstance();

            case 2:
                return OtpFragment.newInstance();

            case 3:
                return SuccessOtpFragment.newInstance();

            default:
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Called for each page on notifyDataSetChanged. The superclass returns POSITION_UNCHANGED, so
     * pages are not recreated here; releaseResources and reset are the only effects.
     */
    @Override
    public int getItemPosition(Object object) {

        if( object instanceof MobileNumberFragment ) {
            MobileNumberFragment fragment = (MobileNumberFragment)object;
            if( fragment != null ) {
                fragment.releaseResources();
            }
        }  else if( object instanceof OtpFragment ) {
            OtpFragment fragment = (OtpFragment)object;
            if( fragment != null ) {
                fragment.reset();
            }
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // Must equal the number of cases getItem handles.
        return 4;
    }
}
