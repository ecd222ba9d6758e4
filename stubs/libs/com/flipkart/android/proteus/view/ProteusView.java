/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.view;

import com.flipkart.android.proteus.view.manager.ProteusViewManager;

/** A view built by the layout engine; it keeps the manager that holds its layout and data. */
public interface ProteusView {
    ProteusViewManager getViewManager();

    void setViewManager(ProteusViewManager viewManager);
}
