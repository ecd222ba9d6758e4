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
 * - "type" picks the parser registered under that name (registerHandler). A type that no parser has but the
 *   named layouts (setLayouts) have is that layout, with the other keys of the including object laid over it.
 *   Any other type is skipped.
 * - "style" names entries of the Styles (several: separated by spaces or commas); their attributes are
 *   applied first, then the layout's own attributes in their JSON order.
 * - every other key is an attribute, handed to the parser's handler of that name (unknown ones are ignored).
 * - "children" (array of layouts) are built into the view when it is a ViewGroup, in order.
 * Data binding: an attribute value that is exactly "@{path}" is replaced by what the path finds in the current
 * data context. At the top the context is {"data": <the data given to build>}, so paths start with "data.":
 * "@{data.title}", "@{data.user.name}", "@{data.sections[0].title}" ([n] indexes an array). A layout with a
 * "data" object starts a new context for itself and its children: that object with its values bound in the
 * outer context (so inside, "@{title}" reads the new context's title). The value found (string, number,
 * boolean...) replaces the whole value; when the path finds nothing the attribute is not applied.
 * Styles' values are bound the same way.
 * Events: a tap on a view with an "onClick" attribute hands that (bound) value to the listener (setListener).
 */
public class LayoutBuilder {
    private final Map<String, Parser<?>> parsers = new HashMap<>();
    private Map<String, JsonObject> layouts = new HashMap<>();
    private LayoutBuilderCallback listener;

    public void registerHandler(String type, Parser<?> parser) {
        parsers.put(type, parser);
    }

    public void setListener(LayoutBuilderCallback listener) {
        this.listener = listener;
    }

    public LayoutBuilderCallback getListener() {
        return listener;
    }

    /** Named layouts a layout's type may name (JsonModel.getLayouts()). */
    public void setLayouts(Map<String, JsonObject> layouts) {
        this.layouts = layouts != null ? layouts : new HashMap<String, JsonObject>();
    }

    /**
     * Builds the layout with its children. parent gives the Context and is not changed: the caller adds
     * the returned view (null when the layout's type is not registered).
     */
    public View build(ViewGroup parent, JsonObject layout, JsonObject data, int index, Styles styles) {
        JsonObject context = new JsonObject();
        context.add("data", data);
        return build(parent, layout, context, index, styles, false);
    }

    @SuppressWarnings("unchecked")
    private View build(ViewGroup parent, JsonObject layout, JsonObject context, int index, Styles styles, boolean attach) {
        JsonElement type = layout.get("type");
        if (type != null && !parsers.containsKey(type.getAsString()) && layouts.containsKey(type.getAsString())) {
            JsonObject included = layouts.get(type.getAsString()).deepCopy();
            for (Map.Entry<String, JsonElement> attribute : layout.entrySet()) {
                if (!attribute.getKey().equals("type")) {
                    included.add(attribute.getKey(), attribute.getValue());
                }
            }
            layout = included;
            type = layout.get("type");
        }
        if (layout.has("data") && layout.get("data").isJsonObject()) {
            JsonObject scope = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : layout.getAsJsonObject("data").entrySet()) {
                JsonElement bound = bind(entry.getValue(), context);
                if (bound != null) {
                    scope.add(entry.getKey(), bound);
                }
            }
            context = scope;
        }
        final JsonObject shownLayout = layout;
        final JsonObject data = context;
        Parser<View> parser = type == null ? null : (Parser<View>) parsers.get(type.getAsString());
        if (parser == null) {
            Log.w("Proteus", "no parser for type " + type);
            return null;
        }
        ProteusView proteusView = parser.createView(parent, layout, data, styles, index);
        proteusView.setViewManager(new ProteusViewManager() {
            @Override
            public LayoutBuilder getLayoutBuilder() {
                return LayoutBuilder.this;
            }

            @Override
            public JsonObject getLayout() {
                return shownLayout;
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
            if (!key.equals("type") && !key.equals("style") && !key.equals("children") && !key.equals("data")) {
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

    /** The value itself, or for "@{path}" what the path finds in the context (null if nothing). */
    static JsonElement bind(JsonElement value, JsonObject context) {
        String text = value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() ? value.getAsString() : "";
        if (!text.startsWith("@{") || !text.endsWith("}")) {
            return value;
        }
        JsonElement current = context;
        for (String segment : text.substring(2, text.length() - 1).replace("[", ".").replace("]", "").split("\\.")) {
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
