/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.processor;

import android.content.res.ColorStateList;
import android.view.View;

import com.flipkart.android.proteus.parser.ParseHelper;
import com.google.gson.JsonElement;

/** Values: "#RRGGBB", "#AARRGGBB", a colour name ("red") or "@color/name". */
public abstract class ColorResourceProcessor<V extends View> extends AttributeProcessor<V> {
    @Override
    public void handle(String attributeKey, JsonElement attributeValue, V view) {
        setColor(view, ParseHelper.parseColor(view.getContext(), attributeValue.getAsString()));
    }

    public abstract void setColor(V view, int color);

    public abstract void setColor(V view, ColorStateList colors);
}
