package com.vellaza.baselib.util;

import android.content.Intent;

/**
 * This is a util class created to restart the application
 *
 */

public class AppRestarter {

    public static void restartApp() {

        Intent intent = AppUtils.getContext()
                .getPackageManager()
                .getLaunchIntentForPackage(AppUtils.getContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppUtils.getContext().startActivity(intent);
        System.exit(0);

    }

}
