/*
 * Builds an order summary grouped by product category. Each outer row shows one category's name
 * and header image and holds a nested RecyclerView of what was ordered in it. While a category is
 * bound, products whose count is above zero are kept; then each product's count map is walked and
 * every variant with a positive quantity becomes a new post-order ProductOrderItem. The product
 * list and the item list grow together, one entry each per variant. Both are passed, with the
 * category and its position, to a fresh ProductSummaryAdapter for the inner list.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.baselib.model.category_list_model.ProductCategory;
import com.vellaza.baselib.model.post_order_data_model.ProductOrderItem;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = LogUtils.classTag(OrderSummaryAdapter.class);
    /**
     * Must be an ArrayList at runtime because of the cast in the constructor. A null list gives no
     * rows.
     */
    private ArrayList<ProductCategory> categories;
    private Context context;

    public OrderSummaryAdapter(Context context, List<ProductCategory> categories) {
        this.categories = (ArrayList) categories;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return createCategoryViewHolder(inflater, parent);
    }

    private RecyclerView.ViewHolder createCategoryViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.order_summary_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            ProductCategory category = categories.get(position);
            // Passes the category's image URL, a 100 by 100 size, the default product drawable and
            // the header image view to r.
            Picasso picasso = Picasso.with(context);
            picasso.load(category.getImageUrl()).resize(100, 100).placeholder(R.drawable.ic_default_product_image).into(categoryViewHolder.headerImage);
            categoryViewHolder.headerNameText.setText(category.getName());
            // The first pass keeps only products whose product count is above zero. getProducts
            // must be non-null for this loop.
            List<Product> productList = new ArrayList<>();
            for (Product product : category.getProducts()) {
                if (product.getProduct_count() > 0) {
                    productList.add(product);
                }
            }
            // These two lists stay aligned. For each accepted variant, the product is added once
            // here and its order item once below. A product with size S at quantity 2 and size M
            // at quantity 1 therefore appears twice in productSummaryList, at the same indexes as
            // its two order items.
            List<Product> productSummaryList = new ArrayList<>();
            ArrayList<ProductOrderItem> productOrderItems = new ArrayList<>();
            for (int index = 0; index < productList.size(); index++) {
                // The map goes from a variant key to that variant's ProductOrderItem, and a
                // product without a map adds nothing. HashMap iteration order is not defined, so
                // one product's variants may come out in any order.
                HashMap<String, ProductOrderItem> productCount = productList.get(index).getProductCountMap();
                if (productCount != null) {
                    for (Map.Entry<String, ProductOrderItem> entry : productCount.entrySet()) {
                        // count is not greater than 0
                        if (productList.get(index).getProductCountMap().get(entry.getKey()).getQuantity() <= 0) {
                            continue;
                        }
                        Product product = productList.get(index);

                        productSummaryList.add(product);
                        // A new item is built instead of reusing the map value. Only the quantity,
                        // product id, key and the fields that fit the product's size and color
                        // options are copied.
                        ProductOrderItem orderItem = new ProductOrderItem();
                        orderItem.setQuantity(entry.getValue().getQuantity());
                        orderItem.setProductId(product.getId());
                        orderItem.setKey(entry.getKey());
                        // With both size and color, the variant gives color, size and both prices.
                        // Prices are copied only when present, so a missing one stays at the new
                        // item's default.
                        if (product.getHasSize() && product.getHasColor()) {
                            orderItem.setColor(entry.getValue().getColor());
                            orderItem.setColorId(entry.getValue().getColorId());
                            orderItem.setSize(entry.getValue().getSize());
                            orderItem.setSizeId(entry.getValue().getSizeId());
                            if (entry.getValue().getSellingPrice() != null) {
                                orderItem.setSellingPrice(entry.getValue().getSellingPrice());
                            }
                            if (entry.getValue().getCostPrice() != null) {
                                orderItem.setCostPrice(entry.getValue().getCostPrice());
                            }

                        } else if (product.getHasColor()) {
                            // A color-only product copies the color, and takes prices from the
                            // variant only when the product has exactly one price map entry.
                            orderItem.setColor(entry.getValue().getColor());
                            orderItem.setColorId(entry.getValue().getColorId());
                            if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                                if (entry.getValue().getSellingPrice() != null) {
                                    orderItem.setSellingPrice(entry.getValue().getSellingPrice());
                                }
                                if (entry.getValue().getCostPrice() != null) {
                                    orderItem.setCostPrice(entry.getValue().getCostPrice());
                                }
                            }

                        } else if (product.getHasSize()) {
                            // A size-only product copies the size and takes the variant's prices
                            // whenever they are present.
                            orderItem.setSize(entry.getValue().getSize());
                            orderItem.setSizeId(entry.getValue().getSizeId());
                            if (entry.getValue().getSellingPrice() != null) {
                                orderItem.setSellingPrice(entry.getValue().getSellingPrice());
                            }
                            if (entry.getValue().getCostPrice() != null) {
                                orderItem.setCostPrice(entry.getValue().getCostPrice());
                            }
                        } else {
                            // A product with neither option takes prices from the variant only
                            // when there is exactly one price map entry.
                            if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                                if (entry.getValue().getSellingPrice() != null) {
                                    orderItem.setSellingPrice(entry.getValue().getSellingPrice());
                                }
                                if (entry.getValue().getCostPrice() != null) {
                                    orderItem.setCostPrice(entry.getValue().getCostPrice());
                                }
                            }
                        }

                        productOrderItems.add(orderItem);
                    }
                }
            }

            // The inner list gets a new vertical layout manager and a new ProductSummaryAdapter on
            // every bind, so a recycled row never shows the previous category's items.
            LinearLayoutManager itemLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            categoryViewHolder.childRecyclerView.setLayoutManager(itemLayoutManager);
            ProductSummaryAdapter childAdapter = new ProductSummaryAdapter(context, category, productSummaryList, productOrderItems, position);
            categoryViewHolder.childRecyclerView.setAdapter(childAdapter);
            childAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so onCreateViewHolder never looks at it.
        return 1;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView headerNameText;
        LinearLayout summaryItemLayout;
        RecyclerView childRecyclerView;
        ImageView headerImage;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            summaryItemLayout = (LinearLayout) itemView.findViewById(R.id.llSummaryItemMain);
            headerNameText = (ApplicationTextView) itemView.findViewById(R.id.txtHeaderName);
            headerImage = itemView.findViewById(R.id.imgHeaderItem);
            childRecyclerView = itemView.findViewById(R.id.childitemRecyclerview);
        }
    }
}
