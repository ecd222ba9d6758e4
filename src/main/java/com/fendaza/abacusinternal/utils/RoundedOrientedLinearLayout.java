package com.fendaza.abacusinternal.utils;

import android.content.Context;
import android.widget.LinearLayout;

public class RoundedOrientedLinearLayout extends LinearLayout implements com.c.a.a.f.p {
    com.c.a.a.f.b.a_2 viewManager;

    public RoundedOrientedLinearLayout(Context context) {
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
