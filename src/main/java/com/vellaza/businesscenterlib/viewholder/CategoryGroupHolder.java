/*
 * View holder for a group header row in the expandable category list. It finds its image, chevron,
 * text and indicator views once, and its bind method formats the title with an item count.
 */
package com.vellaza.businesscenterlib.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationTextView;

public class CategoryGroupHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder {

    public ImageView productImage;
    public ImageView chevronImage;
    public ImageView downChevronImage;
    public ApplicationTextView nameText;
    public ApplicationTextView countsText;
    public RelativeLayout groupHeaderLayout;
    public View selectedIndicator;

    public CategoryGroupHolder(View itemView) {
        super(itemView);
        productImage = itemView.findViewById(R.id.imgProduct);
        chevronImage = itemView.findViewById(R.id.imgChecvron);
        downChevronImage = itemView.findViewById(R.id.imgDownChecvron);
        nameText = itemView.findViewById(R.id.txtName);
        countsText = itemView.findViewById(R.id.txtCounts);
        groupHeaderLayout = itemView.findViewById(R.id.rlGroupHeader);
        selectedIndicator = itemView.findViewById(R.id.viewSelectedIdentifier);

    }

    /**
     * Builds "name (count)" and styles only the count part. For "Shoes" and 12 the text is "Shoes
     * (12)", and both spans cover indices 6 to 10, the "(12)" after the space. That part is drawn
     * at 75% of the 14sp base size in text_color_60.
     */
    public void bindTitle(Context context, String productName, int counts){

        String name = productName;
        String numberOfCounts = "("+counts+")";
        String wholeText = name + " " +numberOfCounts;

        // The base size is set on every bind, so the relative span always scales from 14sp.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

        // the count part after the name is drawn smaller and in a muted color
        SpannableString span = new SpannableString(wholeText);
        span.setSpan(new RelativeSizeSpan(0.75f), name.length()+1, span.length(), 0);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_60)),name.length()+1,span.length(),0);

        nameText.setText(span);

    }


}
