/*
 * Builds pressed/normal state drawables and tinted color variants from plain ARGB ints for use as
 * view backgrounds. Most builders derive a pressed color by cutting the HSV value of the given
 * color to 80%, then wrap two GradientDrawables in a StateListDrawable. The pressed state is added
 * first and the empty default state last. Nothing is cached or shared; each call returns new
 * objects.
 */
package com.vellaza.baselib.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Helper methods that build state drawables and color variants
 */
public class DrawableUtils {


    /**
     * Returns a rectangle with 8 px corners that fills with colorPrimary normally and with a 20%
     * darker shade while pressed.
     */
    public static StateListDrawable buttonDrawable(int colorPrimary) {
        int pressedColor;

        //Pressed color of the button will be 20% darker than the normal color
        float[] hsv = new float[3];
        // For example, opaque red 0xFFFF0000 gives HSV (0, 1, 1). Scaling value to 0.8 and
        // converting back yields 0xFFCC0000, since 255 * 0.8 = 204.
        Color.colorToHSV(colorPrimary, hsv);
        hsv[2] *= 0.8f; // value * .80f
        // HSVToColor without an alpha argument returns a fully opaque color, so a translucent
        // input still gets an opaque pressed color.
        pressedColor = Color.HSVToColor(hsv);


        //Create the background
        GradientDrawable backgroundNormal = new GradientDrawable();
        backgroundNormal.setShape(GradientDrawable.RECTANGLE);
        backgroundNormal.setColor(colorPrimary);
        // Eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, in pixels.
        backgroundNormal.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
        // A 3 px stroke in a transparent color draws no visible border.
        backgroundNormal.setStroke(3, Color.TRANSPARENT);

        GradientDrawable backgroundPressed = new GradientDrawable();
        backgroundPressed.setShape(GradientDrawable.RECTANGLE);
        backgroundPressed.setColor(pressedColor);
        backgroundPressed.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
        backgroundPressed.setStroke(3, Color.TRANSPARENT);

        //Initialize a new StateListDrawable
        final StateListDrawable bg = new StateListDrawable();

        // StateListDrawable picks the first entry whose states match. The empty state array
        // matches everything, so it must stay last or the pressed entry would never be chosen.
        bg.addState(new int[]{android.R.attr.state_pressed}, backgroundPressed);
        bg.addState(new int[]{}, backgroundNormal);

        return bg;
    }

    /**
     * Same darkening rule as buttonDrawable, but the shape is an oval with no corners or stroke.
     * In a square view it becomes a circle.
     */
    public static StateListDrawable circleDrawable(int middleColor) {

        int pressedColor;

        //Pressed color of the button will be 20% darker than the normal color
        float[] hsv = new float[3];
        Color.colorToHSV(middleColor, hsv);
        hsv[2] *= 0.8f; // value * .80f
        pressedColor = Color.HSVToColor(hsv);

        // create the circular shape drawable
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(middleColor);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        pressed.setColor(pressedColor);


        //Initialize a new StateListDrawable
        final StateListDrawable bg = new StateListDrawable();

        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{}, normal);

        return bg;
    }

    /**
     * The fill stays middleColor in both states; only the border changes. It goes from a 1 px
     * strokeColor line to a 1 dp line in the darkened fill color while pressed.
     */
    public static StateListDrawable buttonDrawableWithStroke(int middleColor,int strokeColor) {
        int pressedColor;

        //Pressed color of the button will be 20% darker than the normal color
        float[] hsv = new float[3];
        Color.colorToHSV(middleColor, hsv);
        hsv[2] *= 0.8f; // value * .80f
        pressedColor = Color.HSVToColor(hsv);


        //Create the background
        GradientDrawable backgroundNormal = new GradientDrawable();
        backgroundNormal.setShape(GradientDrawable.RECTANGLE);
        backgroundNormal.setColor(middleColor);
        backgroundNormal.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
        backgroundNormal.setStroke(1, strokeColor);

        GradientDrawable backgroundPressed = new GradientDrawable();
        backgroundPressed.setShape(GradientDrawable.RECTANGLE);
        backgroundPressed.setColor(middleColor);
        backgroundPressed.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
        backgroundPressed.setStroke(AppUtils.dpToPx(1), pressedColor);

        //Initialize a new StateListDrawable
        final StateListDrawable bg = new StateListDrawable();

        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_pressed}, backgroundPressed);
        bg.addState(new int[]{},backgroundNormal);

        return bg;
    }

    /**
     * Gives the same pressed/normal pair as a ColorStateList, for tinting text or icons rather
     * than backgrounds. The states and colors arrays are matched by index, and the empty state
     * last acts as the default.
     */
    public static ColorStateList buttonColorStateList(int middleColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(middleColor, hsv);
        hsv[2] *= 0.8f; // value * .80f
        int pressedColor = Color.HSVToColor(hsv);

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{} // empty

        };

        int[] colors = new int[]{
                pressedColor,
                middleColor

        };

        return new ColorStateList(states, colors);
    }

    /**
     * Only a default state is registered, so the oval looks the same whether pressed or not. It
     * has a middleColor fill and a 1 px strokeColor border.
     */
    public static StateListDrawable circleOutlinedDrawable(int middleColor, int strokeColor) {
        int pressedColor;

        //Pressed color of the button will be 20% darker than the normal color
        float[] hsv = new float[3];
        Color.colorToHSV(middleColor, hsv);
        hsv[2] *= 0.8f; // value * .80f
        pressedColor = Color.HSVToColor(hsv);


        //Create the background
        GradientDrawable backgroundNormal = new GradientDrawable();
        backgroundNormal.setShape(GradientDrawable.OVAL);
        backgroundNormal.setColor(middleColor);
        backgroundNormal.setStroke(1, strokeColor);



        //Initialize a new StateListDrawable
        final StateListDrawable bg = new StateListDrawable();

        bg.addState(new int[]{}, backgroundNormal);


        return bg;
    }

    /**
     * No border is set. strokeColor is used only as the flat fill of the pressed rectangle, and
     * middleColor fills the normal one.
     */
    public static StateListDrawable outlinedDrawable(int middleColor ,int strokeColor) {

        //Create the background
        GradientDrawable backgroundNormal = new GradientDrawable();
        backgroundNormal.setShape(GradientDrawable.RECTANGLE);
        backgroundNormal.setColor(middleColor);

        GradientDrawable backgroundPressed = new GradientDrawable();
        backgroundPressed.setShape(GradientDrawable.RECTANGLE);
        backgroundPressed.setColor(strokeColor);

        //Initialize a new StateListDrawable
        final StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, backgroundPressed);
        drawable.addState(new int[]{}, backgroundNormal);
        return drawable;
    }

    /**
     * Square-cornered, borderless variant of buttonDrawable. The pressed fill is the color with
     * HSV value scaled to 80%.
     */
    public static StateListDrawable pressedDrawable(int middleColor) {
        int pressedColor;

        //Pressed color of the button will be 20% darker than the normal color
        float[] hsv = new float[3];
        Color.colorToHSV(middleColor, hsv);
        hsv[2] *= 0.8f; // value * .80f
        pressedColor = Color.HSVToColor(hsv);


        //Create the background
        GradientDrawable backgroundNormal = new GradientDrawable();
        backgroundNormal.setShape(GradientDrawable.RECTANGLE);
        backgroundNormal.setColor(middleColor);

        GradientDrawable backgroundPressed = new GradientDrawable();
        backgroundPressed.setShape(GradientDrawable.RECTANGLE);
        backgroundPressed.setColor(pressedColor);

        //Initialize a new StateListDrawable
        final StateListDrawable bg = new StateListDrawable();

        bg.addState(new int[]{android.R.attr.state_pressed}, backgroundPressed);
        bg.addState(new int[]{}, backgroundNormal);

        return bg;
    }

    /**
     * Blends each RGB channel toward white and keeps alpha: result = 0.2 * c + 204. For example, a
     * channel of 0 becomes 204, and 255 stays at or just under 255 after the int cast truncates.
     */
    public static int paleColor(int color) {
        return Color.argb(Color.alpha(color), (int) ((Color.red(color) * 0.19999999F / 255.0F + 0.8F) * 255.0F), (int) ((Color.green(color) * 0.19999999F / 255.0F + 0.8F) * 255.0F), (int) ((Color.blue(color) * 0.19999999F / 255.0F + 0.8F) * 255.0F));
    }

    /**
     * Stronger version of paleColor: result = 0.05 * c + 242.25, truncated. A channel of 0 becomes
     * 242, so every input ends up close to white.
     */
    public static int lightColor(int color) {
        return Color.argb(Color.alpha(color), (int) ((Color.red(color) * 0.050000012F / 255.0F + 0.95F) * 255.0F), (int) ((Color.green(color) * 0.050000012F / 255.0F + 0.95F) * 255.0F), (int) ((Color.blue(color) * 0.050000012F / 255.0F + 0.95F) * 255.0F));
    }


    /**
     * White rounded rectangle with 50 px corner radii and a border in the darkened color. The
     * border is 1 px normally and 3 px while pressed, so pressing thickens the outline instead of
     * changing the fill.
     */
    public static StateListDrawable pillDrawable(int color) {
        int pressedColor;

        //Pressed color of the button will be 20% darker than the normal color
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f; // value * .80f
        pressedColor = Color.HSVToColor(hsv);


        //Create the background
        GradientDrawable backgroundNormal = new GradientDrawable();
        backgroundNormal.setShape(GradientDrawable.RECTANGLE);
        backgroundNormal.setColor(Color.WHITE);
        backgroundNormal.setCornerRadii(new float[]{50, 50, 50, 50, 50, 50, 50, 50});
        backgroundNormal.setCornerRadius(50);
        backgroundNormal.setStroke(1, pressedColor);

        GradientDrawable backgroundPressed = new GradientDrawable();
        backgroundPressed.setShape(GradientDrawable.RECTANGLE);
        backgroundPressed.setColor((Color.WHITE));
        backgroundPressed.setCornerRadii(new float[]{50, 50, 50, 50, 50, 50, 50, 50});
        backgroundNormal.setCornerRadius(50);
        backgroundPressed.setStroke(3, pressedColor);

        //Initialize a new StateListDrawable
        final StateListDrawable bg = new StateListDrawable();

        bg.addState(new int[]{android.R.attr.state_pressed}, backgroundPressed);
        bg.addState(new int[]{}, backgroundNormal);

        return bg;
    }

    /**
     * Unlike the other builders, the caller gives the pressed fill directly and nothing is
     * derived. Both states share 8 px corners and a 3 px strokeColor border.
     */
    public static StateListDrawable twoStateDrawable(int normalColor, int pressedColor, int strokeColor) {

        GradientDrawable backgroundNormal = new GradientDrawable();
        backgroundNormal.setShape(GradientDrawable.RECTANGLE);
        backgroundNormal.setColor(normalColor);
        backgroundNormal.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
        backgroundNormal.setStroke(3, strokeColor);

        GradientDrawable backgroundPressed = new GradientDrawable();
        backgroundPressed.setShape(GradientDrawable.RECTANGLE);
        backgroundPressed.setColor(pressedColor);
        backgroundPressed.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
        backgroundPressed.setStroke(3, strokeColor);

        //Initialize a new StateListDrawable
        final StateListDrawable bg = new StateListDrawable();

        bg.addState(new int[]{android.R.attr.state_pressed}, backgroundPressed);
        bg.addState(new int[]{}, backgroundNormal);

        return bg;
    }
}
