/*
 * Holds view references for one child row of an expandable category list, in one of two layouts
 * chosen by the constructor flag. For the product layout it looks up the controls and applies pill
 * and circle backgrounds. It also puts a focus listener on the count field that locks the hosting
 * activity's scrolling while the count is being edited. For the interlink layout it only finds its
 * frame and nested RecyclerView. Fields of the layout not chosen stay null, so binding code must
 * check the same flag before touching them.
 */
package com.vellaza.businesscenterlib.viewholder;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity;
import com.vellaza.businesscenterlib.utils.ApplicationViewSpinner;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

/**
 * Fields are public so binding code can set them directly; which group gets filled depends on
 * isInterlinkView.
 */
public class CategoryChildHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder {

    public ImageView productImage;
    public LinearLayout priceLayout;
    public RelativeLayout itemLayout;
    public LinearLayout discountPriceLayout;
    public LinearLayout countLayout;
    public LinearLayout inputCountLayout;
    public LinearLayout minusContainer;
    public LinearLayout addContainer;
    public LinearLayout cancelInputLayout;
    public LinearLayout saveCountLayout;
    public ApplicationTextView discountPriceText;
    public ApplicationTextView productNameText;
    public ApplicationTextView productPriceText;
    public Spinner sizeSpinner;
    public LinearLayout spinnerContainer;
    public RelativeLayout colorSpinnerLayout;
    public RelativeLayout sizeSpinnerLayout;
    public ApplicationTextView discountPercentText;
    public ApplicationViewSpinner colorViewSpinner;
    public ApplicationViewSpinner sizeViewSpinner;
    public View selectedChildIndicator;
    public FrameLayout childItemLayout;
    public ApplicationButton addButton;
    public ImageView addImage;
    public ImageView minusImage;
    public ApplicationTextView countText;
    public ApplicationTextView countEdit;
    public ImageView cancelCountImage;
    public ImageView saveCountImage;
    public RelativeLayout childHeaderLayout;
    public FrameLayout interlinkItemLayout;
    public RecyclerView deeplinkRecycler;

    /**
     * isInterlinkView must match the layout inflated into itemView. findViewById returns null for
     * ids the layout lacks, and the setBackground calls below would then throw.
     */
    public CategoryChildHolder(View itemView, boolean isInterlinkView) {
        super(itemView);

        // Captured as final so the anonymous focus listener can still use it after the constructor
        // returns.
        final Context context = itemView.getContext();

        if (!isInterlinkView) {
            productImage = itemView.findViewById(R.id.imgProduct);
            priceLayout = itemView.findViewById(R.id.llPriceLayout);
            itemLayout = itemView.findViewById(R.id.llItemLayout);
            discountPriceLayout = itemView.findViewById(R.id.llDiscountPriceLayout);
            countLayout = itemView.findViewById(R.id.llCount);
            inputCountLayout = itemView.findViewById(R.id.llInputCount);
            minusContainer = itemView.findViewById(R.id.llImgMinusContainer);
            addContainer = itemView.findViewById(R.id.llImgAddContainer);
            cancelInputLayout = itemView.findViewById(R.id.llCancelInput);
            saveCountLayout = itemView.findViewById(R.id.llImgSaveCount);
            discountPriceText = itemView.findViewById(R.id.txtDiscountPrice);
            productNameText = itemView.findViewById(R.id.txtProductName);
            productPriceText = itemView.findViewById(R.id.txtProductPrice);
            sizeSpinner = itemView.findViewById(R.id.spinnerSize);
            spinnerContainer = itemView.findViewById(R.id.llSpinnerContainer);
            colorSpinnerLayout = itemView.findViewById(R.id.rlColorSpinner);
            sizeSpinnerLayout = itemView.findViewById(R.id.rlSizeSpinner);
            discountPercentText = itemView.findViewById(R.id.txtDiscountPercent);
            colorViewSpinner = itemView.findViewById(R.id.colorViewSpinner);
            sizeViewSpinner = itemView.findViewById(R.id.sizeViewSpinner);
            selectedChildIndicator = itemView.findViewById(R.id.viewSelectedChildIdentifier);
            childItemLayout = itemView.findViewById(R.id.flCategoryChildItem);
            addButton = itemView.findViewById(R.id.btnAdd);

            // Background drawables are built per holder from resource colors. The Add button gets
            // a pill shape, the plus and save containers green circles, minus a grey circle and
            // cancel a danger-colored circle. Each needs its container to have been found above.
            StateListDrawable roundedButtonDrawable = DrawableUtils.pillDrawable(itemView.getContext().getResources().getColor(R.color.primary_color_three));
            addButton.setBackground(roundedButtonDrawable);

            StateListDrawable circleAddBackgroundDrawable = DrawableUtils.circleDrawable(itemView.getContext().getResources().getColor(R.color.discount_green));
            addContainer.setBackground(circleAddBackgroundDrawable);

            StateListDrawable minusBackgroundDrawable = DrawableUtils.circleDrawable(itemView.getContext().getResources().getColor(R.color.color_f1_grey));
            minusContainer.setBackground(minusBackgroundDrawable);

            StateListDrawable cancelBackgroundDrawable = DrawableUtils.circleDrawable(itemView.getContext().getResources().getColor(R.color.primary_color_danger));
            cancelInputLayout.setBackground(cancelBackgroundDrawable);

            StateListDrawable saveBackgroundDrawable = DrawableUtils.circleDrawable(itemView.getContext().getResources().getColor(R.color.discount_green));
            saveCountLayout.setBackground(saveBackgroundDrawable);

            // These lookups do not depend on the backgrounds, but countEdit must be found before
            // the listener below is attached to it.
            addImage = itemView.findViewById(R.id.imgAdd);
            minusImage = itemView.findViewById(R.id.imgMinus);
            countText = itemView.findViewById(R.id.txtCount);
            countEdit = itemView.findViewById(R.id.edtCount);
            cancelCountImage = itemView.findViewById(R.id.imgCancelCount);
            saveCountImage = itemView.findViewById(R.id.imgSaveCount);
            childHeaderLayout = itemView.findViewById(R.id.rlChildHeader);


            // Gaining focus shows the cursor and locks scrolling; losing focus unlocks scrolling
            // and hides the cursor. The cast assumes the view's context is a
            // CategoriesListPaymentActivity and throws ClassCastException otherwise.
            countEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        countEdit.setCursorVisible(true);
                        ((CategoriesListPaymentActivity)context).setScrollLocked(true);
                    } else {
                        ((CategoriesListPaymentActivity)context).setScrollLocked(false);
                        countEdit.setCursorVisible(false);
                    }
                }
            });
        } else {
            // Only these two fields are set in the interlink case; every product field above
            // remains null.
            interlinkItemLayout = itemView.findViewById(R.id.flCategoryInterlinkItem);
            deeplinkRecycler = itemView.findViewById(R.id.deeplinkRecycler);
        }
    }
}
