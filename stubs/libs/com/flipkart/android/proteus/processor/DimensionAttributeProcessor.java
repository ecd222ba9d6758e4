/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.processor;

import android.view.View;

import com.flipkart.android.proteus.parser.ParseHelper;
import com.google.gson.JsonElement;

/** Values: "12dp", "14sp", "3px", a bare number (pixels), "match_parent", "wrap_content". Gives pixels. */
public abstract class DimensionAttributeProcessor<V extends View> extends AttributeProcessor<V> {
    @Override
    public void handle(String attributeKey, JsonElement attributeValue, V view) {
        setDimension(ParseHelper.parseDimension(view.getContext(), attributeValue.getAsString()), view, attributeKey, attributeValue);
    }

    public abstract void setDimension(float dimension, V view, String attributeKey, JsonElement attributeValue);
}
