/*
 * Holds one page of TabStoreItem from "StoreList"; total comes from "Total" and is 0 when that key
 * is absent.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TabStoreList implements Serializable {
    @SerializedName("StoreList")
    public List<TabStoreItem> list;
    @SerializedName("Total")
    public int total;
}
