/*
 * A RelativeLayout that also implements ProteusView by storing the ProteusViewManager handed to setViewManager and
 * returning it from getViewManager; until that setter runs, the getter returns null.
 */
package com.fendaza.abacusinternal.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import com.flipkart.android.proteus.view.manager.ProteusViewManager;
import com.flipkart.android.proteus.view.ProteusView;

public class ManagedRelativeLayout extends RelativeLayout implements ProteusView {
    public ManagedRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public ProteusViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public void setViewManager(ProteusViewManager viewManager) {
        this.viewManager = viewManager;
    }

    ProteusViewManager viewManager;
}
