/*
 * A Button whose typeface is picked through FontUtils. Each constructor lets the Button superclass
 * finish its own setup, then reads the text_style attribute and applies the matching font. setType
 * and setTypeface(ScriptFont) change the font from code later.
 */
package com.vellaza.language.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.vellaza.language.model.ScriptFont;
import com.vellaza.language.model.FontUtils;
import com.vellaza.language.R;

public class ApplicationButton extends Button {


    public ApplicationButton(Context context) {
        super(context);
        // Built from code there is no AttributeSet, so obtainStyledAttributes sees only theme and
        // style defaults.
        applyTextStyle(null, 0);
    }

    public ApplicationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle(attrs, 0);
    }

    public ApplicationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTextStyle(attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ApplicationButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTextStyle(attrs, defStyleAttr);
    }

    private void applyTextStyle(AttributeSet attrs, int defStyle) {

        // Values come from the XML attributes first, then from the theme attribute named by
        // defStyle.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewStyle, defStyle, 0);
        ScriptFont font = FontUtils.getFontForStyle(a.getInt(R.styleable.TextViewStyle_text_style, defStyle));
        setTypeface(FontUtils.loadTypeface(getContext(), font));
        // Recycling returns the TypedArray to the framework pool, so it must come after the value
        // is read.
        a.recycle();

    }

    /**
     * Takes the same integer codes as the text_style attribute and maps them to a font the same
     * way.
     */
    public void setType(int val){
        ScriptFont font = FontUtils.getFontForStyle(val);
        setTypeface(FontUtils.loadTypeface(getContext(),font));
    }

    public void setTypeface(ScriptFont val){

        setTypeface(FontUtils.loadTypeface(getContext(),val));
    }
}
