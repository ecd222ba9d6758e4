/*
 * ApplicationTextView subclass that implements ProteusView by keeping the view manager it is
 * assigned. TextViewBinder creates one for every text view it inflates.
 */
package com.fendaza.abacusinternal.utils;

import android.content.Context;

import com.vellaza.language.widget.ApplicationTextView;

public class ManagedTextView extends ApplicationTextView implements com.flipkart.android.proteus.view.ProteusView {
    /**
     * Null until setViewManager is called; the getter returns the last value stored.
     */
    com.flipkart.android.proteus.view.manager.ProteusViewManager viewManager;

    public ManagedTextView(Context context) {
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
