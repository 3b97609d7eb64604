/*
 * Holds one page of TabInfoItem from the "Infos" key; totalAmount comes from "TotalAmount" and is
 * 0 when that key is absent.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TabInfoList implements Serializable {

    @SerializedName("TotalAmount")
    public int totalAmount;

    @SerializedName("Infos")
    public List<TabInfoItem> list;
}
