/*
 * Catalog product that mixes Gson-mapped data with client-side state. The mapped data covers name,
 * description, currency, attachments, color and price options, and feature flags. The client-side
 * state covers order items keyed by string, a running count, chosen size and color indices, and
 * spinner adapters; only the annotated fields come from JSON. writeToParcel and the parcel
 * constructor must keep the same order, because values are read back purely by position. The
 * nested DocumentList, ColorMap and PriceMap lists are rebuilt through their own CREATORs.
 * Selection indices and adapters are never parcelled, so a rebuilt Product starts with indices 0
 * and null adapters.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.BaseAdapter;

import com.vellaza.baselib.model.post_order_data_model.ProductOrderItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Product implements Parcelable, Serializable {
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
    @SerializedName(value = "id")
    @Expose
    private Integer id;
    @SerializedName(value = "name")
    @Expose
    private String name;
    @SerializedName(value = "description")
    @Expose
    private String description;
    @SerializedName(value = "currency")
    @Expose
    private String currency;
    @SerializedName(value = "document_list")
    @Expose
    private List<DocumentList> documentList = null;
    @SerializedName(value = "display_id")
    @Expose
    private String displayId;
    @SerializedName(value = "color_map")
    @Expose
    private List<ColorMap> colorsMapList;
    @SerializedName(value = "price_map")
    @Expose
    private List<PriceMap> priceMapList;
    @SerializedName(value = "has_size")
    @Expose
    private Boolean hasSize;
    @SerializedName(value = "has_color")
    @Expose
    private Boolean hasColor;
    @SerializedName(value = "has_discount")
    @Expose
    private Boolean hasDiscount;
    /**
     * Has no Gson annotations, so JSON never fills this map. It is set through setProductCountMap
     * and carried across parcels by writeMap and readHashMap. Callers decide the format of its
     * string keys.
     */
    private HashMap<String, ProductOrderItem> productCountMap;
    /**
     * Starts at 0 for new objects and survives parceling, where it is written right after
     * displayId.
     */
    private int product_count = 0;
    /**
     * Not parcelled, so after a round trip both indices are back to 0, which as an index selects
     * the first entry.
     */
    private int selectedSizeIndex;
    private int selectedColorIndex;
    /**
     * Adapters are live UI objects, held only in memory and never written to the parcel.
     */
    private BaseAdapter colorSpinnerAdapter;
    private BaseAdapter sizeSpinnerAdapter;

    protected Product(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        currency = in.readString();
        // createTypedArrayList pairs with writeTypedList below, and DocumentList.CREATOR builds
        // each element.
        documentList = in.createTypedArrayList(DocumentList.CREATOR);
        displayId = in.readString();
        product_count = in.readInt();
        colorsMapList = in.createTypedArrayList(ColorMap.CREATOR);
        priceMapList = in.createTypedArrayList(PriceMap.CREATOR);
        // Each boolean travels as one byte: writeToParcel stores 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        hasSize = in.readByte() != 0;
        hasColor = in.readByte() != 0;
        hasDiscount = in.readByte() != 0;
        // The ProductOrderItem class loader lets readHashMap resolve the value type of the map
        // that writeMap wrote.
        productCountMap = in.readHashMap(ProductOrderItem.class.getClassLoader());
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<DocumentList> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(List<DocumentList> documentList) {
        this.documentList = documentList;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public int getProduct_count() {
        return product_count;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public List<ColorMap> getColorsMapList() {
        return colorsMapList;
    }

    public void setColorsMapList(List<ColorMap> colorsMapList) {
        this.colorsMapList = colorsMapList;
    }

    public List<PriceMap> getPriceMapList() {
        return priceMapList;
    }

    public void setPriceMapList(List<PriceMap> priceMapList) {
        this.priceMapList = priceMapList;
    }

    /**
     * Boxed Boolean, so the getter returns null when the JSON omits has_size, and callers that
     * unbox it should allow for that.
     */
    public Boolean getHasSize() {
        return hasSize;
    }

    public void setHasSize(Boolean hasSize) {
        this.hasSize = hasSize;
    }

    public Boolean getHasColor() {
        return hasColor;
    }

    public void setHasColor(Boolean hasColor) {
        this.hasColor = hasColor;
    }

    public Boolean getHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(Boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public HashMap<String, ProductOrderItem> getProductCountMap() {
        return productCountMap;
    }

    public void setProductCountMap(HashMap<String, ProductOrderItem> productCountMap) {
        this.productCountMap = productCountMap;
    }

    public int getSelectedSizeIndex() {
        return selectedSizeIndex;
    }

    public void setSelectedSizeIndex(int selectedSizeIndex) {
        this.selectedSizeIndex = selectedSizeIndex;
    }

    public int getSelectedColorIndex() {
        return selectedColorIndex;
    }

    public void setSelectedColorIndex(int selectedColorIndex) {
        this.selectedColorIndex = selectedColorIndex;
    }

    public BaseAdapter getColorSpinnerAdapter() {
        return colorSpinnerAdapter;
    }

    public void setColorSpinnerAdapter(BaseAdapter colorSpinnerAdapter) {
        this.colorSpinnerAdapter = colorSpinnerAdapter;
    }

    public BaseAdapter getSizeSpinnerAdapter() {
        return sizeSpinnerAdapter;
    }

    public void setSizeSpinnerAdapter(BaseAdapter sizeSpinnerAdapter) {
        this.sizeSpinnerAdapter = sizeSpinnerAdapter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, name, description, currency, documents, displayId, count, colors,
        // prices, three flag bytes, then the map. The constructor above must read back the same
        // sequence.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(currency);
        dest.writeTypedList(documentList);
        dest.writeString(displayId);
        dest.writeInt(product_count);
        dest.writeTypedList(colorsMapList);
        dest.writeTypedList(priceMapList);
        dest.writeByte((byte) (Boolean.TRUE.equals(hasSize) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(hasColor) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(hasDiscount) ? 1 : 0));
        dest.writeMap(productCountMap);
    }
}
