/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.parser;

/** Attribute names a parser handles; the layout JSON uses the names in quotes. */
public class Attributes {

    public static class Attribute {
        private final String name;

        public Attribute(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class View {
        public static final Attribute Width = new Attribute("layout_width");
        public static final Attribute Height = new Attribute("layout_height");
        public static final Attribute Weight = new Attribute("layout_weight");
        public static final Attribute Margin = new Attribute("layout_margin");
        public static final Attribute Padding = new Attribute("padding");
        public static final Attribute Background = new Attribute("background");
        public static final Attribute Visibility = new Attribute("visibility");
        public static final Attribute OnClick = new Attribute("onClick");
    }

    public static class TextView {
        public static final Attribute Gravity = new Attribute("gravity");
        public static final Attribute Text = new Attribute("text");
        public static final Attribute HTML = new Attribute("html");
        public static final Attribute TextSize = new Attribute("textSize");
        public static final Attribute TextColor = new Attribute("textColor");
        public static final Attribute TextColorHint = new Attribute("textColorHint");
        public static final Attribute TextColorLink = new Attribute("textColorLink");
        public static final Attribute TextColorHighLight = new Attribute("textColorHighlight");
        public static final Attribute DrawableLeft = new Attribute("drawableLeft");
        public static final Attribute DrawableRight = new Attribute("drawableRight");
        public static final Attribute DrawableTop = new Attribute("drawableTop");
        public static final Attribute DrawableBottom = new Attribute("drawableBottom");
        public static final Attribute DrawablePadding = new Attribute("drawablePadding");
        public static final Attribute MaxLines = new Attribute("maxLines");
        public static final Attribute Ellipsize = new Attribute("ellipsize");
        public static final Attribute PaintFlags = new Attribute("paintFlags");
        public static final Attribute Prefix = new Attribute("prefix");
        public static final Attribute Suffix = new Attribute("suffix");
        public static final Attribute TextStyle = new Attribute("textStyle");
        public static final Attribute SingleLine = new Attribute("singleLine");
        public static final Attribute TextAllCaps = new Attribute("textAllCaps");
        public static final Attribute Hint = new Attribute("hint");
    }

    public static class ImageView {
        public static final Attribute Src = new Attribute("src");
        public static final Attribute ScaleType = new Attribute("scaleType");
    }

    public static class WebView {
        public static final Attribute Url = new Attribute("url");
        public static final Attribute HTML = new Attribute("html");
    }
}
