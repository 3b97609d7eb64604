/*
 * Wraps one TabNewHouseInfo with its distance and its store, menu, category and brand names;
 * TabNewHouseList carries these in a list.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabNewHouseItem implements Serializable {

    @SerializedName("Product")
    public TabNewHouseInfo productInfo;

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
