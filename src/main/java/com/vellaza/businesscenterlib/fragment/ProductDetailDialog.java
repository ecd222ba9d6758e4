/*
 * Shows one product full-screen: swipeable images, name, description, price and discount, size
 * chips and a color list, plus add, minus and typed-count controls that edit the product's
 * per-variant quantity map. onCreate reads the arguments, and onCreateView calls initViews, which
 * builds the content, restores the chosen size and color and ends with refreshPrices. The chosen
 * PriceMap and ColorMap form the variant key used by refreshPrices and every cart handler:
 * "colorId_sizeId", the size id, the color id, or the product id. Each count change first asks the
 * host activity for the new total and checks it against 1000000. It then updates the map and
 * product count and forwards the change to the host. The summary flag decides whether the host is
 * cast to CategoriesSummaryActivity or CategoriesListPaymentActivity, so the dialog must be shown
 * from one of those two.
 */
package com.vellaza.businesscenterlib.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vellaza.baselib.model.category_list_model.ColorMap;
import com.vellaza.baselib.model.category_list_model.PriceMap;
import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.baselib.model.category_list_model.ProductCategory;
import com.vellaza.baselib.model.post_order_data_model.ProductOrderItem;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.FileTypes;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity;
import com.vellaza.businesscenterlib.activity.CategoriesSummaryActivity;
import com.vellaza.businesscenterlib.adapter.ColorAdapter;
import com.vellaza.businesscenterlib.adapter.DocumentPagerAdapter;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Handles its own button clicks through onClick, which branches on view id, and receives color
 * picks from ColorAdapter through onColorClick.
 */
public class ProductDetailDialog extends DialogFragment implements View.OnClickListener, ColorAdapter.OnColorClickListener {

    /**
     * The left chevron starts hidden because the pager opens on page 0; the page listener in
     * initViews shows and hides both chevrons as pages change.
     */
    private ImageView chevronLeft, chevronRight;

    private ViewPager imagePager;
    /**
     * Bound to imagePager only when the product has at least one document; otherwise it is never
     * attached.
     */
    CircleIndicator pageIndicator;

    private ApplicationTextView txtProductPrice, txtDiscountPrice, txtDiscountPercent;
    private ApplicationButton btnAdd;
    /**
     * Set from the ISFOCUSABLE argument; when true, initViews opens the dialog straight into
     * typed-count mode with the input row visible and the keyboard requested.
     */
    boolean focusable ;
    /**
     * edtCount is the editable box inside llInputCount, and txtCount is the read-only count inside
     * llCount; tapping txtCount copies its text into edtCount and swaps the two rows.
     */
    private ApplicationTextInputEditText edtCount, txtCount;
    /**
     * llCount and llInputCount are shown alternately, and btnAdd takes their place when the
     * current variant has no quantity.
     */
    private LinearLayout llCount, llPriceLayout, llDiscountPriceLayout, llInputCount, llCancelInput, llImgSaveCount;
    /**
     * Position of this product in the host's grouped list, passed back unchanged to the host's
     * updateProductCount and updateAdapterItem.
     */
    int childPosition, groupPosition;
    private ProductCategory category;
    private Product product;
    /**
     * Read only by the summary branch of the save handler, which hands it to
     * CategoriesSummaryActivity.removeProduct.
     */
    List<Product> products;
    /**
     * Scratch count shared by the click handlers; depending on the branch it holds the product's
     * total count, that total plus one, or the number typed into edtCount.
     */
    int quantity = 0;
    private FlexboxLayout fblSizeContaner;
    private RecyclerView rvColors;
    /**
     * The size entry currently chosen; for sized products it supplies both the size id in the
     * variant key and the price, and it stays null until a size is matched or clicked.
     */
    private PriceMap selectedPriceMap;
    private ColorMap selectedColorMap;
    /**
     * True when the dialog is opened from the summary screen; it decides which activity type every
     * host call is cast to and whether sizes and colors are restored by id or by index.
     */
    boolean summary = false;
    /**
     * Both indices come from the arguments with a default of -1 and are read only when summary is
     * false; in summary mode the ids below are matched instead.
     */
    private int selectedColorIndex;
    private int selectedSizeIndex;
    /**
     * Matched with equals against PriceMap and ColorMap ids in summary mode to restore the
     * previous selection.
     */
    private String selectedSizeId, selectedColorId;

    public ProductDetailDialog() {
    }

    /**
     * Builds a title-less dialog with a white window background stretched to full screen; the
     * empty RelativeLayout is only its first content, because DialogFragment replaces it with the
     * view returned by onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All fields stay at their defaults when no arguments are given, but initViews reads
        // product unconditionally, so a product must always be supplied.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getParcelable("PRODUCT_CATEGORY");
            focusable = bundle.getBoolean("ISFOCUSABLE");
            groupPosition = bundle.getInt("GROUP_POSITION");
            childPosition = bundle.getInt("CHILD_POSITION");
            product = bundle.getParcelable("PRODUCT");
            products = bundle.getParcelableArrayList("PRODUCTS");
            summary = bundle.getBoolean("isSummary");
            selectedSizeId = bundle.getString("SELECTED_SIZE");
            selectedColorId = bundle.getString("SELECTED_COLOR");
            // A default of -1 means no size is highlighted on the list screen, because no chip
            // index can equal it.
            selectedSizeIndex = bundle.getInt("SELECTED_SIZE_INDEX", -1);
            selectedColorIndex = bundle.getInt("SELECTED_COLOR_INDEX", -1);
            // The tracking event uses the product id as its label, so this line also expects
            // PRODUCT to be present in the bundle.
            AppUtils.trackEvent(getActivity(),"ProductDetailPopUp",String.valueOf(product.getId()),null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_popup_products, container, false);
        // Lets a touch outside the window cancel the dialog, in addition to the close icon.
        getDialog().setCanceledOnTouchOutside(true);
        // initViews depends on the fields filled in onCreate, which runs before onCreateView.
        initViews(view);
        return view;
    }

    /**
     * Finds the views and fills them from product. It then picks one of four layouts from the
     * hasSize and hasColor flags, restores the chosen size and color, and finishes with
     * refreshPrices, which sets the price labels and the add or count controls for the chosen
     * variant.
     */
    private void initViews(View view) {
        pageIndicator = view.findViewById(R.id.pagerCircleIndicator);
        RelativeLayout rlImageChevron = view.findViewById(R.id.rlImageChevron);
        ApplicationTextView txtProductName = view.findViewById(R.id.txtProductName);
        txtProductPrice = view.findViewById(R.id.txtProductPrice);
        llPriceLayout = view.findViewById(R.id.llPriceLayout);
        llDiscountPriceLayout = view.findViewById(R.id.llDiscountPriceLayout);
        txtDiscountPrice = view.findViewById(R.id.txtDiscountPrice);

        ApplicationTextView txtProductDetail = view.findViewById(R.id.txtProductDetail);
        ImageView imgDefaultImage = view.findViewById(R.id.imgDefaultImage);
        txtCount = view.findViewById(R.id.txtCount);
        txtCount.setOnClickListener(this);
        edtCount = view.findViewById(R.id.edtCount);
        llCount = view.findViewById(R.id.llCount);
        llInputCount = view.findViewById(R.id.llInputCount);
        LinearLayout llImgAddContainer = view.findViewById(R.id.llImgAddContainer);
        LinearLayout llImgMinusContainer = view.findViewById(R.id.llImgMinusContainer);
        llCancelInput = view.findViewById(R.id.llCancelInput);
        llImgSaveCount = view.findViewById(R.id.llImgSaveCount);
        fblSizeContaner = view.findViewById(R.id.fblSizeContaner);
        rvColors = view.findViewById(R.id.rvColors);
        txtDiscountPercent  = view.findViewById(R.id.txtDiscountPercent);

        // Each round button gets a circle background from DrawableUtils: green for add and save,
        // grey for minus, and the danger color for cancel.
        llImgAddContainer.setBackground(DrawableUtils.circleDrawable(getContext().getResources().getColor(R.color.discount_green)));
        llImgAddContainer.setOnClickListener(this);

        llImgMinusContainer.setBackground(DrawableUtils.circleDrawable(getContext().getResources().getColor(R.color.color_f1_grey)));
        llImgMinusContainer.setOnClickListener(this);

        StateListDrawable cancelInputDrawable = DrawableUtils.circleDrawable(getContext().getResources().getColor(R.color.primary_color_danger));
        llCancelInput.setBackground(cancelInputDrawable);
        llCancelInput.setOnClickListener(this);

        StateListDrawable saveCountDrawable = DrawableUtils.circleDrawable(getContext().getResources().getColor(R.color.discount_green));
        llImgSaveCount.setBackground(saveCountDrawable);
        llImgSaveCount.setOnClickListener(this);

        txtProductName.setText(product.getName());
        // The description row is shown only for a non-null, non-empty description, so no blank gap
        // is left.
        if (product.getDescription() != null && !product.getDescription().equals("")) {
            txtProductDetail.setVisibility(View.VISIBLE);
            txtProductDetail.setText(product.getDescription());
        } else {
            txtProductDetail.setVisibility(View.GONE);
        }
        imagePager = view.findViewById(R.id.viewpagerImage);

        // The image pager replaces the default image when there is at least one document, and the
        // indicator and chevrons appear only for two or more; for example, 3 documents show both,
        // while 1 hides them.
        if (product.getDocumentList() != null && product.getDocumentList().size() > 0) {
            imagePager.setVisibility(View.VISIBLE);
            imgDefaultImage.setVisibility(View.GONE);
            if (product.getDocumentList().size() > 1) {
                pageIndicator.setVisibility(View.VISIBLE);
                rlImageChevron.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.GONE);
                rlImageChevron.setVisibility(View.GONE);
            }
            // The pager adapter uses the child fragment manager because its pages are fragments
            // hosted inside this dialog fragment.
            DocumentPagerAdapter adapter = new DocumentPagerAdapter(getChildFragmentManager(), product.getDocumentList());
            imagePager.setAdapter(adapter);
            pageIndicator.setViewPager(imagePager);
        } else {
            imagePager.setVisibility(View.GONE);
            imgDefaultImage.setVisibility(View.VISIBLE);
        }
        chevronRight = view.findViewById(R.id.imgChevronRight);
        chevronRight.setOnClickListener(this);
        chevronLeft = view.findViewById(R.id.imgChevronLeft);
        // Hidden at first since the pager starts on page 0 and there is nothing to go back to.
        chevronLeft.setVisibility(View.GONE);
        chevronLeft.setOnClickListener(this);
        ImageView imgClose = view.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);

        btnAdd = view.findViewById(R.id.btnAdd);
        StateListDrawable mAddBackground = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        btnAdd.setBackground(mAddBackground);
        btnAdd.setOnClickListener(this);

    // This first pass uses the product's total count across all variants; refreshPrices at the end
    // of initViews sets these same controls again from the chosen variant's own count.
    if (product.getProduct_count() > 0) {
        btnAdd.setVisibility(View.INVISIBLE);
        llCount.setVisibility(View.VISIBLE);
        txtCount.setText(product.getProduct_count() + "");
        edtCount.setText(product.getProduct_count() + "");
        edtCount.setSelection(edtCount.getText().length());
    } else {
        btnAdd.setVisibility(View.VISIBLE);
        llCount.setVisibility(View.GONE);
    }

        // The focusable mode runs after the count setup above, so it replaces the count row with
        // the input row whatever the count was.
        if (focusable) {
            llInputCount.setVisibility(View.VISIBLE);
            llCount.setVisibility(View.GONE);
            edtCount.setFocusable(true);
            edtCount.requestFocus();
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // On focus, showKeyboard shows the soft input only when the input method reports it is not
        // already active.
        edtCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    showKeyboard(getActivity(), view);
                }
            }
        });

        // Keeps the chevrons in step with the page: the left one is hidden on page 0 and the right
        // one on the last page; for example, with 3 documents, page 2 hides the right chevron and
        // page 1 shows both.
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (imagePager.getCurrentItem() == 0)
                    chevronLeft.setVisibility(View.GONE);
                else
                    chevronLeft.setVisibility(View.VISIBLE);

                // The right chevron is only updated when there is more than one document, matching
                // the case where initViews made the chevrons visible.
                if (product.getDocumentList() != null && product.getDocumentList().size() > 1)
                    if (imagePager.getCurrentItem() == (product.getDocumentList().size() - 1))
                        chevronRight.setVisibility(View.GONE);
                    else
                        chevronRight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Products with both sizes and colors get the size chips and the color list; the selection
        // from both forms the "colorId_sizeId" key.
        if (product.getHasSize() && product.getHasColor()) {
            fblSizeContaner.setVisibility(View.VISIBLE);
            rvColors.setVisibility(View.VISIBLE);
            List<PriceMap> priceMaps = product.getPriceMapList();
            List<ColorMap> colorMaps = product.getColorsMapList();
            for (int i = 0; i < priceMaps.size(); i++) {
                // Each chip is tagged with its list index so the chip click handler can read the
                // position back and find every chip again with findViewWithTag.
                ApplicationTextView sizeView = createSizeButton();
                sizeView.setText(priceMaps.get(i).getSize());
                sizeView.setTag(i);
                // Summary mode finds the chip whose PriceMap id equals selectedSizeId, while list
                // mode compares the index from the arguments; if nothing matches, no chip is
                // highlighted and selectedPriceMap stays null.
                if(summary){
                    if(priceMaps.get(i).getId().equals(selectedSizeId)){
                        selectedPriceMap = product.getPriceMapList().get(i);
                        // The selected chip gets the highlighted background, a contrasting text
                        // color and, on Lollipop and later, a small elevation; the others get the
                        // plain style.
                        sizeView.setBackground(createSizeBackground(true));
                        sizeView.setTextColor(getContext().getResources().getColor(R.color.primary_color_three));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            sizeView.setElevation(2.0F);
                        }
                    } else {
                        sizeView.setBackground(createSizeBackground(false));
                        sizeView.setTextColor(getContext().getResources().getColor(R.color.color_active_text));
                    }
                } else {
                    if(selectedSizeIndex == i){
                        selectedPriceMap = product.getPriceMapList().get(selectedSizeIndex);
                        sizeView.setBackground(createSizeBackground(true));
                        sizeView.setTextColor(getContext().getResources().getColor(R.color.primary_color_three));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            sizeView.setElevation(2.0F);
                        }
                    } else {
                        sizeView.setBackground(createSizeBackground(false));
                        sizeView.setTextColor(getContext().getResources().getColor(R.color.color_active_text));
                    }
                }
                fblSizeContaner.addView(sizeView);
            }
            // Colors are laid out in one horizontal row by the RecyclerView.
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvColors.setLayoutManager(layoutManager);
            ColorAdapter adapter = new ColorAdapter(getContext(), colorMaps);
            // The adapter calls back onColorClick, which updates selectedColorMap and refreshes
            // prices.
            adapter.setListener(this);
            rvColors.setAdapter(adapter);
            // In summary mode the loop stops at the first color whose id equals selectedColorId;
            // in list mode the index from the arguments is used directly as the list position.
            if(summary){
                for (int i=0; i<colorMaps.size();i++){
                    if(colorMaps.get(i).getId().equals(selectedColorId)){
                        selectedColorMap = colorMaps.get(i);
                        adapter.setSelectedPosition(i);
                        break;
                    }
                }
            } else {
                selectedColorMap = colorMaps.get(selectedColorIndex);
                adapter.setSelectedPosition(selectedColorIndex);
            }
        } else if (product.getHasSize()) {
            // Size-only products start on the first size, which the loop below replaces with the
            // matched or indexed size when there is one.
            selectedPriceMap = product.getPriceMapList().get(0);
            fblSizeContaner.setVisibility(View.VISIBLE);
            rvColors.setVisibility(View.GONE);
            List<PriceMap> priceMaps = product.getPriceMapList();
            for (int i = 0; i < priceMaps.size(); i++) {
                ApplicationTextView sizeView = createSizeButton();
                sizeView.setText(priceMaps.get(i).getSize());
                sizeView.setTag(i);
                if(summary){
                    if(priceMaps.get(i).getId().equals(selectedSizeId)){
                        selectedPriceMap = product.getPriceMapList().get(i);
                        sizeView.setBackground(createSizeBackground(true));
                        sizeView.setTextColor(getContext().getResources().getColor(R.color.primary_color_three));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            sizeView.setElevation(2.0F);
                        }
                    } else {
                        sizeView.setBackground(createSizeBackground(false));
                        sizeView.setTextColor(getContext().getResources().getColor(R.color.color_active_text));
                    }
                } else {
                    if(selectedSizeIndex == i){
                        selectedPriceMap = product.getPriceMapList().get(selectedSizeIndex);
                        sizeView.setBackground(createSizeBackground(true));
                        sizeView.setTextColor(getContext().getResources().getColor(R.color.primary_color_three));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            sizeView.setElevation(2.0F);
                        }
                    } else {
                        sizeView.setBackground(createSizeBackground(false));
                        sizeView.setTextColor(getContext().getResources().getColor(R.color.color_active_text));
                    }
                }
                fblSizeContaner.addView(sizeView);
            }

        } else if (product.getHasColor()) {
            // Color-only products hide the size chips, so their price comes from the single
            // PriceMap entry when the list holds exactly one.
            fblSizeContaner.setVisibility(View.GONE);
            rvColors.setVisibility(View.VISIBLE);
            List<ColorMap> colorMaps = product.getColorsMapList();
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                    false);
            rvColors.setLayoutManager(layoutManager);
            ColorAdapter adapter = new ColorAdapter(getContext(),colorMaps);
            adapter.setListener(this);
            rvColors.setAdapter(adapter);
            if(summary){
                for (int i=0; i<colorMaps.size();i++){
                    if(colorMaps.get(i).getId().equals(selectedColorId)){
                        selectedColorMap = colorMaps.get(i);
                        adapter.setSelectedPosition(i);
                        break;
                    }
                }
            } else {
                selectedColorMap = colorMaps.get(selectedColorIndex);
                adapter.setSelectedPosition(selectedColorIndex);
            }
        } else {
            // Products with no size or color set their labels here only when there is exactly one
            // PriceMap; each label is shown only when its value parses to a nonzero number, e.g. a
            // price of "0" hides the price row.
            if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                PriceMap priceMap = product.getPriceMapList().get(0);
                if (product.getHasDiscount() && priceMap.getDisplayPrice() != null && Float.parseFloat(priceMap.getDisplayPrice()) != 0) {
                    llDiscountPriceLayout.setVisibility(View.VISIBLE);
                    txtDiscountPrice.setText(AppUtils.formatCurrency(priceMap.getDisplayPrice()));
                } else {
                    llDiscountPriceLayout.setVisibility(View.GONE);
                }
                if (priceMap.getPrice() != null && Float.parseFloat(priceMap.getPrice()) != 0) {
                    llPriceLayout.setVisibility(View.VISIBLE);
                    txtProductPrice.setText(AppUtils.formatCurrency(priceMap.getPrice()));
                } else {
                    llPriceLayout.setVisibility(View.GONE);
                }
            }
            fblSizeContaner.setVisibility(View.GONE);
            rvColors.setVisibility(View.GONE);
        }
        // Runs last because it reads the selectedPriceMap and selectedColorMap set above, and for
        // the plain case it sets the same price labels again using null checks only.
        refreshPrices();
    }

    /**
     * Builds one clickable size chip sized to its text, with a minimum width of 60 dp and the
     * small text size converted to sp. Its click handler makes that size the chosen one, tells the
     * list host, refreshes prices and restyles every chip.
     */
    private ApplicationTextView createSizeButton(){
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5,0,5,10);
        ApplicationTextView child = new ApplicationTextView(getActivity());
        child.setLayoutParams(params);
        child.setTextSize(FileTypes.pxToSp(getResources().getDimension(R.dimen.app_text_size_small),getActivity()));
        child.setPadding(15,15,15,15);
        child.setMinWidth(AppUtils.dpToPx(60));
        child.setGravity(Gravity.CENTER);
        child.setClickable(true);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(true);
                // The tag is the Integer index set in initViews, turned back into an int through
                // its string form.
                int position=Integer.parseInt(view.getTag().toString());
                selectedPriceMap = product.getPriceMapList().get(position);
                // Only the list host is told about a size change; the summary host gets no call
                // here.
                if(!summary){
                    ((CategoriesListPaymentActivity) getActivity()).updateAdapterItem("size", groupPosition, childPosition,position);
                }
                refreshPrices();
                // Restyles every chip by looking up tags 0 to childCount-1, which relies on the
                // chips being added in index order with matching tags.
                for (int i=0;i<fblSizeContaner.getChildCount();i++){
                    ApplicationTextView child = (ApplicationTextView) fblSizeContaner.findViewWithTag(i);
                    if(position==i){
                        child.setBackground(createSizeBackground(true));
                        child.setTextColor(getContext().getResources().getColor(R.color.primary_color_three));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            child.setElevation(2.0F);
                        }
                    } else {
                        child.setBackground(createSizeBackground(false));
                        child.setTextColor(getContext().getResources().getColor(R.color.color_active_text));
                    }
                }

            }
        });
        return child;
    }


    /**
     * Branches on the clicked view's id: minus, add button, plus, close, count text, save, cancel,
     * and the two chevrons.
     */
    @Override
    public void onClick(View view) {
        // Stays 0 when no price is found, so the cart and total calls below then see a zero price.
        float sellingPrice = 0;
        // Minus takes one unit off the chosen variant. The product's total count is lowered here
        // only when it is above 1; otherwise it is set later, when the variant entry is removed.
        if (view.getId() == R.id.llImgMinusContainer) {
            quantity = product.getProduct_count();
            if (quantity <= 1) {
                quantity = 0;
            } else {
                quantity = quantity - 1;
                product.setProduct_count(quantity);
            }

            // The lookup calls getQuantity on the result at once, so minus relies on an entry for
            // the current key, as btnAdd or plus creates it.
            HashMap<String, ProductOrderItem> productOrderItemHashMap = product.getProductCountMap();
            String key;
            int currentProductCount;
            // The key joins the color id and size id with an underscore; for example, color id "7"
            // and size id "3" give "7_3".
            if (product.getHasColor() && product.getHasSize()){
                key = selectedColorMap.getId() + "_" + selectedPriceMap.getId();
                currentProductCount = productOrderItemHashMap.get(key).getQuantity();
                if(selectedPriceMap.getPrice() != null){
                    sellingPrice = Float.parseFloat(selectedPriceMap.getPrice());
                }
            } else if(product.getHasSize()) {
                key = selectedPriceMap.getId();
                currentProductCount = productOrderItemHashMap.get(key).getQuantity();
                if(selectedPriceMap.getPrice() != null){
                    sellingPrice = Float.parseFloat(selectedPriceMap.getPrice());
                }
            } else if(product.getHasColor()){
                key = selectedColorMap.getId();
                currentProductCount = productOrderItemHashMap.get(key).getQuantity();
                // Color-only and plain products take their price from the PriceMap list only when
                // it holds exactly one entry.
                if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                    PriceMap priceMap = product.getPriceMapList().get(0);
                    if(priceMap.getPrice() != null){
                        sellingPrice = Float.parseFloat(product.getPriceMapList().get(0).getPrice());
                    }
                }
            } else {
                key = String.valueOf(product.getId());
                currentProductCount = productOrderItemHashMap.get(key).getQuantity();
                if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                    PriceMap priceMap = product.getPriceMapList().get(0);
                    if(priceMap.getPrice() != null){
                        sellingPrice = Float.parseFloat(product.getPriceMapList().get(0).getPrice());
                    }
                }
            }
            // At a variant count of 1 or less the entry is removed and the add button comes back;
            // otherwise the count drops by one, for example 4 to 3, and is stored again.
            if (currentProductCount <= 1) {
                product.setProduct_count(quantity);
                btnAdd.setVisibility(View.VISIBLE);
                llCount.setVisibility(View.GONE);
                productOrderItemHashMap.remove(key);
            } else {
                currentProductCount = currentProductCount - 1;
                ProductOrderItem orderItem = productOrderItemHashMap.get(key);
                orderItem.setQuantity(currentProductCount);
                productOrderItemHashMap.put(key, orderItem);
            }
            txtCount.setText(currentProductCount + "");
            product.setProductCountMap(productOrderItemHashMap);
            // The host always hears about exactly one unit removed at sellingPrice.
            decreaseCart(1,sellingPrice);
        } else if (view.getId() == R.id.btnAdd) {
            ProductOrderItem productOrderItem = new ProductOrderItem();
            productOrderItem.setQuantity(1);
            productOrderItem.setProductId(product.getId());
            HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();
            String key;
            // With no map yet, a new one is created and the total count starts at 1; otherwise the
            // total becomes the product count plus one.
            if (productCountMap == null) {
                productCountMap = new HashMap<>();
                quantity = 1;
            } else {
                quantity = product.getProduct_count() + 1;
            }

            if(product.getHasColor() && product.getHasSize()){
                String colorId = selectedColorMap.getId();
                String sizeId = selectedPriceMap.getId();
                key = colorId + "_" + sizeId;
                productOrderItem.setColorId(colorId);
                productOrderItem.setColor(selectedColorMap.getHexColor());
                productOrderItem.setSizeId(sizeId);
                productOrderItem.setSize(selectedPriceMap.getSize());
                // Prices are copied only when the category has a price flag; otherwise
                // sellingPrice stays 0 and the order item has no selling or cost price.
                if (this.category != null && this.category.getHasPrice()) {
                    if (selectedPriceMap.getPrice() != null) {
                        productOrderItem.setSellingPrice(Float.parseFloat(selectedPriceMap.getPrice()));
                        sellingPrice = Float.parseFloat(selectedPriceMap.getPrice());
                    }
                    if (selectedPriceMap.getDisplayPrice() != null) {
                        // The display price is stored as the cost price of the order item.
                        productOrderItem.setCostPrice(Float.parseFloat(selectedPriceMap.getDisplayPrice()));
                    }
                }
            } else if(product.getHasSize()){
                key = selectedPriceMap.getId();
                productOrderItem.setSizeId(key);
                productOrderItem.setSize(selectedPriceMap.getSize());
                if (this.category != null && this.category.getHasPrice()) {
                    if (selectedPriceMap.getPrice() != null) {
                        productOrderItem.setSellingPrice(Float.parseFloat(selectedPriceMap.getPrice()));
                        sellingPrice = Float.parseFloat(selectedPriceMap.getPrice());
                    }
                    if (selectedPriceMap.getDisplayPrice() != null) {
                        productOrderItem.setCostPrice(Float.parseFloat(selectedPriceMap.getDisplayPrice()));
                    }
                }
            } else if(product.getHasColor()) {
                key = selectedColorMap.getId();
                productOrderItem.setColorId(key);
                productOrderItem.setColor(selectedColorMap.getHexColor());
                if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                    PriceMap map = product.getPriceMapList().get(0);
                    if (this.category != null && this.category.getHasPrice()) {
                        if (map.getPrice() != null) {
                            productOrderItem.setSellingPrice(Float.parseFloat(map.getPrice()));
                            sellingPrice = Float.parseFloat(map.getPrice());
                        }
                        if (map.getDisplayPrice() != null) {
                            productOrderItem.setCostPrice(Float.parseFloat(map.getDisplayPrice()));
                        }
                    }
                }
            } else {
                key = String.valueOf(product.getId());
                if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                    PriceMap map = product.getPriceMapList().get(0);
                    if (this.category != null && this.category.getHasPrice()) {
                        if (map.getPrice() != null) {
                            productOrderItem.setSellingPrice(Float.parseFloat(map.getPrice()));
                            sellingPrice = Float.parseFloat(map.getPrice());
                        }
                        if (map.getDisplayPrice() != null) {
                            productOrderItem.setCostPrice(Float.parseFloat(map.getDisplayPrice()));
                        }
                    }
                }
            }

           // The host returns its total with this selling price added, which is then checked
           // against the limit before anything is changed.
           float totalAmount = 0;
            if(summary){
                totalAmount = ((CategoriesSummaryActivity) getActivity()).calculatePriceWithItem(sellingPrice);
            } else {
                totalAmount = ((CategoriesListPaymentActivity) getActivity()).calculateTotalWith(sellingPrice);
            }
            // the order total may not go past the maximum amount
            if (totalAmount <= 1000000) {
                btnAdd.setVisibility(View.INVISIBLE);
                llCount.setVisibility(View.VISIBLE);
                // put replaces any existing entry for the key, so the variant count shown is reset
                // to 1.
                productCountMap.put(key, productOrderItem);
                product.setProductCountMap(productCountMap);
                product.setProduct_count(quantity);
                txtCount.setText("1");
               // One unit at sellingPrice is sent to the host, which also refreshes its list or
               // adapter.
               increaseCart(1,sellingPrice);
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.maximum_amount_reached), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.llImgAddContainer) {
            // Plus works out the key and price the same way as minus, then checks the new total
            // before adding one unit.
            float price = 0;
            HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();
            String key;
            if (product.getHasColor() && product.getHasSize()){
                key = selectedColorMap.getId() + "_" + selectedPriceMap.getId();
                if(selectedPriceMap.getPrice() != null){
                    price = Float.parseFloat(selectedPriceMap.getPrice());
                }
            } else if(product.getHasSize()) {
                key = selectedPriceMap.getId();
                if(selectedPriceMap.getPrice() != null){
                    price = Float.parseFloat(selectedPriceMap.getPrice());
                }
            } else if(product.getHasColor()){
                key = selectedColorMap.getId();
                if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                    PriceMap priceMap = product.getPriceMapList().get(0);
                    if(priceMap.getPrice() != null){
                        price = Float.parseFloat(product.getPriceMapList().get(0).getPrice());
                    }
                }
            } else {
                key = String.valueOf(product.getId());
                if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                    PriceMap priceMap = product.getPriceMapList().get(0);
                    if(priceMap.getPrice() != null){
                        price = Float.parseFloat(product.getPriceMapList().get(0).getPrice());
                    }
                }
            }

            quantity = product.getProduct_count();
            float totalAmount = 0;
            if(summary){
                totalAmount = ((CategoriesSummaryActivity) getActivity()).calculatePriceWithItem(price);
            } else {
                totalAmount = ((CategoriesListPaymentActivity) getActivity()).calculateTotalWith(price);
            }

            // If the host's total with this price stays within the limit, the product count rises
            // by one and the variant entry is incremented; otherwise only a toast is shown and
            // nothing changes.
            if (totalAmount <= 1000000) {
                quantity = product.getProduct_count();
                quantity = quantity + 1;
                product.setProduct_count(quantity);
                // key is null only when the chosen map's id or the product id string is null; then
                // only the total count is shown.
                if (key != null) {
                    ProductOrderItem productOrderItem = productCountMap.get(key);
                    // A missing entry is created here with only its quantity set, starting from 0
                    // before the increment.
                    if (productOrderItem == null) {
                        productOrderItem = new ProductOrderItem();
                    }
                    // For example, a stored quantity of 2 becomes 3, and txtCount shows 3.
                    productOrderItem.setQuantity(productOrderItem.getQuantity() + 1);
                    productCountMap.put(key, productOrderItem);
                    product.setProductCountMap(productCountMap);
                    txtCount.setText(productCountMap.get(key).getQuantity() + "");
                } else {
                    txtCount.setText(quantity + "");
                }
                increaseCart(1,price);
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.maximum_amount_reached), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.imgClose) {
            // Closes the dialog without changing any counts.
            getDialog().dismiss();
        } else if (view.getId() == R.id.txtCount) {
            if (!TextUtils.isEmpty(txtCount.getText().toString()))
                edtCount.setText(txtCount.getText().toString());
            edtCount.setFocusable(true);
            llCount.setVisibility(View.GONE);
            llInputCount.setVisibility(View.VISIBLE);
            edtCount.requestFocus();
            edtCount.setSelection(edtCount.getText().length());
            // requestFocus returns whether focus was taken, and the keyboard is shown only in that
            // case.
            if (edtCount.requestFocus()) {
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtCount, InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (view.getId() == R.id.llImgSaveCount) {
            // Save reads the current variant's stored quantity and price before looking at the
            // typed text; for sized products the price is parsed from selectedPriceMap without a
            // null check.
            HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();
            String key;
            int productCount;
            float price = 0;
            if (product.getHasColor() && product.getHasSize()){
                key = selectedColorMap.getId() + "_" + selectedPriceMap.getId();
                productCount = productCountMap.get(key).getQuantity();
                price = Float.parseFloat(selectedPriceMap.getPrice());
            } else if(product.getHasSize()) {
                key = selectedPriceMap.getId();
                productCount = productCountMap.get(key).getQuantity();
                price = Float.parseFloat(selectedPriceMap.getPrice());
            } else if(product.getHasColor()){
                key = selectedColorMap.getId();
                productCount = productCountMap.get(key).getQuantity();
                if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                    price = Float.parseFloat(product.getPriceMapList().get(0).getPrice());
                }
            } else {
                key = String.valueOf(product.getId());
                productCount = productCountMap.get(key).getQuantity();
                if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                    price = Float.parseFloat(product.getPriceMapList().get(0).getPrice());
                }
            }
            // An empty box is treated as 0. The summary host removes the product, and the list
            // host clears the old count; because edtCount is then set to "0", the parse below also
            // reads 0 and the zero branch runs.
            if (edtCount.getText() == null || (edtCount.getText() != null && edtCount.getText().length() == 0)) {
                quantity = 0;
                txtCount.setText(quantity + "");
                edtCount.setText(quantity + "");
                if(summary){
                    ((CategoriesSummaryActivity) getActivity()).removeProduct(products,null,childPosition);
                } else {
                    clearCartItem(productCount,price);
                }
            }

            quantity =  Integer.parseInt(edtCount.getText().toString());
            // A typed 0 removes the variant and subtracts its old count from the total, for
            // example 5 minus 2 gives 3, then clears the number shown in txtCount from the cart.
            if(quantity == 0){
                product.getProductCountMap().remove(key);
                product.setProduct_count(product.getProduct_count() - productCount);
                btnAdd.setVisibility(View.VISIBLE);
                llCount.setVisibility(View.GONE);
                llInputCount.setVisibility(View.GONE);
                if (txtCount.getText().toString() != null) {
                    clearCartItem(Integer.parseInt(txtCount.getText().toString()),price);
                }
            } else {
                // Any other number is applied as a change from the stored quantity by
                // applyTypedCount.
                applyTypedCount();
            }

        } else if (view.getId() == R.id.llCancelInput) {
            // Cancel discards the typed text by switching back to the count row; the count is not
            // changed.
            hideKeyboard(getActivity(), llCancelInput);
            llInputCount.setVisibility(View.GONE);
            llCount.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.imgChevronLeft){
            // Moves back one page only when the pager is not on page 0.
            int current_item = imagePager.getCurrentItem();
            if (current_item > 0) {
                current_item--;
                imagePager.setCurrentItem(current_item);
            }
        } else if (view.getId() == R.id.imgChevronRight) {
            // Moves forward one page; the right chevron is hidden on the last page, so there is
            // normally a next page.
            int current_item = imagePager.getCurrentItem();
            current_item = current_item + 1;
            imagePager.setCurrentItem(current_item);
        }
    }


    /**
     * Applies the number in edtCount as a change from the variant's stored quantity. The change is
     * checked against the total, then stored in the map, the product count, the host cart and the
     * host's product count. For example, stored 2, typed 5 and price 10 give a change of 3, a
     * total check with 30, the product count raised by 3 and increaseCart(3, 10).
     */
    public void applyTypedCount(){
        // Boxed so it can be passed straight to increaseCart, which takes a Float.
        Float price = 0f;
        HashMap<String, ProductOrderItem> productCountMap = product.getProductCountMap();
        String key;
        // The key and price follow the same variant rules as the click handlers, and price stays 0
        // for color-only or plain products unless the PriceMap list has exactly one entry.
        if (product.getHasColor() && product.getHasSize()){
            key = selectedColorMap.getId() + "_" + selectedPriceMap.getId();
            price = Float.parseFloat(selectedPriceMap.getPrice());
        } else if(product.getHasSize()) {
            key = selectedPriceMap.getId();
            price = Float.parseFloat(selectedPriceMap.getPrice());
        } else if(product.getHasColor()){
            key = selectedColorMap.getId();
            if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                price = Float.parseFloat(product.getPriceMapList().get(0).getPrice());
            }
        } else {
            key = String.valueOf(product.getId());
            if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                price = Float.parseFloat(product.getPriceMapList().get(0).getPrice());
            }
        }
        if (!TextUtils.isEmpty(edtCount.getText().toString())) {
            quantity = Integer.parseInt(edtCount.getText().toString());

            ProductOrderItem productOrderItem;
            // Without a stored entry, the previous quantity is 0, so the whole typed number counts
            // as the change.
            if (key != null) {
                productOrderItem = productCountMap.get(key);
                if (productOrderItem == null) {
                    productOrderItem = new ProductOrderItem();
                }
            } else {
                productOrderItem = new ProductOrderItem();
            }
            float totalAmount = 0;
            if(summary){
                // The amount checked is price times the change; a typed number below the stored
                // one gives a negative amount, for example price 10, stored 5 and typed 2 give
                // -30.
                totalAmount = ((CategoriesSummaryActivity) getActivity()).calculatePriceWithItem(price * (quantity - productOrderItem.getQuantity()));
            } else {
                totalAmount = ((CategoriesListPaymentActivity) getActivity()).calculateTotalWith(price * (quantity - productOrderItem.getQuantity()));
            }
            if (totalAmount <= 1000000) {
                int previousQuantity = productOrderItem.getQuantity();
                txtCount.setText(quantity + "");
                productOrderItem.setQuantity(quantity);
                productCountMap.put(key, productOrderItem);
                product.setProductCountMap(productCountMap);
                // The product total moves by the same change as the variant, and a negative change
                // is passed to increaseCart as it is.
                product.setProduct_count(product.getProduct_count() + quantity - previousQuantity);
                increaseCart(quantity - previousQuantity,price);
                // The host gets the new product total; false is passed here, while the empty-input
                // branch below passes true.
                if(summary){
                    ((CategoriesSummaryActivity)getContext()).updateProductCount(groupPosition,childPosition,product.getProduct_count(),false);
                }else {
                    ((CategoriesListPaymentActivity) getContext()).updateProductCount(groupPosition, childPosition, product.getProduct_count(), false);
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.maximum_amount_reached), Toast.LENGTH_SHORT).show();
            }
        } else {
            // With an empty box, the check uses one unit's price, and the cart change is the
            // quantity field left by an earlier handler minus the product total.
            float totalAmount=0;
            if(summary){
                totalAmount = ((CategoriesSummaryActivity) getActivity()).calculatePriceWithItem(price);
            } else {
                totalAmount = ((CategoriesListPaymentActivity) getActivity()).calculateTotalWith(price);
            }
            if (totalAmount <= 1000000) {
            increaseCart(quantity - product.getProduct_count(),price);
            if(summary){
                ((CategoriesSummaryActivity)getContext()).updateProductCount(groupPosition,childPosition,quantity,true);
            }else {
                ((CategoriesListPaymentActivity) getContext()).updateProductCount(groupPosition, childPosition, quantity, true);
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.maximum_amount_reached), Toast.LENGTH_SHORT).show();
        }
        }
        // Runs whether or not the limit check passed: the keyboard is hidden and the count row
        // comes back.
        hideKeyboard(getActivity(), llImgSaveCount);
        llInputCount.setVisibility(View.GONE);
        llCount.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the input method to show the keyboard for the view only when it reports it is not
     * active.
     */
    public static void showKeyboard(Context mContext, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!inputMethodManager.isActive())
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard using the view's window token, only when the input method reports it is
     * active.
     */
    public static void hideKeyboard(Context mContext, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive())
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Forwards the number of units and their price to the host's removeItem, then asks the host to
     * redraw its list.
     */
    public void decreaseCart(int length,Float price){
        if (summary) {
            ((CategoriesSummaryActivity) getActivity()).removeItem(price,length);
            ((CategoriesSummaryActivity) getActivity()).refreshList();
        } else {
            ((CategoriesListPaymentActivity) getActivity()).removeItem(price,length);
            ((CategoriesListPaymentActivity) getActivity()).refreshAdapter();
        }
    }


    /**
     * Forwards the number of units and their price to the host's addItem, then asks the host to
     * redraw its list.
     */
    public void increaseCart(int length,Float price){
        if (summary) {
            ((CategoriesSummaryActivity) getActivity()).addItem(price, length);
            ((CategoriesSummaryActivity) getActivity()).refreshList();
        } else {
            ((CategoriesListPaymentActivity) getActivity()).addItem(price,length);
            ((CategoriesListPaymentActivity) getActivity()).refreshAdapter();
        }
    }

    /**
     * Removes the given units from the host; the list host also gets a product count of 0 for this
     * position instead of a plain adapter refresh.
     */
    public void clearCartItem(int length,Float price){
        if (summary){
            ((CategoriesSummaryActivity)getActivity()).removeItem(price,length);
            ((CategoriesSummaryActivity) getActivity()).refreshList();
        } else {
            ((CategoriesListPaymentActivity) getActivity()).removeItem(price,length);
            ((CategoriesListPaymentActivity) getActivity()).updateProductCount(groupPosition, childPosition, 0,true);
        }

    }

    /**
     * Called by ColorAdapter with the picked color; the list host is told which position was
     * picked before the selection is changed and the prices are refreshed.
     */
    @Override
    public void onColorClick(ColorMap colorMap, int position) {
        if(!summary){
            ((CategoriesListPaymentActivity) getActivity()).updateAdapterItem("color", groupPosition, childPosition,position);

        }
        selectedColorMap = colorMap;
        refreshPrices();
    }

    /**
     * Sets the price, discount price and discount percent labels from the chosen variant, then
     * shows either the add button or the count for that variant's entry in the quantity map. The
     * discount percent comes from AppUtils.getDiscountPercent given the display price and the
     * price.
     */
    private void refreshPrices(){
        String key;
        if (product.getHasColor() && product.getHasSize()) {
            key = selectedColorMap.getId() + "_" + selectedPriceMap.getId();
            // The discount row needs both the product's discount flag and a display price; the
            // percent parses both the display price and the price.
            if (product.getHasDiscount() && selectedPriceMap.getDisplayPrice() != null) {
                llDiscountPriceLayout.setVisibility(View.VISIBLE);
                txtDiscountPrice.setText(AppUtils.formatCurrency(selectedPriceMap.getDisplayPrice()));
                txtDiscountPercent.setVisibility(View.VISIBLE);
                txtDiscountPercent.setText(AppUtils.getDiscountPercent(Float.parseFloat(selectedPriceMap.getDisplayPrice()), Float.parseFloat(selectedPriceMap.getPrice())));
            } else {
                llDiscountPriceLayout.setVisibility(View.GONE);
                txtDiscountPercent.setVisibility(View.GONE);
            }
            if (selectedPriceMap.getPrice() != null) {
                llPriceLayout.setVisibility(View.VISIBLE);
                txtProductPrice.setText(AppUtils.formatCurrency(selectedPriceMap.getPrice()));
            } else {
                llPriceLayout.setVisibility(View.GONE);
            }
        } else if(product.getHasSize()){
            key = selectedPriceMap.getId();
            if (product.getHasDiscount() && selectedPriceMap.getDisplayPrice() != null) {
                llDiscountPriceLayout.setVisibility(View.VISIBLE);
                txtDiscountPrice.setText(AppUtils.formatCurrency(selectedPriceMap.getDisplayPrice()));
                txtDiscountPercent.setVisibility(View.VISIBLE);
                txtDiscountPercent.setText(AppUtils.getDiscountPercent(Float.parseFloat(selectedPriceMap.getDisplayPrice()), Float.parseFloat(selectedPriceMap.getPrice())));
            } else {
                llDiscountPriceLayout.setVisibility(View.GONE);
                txtDiscountPercent.setVisibility(View.GONE);
            }
            if (selectedPriceMap.getPrice() != null) {
                llPriceLayout.setVisibility(View.VISIBLE);
                txtProductPrice.setText(AppUtils.formatCurrency(selectedPriceMap.getPrice()));
            } else {
                llPriceLayout.setVisibility(View.GONE);
            }
        } else if(product.getHasColor()){
            key = selectedColorMap.getId();
            // Color-only products show prices only when the PriceMap list has exactly one entry;
            // otherwise the labels keep their earlier state.
            if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                PriceMap priceMap = product.getPriceMapList().get(0);
                if (product.getHasDiscount() && priceMap.getDisplayPrice() != null) {
                    llDiscountPriceLayout.setVisibility(View.VISIBLE);
                    txtDiscountPrice.setText(AppUtils.formatCurrency(priceMap.getDisplayPrice()));
                    txtDiscountPercent.setVisibility(View.VISIBLE);
                    txtDiscountPercent.setText(AppUtils.getDiscountPercent(Float.parseFloat(priceMap.getDisplayPrice()), Float.parseFloat(priceMap.getPrice())));
                } else {
                    llDiscountPriceLayout.setVisibility(View.GONE);
                    txtDiscountPercent.setVisibility(View.GONE);
                }
                if (priceMap.getPrice() != null) {
                    llPriceLayout.setVisibility(View.VISIBLE);
                    txtProductPrice.setText(AppUtils.formatCurrency(priceMap.getPrice()));
                } else {
                    llPriceLayout.setVisibility(View.GONE);
                }
            }
        } else {
            key = String.valueOf(product.getId());
            if (product.getPriceMapList() != null && product.getPriceMapList().size() == 1) {
                PriceMap priceMap = product.getPriceMapList().get(0);
                if (product.getHasDiscount() && priceMap.getDisplayPrice() != null) {
                    llDiscountPriceLayout.setVisibility(View.VISIBLE);
                    txtDiscountPrice.setText(AppUtils.formatCurrency(priceMap.getDisplayPrice()));
                    txtDiscountPercent.setVisibility(View.VISIBLE);
                    txtDiscountPercent.setText(AppUtils.getDiscountPercent(Float.parseFloat(priceMap.getDisplayPrice()), Float.parseFloat(priceMap.getPrice())));
                } else {
                    llDiscountPriceLayout.setVisibility(View.GONE);
                    txtDiscountPercent.setVisibility(View.GONE);
                }
                if (priceMap.getPrice() != null) {
                    llPriceLayout.setVisibility(View.VISIBLE);
                    txtProductPrice.setText(AppUtils.formatCurrency(priceMap.getPrice()));
                } else {
                    llPriceLayout.setVisibility(View.GONE);
                }
            }
        }
        // The variant key built above selects the entry whose count is shown, so switching size or
        // color shows that variant's own count.
        HashMap<String, ProductOrderItem> productOrderItemHashMap = product.getProductCountMap();
        if(productOrderItemHashMap != null){
            ProductOrderItem productOrderItem = productOrderItemHashMap.get(key);
            // A positive stored quantity hides the add button and fills both count fields with it,
            // with the cursor at the end of edtCount.
            if(productOrderItem != null && productOrderItem.getQuantity() > 0){
                btnAdd.setVisibility(View.INVISIBLE);
                // The count row is shown only when the input row is hidden, so an open edit is not
                // covered.
                if (llInputCount.getVisibility() == View.GONE)
                    llCount.setVisibility(View.VISIBLE);
                txtCount.setText(productOrderItemHashMap.get(key).getQuantity() + "");
                edtCount.setText(productOrderItemHashMap.get(key).getQuantity() + "");
                edtCount.setSelection(edtCount.getText().length());
            } else {
                // No entry or a zero quantity brings back the add button and hides both count
                // rows.
                btnAdd.setVisibility(View.VISIBLE);
                llCount.setVisibility(View.GONE);
                llInputCount.setVisibility(View.GONE);
            }
        } else {
            btnAdd.setVisibility(View.VISIBLE);
            llCount.setVisibility(View.GONE);
            llInputCount.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the chip background for either state from two color resources passed to
     * DrawableUtils.buttonDrawableWithStroke: primary_color_one with primary_color_three when
     * selected, and user_color_f9 with transparent_black_color when not.
     */
    private StateListDrawable createSizeBackground(boolean selected) {
        if(selected){
            return DrawableUtils.buttonDrawableWithStroke(getContext().getResources().getColor(R.color.primary_color_one), getContext().getResources().getColor(R.color.primary_color_three));
        } else {
            return DrawableUtils.buttonDrawableWithStroke(getContext().getResources().getColor(R.color.user_color_f9), getContext().getResources().getColor(R.color.transparent_black_color));
        }
    }
}
