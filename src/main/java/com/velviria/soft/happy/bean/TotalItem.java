/*
 * Holds the good and bad totals read from "Goods" and "Bads", both as Strings that must be parsed
 * before arithmetic.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TotalItem implements Serializable {

    @SerializedName("Goods")
    public String goods;
    @SerializedName("Bads")
    public String bads;

}
