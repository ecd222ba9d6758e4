/*
 * Lists the products of an order summary, one row each, with name, image, quantity, chosen colour
 * and size, and line prices. Row data is read from products and orderItems at the same index, so
 * orderItems needs an entry at each product's position. Taps on the row, image or count open the
 * product popup on the hosting CategoriesSummaryActivity, and the delete icon asks that activity
 * for its delete dialog. The context must therefore be that activity.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.baselib.model.category_list_model.ProductCategory;
import com.vellaza.baselib.model.post_order_data_model.ProductOrderItem;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.CategoriesSummaryActivity;
import com.vellaza.language.widget.ApplicationTextView;
import com.squareup.picasso.Picasso;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Product> products;
    /**
     * Passed unchanged to the activity's popup and dialog calls.
     */
    int listMode;
    private Context context;
    private ArrayList<ProductOrderItem> orderItems;
    private ProductCategory category;
    private static final String TAG = LogUtils.classTag(ProductSummaryAdapter.class);
    DecimalFormat priceFormat;

    public ProductSummaryAdapter(Context context, ProductCategory category, List<Product> products, ArrayList<ProductOrderItem> orderItems, int listMode) {
        // The list is cast, so the caller must pass an ArrayList; any other List type throws
        // ClassCastException here.
        this.products = (ArrayList<Product>) products;
        this.listMode = listMode;
        this.context = context;
        this.orderItems = orderItems;
        this.category = category;
        this.priceFormat = new DecimalFormat("#.##");
        this.priceFormat.setRoundingMode(RoundingMode.CEILING);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return createItemView(inflater, parent);
    }

    private RecyclerView.ViewHolder createItemView(LayoutInflater inflater, ViewGroup parent) {
        return new ProductViewHolder(inflater.inflate(R.layout.child_summary_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder item, final int position) {
        if (item instanceof ProductViewHolder) {
            final ProductViewHolder productViewHolder = (ProductViewHolder) item;
            final Product product = products.get(position);
            productViewHolder.nameText.setText(product.getName());
            // Products with a size or colour take their quantity from the order item; others use
            // the product's own count. The same count multiplies the unit prices below and fills
            // the quantity badge.
            int count = 0;
            if (product.getHasSize() || product.getHasColor())
                count = orderItems.get(position).getQuantity();
            else
                count = product.getProduct_count();
            // Only the first document's URL is loaded, with the default image as both placeholder
            // and error image; no load starts when there are no documents.
            if (product.getDocumentList() != null && product.getDocumentList().size() > 0) {
                Picasso.with(context).load(((DocumentList) product.getDocumentList().get(0)).getDirectUploadUrl())
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(productViewHolder.productImage);
            }

            if (product.getHasColor()) {
                // The order item's colour string must be one that Color.parseColor accepts.
                StateListDrawable colorDrawable = DrawableUtils.circleOutlinedDrawable(Color.parseColor(orderItems.get(position).getColor()), Color.DKGRAY);
                productViewHolder.selectedColorView.setBackground(colorDrawable);
                productViewHolder.selectedColorView.setVisibility(View.VISIBLE);
            } else
                productViewHolder.selectedColorView.setVisibility(View.GONE);

            if (product.getHasSize()) {
                productViewHolder.selectedSizeText.setText(orderItems.get(position).getSize());
                productViewHolder.selectedSizeText.setVisibility(View.VISIBLE);
                // A null selling price hides the price row and the discount percent.
                if (orderItems.get(position).getSellingPrice() != null) {
                    productViewHolder.priceLayout.setVisibility(View.VISIBLE);
                    float sellingPrice = orderItems.get(position).getSellingPrice();
                    // Line total is unit price times count, passed to formatCurrency as a string:
                    // a price of 12.5 with count 3 gives "37.5".
                    productViewHolder.priceText.setText(AppUtils.formatCurrency(sellingPrice * count + ""));
                    // The cost price and percentage appear only when the product has a discount
                    // and a positive cost price; otherwise both are hidden.
                    if (product.getHasDiscount() && orderItems.get(position).getCostPrice() != null && orderItems.get(position).getCostPrice() > 0) {
                        productViewHolder.discountPriceLayout.setVisibility(View.VISIBLE);
                        productViewHolder.discountPercentText.setVisibility(View.VISIBLE);
                        float costPrice = orderItems.get(position).getCostPrice();
                        productViewHolder.discountPriceText.setText(AppUtils.formatCurrency(costPrice * count + ""));
                        productViewHolder.discountPercentText.setText(AppUtils.getDiscountPercent(costPrice, sellingPrice));
                    } else {
                        productViewHolder.discountPriceLayout.setVisibility(View.GONE);
                        productViewHolder.discountPercentText.setVisibility(View.GONE);
                    }
                } else {
                    productViewHolder.priceLayout.setVisibility(View.GONE);
                    productViewHolder.discountPercentText.setVisibility(View.GONE);
                }
            } else {
                // Products without sizes show prices only when exactly one price entry exists.
                // With no price list or several entries, the size text and the price area are
                // hidden.
                if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                    productViewHolder.selectedSizeText.setVisibility(View.GONE);
                    if (orderItems.get(position).getSellingPrice() != null) {
                        productViewHolder.priceLayout.setVisibility(View.VISIBLE);
                        float sellingPrice = orderItems.get(position).getSellingPrice();
                        productViewHolder.priceText.setText(AppUtils.formatCurrency(sellingPrice * count + ""));
                        if (product.getHasDiscount() && orderItems.get(position).getCostPrice() != null && orderItems.get(position).getCostPrice() > 0) {
                            productViewHolder.discountPriceLayout.setVisibility(View.VISIBLE);
                            productViewHolder.discountPercentText.setVisibility(View.VISIBLE);
                            float costPrice = orderItems.get(position).getCostPrice();
                            productViewHolder.discountPriceText.setText(AppUtils.formatCurrency(costPrice * count + ""));
                            productViewHolder.discountPercentText.setText(AppUtils.getDiscountPercent(costPrice, sellingPrice));
                        } else {
                            productViewHolder.discountPriceLayout.setVisibility(View.GONE);
                            productViewHolder.discountPercentText.setVisibility(View.GONE);
                        }
                    } else {
                        productViewHolder.priceLayout.setVisibility(View.GONE);
                        productViewHolder.discountPercentText.setVisibility(View.GONE);
                    }
                } else {
                    productViewHolder.selectedSizeText.setVisibility(View.GONE);
                    productViewHolder.priceLayout.setVisibility(View.GONE);
                    productViewHolder.discountPercentText.setVisibility(View.GONE);
                }
            }
            productViewHolder.quantityText.setText(count + "");

            // The popup gets this row's size and colour ids from the order item at the position
            // captured when the row was bound.
            productViewHolder.productContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CategoriesSummaryActivity) context).showProductPopup(category, product, orderItems.get(position).getSizeId(), orderItems.get(position).getColorId(), listMode, position, false, true);
                }
            });
            // Image and count taps reuse the container's click, so all three open the same popup.
            productViewHolder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    productViewHolder.productContainer.performClick();
                }
            });
            productViewHolder.countLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    productViewHolder.productContainer.performClick();
                }
            });

            // The activity's dialog receives the order item's key, the whole products list and
            // this position.
            productViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CategoriesSummaryActivity) context).showChildDialog(context, orderItems.get(position).getKey(), products, position, listMode);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null products list shows as an empty list instead of throwing.
        return products != null ? products.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so the instanceof check in onBindViewHolder passes for every holder
        // that createItemView makes.
        return 1;
    }


    public class ProductViewHolder extends RecyclerView.ViewHolder {
        LinearLayout priceLayout, countLayout, sizeContainer, productContainer;
        ApplicationTextView nameText, priceText, quantityText, discountPriceText, discountPercentText;
        FrameLayout countContainer;
        RelativeLayout headerLayout;
        ImageView deleteIcon, productImage;
        View selectedColorView;
        ApplicationTextView selectedSizeText;
        LinearLayout discountPriceLayout;

        public ProductViewHolder(View view) {
            super(view);
            nameText = (ApplicationTextView) view.findViewById(R.id.txtProductName);
            priceText = (ApplicationTextView) view.findViewById(R.id.txtProductPrice);
            countLayout = (LinearLayout) view.findViewById(R.id.llCount);
            priceLayout = (LinearLayout) view.findViewById(R.id.llPriceLayout);
            headerLayout = (RelativeLayout) view.findViewById(R.id.llHeaderItemLayout);
            deleteIcon = (ImageView) view.findViewById(R.id.imgDelete);
            productImage = (ImageView) view.findViewById(R.id.imgChildSummaryimage);
            countContainer = (FrameLayout) view.findViewById(R.id.flCountContainer);
            quantityText = (ApplicationTextView) view.findViewById(R.id.tvProductQuantity);
            selectedColorView = view.findViewById(R.id.viewSelectedColor);
            selectedSizeText = (ApplicationTextView) view.findViewById(R.id.tvSelectedSize);
            sizeContainer = (LinearLayout) view.findViewById(R.id.llSizeContainer);
            discountPriceLayout = (LinearLayout) view.findViewById(R.id.llDiscountPriceLayout);
            discountPriceText = (ApplicationTextView) view.findViewById(R.id.txtDiscountPrice);
            discountPercentText = (ApplicationTextView) view.findViewById(R.id.txtDiscountPercent);
            productContainer = (LinearLayout) view.findViewById(R.id.llProductContainer);

            // Backgrounds are built once per holder, not on each bind: an outlined box around the
            // size and a filled primary-colour circle behind the count.
            StateListDrawable outlineDrawable = DrawableUtils.outlinedDrawable(itemView.getContext().getResources().getColor(R.color.user_color_f9), itemView.getContext().getResources().getColor(R.color.transparent_black_color));
            sizeContainer.setBackground(outlineDrawable);
            StateListDrawable countDrawable = DrawableUtils.circleDrawable(itemView.getContext().getResources().getColor(R.color.primary_color_one));
            countContainer.setBackground(countDrawable);

        }
    }
}
