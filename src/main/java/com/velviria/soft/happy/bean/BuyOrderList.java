/*
 * Gson target for the Orders array, one BuyOrderItem per element; list stays null when the key is
 * absent.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BuyOrderList implements Serializable {

    @SerializedName("Orders")
    public List<BuyOrderItem> list;
}
