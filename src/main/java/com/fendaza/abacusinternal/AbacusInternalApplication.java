package com.fendaza.abacusinternal;

import android.app.Application;

import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.LocationUtils;
import com.vellaza.language.utils.ContextHolder;

/**
 * Initialises the shared helpers before any screen or service is created
 */
public class AbacusInternalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        ContextHolder.init(this);
        LocationUtils.init(this);
    }
}
