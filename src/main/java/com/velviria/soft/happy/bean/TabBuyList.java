/*
 * Holds one page of product views from the "PruductViews" key; total comes from "Total" and stays
 * 0 when that key is absent.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TabBuyList implements Serializable {

    @SerializedName("Total")
    public int total;

    @SerializedName("PruductViews")
    public List<TabBuyItem> list;

}
