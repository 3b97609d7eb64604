/*
 * Holds one page of TabRentHouseItem from "PruductViews", with the count from "Total"; a missing
 * count reads as 0 and a missing list as null.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TabRentHouseList implements Serializable {

    @SerializedName("Total")
    public int total;

    @SerializedName("PruductViews")
    public List<TabRentHouseItem> list;
}
