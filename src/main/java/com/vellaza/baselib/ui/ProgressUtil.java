package com.vellaza.baselib.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.vellaza.baselib.R;

/**
 * One app-wide modal progress dialog: a new show replaces the one still open.
 */
public class ProgressUtil {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        dismissProgress();
        // Kotlin callers may pass a fragment's activity that is already gone
        if (context == null)
            return;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.baselib_progress_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window it belonged to is already gone
            }
        }
        progressDialog = null;
    }
}
