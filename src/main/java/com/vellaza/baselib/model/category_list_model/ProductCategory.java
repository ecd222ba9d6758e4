/*
 * Describes a product category: an id, a name, an image URL, a product count, its products, a
 * has-price flag and interlinks. It is built either by the public constructor or by Gson from the
 * annotated fields. It crosses component boundaries as a Parcelable, and the Parcel constructor
 * and writeToParcel must handle all seven fields in the same order.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vellaza.baselib.model.interlink_model.Interlink;

import java.util.List;

public class ProductCategory implements Parcelable {
    public static final Creator<ProductCategory> CREATOR = new Creator<ProductCategory>() {
        @Override
        public ProductCategory createFromParcel(Parcel in) {
            return new ProductCategory(in);
        }

        @Override
        public ProductCategory[] newArray(int size) {
            return new ProductCategory[size];
        }
    };
    @SerializedName(value = "id")
    @Expose
    private Integer id;
    @SerializedName(value = "name")
    @Expose
    private String name;
    @SerializedName(value = "image_url")
    @Expose
    private String imageUrl;
    @SerializedName(value = "number_of_products")
    @Expose
    private int numberOfProducts;
    @SerializedName(value = "products")
    @Expose
    private List<Product> products = null;
    @SerializedName(value = "has_price")
    @Expose
    private Boolean hasPrice;
    @SerializedName(value = "interlinks")
    @Expose
    private List<Interlink> interlinks = null;

    /**
     * Sets every field except interlinks, which stays null. writeToParcel then writes a null list,
     * and reading the parcel back also yields null.
     */
    public ProductCategory(Integer id, String name, String imageUrl, int numberOfProducts, List<Product> products, Boolean hasPrice) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.numberOfProducts = numberOfProducts;
        this.products = products;
        this.hasPrice = hasPrice;
    }

    protected ProductCategory(Parcel in) {
        // readValue matches writeValue and keeps a null id or hasPrice as null, which readInt
        // could not do. numberOfProducts is a primitive, so readInt and writeInt suffice for it.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        imageUrl = in.readString();
        numberOfProducts = in.readInt();
        // Typed lists are rebuilt using each element type's CREATOR. A list written as null comes
        // back as null, not as an empty list.
        products = in.createTypedArrayList(Product.CREATOR);
        hasPrice = (Boolean) in.readValue(Boolean.class.getClassLoader());
        interlinks = in.createTypedArrayList(Interlink.CREATOR);
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNumberOfProducts() {
        return numberOfProducts;
    }

    public List<Product> getProducts() {
        return products;
    }

    public Boolean getHasPrice() {
        return hasPrice;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeInt(numberOfProducts);
        dest.writeTypedList(products);
        dest.writeValue(hasPrice);
        dest.writeTypedList(interlinks);
    }
}
