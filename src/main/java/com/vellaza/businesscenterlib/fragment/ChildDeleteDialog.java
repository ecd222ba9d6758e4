/*
 * Confirmation dialog shown before a product entry is deleted. onCreate reads the products list,
 * position, group position and item key from the fragment arguments. onCreateView removes the
 * title bar and window background and binds the three controls. onClick then routes each control:
 * cancel, the close icon and a touch outside only close the dialog, while confirm first asks the
 * host activity to remove the product and then closes it.
 */
package com.vellaza.businesscenterlib.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.CategoriesSummaryActivity;
import com.vellaza.language.widget.ApplicationButton;

import java.util.List;

/**
 * Confirmation dialog for deleting a child item; on confirm the products
 * are handed to CategoriesSummaryActivity.
 */
public class ChildDeleteDialog extends DialogFragment implements View.OnClickListener {

    List<Product> products;
    int groupPosition;
    int position;
    private ImageView closeImage;
    private ApplicationButton cancelButton;
    private ApplicationButton confirmButton;
    private String itemKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must return a Bundle, so the dialog has to be shown with arguments set. A
        // missing POSITION or GROUP_POSITION reads as 0.
        Bundle bundle = getArguments();
        products = bundle.getParcelableArrayList("PRODUCTS");
        position = bundle.getInt("POSITION");
        groupPosition = bundle.getInt("GROUP_POSITION");
        itemKey = bundle.getString("ITEM_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dailog_child_delete, container, false);
        // The title feature is requested in onCreateView, before the inflated view becomes the
        // dialog content, because a window feature cannot be requested once content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Replacing the window background with a transparent color means only the inflated layout
        // is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View view) {
        cancelButton = view.findViewById(R.id.btnCancel);
        // Cancel gets a two-state background built from three color resources. Confirm gets the
        // single-color button drawable.
        StateListDrawable drawable = DrawableUtils.twoStateDrawable(
                getResources().getColor(R.color.primary_color_three),
                getResources().getColor(R.color.background_secondary),
                getResources().getColor(R.color.background_primary)
        );
        cancelButton.setBackground(drawable);
        confirmButton = view.findViewById(R.id.btnConfirm);
        StateListDrawable confirmDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        confirmButton.setBackground(confirmDrawable);
        closeImage = view.findViewById(R.id.imgClose);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            getDialog().dismiss();
        } else if (id == R.id.btnConfirm) {
            ((CategoriesSummaryActivity) getActivity()).removeProduct(products, itemKey, position);
            getDialog().dismiss();
        } else if (id == R.id.imgClose) {
            getDialog().dismiss();
        }
    }
}
