/*
 * Generic Proteus parser for ApplicationTextView and its subclasses that creates a ManagedTextView
 * for each text node. It registers handlers that map JSON layout attributes onto TextView setters,
 * and each handler acts on the view as it is when called. Handlers that read current state
 * therefore depend on the order attributes are applied: prefix and suffix wrap whatever text is
 * already set, and each compound-drawable handler keeps the other three sides. Gravity, integers,
 * ellipsize, text style and booleans are parsed through ParseHelper.
 */
package com.fendaza.abacusinternal.utils;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.vellaza.language.widget.ApplicationTextView;

/**
 * T bounds the views the handlers act on, while createView always returns a ManagedTextView
 * whatever T is.
 */
public class TextViewBinder<T extends ApplicationTextView> extends com.flipkart.android.proteus.parser.WrappableParser<T> {

    public TextViewBinder(com.flipkart.android.proteus.parser.Parser<T> descriptor) {
        super(descriptor);
    }

    @Override
    public com.flipkart.android.proteus.view.ProteusView createView(ViewGroup parent, com.google.gson.JsonObject properties, com.google.gson.JsonObject model, com.flipkart.android.proteus.toolbox.Styles parser, int type) {
        // Only the parent's context is used to build the view.
        ManagedTextView textView = new ManagedTextView(parent.getContext());

        return textView;
    }

    @Override
    protected void prepareHandlers() {
        // Inherited handlers are registered first, then the text-specific ones below.
        super.prepareHandlers();
        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("text_style"), new com.flipkart.android.proteus.processor.DimensionAttributeProcessor<T>() {
            @Override
            public void setDimension(float v, T view, String s, com.google.gson.JsonElement element) {
                // text_style is registered as a dimension attribute, but the processed float v is
                // not used. The raw JSON element is read with getAsInt instead, so a value such as
                // "2" reaches setType as 2. Non-integer text such as "bold" or "2.5" makes
                // getAsInt throw NumberFormatException.
                view.setType(element.getAsInt());
            }
        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.HTML, new com.flipkart.android.proteus.processor.StringAttributeProcessor<T>() {

            @Override
            public void handle(String s, String value, T view) {
                // Being clickable and having LinkMovementMethod lets anchors in the HTML respond
                // to taps; without both, links are drawn but not followed.
                view.setClickable(true);
                view.setMovementMethod(LinkMovementMethod.getInstance());
                // The parsed HTML replaces any text already on the view.
                view.setText(Html.fromHtml(value));
            }
        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.Text, new com.flipkart.android.proteus.processor.StringAttributeProcessor<T>() {

            @Override
            public void handle(String s, String value, T view) {
                // Plain text that replaces the current content; prefix and suffix handlers that
                // run later build on it.
                view.setText(value);
            }
        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.DrawablePadding, new com.flipkart.android.proteus.processor.DimensionAttributeProcessor<T>() {
            @Override
            public void setDimension(float v, T view, String s, com.google.gson.JsonElement element) {
                // Gap between the text and its compound drawables, truncated to whole pixels.
                view.setCompoundDrawablePadding((int) v);
            }
        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.TextSize, new com.flipkart.android.proteus.processor.DimensionAttributeProcessor<T>() {
            @Override
            public void setDimension(float v, T view, String s, com.google.gson.JsonElement element) {
                // v is applied as a pixel size, so TextView does not scale it again by density or
                // font scale.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, v);
            }
        });

        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.Gravity, new com.flipkart.android.proteus.processor.StringAttributeProcessor<T>() {
            @Override
            public void handle(String s, String value, T view) {
                // The gravity string is converted to Gravity flags by ParseHelper and replaces the
                // current gravity.
                view.setGravity(com.flipkart.android.proteus.parser.ParseHelper.parseGravity(value));
            }
        });
        // Both the int and ColorStateList forms are forwarded, so state-dependent colors, such as
        // a pressed or disabled variant, also work for text, hint and link colors.
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.TextColor, new com.flipkart.android.proteus.processor.ColorResourceProcessor<T>() {
            @Override
            public void setColor(T view, int i) {
                view.setTextColor(i);
            }

            @Override
            public void setColor(T view, ColorStateList colorStateList) {
                view.setTextColor(colorStateList);
            }


        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.TextColorHint, new com.flipkart.android.proteus.processor.ColorResourceProcessor<T>() {
            @Override
            public void setColor(T view, int i) {
                view.setHintTextColor(i);
            }

            @Override
            public void setColor(T view, ColorStateList colorStateList) {
                view.setHintTextColor(colorStateList);
            }


        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.TextColorLink, new com.flipkart.android.proteus.processor.ColorResourceProcessor<T>() {
            @Override
            public void setColor(T view, int i) {
                view.setLinkTextColor(i);
            }

            @Override
            public void setColor(T view, ColorStateList colorStateList) {
                view.setLinkTextColor(colorStateList);
            }


        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.TextColorHighLight, new com.flipkart.android.proteus.processor.ColorResourceProcessor<T>() {
            @Override
            public void setColor(T view, int i) {
                // TextView takes the highlight color only as a single int.
                view.setHighlightColor(i);
            }

            @Override
            public void setColor(T view, ColorStateList colorStateList) {
            }


        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.DrawableLeft, new com.flipkart.android.proteus.processor.DrawableResourceProcessor<T>() {
            @Override
            public void setDrawable(T textView, Drawable drawable) {
                // getCompoundDrawables returns four entries in left, top, right, bottom order.
                // Only this handler's slot is replaced and the other three are passed back, so
                // setting one side keeps drawables set earlier on the others.
                Drawable[] drawables = textView.getCompoundDrawables();
                // Each drawable gets its intrinsic width and height as bounds.
                textView.setCompoundDrawablesWithIntrinsicBounds
                        (drawable,
                                drawables[1],
                                drawables[2],
                                drawables[3]);
            }
        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.DrawableTop, new com.flipkart.android.proteus.processor.DrawableResourceProcessor<T>() {
            @Override
            public void setDrawable(T textView, Drawable drawable) {
                // Same read-modify-write as the left handler, but only index 1 (top) is replaced.
                Drawable[] drawables = textView.getCompoundDrawables();
                textView.setCompoundDrawablesWithIntrinsicBounds
                        (drawables[0],
                                drawable,
                                drawables[2],
                                drawables[3]);
            }
        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.DrawableRight, new com.flipkart.android.proteus.processor.DrawableResourceProcessor<T>() {
            @Override
            public void setDrawable(T textView, Drawable drawable) {
                // Same read-modify-write, but only index 2 (right) is replaced.
                Drawable[] drawables = textView.getCompoundDrawables();
                textView.setCompoundDrawablesWithIntrinsicBounds
                        (drawables[0],
                                drawables[1],
                                drawable,
                                drawables[3]);
            }
        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.DrawableBottom, new com.flipkart.android.proteus.processor.DrawableResourceProcessor<T>() {
            @Override
            public void setDrawable(T textView, Drawable drawable) {
                // Same read-modify-write, but only index 3 (bottom) is replaced.
                Drawable[] drawables = textView.getCompoundDrawables();
                textView.setCompoundDrawablesWithIntrinsicBounds
                        (drawables[0],
                                drawables[1],
                                drawables[2],
                                drawable);
            }
        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.MaxLines, new com.flipkart.android.proteus.processor.StringAttributeProcessor<T>() {
            @Override
            public void handle(String name, String value, T textView) {
                // The parsed number becomes the maximum number of lines the view shows.
                textView.setMaxLines(com.flipkart.android.proteus.parser.ParseHelper.parseInt(value));
            }

        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.Ellipsize, new com.flipkart.android.proteus.processor.StringAttributeProcessor<T>() {
            @Override
            public void handle(String name, String value, T textView) {
                // The parsed truncation mode decides where an ellipsis is placed when text does
                // not fit.
                textView.setEllipsize((TextUtils.TruncateAt) com.flipkart.android.proteus.parser.ParseHelper.parseEllipsize(value));
            }

        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.PaintFlags, new com.flipkart.android.proteus.processor.StringAttributeProcessor<T>() {
            @Override
            public void handle(String name, String value, T textView) {
                // Only the exact value "strike" is recognized. It ORs the strike-through flag into
                // the existing paint flags and leaves others, such as underline, in place. No
                // value clears the flag, and any other string leaves the flags as they are.
                if (value.equals("strike")) {
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.Prefix, new com.flipkart.android.proteus.processor.StringAttributeProcessor<T>() {
            @Override
            public void handle(String name, String value, T textView) {
                // Prepends to the current text, so it depends on order. With text "99" already
                // set, prefix "$" gives "$99"; if the prefix runs first, a later text handler
                // overwrites it. String concatenation turns the text into a plain String, dropping
                // spans such as HTML formatting or links.
                textView.setText(value + textView.getText());
            }

        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.Suffix, new com.flipkart.android.proteus.processor.StringAttributeProcessor<T>() {
            @Override
            public void handle(String name, String value, T textView) {
                // Appends to the current text: "5" with suffix " kg" gives "5 kg". As with the
                // prefix, concatenation drops any spans, and a text handler that runs later
                // replaces the result.
                textView.setText(textView.getText() + value);
            }

        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.TextStyle, new com.flipkart.android.proteus.processor.StringAttributeProcessor<T>() {
            @Override
            public void handle(String name, String value, T textView) {
                // defaultFromStyle picks the default font family in the parsed style, so any
                // custom typeface already on the view is replaced.
                textView.setTypeface(Typeface.defaultFromStyle(com.flipkart.android.proteus.parser.ParseHelper.parseTextStyle(value)));
            }

        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.SingleLine, new com.flipkart.android.proteus.processor.StringAttributeProcessor<T>() {
            @Override
            public void handle(String name, String value, T textView) {
                // The parsed boolean switches single-line mode on or off.
                textView.setSingleLine(com.flipkart.android.proteus.parser.ParseHelper.parseBoolean(value));
            }

        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.TextAllCaps, new com.flipkart.android.proteus.processor.StringAttributeProcessor<T>() {
            @Override
            public void handle(String name, String value, T textView) {
                // setAllCaps exists only from API 14, so on older versions the attribute is
                // skipped.
                if (Build.VERSION.SDK_INT >= 14) {
                    textView.setAllCaps(com.flipkart.android.proteus.parser.ParseHelper.parseBoolean(value));
                }
            }

        });
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.TextView.Hint, new com.flipkart.android.proteus.processor.StringAttributeProcessor<T>() {
            @Override
            public void handle(String name, String value, T textView) {
                // Hint text is shown only while the view's text is empty.
                textView.setHint(value);
            }

        });
    }
}
