/*
 * Creates ManagedSliderView instances from the parent's Context. Its prepareHandlers() registers no attribute
 * handlers of its own beyond whatever the inherited prepareHandlers() sets up.
 */
package com.fendaza.abacusinternal.utils;

import android.view.ViewGroup;

import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.WrappableParser;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonObject;

public class SliderViewManager extends WrappableParser<SliderLayout> {

    public SliderViewManager(Parser<SliderLayout> vmc){
        super(vmc);
    }

    @Override
    public ProteusView createView(ViewGroup parent, JsonObject viewAttributes, JsonObject defaultViewAttributes, Styles componentFactory, int childCount) {
        return new ManagedSliderView(parent.getContext());
    }

    @Override
    protected void prepareHandlers() {
        super.prepareHandlers();

    }
}
