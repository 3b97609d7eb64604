package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单: one product bought in one order.
 */
public class BuyOrderItem implements Serializable {

    @SerializedName("OrderNo")
    public String orderNo;
    @SerializedName("StoreName")
    public String storeName;
    @SerializedName("ProductName")
    public String productName;
    /**
     * The product's picture paths joined by "|"; the first is shown.
     */
    @SerializedName("ImagesUrl")
    public String imagesUrl;
    /**
     * Unit price and total, as text.
     */
    @SerializedName("Price")
    public String price;
    @SerializedName("TotalPrice")
    public String totalPrice;
    @SerializedName("Count")
    public int count;
    /**
     * 待支付, 待收货, 待配送 or 已完成.
     */
    @SerializedName("StatusName")
    public String statusName;
}
