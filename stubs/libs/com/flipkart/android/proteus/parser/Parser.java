/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.parser;

import android.view.View;
import android.view.ViewGroup;

import com.flipkart.android.proteus.processor.AttributeProcessor;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** Makes the view for one layout type and applies that type's attributes through its handlers. */
public abstract class Parser<V extends View> {
    private final Map<String, AttributeProcessor<V>> handlers = new HashMap<>();
    private boolean prepared;

    public abstract ProteusView createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index);

    /** Registers the handlers (with addHandler); runs once, before the first attribute. */
    protected void prepareHandlers() {
    }

    protected void addHandler(Attributes.Attribute attribute, AttributeProcessor<V> handler) {
        handlers.put(attribute.getName(), handler);
    }

    /** Returns false when no handler of this parser takes the attribute. */
    public boolean handleAttribute(V view, String attribute, JsonElement value) {
        if (!prepared) {
            prepared = true;
            prepareHandlers();
        }
        AttributeProcessor<V> handler = handlers.get(attribute);
        if (handler == null) {
            return false;
        }
        handler.handle(attribute, value, view);
        return true;
    }
}
