/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.builder;

import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonElement;

/** The LayoutBuilder's listener: gets the value of a tapped view's "onClick" attribute. */
public interface LayoutBuilderCallback {
    void onEvent(ProteusView view, JsonElement value);
}
