/*
 * WebView subclass made into a ProteusView by storing the view manager it is given. WebViewBinder
 * builds one for each web view it inflates.
 */
package com.fendaza.abacusinternal.utils;

import android.content.Context;
import android.webkit.WebView;

public class ManagedWebView extends WebView implements com.flipkart.android.proteus.view.ProteusView {
    /**
     * Null until setViewManager runs; getViewManager returns the last stored value.
     */
    com.flipkart.android.proteus.view.manager.ProteusViewManager viewManager;

    public ManagedWebView(Context context) {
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
