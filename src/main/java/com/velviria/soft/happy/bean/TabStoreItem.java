/*
 * Pairs one StoreInfo with its distance as a float, its store level and its industry name;
 * TabStoreList holds a list of these.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabStoreItem implements Serializable {

    @SerializedName("Store")
    public StoreInfo store;
    @SerializedName("Distance")
    public float distance;
    @SerializedName("StoreLevel")
    public String storeLevel;
    @SerializedName("IndustryName")
        public String industryName;

}
