/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.parser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flipkart.android.proteus.builder.LayoutBuilderCallback;
import com.flipkart.android.proteus.processor.AttributeProcessor;
import com.flipkart.android.proteus.processor.DimensionAttributeProcessor;
import com.flipkart.android.proteus.processor.DrawableResourceProcessor;
import com.flipkart.android.proteus.processor.StringAttributeProcessor;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.flipkart.android.proteus.view.manager.ProteusViewManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The attributes every view takes (Attributes.View): layout_width, layout_height, layout_weight (in a
 * LinearLayout), layout_margin, padding, background (drawable or colour), visibility (visible/invisible/gone),
 * onClick (a tap hands the value to the LayoutBuilder's listener).
 * Its own type makes a plain View (a spacer or divider).
 */
public class ViewParser<V extends View> extends Parser<V> {

    @Override
    public ProteusView createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return new PlainView(parent.getContext());
    }

    @Override
    protected void prepareHandlers() {
        super.prepareHandlers();
        addHandler(Attributes.View.Width, new DimensionAttributeProcessor<V>() {
            @Override
            public void setDimension(float dimension, V view, String key, JsonElement value) {
                ViewGroup.LayoutParams params = layoutParams(view);
                params.width = (int) dimension;
                view.setLayoutParams(params);
            }
        });
        addHandler(Attributes.View.Height, new DimensionAttributeProcessor<V>() {
            @Override
            public void setDimension(float dimension, V view, String key, JsonElement value) {
                ViewGroup.LayoutParams params = layoutParams(view);
                params.height = (int) dimension;
                view.setLayoutParams(params);
            }
        });
        addHandler(Attributes.View.Weight, new AttributeProcessor<V>() {
            @Override
            public void handle(String key, JsonElement value, V view) {
                if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = value.getAsFloat();
                    view.requestLayout();
                }
            }
        });
        addHandler(Attributes.View.Margin, new DimensionAttributeProcessor<V>() {
            @Override
            public void setDimension(float dimension, V view, String key, JsonElement value) {
                ViewGroup.LayoutParams params = layoutParams(view);
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).setMargins((int) dimension, (int) dimension, (int) dimension, (int) dimension);
                    view.setLayoutParams(params);
                }
            }
        });
        addHandler(Attributes.View.Padding, new DimensionAttributeProcessor<V>() {
            @Override
            public void setDimension(float dimension, V view, String key, JsonElement value) {
                view.setPadding((int) dimension, (int) dimension, (int) dimension, (int) dimension);
            }
        });
        addHandler(Attributes.View.Background, new DrawableResourceProcessor<V>() {
            @Override
            public void setDrawable(V view, Drawable drawable) {
                view.setBackground(drawable);
            }
        });
        addHandler(Attributes.View.Visibility, new StringAttributeProcessor<V>() {
            @Override
            public void handle(String key, String value, V view) {
                view.setVisibility("gone".equals(value) ? View.GONE : "invisible".equals(value) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        addHandler(Attributes.View.OnClick, new AttributeProcessor<V>() {
            @Override
            public void handle(String key, final JsonElement value, final V view) {
                view.setOnClickListener(v -> {
                    ProteusView proteusView = (ProteusView) view;
                    LayoutBuilderCallback listener = proteusView.getViewManager().getLayoutBuilder().getListener();
                    if (listener != null) {
                        listener.onEvent(proteusView, value);
                    }
                });
            }
        });
    }

    /** The view's layout params; a view not yet in a parent (the root) gets wrap_content margin params. */
    private static ViewGroup.LayoutParams layoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null ? params : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static class PlainView extends View implements ProteusView {
        private ProteusViewManager viewManager;

        PlainView(Context context) {
            super(context);
        }

        @Override
        public ProteusViewManager getViewManager() {
            return viewManager;
        }

        @Override
        public void setViewManager(ProteusViewManager viewManager) {
            this.viewManager = viewManager;
        }
    }
}
