package com.vellaza.baselib.activity;

import android.os.Bundle;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.R;

/**
 * Shown when a screen that was asked for is not part of this app
 */
public class NotFoundActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_not_found;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBackButton();
    }
}
