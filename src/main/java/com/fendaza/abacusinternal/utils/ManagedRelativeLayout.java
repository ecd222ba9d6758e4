/*
 * A RelativeLayout that also implements p by storing the a_2 handed to setViewManager and
 * returning it from getViewManager; until that setter runs, the getter returns null.
 */
package com.fendaza.abacusinternal.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import com.c.a.a.f.b.a_2;
import com.c.a.a.f.p;

public class ManagedRelativeLayout extends RelativeLayout implements p {
    public ManagedRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public a_2 getViewManager() {
        return viewManager;
    }

    @Override
    public void setViewManager(a_2 viewManager) {
        this.viewManager = viewManager;
    }

    a_2 viewManager;
}
