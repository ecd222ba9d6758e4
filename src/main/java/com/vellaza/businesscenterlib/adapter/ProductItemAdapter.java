/*
 * Shows the line items of one order in a RecyclerView, one row per ProductOrderItem, all with the
 * same layout and view type. onCreateViewHolder inflates a row, and ProductOrderViewHolder finds
 * its views once. onBindViewHolder then fills the row from the item at that position: name, price
 * and quantity, category name and image, a color swatch and a size label. The constructor keeps
 * the list it is given rather than a copy, so binding reads whatever that list holds at that
 * moment.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.product_history_detail_model.ProductOrderItem;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = LogUtils.classTag(ProductItemAdapter.class);
    /**
     * Must be an ArrayList at runtime, because the constructor casts the given List to it. A null
     * list gives zero rows through getItemCount.
     */
    private ArrayList<ProductOrderItem> items;
    private Context context;

    public ProductItemAdapter(Context context, List<ProductOrderItem> orders) {
        items = (ArrayList) orders;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return createItemViewHolder(inflater, parent);
    }

    private RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.product_order_detail_item, parent, false);
        return new ProductOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductOrderViewHolder) {
            ProductOrderItem item = items.get(position);
            ProductOrderViewHolder orderViewHolder = (ProductOrderViewHolder) holder;
            orderViewHolder.productNameText.setText(item.getName());
            // A price is shown only when it is present and above zero. In that case the quantity
            // is prefixed with the multiplication sign from the &times; entity, so a quantity of 3
            // reads as ×3 next to the price. With a null or zero price, only the bare number is
            // written.
            if (item.getPrice() != null && item.getPrice() > 0) {
                orderViewHolder.priceText.setText(AppUtils.formatCurrency("" + item.getPrice()));
                orderViewHolder.productCountText.setText(Html.fromHtml("&times; " + item.getQuantity()));
            } else {
                orderViewHolder.priceText.setText("");
                orderViewHolder.productCountText.setText("" + item.getQuantity());
            }

            // Hides the divider under the last row only. With 4 items, position 3 gets GONE and
            // positions 0 to 2 keep their line.
            if (position == items.size() - 1) {
                orderViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                orderViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            // Hands the item's image URL and the category image view to r, with
            // ic_default_product_image given at two points in the chain.
            Picasso picasso = Picasso.with(context);
            picasso.load(items.get(position).getImageUrl())
                    .placeholder(R.drawable.ic_default_product_image).fit().error(R.drawable.ic_default_product_image)
                    .into(orderViewHolder.categoryImage);
            orderViewHolder.categoryNameText.setText(item.getCategoryName());
            // The color string goes to Color.parseColor, which accepts forms such as #RRGGBB and
            // throws IllegalArgumentException on text it cannot parse. The swatch becomes a circle
            // filled with that color and outlined in dark gray.
            if (item.getColor() != null) {
                StateListDrawable drawable = DrawableUtils.circleOutlinedDrawable(Color.parseColor(item.getColor()), Color.DKGRAY);
                orderViewHolder.selectedColorView.setBackground(drawable);
                orderViewHolder.selectedColorView.setVisibility(View.VISIBLE);
            } else {
                orderViewHolder.selectedColorView.setVisibility(View.GONE);
            }
            // Without a size, the whole size container is hidden, not just its text.
            if (item.getSize() != null) {
                orderViewHolder.sizeText.setText(item.getSize());
                orderViewHolder.sizeContainer.setVisibility(View.VISIBLE);
            } else {
                orderViewHolder.sizeContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so onCreateViewHolder never looks at viewType.
        return 1;
    }

    /**
     * Holds a row's views, found once by id when the row is inflated so that binding does no
     * lookups.
     */
    public class ProductOrderViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView productNameText, priceText, sizeText, productCountText, categoryNameText;
        ImageView categoryImage;
        View selectedColorView;
        View dividerView;
        LinearLayout sizeColorLayout, sizeContainer;

        public ProductOrderViewHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.deviderView);
            categoryImage = itemView.findViewById(R.id.imgCategoryImages);
            productCountText = itemView.findViewById(R.id.txtProductCount);
            productNameText = itemView.findViewById(R.id.txtProductName);
            priceText = itemView.findViewById(R.id.txtPrice);
            categoryNameText = itemView.findViewById(R.id.txtCategoriesName);
            sizeText = (ApplicationTextView) itemView.findViewById(R.id.tvSelectedSize);
            selectedColorView = itemView.findViewById(R.id.viewSelectedColor);
            sizeColorLayout = (LinearLayout) itemView.findViewById(R.id.llSizeColorLayout);
            sizeContainer = (LinearLayout) itemView.findViewById(R.id.llSizeContainer);
            // Gives the size container an outlined background built from two resource colors. It
            // is set once per holder, so binding never rebuilds it.
            StateListDrawable drawable = DrawableUtils.outlinedDrawable(itemView.getContext().getResources().getColor(R.color.user_color_f9), itemView.getContext().getResources().getColor(R.color.transparent_black_color));
            sizeContainer.setBackground(drawable);
        }
    }
}
