package com.fendaza.abacusinternal.utils;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewBinder extends com.c.a.a.c.f<WebView> {
    public WebViewBinder(com.c.a.a.c.d_2<WebView> descriptor) {
        super(descriptor);
    }

    @Override
    public com.c.a.a.f.p b(ViewGroup parent, com.google.b.o properties, com.google.b.o model, com.c.a.a.e.j parser, int type) {
        ManagedWebView webView = new ManagedWebView(parent.getContext());

        return webView;
    }

    @Override
    protected void b() {
        super.b();
    }


}
