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
     * 1 待支付, 2 待收货, 3 待配送, 4 已完成.
     */
    @SerializedName("Status")
    public int status;
}
