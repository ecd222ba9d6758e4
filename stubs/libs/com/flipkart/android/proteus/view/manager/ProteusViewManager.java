/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.view.manager;

import com.flipkart.android.proteus.builder.LayoutBuilder;
import com.google.gson.JsonObject;

/** The layout a view was built from, the data it was bound to and the builder that built it. */
public interface ProteusViewManager {
    LayoutBuilder getLayoutBuilder();

    JsonObject getLayout();

    JsonObject getData();
}
