/*
 * Feeds an expandable RecyclerView in which each ProductCategory is a group row and each of its
 * products is a child row, plus one extra child row of interlink items when the category has any.
 * Binding reads the expanded state from the hosting CategoriesListPaymentActivity and restores
 * per-product state (chosen color and size index, cached spinner adapters, quantity map) stored on
 * the Product objects, so that state outlives recycled views. The add, plus and minus controls
 * change a per-variant ProductOrderItem map and a product-wide count on the Product, then report
 * the price change to the activity, which keeps the order total. Each add is first checked against
 * the activity's total, and is refused with a toast when the new total would exceed one million.
 * Selection listeners on the color and size spinners recompute the variant key, the price and the
 * quantity display without rebinding the row.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.vellaza.baselib.model.category_list_model.ColorMap;
import com.vellaza.baselib.model.category_list_model.PriceMap;
import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.baselib.model.category_list_model.ProductCategory;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.model.post_order_data_model.ProductOrderItem;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity;
import com.vellaza.businesscenterlib.utils.ApplicationViewSpinner;
import com.vellaza.businesscenterlib.viewholder.CategoryChildHolder;
import com.vellaza.businesscenterlib.viewholder.CategoryGroupHolder;
import com.vellaza.webviewlib.adapter.InterlinkAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter whose groups are categories and whose children are products followed by an optional
 * interlink row; the context passed in must be a CategoriesListPaymentActivity, because binding
 * and click handlers cast it to that type.
 */
public class CategoryListAdapter extends AbstractExpandableItemAdapter {


    /**
     * Scratch count shared by the add, plus and minus handlers of every row; each handler reloads
     * it from the product or sets it before use, so it carries no meaning between taps.
     */
    int count = 0;

    /**
     * View type for an ordinary product child row; it must differ from interlinkViewType because
     * createChildViewHolder picks the layout by comparing against this value.
     */
    int childViewType=1;
    /**
     * View type returned by getChildItemViewType for the interlink row at the end of a group.
     */
    int interlinkViewType=2;
    /**
     * Must be a CategoriesListPaymentActivity: it is cast for expanded-state lookups, detail
     * screens and order total updates.
     */
    Context context;
    /**
     * Backing data; the list is held, not copied, so the caller's changes show up on the next
     * notify.
     */
    List<ProductCategory> categories;

    /**
     * Every group holder is created by createGroupViewHolder, so the cast to CategoryGroupHolder
     * holds.
     */
    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        // Delegates to the typed bind method so the body works with CategoryGroupHolder fields
        // directly.
        bindGroupViewHolder((CategoryGroupHolder) holder, groupPosition, viewType);
    }

    /**
     * Both child view types are built as CategoryChildHolder, so this cast holds for product and
     * interlink rows alike.
     */
    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        bindChildViewHolder((CategoryChildHolder) holder, groupPosition, childPosition, viewType);
    }

    /**
     * The expand or collapse decision is handed to canDragGroup, which answers true, so any group
     * can toggle.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int flatPosition, int viewType, boolean onInstallingViewHolder) {
        return canDragGroup((CategoryGroupHolder) holder, groupPosition, flatPosition, viewType, onInstallingViewHolder);
    }

    /**
     * Child holders come from createChildViewHolder, which chooses the layout by view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    /**
     * Group holders are always inflated from the single group layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    /**
     * Stable ids are switched on here, so getGroupId and getChildId must return ids that stay the
     * same for the same category or product across data changes.
     */
    public CategoryListAdapter(Context context, ArrayList<ProductCategory> categories) {
        setHasStableIds(true);
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getGroupCount() {
        // One group per category; an empty list gives an empty view.
        return categories.size();
    }

    /**
     * Child count is the product count plus one when the category has at least one interlink; for
     * example 3 products with interlinks give 4 children, where index 3 is the interlink row found
     * by isInterlinkRow.
     */
    @Override
    public int getChildCount(int groupPosition) {
        int count;
        // A null interlink list and an empty one are treated alike, so neither adds the extra row.
        if(categories.get(groupPosition).getInterlinks() != null && categories.get(groupPosition).getInterlinks().size() > 0) {
            count = categories.get(groupPosition).getProducts().size() + 1;
        } else {
            count = categories.get(groupPosition).getProducts().size();
        }
        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The category's own id serves as the stable group id.
        return categories.get(groupPosition).getId();
    }

    /*
      The interlink row has no product of its own, so it gets id 0.
    */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Must match the index rule of getChildCount, otherwise the last index would be looked up
        // as a product and overrun the product list.
        if(isInterlinkRow(groupPosition,childPosition)) {
            return 0;
        }
        // Product rows use the product's own id as the stable child id.
        return categories.get(groupPosition).getProducts().get(childPosition).getId();
    }

    /**
     * Inflated without attaching to the parent, as RecyclerView attaches the view itself.
     */
    public CategoryGroupHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.categories_group_item, parent, false);
        return new CategoryGroupHolder(itemView);
    }

    /**
     * The view type selects between the product layout and the interlink layout; the boolean given
     * to CategoryChildHolder tells it which set of views to look up.
     */
    public CategoryChildHolder createChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view;
        // Any type other than childViewType falls to the interlink layout.
        if (viewType == childViewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.categories_child_item, parent, false);

            return new CategoryChildHolder(view,false);
        }else{
            view=LayoutInflater.from(parent.getContext()).inflate(R.layout.category_interlink_child_item,parent,false);
            return new CategoryChildHolder(view,true);
        }
    }

    /**
     * Styles the header according to whether the activity reports this group as expanded, then
     * loads the category image and title.
     */
    public void bindGroupViewHolder(CategoryGroupHolder holder, final int groupPosition, int viewType) {
        ProductCategory category = categories.get(groupPosition);

        // Expanded state is owned by the activity, not the adapter, so the header must be rebound
        // after the activity's state changes to show the new look.
        if (((CategoriesListPaymentActivity) context).isCategoryExpanded(groupPosition)) {
            // Tints the bgExpanded layer of the expanded background with a lighter form of the
            // primary color before the expanded background is set on the header.
            LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.product_group_item_expanded_bg);
            final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bgExpanded);
            gradientDrawable.setColor(DrawableUtils.lightColor(context.getResources().getColor(R.color.primary_color_one)));

            holder.groupHeaderLayout.setBackground(context.getResources().getDrawable(R.drawable.product_group_item_expanded_bg));
            // setElevation needs API 21, so older devices keep the flat background.
            if (Build.VERSION.SDK_INT >= 21)
                holder.groupHeaderLayout.setElevation(5);
        } else {
            holder.groupHeaderLayout.setBackground(context.getResources().getDrawable(R.drawable.product_group_item_bg));
            if (Build.VERSION.SDK_INT >= 21)
                holder.groupHeaderLayout.setElevation(5);
        }

        // Expanded groups show the down chevron and the selection indicator; collapsed ones show
        // the side chevron and hide the indicator.
        if (((CategoriesListPaymentActivity) context).isCategoryExpanded(groupPosition)) {
            holder.chevronImage.setVisibility(View.GONE);
            holder.downChevronImage.setVisibility(View.VISIBLE);
            holder.selectedIndicator.setVisibility(View.VISIBLE);
            // The rounded top-right indicator is only set when the category reports at least one
            // product, so an empty expanded group keeps the indicator's default background.
            if (category.getNumberOfProducts() > 0) {
                holder.selectedIndicator.setBackground(context.getResources().getDrawable(R.drawable.selected_item_right_top_curve_primary));
            }
        } else {
            holder.chevronImage.setVisibility(View.VISIBLE);
            holder.downChevronImage.setVisibility(View.GONE);
            holder.selectedIndicator.setVisibility(View.GONE);
        }

        // The image is resized to a 60 dp square; the placeholder shows while loading and when the
        // URL does not load.
        Picasso.with(context).load(category.getImageUrl())
                .resize(AppUtils.dpToPx(60), AppUtils.dpToPx(60))
                .placeholder(R.drawable.ic_default_product_image)
                .into(holder.productImage);

        // The holder builds the title text from the name and the product count.
        holder.bindTitle(context,category.getName(),category.getNumberOfProducts());

    }



    /**
     * Binds one child row: the interlink row gets a nested list of all interlink items, a product
     * row gets its image, name, variant spinners, price, quantity controls and click handlers.
     */
    public void bindChildViewHolder(CategoryChildHolder holder, int groupPosition, int childPosition, int viewType) {

        // The interlink row has no Product behind it, so it returns from this branch before any
        // product lookups.
        if(isInterlinkRow(groupPosition,childPosition)){

            if (Build.VERSION.SDK_INT >= 21)
                holder.interlinkItemLayout.setElevation(5);
            holder.interlinkItemLayout.setBackgroundColor(DrawableUtils.lightColor(context.getResources().getColor(R.color.primary_color_one)));

            // A fresh LayoutManager is attached on every bind of the interlink row, replacing
            // whatever the recycled holder had.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false);
            holder.deeplinkRecycler.setLayoutManager(layoutManager);
            holder.deeplinkRecycler.setHasFixedSize(true);

            // The bg_item layer of the nested list background is tinted with the same lightened
            // primary color used on product rows.
            LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.deeplink_backround_primary_light);
            final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bg_item);
            gradientDrawable.setColor(DrawableUtils.lightColor(context.getResources().getColor(R.color.primary_color_one)));


            holder.deeplinkRecycler.setBackground(layerDrawable);
            // Items of all the category's interlinks are flattened, in interlink order, into one
            // list so the nested list shows them as a single sequence.
            ArrayList<Item> allItems=new ArrayList<>();

            for(Interlink interlink: categories.get(groupPosition).getInterlinks()){
                List<Item> items = interlink.getItems();
                allItems.addAll(items);
            }

            // A new InterlinkAdapter is made on each bind over the flattened items.
            InterlinkAdapter interlinkAdapter = new InterlinkAdapter(context,allItems,false);
            holder.deeplinkRecycler.setAdapter(interlinkAdapter);

        }else {

            // Background and elevation are set on every product row bind so a recycled view does
            // not keep another row's look.
            holder.itemLayout.setBackgroundColor(DrawableUtils.lightColor(context.getResources().getColor(R.color.primary_color_one)));
            if (Build.VERSION.SDK_INT >= 21)
                holder.itemLayout.setElevation(5);

            // Only the last product row gets the rounded bottom-right indicator, and only when no
            // interlink row follows it; with 4 products, childPosition 3 qualifies. The position
            // is compared with getNumberOfProducts, not the list size.
            if ((categories.get(groupPosition).getNumberOfProducts() - 1) == childPosition) {
                if(categories.get(groupPosition).getInterlinks() == null || categories.get(groupPosition).getInterlinks().size() == 0) {
                    holder.selectedChildIndicator.setBackground(context.getResources().getDrawable(R.drawable.selected_item_right_bottom_curve_primary));
                }
            }


            // Final so the listeners created below can use the product; each listener writes to
            // this same Product object.
            final Product product = categories.get(groupPosition).getProducts().get(childPosition);
            // First pass at the quantity controls uses the product-wide count; the variant
            // branches below may override it from the per-variant map.
            if (product.getProduct_count() > 0) {
                holder.addButton.setVisibility(View.GONE);
                holder.countLayout.setVisibility(View.VISIBLE);
                holder.countText.setText(product.getProduct_count()+"");
            } else {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.countLayout.setVisibility(View.INVISIBLE);
            }
            // The manual entry box starts hidden on every bind.
            holder.inputCountLayout.setVisibility(View.INVISIBLE);
            // The first document's upload URL is the row image; with no documents the default
            // image is set directly, so a recycled view never keeps another product's picture.
            if (product.getDocumentList().size()>0) {

                Picasso.with(context).load(product.getDocumentList().get(0).getDirectUploadUrl())
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(holder.productImage);
            } else {
                holder.productImage.setImageResource(R.drawable.ic_default_product_image);
            }

            holder.productNameText.setText(product.getName());

            // Both spinners are tagged with the child position.
            holder.colorViewSpinner.setTag(childPosition);
            holder.sizeViewSpinner.setTag(childPosition);

            // Four cases follow: color and size, size only, color only, and neither. They differ
            // in which spinners show and in the key used for the quantity map: "colorId_sizeId",
            // the size id, the color id, or the product id as text.
            if (product.getHasColor() && product.getHasSize()) {
                holder.spinnerContainer.setVisibility(View.VISIBLE);
                holder.colorSpinnerLayout.setVisibility(View.VISIBLE);
                holder.sizeSpinnerLayout.setVisibility(View.VISIBLE);
                // Spinner adapters are cached on the Product, so a rebind reuses the same adapter
                // and its selected position instead of building a new one.
                ColorSpinnerAdapter colorSpinnerAdapter = (ColorSpinnerAdapter) product.getColorSpinnerAdapter();
                if (colorSpinnerAdapter == null) {
                    colorSpinnerAdapter = new ColorSpinnerAdapter(context, product.getColorsMapList());
                    product.setColorSpinnerAdapter(colorSpinnerAdapter);
                }
                SizeSpinnerAdapter sizeSpinnerAdapter = (SizeSpinnerAdapter) product.getSizeSpinnerAdapter();
                if (sizeSpinnerAdapter == null) {
                    sizeSpinnerAdapter = new SizeSpinnerAdapter(context, product.getPriceMapList());
                    product.setSizeSpinnerAdapter(sizeSpinnerAdapter);
                }
                holder.colorViewSpinner.setAdapter(colorSpinnerAdapter);
                holder.sizeViewSpinner.setAdapter(sizeSpinnerAdapter);

                //Setting index for colorSpinner and sizeSpinner
                holder.colorViewSpinner.setSelection(product.getSelectedColorIndex());
                // The adapter's own selected position is kept in step with the spinner's selection
                // so both agree after rebinding.
                colorSpinnerAdapter.setSelectedPosition(product.getSelectedColorIndex());
                holder.sizeViewSpinner.setSelection(product.getSelectedSizeIndex());
                sizeSpinnerAdapter.setSelectedPosition(product.getSelectedSizeIndex());


                // The ids are read only after setSelection so they reflect the stored indices.
                final String colorId = ((ColorMap) holder.colorViewSpinner.getSelectedItem()).getId();
                final String sizeId = ((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getId();

                // A null map leaves the controls as set from the product-wide count above.
                HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();
                if (productCountMap != null) {
                    // Lookup key joins color and size ids with an underscore; color "c1" and size
                    // "s2" give "c1_s2". A missing entry or quantity 0 shows the add button.
                    if (productCountMap.get(colorId + "_" + sizeId) != null && productCountMap.get(colorId + "_" + sizeId).getQuantity() > 0) {
                        holder.addButton.setVisibility(View.GONE);
                        holder.countLayout.setVisibility(View.VISIBLE);
                        holder.countText.setText("" + productCountMap.get(colorId + "_" + sizeId).getQuantity());
                    } else {
                        holder.addButton.setVisibility(View.VISIBLE);
                        holder.countLayout.setVisibility(View.INVISIBLE);
                    }
                }
                // In this case the price comes from the selected size's PriceMap.
                PriceMap priceMap = (PriceMap) holder.sizeViewSpinner.getSelectedItem();

                // The price text is shown only when the price string is present and parses to a
                // non-zero number; "0" or "0.00" hide it.
                if (priceMap.getPrice() != null && Float.parseFloat(priceMap.getPrice()) != 0) {
                    holder.priceLayout.setVisibility(View.VISIBLE);
                    holder.productPriceText.setText(AppUtils.formatCurrency(priceMap.getPrice()));
                } else {
                    holder.priceLayout.setVisibility(View.GONE);
                }

                // Discount display needs the product's discount flag and a non-zero display price;
                // the percent is worked out by AppUtils from display price and price.
                if (product.getHasDiscount() && priceMap.getDisplayPrice() != null && Float.parseFloat(priceMap.getDisplayPrice()) != 0 ) {
                    holder.discountPriceLayout.setVisibility(View.VISIBLE);
                    holder.discountPriceText.setText(AppUtils.formatCurrency(priceMap.getDisplayPrice()));

                    holder.discountPercentText.setVisibility(View.VISIBLE);
                    String discountPercent = AppUtils.getDiscountPercent(Float.parseFloat(priceMap.getDisplayPrice()), Float.parseFloat(priceMap.getPrice()));
                    holder.discountPercentText.setText(discountPercent);

                } else {
                    holder.discountPriceLayout.setVisibility(View.GONE);
                    holder.discountPercentText.setVisibility(View.GONE);
                }
            } else if (product.getHasSize()) {
                holder.spinnerContainer.setVisibility(View.VISIBLE);
                holder.colorSpinnerLayout.setVisibility(View.GONE);
                holder.sizeSpinnerLayout.setVisibility(View.VISIBLE);
                SizeSpinnerAdapter sizeSpinnerAdapter = (SizeSpinnerAdapter) product.getSizeSpinnerAdapter();
                if (sizeSpinnerAdapter == null) {
                    sizeSpinnerAdapter = new SizeSpinnerAdapter(context, product.getPriceMapList());
                    product.setSizeSpinnerAdapter(sizeSpinnerAdapter);
                }
                holder.sizeViewSpinner.setAdapter(sizeSpinnerAdapter);

                //Setting index for sizeSpinner
                holder.sizeViewSpinner.setSelection(product.getSelectedSizeIndex());
                // Keeps the cached adapter's highlighted row equal to the stored size index.
                sizeSpinnerAdapter.setSelectedPosition(product.getSelectedSizeIndex());

                // Key for the quantity map in this case is the bare size id.
                final String sizeId = ((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getId();
                HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();
                if (productCountMap != null) {
                    if (productCountMap.get(sizeId) != null && productCountMap.get(sizeId).getQuantity() > 0) {
                        holder.addButton.setVisibility(View.GONE);
                        holder.countLayout.setVisibility(View.VISIBLE);
                        holder.countText.setText("" + productCountMap.get(sizeId).getQuantity());
                    } else {
                        holder.addButton.setVisibility(View.VISIBLE);
                        holder.countLayout.setVisibility(View.INVISIBLE);
                    }
                }

                // Price again follows the selected size.
                PriceMap priceMap = (PriceMap) holder.sizeViewSpinner.getSelectedItem();
                if (priceMap.getPrice() != null && Float.parseFloat(priceMap.getPrice()) != 0) {
                    holder.priceLayout.setVisibility(View.VISIBLE);
                    holder.productPriceText.setText(AppUtils.formatCurrency(priceMap.getPrice()));
                } else {
                    holder.priceLayout.setVisibility(View.GONE);
                }

                if (product.getHasDiscount() && priceMap.getDisplayPrice() != null && Float.parseFloat(priceMap.getDisplayPrice()) != 0) {
                    holder.discountPriceLayout.setVisibility(View.VISIBLE);
                    holder.discountPriceText.setText(AppUtils.formatCurrency(priceMap.getDisplayPrice()));

                    holder.discountPercentText.setVisibility(View.VISIBLE);
                    String discountPercent = AppUtils.getDiscountPercent(Float.parseFloat(priceMap.getDisplayPrice()), Float.parseFloat(priceMap.getPrice()));
                    holder.discountPercentText.setText(discountPercent);

                } else {
                    holder.discountPriceLayout.setVisibility(View.GONE);
                    holder.discountPercentText.setVisibility(View.GONE);
                }
            } else if (product.getHasColor()) {
                holder.spinnerContainer.setVisibility(View.VISIBLE);
                holder.colorSpinnerLayout.setVisibility(View.VISIBLE);
                holder.sizeSpinnerLayout.setVisibility(View.GONE);
                ColorSpinnerAdapter colorSpinnerAdapter = (ColorSpinnerAdapter) product.getColorSpinnerAdapter();
                if (colorSpinnerAdapter == null) {
                    colorSpinnerAdapter = new ColorSpinnerAdapter(context, product.getColorsMapList());
                    product.setColorSpinnerAdapter(colorSpinnerAdapter);
                }
                holder.colorViewSpinner.setAdapter(colorSpinnerAdapter);

                //Setting index for colorSpinner
                holder.colorViewSpinner.setSelection(product.getSelectedColorIndex());
                // Keeps the cached color adapter's highlighted row equal to the stored color
                // index.
                colorSpinnerAdapter.setSelectedPosition(product.getSelectedColorIndex());

                // Key for the quantity map in this case is the bare color id.
                final String colorId = ((ColorMap) holder.colorViewSpinner.getSelectedItem()).getId();

                HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();
                if (productCountMap != null) {
                    if (productCountMap.get(colorId) != null && productCountMap.get(colorId).getQuantity() > 0) {
                        holder.addButton.setVisibility(View.GONE);
                        holder.countLayout.setVisibility(View.VISIBLE);
                        holder.countText.setText("" + productCountMap.get(colorId).getQuantity());
                    } else {
                        holder.addButton.setVisibility(View.VISIBLE);
                        holder.countLayout.setVisibility(View.INVISIBLE);
                    }
                }

                // Price is shown only when the product has exactly one price entry; otherwise the
                // price views keep whatever state they already had.
                if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1 ) {
                    PriceMap priceMap = product.getPriceMapList().get(0);
                    if (priceMap.getPrice() != null && Float.parseFloat(priceMap.getPrice()) != 0) {
                        holder.priceLayout.setVisibility(View.VISIBLE);
                        holder.productPriceText.setText(AppUtils.formatCurrency(priceMap.getPrice()));
                    } else {
                        holder.priceLayout.setVisibility(View.GONE);
                    }
                    if (product.getHasDiscount() && priceMap.getDisplayPrice() != null && Float.parseFloat(priceMap.getDisplayPrice()) != 0) {
                        holder.discountPriceLayout.setVisibility(View.VISIBLE);
                        holder.discountPriceText.setText(AppUtils.formatCurrency(priceMap.getDisplayPrice()));

                        holder.discountPercentText.setVisibility(View.VISIBLE);
                        String discountPercent = AppUtils.getDiscountPercent(Float.parseFloat(priceMap.getDisplayPrice()), Float.parseFloat(priceMap.getPrice()));
                        holder.discountPercentText.setText(discountPercent);
                    } else {
                        holder.discountPriceLayout.setVisibility(View.GONE);
                        holder.discountPercentText.setVisibility(View.GONE);
                    }
                }
            } else {

                HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();


                if (productCountMap != null) {
                    // For a product with id 42 the lookup key is "42".
                    ProductOrderItem orderItem = productCountMap.get(String.valueOf(product.getId()));
                    if (orderItem != null && orderItem.getQuantity() > 0) {
                        holder.addButton.setVisibility(View.GONE);
                        holder.countLayout.setVisibility(View.VISIBLE);
                        holder.countText.setText("" + orderItem.getQuantity());
                    } else {
                        holder.addButton.setVisibility(View.VISIBLE);
                        holder.countLayout.setVisibility(View.INVISIBLE);
                    }
                }
                // With exactly one price entry its values are shown; any other count, including a
                // null list, hides all price and discount views.
                if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                    PriceMap priceMap = product.getPriceMapList().get(0);
                    if (priceMap.getPrice() != null && Float.parseFloat(priceMap.getPrice()) != 0) {
                        holder.priceLayout.setVisibility(View.VISIBLE);
                        holder.productPriceText.setText(AppUtils.formatCurrency(priceMap.getPrice()));
                    } else {
                        holder.priceLayout.setVisibility(View.GONE);
                    }
                    if (product.getHasDiscount() && priceMap.getDisplayPrice() != null && Float.parseFloat(priceMap.getDisplayPrice()) != 0) {
                        holder.discountPriceLayout.setVisibility(View.VISIBLE);
                        holder.discountPriceText.setText(AppUtils.formatCurrency(priceMap.getDisplayPrice()));

                        holder.discountPercentText.setVisibility(View.VISIBLE);
                        String discountPercent = AppUtils.getDiscountPercent(Float.parseFloat(priceMap.getDisplayPrice()), Float.parseFloat(priceMap.getPrice()));
                        holder.discountPercentText.setText(discountPercent);
                    } else {
                        holder.discountPriceLayout.setVisibility(View.GONE);
                        holder.discountPercentText.setVisibility(View.GONE);
                    }
                } else {
                    holder.priceLayout.setVisibility(View.GONE);
                    holder.discountPriceLayout.setVisibility(View.GONE);
                    holder.discountPercentText.setVisibility(View.GONE);
                }

                // Neither spinner applies, so the whole spinner area is hidden.
                holder.spinnerContainer.setVisibility(View.GONE);
                holder.colorSpinnerLayout.setVisibility(View.GONE);
                holder.sizeSpinnerLayout.setVisibility(View.GONE);
            }

            // Runs when the user picks a size; it records the new index on the adapter and
            // product, redraws price and discount from the new size, and refreshes the quantity
            // controls for the new variant key.
            holder.sizeViewSpinner.setOnItemSelectedListener(new ApplicationViewSpinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(BaseAdapter parent, int position) {
                    ((SizeSpinnerAdapter) parent).setSelectedPosition(position);
                    // Stays null only when the product has neither variant, in which case the map
                    // lookup below finds nothing.
                    String productId = null; //set product id
                    // Both variants: the key and price follow the new size, and both indices are
                    // saved so a later bind restores them.
                    if (product.getHasColor() && product.getHasSize()) {
                        PriceMap priceMap = (PriceMap) holder.sizeViewSpinner.getSelectedItem();
                        productId = ((ColorMap) holder.colorViewSpinner.getSelectedItem()).getId() + "_" + priceMap.getId();
                        if (priceMap.getPrice() != null && Float.parseFloat(priceMap.getPrice()) != 0) {
                            holder.priceLayout.setVisibility(View.VISIBLE);
                            holder.productPriceText.setText(AppUtils.formatCurrency(priceMap.getPrice()));
                        } else {
                            holder.priceLayout.setVisibility(View.GONE);
                        }

                        if (product.getHasDiscount() && priceMap.getDisplayPrice() != null && Float.parseFloat(priceMap.getDisplayPrice()) != 0) {
                            holder.discountPriceLayout.setVisibility(View.VISIBLE);
                            holder.discountPriceText.setText(AppUtils.formatCurrency(priceMap.getDisplayPrice()));

                            holder.discountPercentText.setVisibility(View.VISIBLE);
                            String discountPercent = AppUtils.getDiscountPercent(Float.parseFloat(priceMap.getDisplayPrice()), Float.parseFloat(priceMap.getPrice()));
                            holder.discountPercentText.setText(discountPercent);

                        } else {
                            holder.discountPriceLayout.setVisibility(View.GONE);
                            holder.discountPercentText.setVisibility(View.GONE);
                        }
                        // Indices are stored on the product so bindChildViewHolder restores the
                        // same choice after the view is recycled.
                        product.setSelectedSizeIndex(holder.sizeViewSpinner.getSelectedItemPosition());
                        product.setSelectedColorIndex(holder.colorViewSpinner.getSelectedItemPosition());
                    } else if (product.getHasColor()) {
                        productId = ((ColorMap) holder.colorViewSpinner.getSelectedItem()).getId();
                        product.setSelectedColorIndex(holder.colorViewSpinner.getSelectedItemPosition());
                    } else if (product.getHasSize()) {
                        PriceMap priceMap = (PriceMap) holder.sizeViewSpinner.getSelectedItem();
                        productId = priceMap.getId();
                        if (priceMap.getPrice() != null && Float.parseFloat(priceMap.getPrice()) != 0) {
                            holder.priceLayout.setVisibility(View.VISIBLE);
                            holder.productPriceText.setText(AppUtils.formatCurrency(priceMap.getPrice()));
                        } else {
                            holder.priceLayout.setVisibility(View.GONE);
                        }

                        if (product.getHasDiscount() && priceMap.getDisplayPrice() != null && Float.parseFloat(priceMap.getDisplayPrice()) != 0) {
                            holder.discountPriceLayout.setVisibility(View.VISIBLE);
                            holder.discountPriceText.setText(AppUtils.formatCurrency(priceMap.getDisplayPrice()));

                            holder.discountPercentText.setVisibility(View.VISIBLE);
                            String discountPercent = AppUtils.getDiscountPercent(Float.parseFloat(priceMap.getDisplayPrice()), Float.parseFloat(priceMap.getPrice()));
                            holder.discountPercentText.setText(discountPercent);

                        } else {
                            holder.discountPriceLayout.setVisibility(View.GONE);
                            holder.discountPercentText.setVisibility(View.GONE);
                        }
                        product.setSelectedSizeIndex(holder.sizeViewSpinner.getSelectedItemPosition());
                    }

                    // With no quantity map at all the add button is shown and the count hidden.
                    HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();
                    if (productCountMap != null) {
                        if (productCountMap.get(productId) != null && productCountMap.get(productId).getQuantity() > 0) {
                            holder.addButton.setVisibility(View.GONE);
                            holder.countLayout.setVisibility(View.VISIBLE);
                            holder.countText.setText("" + productCountMap.get(productId).getQuantity());
                        } else {
                            holder.addButton.setVisibility(View.VISIBLE);
                            holder.countLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.addButton.setVisibility(View.VISIBLE);
                        holder.countLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // Runs when the user picks a color; it saves indices and refreshes the quantity
            // controls. Price is not redrawn here because in every case the price depends on size
            // or on the single price entry, not on color.
            holder.colorViewSpinner.setOnItemSelectedListener(new ApplicationViewSpinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(BaseAdapter parent, int position) {
                    ((ColorSpinnerAdapter) parent).setSelectedPosition(position);
                    String productId = null; //set product id
                    if (product.getHasColor() && product.getHasSize()) {
                        // Key is rebuilt from both current selections so it matches the one the
                        // add button would store.
                        productId = ((ColorMap) holder.colorViewSpinner.getSelectedItem()).getId() + "_" + ((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getId();
                        product.setSelectedSizeIndex(holder.sizeViewSpinner.getSelectedItemPosition());
                        product.setSelectedColorIndex(holder.colorViewSpinner.getSelectedItemPosition());
                    } else if (product.getHasColor()) {
                        productId = ((ColorMap) holder.colorViewSpinner.getSelectedItem()).getId();
                        product.setSelectedColorIndex(holder.colorViewSpinner.getSelectedItemPosition());
                    } else if (product.getHasSize()) {
                        productId = ((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getId();
                        product.setSelectedSizeIndex(holder.sizeViewSpinner.getSelectedItemPosition());
                    }

                    // A missing entry or a quantity below 1 shows the add button for the newly
                    // chosen variant.
                    HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();
                    if (productCountMap != null) {
                        ProductOrderItem orderItem = productCountMap.get(productId);
                        if (orderItem != null && orderItem.getQuantity() > 0) {
                            holder.addButton.setVisibility(View.GONE);
                            holder.countLayout.setVisibility(View.VISIBLE);
                            holder.countText.setText("" + productCountMap.get(productId).getQuantity());
                        } else {
                            holder.addButton.setVisibility(View.VISIBLE);
                            holder.countLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.addButton.setVisibility(View.VISIBLE);
                        holder.countLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // Position tags let the click handlers find which child row was tapped.
            holder.countLayout.setTag(childPosition);

            holder.countText.setTag(childPosition);
            // Tapping the count opens the product detail with the stored variant indices; the
            // first flag is true here, while a tap on the row passes false.
            holder.countText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int colorIndex = product.getSelectedColorIndex();
                    int sizeIndex = product.getSelectedSizeIndex();

                    // The tag set during binding gives the child position, so this handler does
                    // not capture it.
                    int position = (Integer) view.getTag();
                    ((CategoriesListPaymentActivity) context).showProductDetail(
                            categories.get(groupPosition),
                            product,
                            groupPosition,
                            position,
                            sizeIndex,
                            colorIndex,
                            true,
                            false);
                }
            });

            // First add of a variant: builds a ProductOrderItem with quantity 1, fills in variant
            // and price fields, and commits only if the order total stays within the limit.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductOrderItem orderItem = new ProductOrderItem();
                    orderItem.setQuantity(1);
                    orderItem.setProductId(product.getId());

                    HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();
                    // With no map yet, a new one is made and the product-wide count becomes 1;
                    // otherwise the count is the existing product count plus 1.
                    if (productCountMap == null) {
                        productCountMap = new HashMap<>();
                        count = 1;
                    } else {
                        int listCount = product.getProduct_count();
                        count = listCount + 1;
                    }


                    // The key built below must match the one the bind and spinner code use for
                    // lookups.
                    String productId = "";
                    float cost = 0;
                    if (product.getHasColor() && product.getHasSize()) {
                        PriceMap size = (PriceMap) holder.sizeViewSpinner.getSelectedItem();
                        ColorMap color = (ColorMap) holder.colorViewSpinner.getSelectedItem();

                        productId = color.getId() + "_" + size.getId();
                        orderItem.setColorId(color.getId());
                        orderItem.setColor(color.getHexColor());
                        orderItem.setSizeId(size.getId());
                        orderItem.setSize(size.getSize());
                        // Prices are attached only when the category has prices; selling price
                        // comes from price and cost price from display price. cost stays 0 when
                        // the category has no prices.
                        if (categories.get(groupPosition).getHasPrice()) {
                            if (size.getPrice() != null) {
                                cost = Float.parseFloat(size.getPrice());
                                orderItem.setSellingPrice(Float.parseFloat(size.getPrice()));
                            }
                            if (size.getDisplayPrice() != null) {
                                orderItem.setCostPrice(Float.parseFloat(size.getDisplayPrice()));
                            }
                        }
                        product.setSelectedSizeIndex(holder.sizeViewSpinner.getSelectedItemPosition());
                        product.setSelectedColorIndex(holder.colorViewSpinner.getSelectedItemPosition());
                    } else if (product.getHasSize()) {
                        PriceMap size = (PriceMap) holder.sizeViewSpinner.getSelectedItem();
                        productId = size.getId();
                        orderItem.setSizeId(productId);
                        orderItem.setSize(size.getSize());
                        if (categories.get(groupPosition).getHasPrice()) {
                            if (size.getPrice() != null) {
                                orderItem.setSellingPrice(Float.parseFloat(size.getPrice()));
                                cost = Float.parseFloat(size.getPrice());
                            }
                            if (size.getDisplayPrice() != null) {
                                orderItem.setCostPrice(Float.parseFloat(size.getDisplayPrice()));
                            }
                        }
                        product.setSelectedSizeIndex(holder.sizeViewSpinner.getSelectedItemPosition());
                    } else if (product.getHasColor()) {
                        ColorMap color = (ColorMap) holder.colorViewSpinner.getSelectedItem();
                        productId = color.getId();
                        orderItem.setColorId(productId);
                        orderItem.setColor(color.getHexColor());
                        if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1 ) {
                            PriceMap price = product.getPriceMapList().get(0);
                            if (categories.get(groupPosition).getHasPrice()) {
                                if (price.getPrice() != null) {
                                    orderItem.setSellingPrice(Float.parseFloat(price.getPrice()));
                                    cost = Float.parseFloat(price.getPrice());
                                }
                                if (price.getDisplayPrice() != null) {
                                    orderItem.setCostPrice(Float.parseFloat(price.getDisplayPrice()));
                                }
                            }
                        }
                        product.setSelectedColorIndex(holder.colorViewSpinner.getSelectedItemPosition());
                    } else {
                        productId = String.valueOf(product.getId());
                        if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1 ) {
                            PriceMap price = product.getPriceMapList().get(0);
                            if (price.getPrice() != null) {
                                orderItem.setSellingPrice(Float.parseFloat(price.getPrice()));
                            }
                            if (price.getDisplayPrice() != null) {
                                orderItem.setCostPrice(Float.parseFloat(price.getDisplayPrice()));
                            }
                            if(categories.get(groupPosition).getHasPrice() && price.getPrice() != null) {
                                cost = Float.parseFloat(price.getPrice());
                            }
                        }

                    }
                    // The activity checks the would-be total with this cost; the add is applied
                    // only at or below 1E06F, that is one million. With a total of 999,950 and a
                    // cost of 60, the total would be 1,000,010, so the toast shows and nothing
                    // changes.
                    if(((CategoriesListPaymentActivity) context).calculateTotalWith(cost) <= 1E06F) {
                        holder.addButton.setVisibility(View.GONE);
                        holder.countLayout.setVisibility(View.VISIBLE);
                        // put overwrites any earlier entry for this key with a fresh quantity of
                        // 1.
                        productCountMap.put(productId, orderItem);
                        product.setProductCountMap(productCountMap);
                        product.setProduct_count(count);
                        ((CategoriesListPaymentActivity) context).addItem(cost, 1);
                    } else {
                        Toast.makeText(context,context.getResources().getString(R.string.maximum_amount_reached),Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Minus tap: works out the current variant key and price, lowers that entry's quantity
            // and the product-wide count, and tells the activity to subtract the cost.
            holder.minusContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shared count is reloaded from the product first, since another row may have
                    // used the field.
                    count = product.getProduct_count();
                    HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();
                    String productId = null;
                    float cost = 0;
                    if (product.getHasColor() && product.getHasSize()) {
                        productId = ((ColorMap) holder.colorViewSpinner.getSelectedItem()).getId() + "_" +
                                ((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getId();
                        // The cost removed is the selected size's price, only when the category
                        // has prices, matching what the add path counted.
                        if (categories.get(groupPosition).getHasPrice() && ((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getPrice() != null) {
                            cost = Float.parseFloat(((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getPrice());
                        }
                        product.setSelectedSizeIndex(holder.sizeViewSpinner.getSelectedItemPosition());
                        product.setSelectedColorIndex(holder.colorViewSpinner.getSelectedItemPosition());
                    } else if (product.getHasSize()) {
                        productId = ((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getId();
                        if (categories.get(groupPosition).getHasPrice() && ((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getPrice() != null) {
                            cost = Float.parseFloat(((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getPrice());
                        }
                        product.setSelectedSizeIndex(holder.sizeViewSpinner.getSelectedItemPosition());
                    } else if (product.getHasColor()) {
                        productId = ((ColorMap) holder.colorViewSpinner.getSelectedItem()).getId();
                        if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1 &&
                                categories.get(groupPosition).getHasPrice() &&
                                product.getPriceMapList().get(0).getPrice() != null) {
                            cost = Float.parseFloat(product.getPriceMapList().get(0).getPrice());
                        }
                        product.setSelectedColorIndex(holder.colorViewSpinner.getSelectedItemPosition());
                    } else {
                        productId = String.valueOf(product.getId());
                        if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1 &&
                                categories.get(groupPosition).getHasPrice() &&
                                product.getPriceMapList().get(0).getPrice() != null) {
                            cost = Float.parseFloat(product.getPriceMapList().get(0).getPrice());
                        }
                    }
                    // When the entry drops below 1 it is removed from the map and the row goes
                    // back to the add button; quantity 1 becomes 0, the entry is removed, and the
                    // count falls by one.
                    if (productId != null) {
                        ProductOrderItem order = productCountMap.get(productId);
                        if (order != null) {
                            order.setQuantity(order.getQuantity() - 1);
                            productCountMap.put(productId, order);
                            product.setProductCountMap(productCountMap);
                            if (order.getQuantity() < 1) {
                                holder.addButton.setVisibility(View.VISIBLE);
                                holder.countLayout.setVisibility(View.INVISIBLE);
                                productCountMap.remove(productId);
                            }
                            count--;
                            product.setProduct_count(count);
                        }
                    } else {
                        if (count < 1) {
                            holder.addButton.setVisibility(View.VISIBLE);
                            holder.countLayout.setVisibility(View.INVISIBLE);
                        } else {
                            count--;
                            product.setProduct_count(count);
                        }
                    }
                    ((CategoriesListPaymentActivity) context).removeItem(cost, 1);
                }
            });

            // Plus tap on an already added variant: works out the key and cost, checks the total
            // limit, then adds one to both the product count and the entry's quantity.
            holder.addContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();
                    String productId = null;
                    String colorId;
                    float cost = 0;
                    // Key and cost are built the same way as in the minus handler, so plus and
                    // minus always touch the same entry.
                    if (product.getHasColor() && product.getHasSize()) {
                        colorId = ((ColorMap) holder.colorViewSpinner.getSelectedItem()).getId();
                        String sizeId = ((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getId();
                        if (categories.get(groupPosition).getHasPrice() && ((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getPrice() != null) {
                            cost = Float.parseFloat(((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getPrice());
                        }
                        productId = colorId + "_" + sizeId;
                        product.setSelectedSizeIndex(holder.sizeViewSpinner.getSelectedItemPosition());
                        product.setSelectedColorIndex(holder.colorViewSpinner.getSelectedItemPosition());
                    } else if (product.getHasSize()) {
                        String sizeId = ((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getId();
                        productId = sizeId;
                        if (categories.get(groupPosition).getHasPrice() && ((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getPrice() != null) {
                            cost = Float.parseFloat(((PriceMap) holder.sizeViewSpinner.getSelectedItem()).getPrice());
                        }
                        product.setSelectedSizeIndex(holder.sizeViewSpinner.getSelectedItemPosition());
                    } else if (product.getHasColor()) {
                        colorId = ((ColorMap) holder.colorViewSpinner.getSelectedItem()).getId();
                        productId = colorId;
                        if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1 &&
                                categories.get(groupPosition).getHasPrice() &&
                                product.getPriceMapList().get(0).getPrice() != null) {
                            cost = Float.parseFloat(product.getPriceMapList().get(0).getPrice());
                        }
                        product.setSelectedColorIndex(holder.colorViewSpinner.getSelectedItemPosition());
                    } else {
                        productId = String.valueOf(product.getId());
                        if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1 &&
                                categories.get(groupPosition).getHasPrice() &&
                                product.getPriceMapList().get(0).getPrice() != null) {
                            cost = Float.parseFloat(product.getPriceMapList().get(0).getPrice());
                        }
                    }

                    // Same one-million ceiling as the first add; above it a toast shows and no
                    // counts change.
                    if((((CategoriesListPaymentActivity) context).calculateTotalWith(cost)) <= 1E06F) {
                        count = product.getProduct_count();
                        count++;
                        product.setProduct_count(count);
                        if (productId != null) {
                            // The entry is expected to exist, since the count controls are only
                            // shown when the variant already has a quantity above zero.
                            ProductOrderItem order = productCountMap.get(productId);
                            order.setQuantity(order.getQuantity() + 1);
                            productCountMap.put(productId, order);
                            product.setProductCountMap(productCountMap);
                        }
                        ((CategoriesListPaymentActivity)context).addItem(cost,1);
                    } else {
                        Toast.makeText(context,context.getResources().getString(R.string.maximum_amount_reached),Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Position tag used by the row click to open the detail for this child.
            holder.itemLayout.setTag(childPosition);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row without a tag does nothing on tap.
                    if (view.getTag() != null) {
                        int colorIndex = product.getSelectedColorIndex();
                        int sizeIndex = product.getSelectedSizeIndex();
                        int position = (Integer) view.getTag();
                        ((CategoriesListPaymentActivity) context).showProductDetail(categories.get(groupPosition),
                                product,
                                groupPosition,
                                position, sizeIndex, colorIndex,
                                false,
                                false);
                    }
                }
            });

            // The whole color area passes taps to its spinner so the user does not have to hit the
            // spinner itself.
            holder.colorSpinnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.colorViewSpinner.performClick();
                }
            });

            // The size area does the same for the size spinner.
            holder.sizeSpinnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.sizeViewSpinner.performClick();
                }
            });
        }
    }

    /**
     * Answers the expand or collapse check for every group with true, so any group header toggles
     * when tapped.
     */
    public boolean canDragGroup(CategoryGroupHolder holder, int groupPosition, int flatPosition, int viewType, boolean onInstallingViewHolder) {
        return true;
    }

    /**
     * The interlink row gets its own type so the interlink layout is built for it; every other
     * child uses the product layout.
     */
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        if(isInterlinkRow(groupPosition,childPosition))
            return interlinkViewType;

            return childViewType;

    }

    // The row after the last product of a group shows the group's interlinks.
    private boolean isInterlinkRow(int groupPosition,int childPosition){
        // With 3 products, childPosition 3 is the interlink row; getChildCount only adds that
        // index when interlinks exist, so for a group without them this never matches.
        return childPosition==categories.get(groupPosition).getProducts().size();
    }



    /**
     * Stores a chosen variant index on the product at the given position so the next bind restores
     * it; the variant name is matched without case, and any name other than "size" or "color" is
     * ignored.
     */
    public void setVariantIndex(String variant, int groupPosition,int childPosition, int index) {
        if(variant.equalsIgnoreCase("size")) {
          ((Product) categories.get(groupPosition).getProducts().get(childPosition)).setSelectedSizeIndex(index);
        } else if(variant.equalsIgnoreCase("color")) {
            ((Product) categories.get(groupPosition).getProducts().get(childPosition)).setSelectedColorIndex(index);
        }
    }

}
