package com.vellaza.webviewlib;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/**
 * Opens web links in a Custom Tab. An instance keeps the Custom Tabs service bound while its
 * activity is visible (bind in onStart, unbind in onStop).
 */
public class WebViewLauncher {

    private CustomTabsServiceConnection connection;

    public void bindCustomTabService(Activity activity) {
        if (connection != null) return;
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) return;
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                client.warmup(0L);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!CustomTabsClient.bindCustomTabsService(activity, packageName, connection)) {
            connection = null;
        }
    }

    public void unbindCustomTabService(Activity activity) {
        if (connection == null) return;
        activity.unbindService(connection);
        connection = null;
    }

    /**
     * Opens the uri in the given Custom Tab. The title and options are the callers' labels for
     * the link; a Custom Tab shows the page's own title.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, String title, WebViewOptions options) {
        customTabsIntent.launchUrl(activity, uri);
    }
}
