/*
 * Has the same shape as TabBuyList but holds TabNewHouseItem entries under "PruductViews"; total
 * stays 0 when "Total" is absent.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TabNewHouseList implements Serializable {

    @SerializedName("Total")
    public int total;

    @SerializedName("PruductViews")
    public List<TabNewHouseItem> list;
}
