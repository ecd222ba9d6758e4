/*
 * Payment link record filled by Gson from JSON and passed between Android components as a
 * Parcelable. Only the nine scalar fields go through the Parcel, in the order id, name, currency,
 * price, display_id, description, is_live, url, url_title. After a Parcel round trip interlinks is
 * null and document_list is the empty list from its initializer, whatever they held before.
 */
package com.vellaza.baselib.model.payment_link_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellaza.baselib.model.DocumentList;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaymentLink implements Parcelable {

    @Expose
    @SerializedName(value = "id")
    private int id;

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "currency")
    private String currency;

    /**
     * A boxed Float, so a missing price stays null after Gson parsing; the setter takes a
     * primitive float and cannot set it back to null.
     */
    @Expose
    @SerializedName(value = "price")
    private Float price;

    @Expose
    @SerializedName(value = "display_id")
    private String display_id;

    @Expose
    @SerializedName(value = "description")
    private String description;

    @Expose
    @SerializedName(value = "is_live")
    private boolean is_live;


    @Expose
    @SerializedName(value = "url")
    String url;

    @Expose
    @SerializedName(value = "url_title")
    String url_title;

    @Expose
    @SerializedName(value = "interlinks")
    private List<Interlink> interlinks;

    /**
     * This initializer runs in the Parcel constructor, but Gson finds no no-argument constructor
     * and usually allocates without running it, so a payload without document_list can leave this
     * null.
     */
    @Expose
    @SerializedName(value = "document_list")
    private List<DocumentList> document_list = new ArrayList<>();

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * both.
     */
    protected PaymentLink(Parcel in) {
        id = in.readInt();
        name = in.readString();
        currency = in.readString();
        // price always comes back non-null here, because writeToParcel never writes a null.
        price = in.readFloat();
        display_id = in.readString();
        description = in.readString();
        // is_live travels as one byte, 1 for true and 0 for false.
        is_live = in.readByte() != 0;
        url= in.readString();
        url_title=in.readString();
    }

    public static final Creator<PaymentLink> CREATOR = new Creator<PaymentLink>() {
        @Override
        public PaymentLink createFromParcel(Parcel in) {
            return new PaymentLink(in);
        }

        @Override
        public PaymentLink[] newArray(int size) {
            return new PaymentLink[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getDisplay_id() {
        return display_id;
    }

    public void setDisplay_id(String display_id) {
        this.display_id = display_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean is_live() {
        return is_live;
    }

    public void setIs_live(boolean is_live) {
        this.is_live = is_live;
    }

    public List<DocumentList> getDocument_list() {
        return document_list;
    }

    public void setDocument_list(List<DocumentList> document_list) {
        this.document_list = document_list;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_title() {
        return url_title;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    public void setInterlinks(List<Interlink> interlinks) {
        this.interlinks = interlinks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(currency);

        // Null, zero, negative and NaN prices all collapse to 0.0f: a price of -5.0 or null is
        // read back as 0.0, while 12.5 is read back as 12.5.
        if(price!=null && price>0.0f){
            parcel.writeFloat(price);
        }
        else {
            parcel.writeFloat(0.0f);
        }

        parcel.writeString(display_id);
        parcel.writeString(description);
        parcel.writeByte((byte) (is_live ? 1 : 0));
        parcel.writeString(url);
        parcel.writeString(url_title);
    }
}
