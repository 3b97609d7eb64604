/*
 * Pairs one product with display fields read from JSON: distance and store, menu, category and
 * brand names. TabBuyList holds a list of these.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabBuyItem implements Serializable {

    @SerializedName("Product")
    public ProductInfo productInfo;

    /**
     * Distance is a String here but a float in TabRentHouseItem and TabStoreItem.
     */
    @SerializedName("Distance")
    public String distance;
    @SerializedName("StoreName")
        public String storeName;
    @SerializedName("MenuName")
        public String menuName;
    @SerializedName("CategoryName")
        public String categoryName;
    @SerializedName("BrandName")
        public String brandName;

}
