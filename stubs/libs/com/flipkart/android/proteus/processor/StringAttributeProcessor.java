/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.processor;

import android.view.View;

import com.google.gson.JsonElement;

public abstract class StringAttributeProcessor<V extends View> extends AttributeProcessor<V> {
    @Override
    public void handle(String attributeKey, JsonElement attributeValue, V view) {
        handle(attributeKey, attributeValue.isJsonPrimitive() ? attributeValue.getAsString() : attributeValue.toString(), view);
    }

    public abstract void handle(String attributeKey, String attributeValue, V view);
}
