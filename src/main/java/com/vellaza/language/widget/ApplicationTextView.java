/*
 * A TextView that applies a FontUtils typeface chosen by the text_style attribute. Unlike the
 * sibling widgets, its four-argument constructor passes defStyleRes through a three-argument
 * applyTextStyle. The two-argument overload supplies 0 for that resource. setType and
 * setTypeface(ScriptFont) change the font after construction.
 */
package com.vellaza.language.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellaza.language.model.ScriptFont;
import com.vellaza.language.model.FontUtils;
import com.vellaza.language.R;

public class ApplicationTextView extends TextView {
    public ApplicationTextView(Context context) {
        super(context);
        applyTextStyle(null, 0);
    }

    public ApplicationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle(attrs, 0);
    }

    public ApplicationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTextStyle(attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ApplicationTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Passing defStyleRes lets a style resource supply text_style when neither the XML nor the
        // theme attribute does.
        applyTextStyle(attrs, defStyleAttr, defStyleRes);
    }


    private void applyTextStyle(AttributeSet attrs, int defStyle) {
        // Passing 0 as the style resource means no fallback style is consulted.
        applyTextStyle(attrs, defStyle, 0);
    }

    private void applyTextStyle(AttributeSet attrs, int defStyle, int defStyleRes) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewStyle, defStyle, defStyleRes);
        // If no source sets text_style, 0 is passed to getFontForStyle, so the font for code 0 is
        // used.
        ScriptFont font = FontUtils.getFontForStyle(a.getInt(R.styleable.TextViewStyle_text_style, 0));
        setTypeface(FontUtils.loadTypeface(getContext(), font));
        // Recycling comes last because the TypedArray is not valid once it goes back to the pool.
        a.recycle();

    }


    public void setType(int val){
        ScriptFont font = FontUtils.getFontForStyle(val);
        setTypeface(FontUtils.loadTypeface(getContext(),font));
    }

    /**
     * Overloads the framework setTypeface, and Java picks between the two by the argument's type.
     */
    public void setTypeface(ScriptFont val){

        setTypeface(FontUtils.loadTypeface(getContext(),val));
    }

}//class end
