/*
 * Proteus parser for WebView whose only addition is creating a ManagedWebView, so web views in
 * JSON layouts become ProteusViews. All attribute handling comes from the inherited handlers
 * registered by super.prepareHandlers.
 */
package com.fendaza.abacusinternal.utils;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewBinder extends com.flipkart.android.proteus.parser.WrappableParser<WebView> {
    public WebViewBinder(com.flipkart.android.proteus.parser.Parser<WebView> descriptor) {
        super(descriptor);
    }

    @Override
    public com.flipkart.android.proteus.view.ProteusView createView(ViewGroup parent, com.google.gson.JsonObject properties, com.google.gson.JsonObject model, com.flipkart.android.proteus.toolbox.Styles parser, int type) {
        // Only the parent's context is used; none of the layout arguments are read when
        // constructing the view.
        ManagedWebView webView = new ManagedWebView(parent.getContext());

        return webView;
    }

    @Override
    protected void prepareHandlers() {
        super.prepareHandlers();
    }


}
