/*
 * Holds one name/value specification row for a product as read from JSON, with each field bound to
 * its JSON key by @SerializedName.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductSpecsInfo implements Serializable {

    @SerializedName("ID")
    public String iD;
    @SerializedName("ProjectID")
    public String projectID;
    @SerializedName("ProductID")
    public String productID;
    @SerializedName("Name")
    public String name;
    @SerializedName("Value")
    public String value;
    @SerializedName("Remark")
    public String remark;
    @SerializedName("CreateTime")
    public String createTime;
}
