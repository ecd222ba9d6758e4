/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.view.manager;

import com.google.gson.JsonObject;

/** The layout a view was built from and the data it was bound to. */
public interface ProteusViewManager {
    JsonObject getLayout();

    JsonObject getData();
}
