/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.processor;

import android.view.View;

import com.google.gson.JsonElement;

/** Applies one attribute value (already data-bound) to a view. */
public abstract class AttributeProcessor<V extends View> {
    public abstract void handle(String attributeKey, JsonElement attributeValue, V view);
}
