package com.fendaza.abacusinternal.utils;

import android.content.Context;

import com.vellaza.language.widget.ApplicationTextView;

public class ManagedTextView extends ApplicationTextView implements com.c.a.a.f.p {
    com.c.a.a.f.b.a_2 viewManager;

    public ManagedTextView(Context context) {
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
