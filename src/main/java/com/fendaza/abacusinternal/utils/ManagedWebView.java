package com.fendaza.abacusinternal.utils;

import android.content.Context;
import android.webkit.WebView;

public class ManagedWebView extends WebView implements com.c.a.a.f.p {
    com.c.a.a.f.b.a_2 viewManager;

    public ManagedWebView(Context context) {
        super(context);
    }

    @Override
    public com.c.a.a.f.b.a_2 getViewManager() {
        return viewManager;
    }

    @Override
    public void setViewManager(com.c.a.a.f.b.a_2 viewManager) {
        this.viewManager = viewManager;
    }
}
