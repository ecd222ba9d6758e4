package com.fendaza.abacusinternal.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.n;

import com.fendaza.abacusinternal.onboarding.LanguageFragment;
import com.fendaza.abacusinternal.onboarding.MobileNumberFragment;
import com.fendaza.abacusinternal.onboarding.OtpFragment;
import com.fendaza.abacusinternal.onboarding.SuccessOtpFragment;

public class TabPagerAdapter extends n {


    SparseArray<Fragment> fragments = new SparseArray<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment a(int position) {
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
    public Object a(ViewGroup container, int position) {
        Fragment f = (Fragment) super.a(container, position);
        fragments.put(position, f);
        return f;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.a(container, position, object);
    }

    @Override
    public int a(Object object) {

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
        return super.a(object);
    }

    @Override
    public int b() {
        return 4;
    }
}
