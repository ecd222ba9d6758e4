/*
 * An ImageView that can hold a Proteus view manager, so a layout builder can attach one and read
 * it back; the manager is null until setViewManager is called.
 */
package com.fendaza.abacusinternal.utils;

import android.content.Context;
import android.widget.ImageView;

public class ManagedImageView extends ImageView implements com.flipkart.android.proteus.view.ProteusView {
    com.flipkart.android.proteus.view.manager.ProteusViewManager viewManager;

    public ManagedImageView(Context context) {
        super(context);
    }

    @Override
    public com.flipkart.android.proteus.view.manager.ProteusViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public void setViewManager(com.flipkart.android.proteus.view.manager.ProteusViewManager viewManager) {
        this.viewManager = viewManager;
    }
}
