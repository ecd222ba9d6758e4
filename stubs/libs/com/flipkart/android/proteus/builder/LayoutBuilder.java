/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.builder;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.flipkart.android.proteus.view.manager.ProteusViewManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The layout engine. A layout is a JSON object:
 *   {"type": "LinearLayout", "style": "card", "orientation": "vertical", ..., "children": [ {layout}, ... ]}
 * - "type" picks the parser registered under that name (registerHandler); an unknown type is skipped.
 * - "style" names entries of the Styles (several: separated by spaces or commas); their attributes are
 *   applied first, then the layout's own attributes in their JSON order (later ones win).
 * - every other key is an attribute, handed to the parser's handler of that name (unknown ones are ignored).
 * - "children" (array of layouts) are built into the view when it is a ViewGroup, in order.
 * Data binding: an attribute value that is a string starting with "~" is a path into the data object
 * given to build(): "~title" is data.title, "~user.name" is data.user.name, "~banners.0.url" is element 0 of
 * the array data.banners, then .url. The whole value is replaced by what the path finds (a string, number,
 * boolean...); when the path finds nothing the attribute is not applied. Children see the same data.
 * Styles' values may be bound the same way.
 */
public class LayoutBuilder {
    private final Map<String, Parser<?>> parsers = new HashMap<>();

    public void registerHandler(String type, Parser<?> parser) {
        parsers.put(type, parser);
    }

    /**
     * Builds the layout with its children. parent gives the Context and is not changed: the caller adds
     * the returned view (null when the layout's type is not registered).
     */
    public View build(ViewGroup parent, JsonObject layout, JsonObject data, int index, Styles styles) {
        return build(parent, layout, data, index, styles, false);
    }

    @SuppressWarnings("unchecked")
    private View build(ViewGroup parent, final JsonObject layout, final JsonObject data, int index, Styles styles, boolean attach) {
        JsonElement type = layout.get("type");
        Parser<View> parser = type == null ? null : (Parser<View>) parsers.get(type.getAsString());
        if (parser == null) {
            Log.w("Proteus", "no parser for type " + type);
            return null;
        }
        ProteusView proteusView = parser.createView(parent, layout, data, styles, index);
        proteusView.setViewManager(new ProteusViewManager() {
            @Override
            public JsonObject getLayout() {
                return layout;
            }

            @Override
            public JsonObject getData() {
                return data;
            }
        });
        View view = (View) proteusView;
        if (attach) {
            parent.addView(view);
        }
        if (layout.has("style") && styles != null) {
            for (String name : layout.get("style").getAsString().split("[,\\s]+")) {
                Map<String, JsonElement> style = styles.get(name);
                if (style != null) {
                    for (Map.Entry<String, JsonElement> attribute : style.entrySet()) {
                        apply(parser, view, attribute.getKey(), attribute.getValue(), data);
                    }
                }
            }
        }
        for (Map.Entry<String, JsonElement> attribute : layout.entrySet()) {
            String key = attribute.getKey();
            if (!key.equals("type") && !key.equals("style") && !key.equals("children")) {
                apply(parser, view, key, attribute.getValue(), data);
            }
        }
        JsonElement children = layout.get("children");
        if (children != null && children.isJsonArray() && view instanceof ViewGroup) {
            int childIndex = 0;
            for (JsonElement child : children.getAsJsonArray()) {
                if (child.isJsonObject()) {
                    build((ViewGroup) view, child.getAsJsonObject(), data, childIndex++, styles, true);
                }
            }
        }
        return view;
    }

    private static void apply(Parser<View> parser, View view, String key, JsonElement value, JsonObject data) {
        JsonElement bound = bind(value, data);
        if (bound == null) {
            return;
        }
        try {
            parser.handleAttribute(view, key, bound);
        } catch (RuntimeException e) {
            Log.w("Proteus", "attribute " + key + "=" + bound + ": " + e);
        }
    }

    /** The value itself, or for "~path" what the path finds in data (null if nothing). */
    static JsonElement bind(JsonElement value, JsonObject data) {
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString() || !value.getAsString().startsWith("~")) {
            return value;
        }
        JsonElement current = data;
        for (String segment : value.getAsString().substring(1).split("\\.")) {
            if (current != null && current.isJsonObject()) {
                current = current.getAsJsonObject().get(segment);
            } else if (current != null && current.isJsonArray() && segment.matches("\\d+") && Integer.parseInt(segment) < ((JsonArray) current).size()) {
                current = current.getAsJsonArray().get(Integer.parseInt(segment));
            } else {
                return null;
            }
        }
        return current == null || current.isJsonNull() ? null : current;
    }
}
