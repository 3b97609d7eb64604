/*
 * Wraps one TabRentHouseInfo with its distance and its store, menu, category and brand names, for
 * TabRentHouseList.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabRentHouseItem implements Serializable {

    @SerializedName("Product")
    public TabRentHouseInfo productInfo;

    /**
     * Distance is a float here and stays 0 when the key is missing, unlike the String distance in
     * TabNewHouseItem.
     */
    @SerializedName("Distance")
    public float distance;
    @SerializedName("StoreName")
    public String storeName;
    @SerializedName("MenuName")
    public String menuName;
    @SerializedName("CategoryName")
    public String categoryName;
    @SerializedName("BrandName")
    public String brandName;

}
