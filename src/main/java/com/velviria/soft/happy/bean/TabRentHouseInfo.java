/*
 * Describes one rent-house listing as read from JSON. It matches TabNewHouseInfo except that it
 * adds area, contact person, phone and distribution amount and has no first-payment field.
 * TabRentHouseItem nests it under "Product".
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabRentHouseInfo implements Serializable {

    @SerializedName("BackupString")
    public String backupString;
    @SerializedName("Area")
    public String area;
    @SerializedName("ID")
    public String iD;
    @SerializedName("StoreID")
    public String storeID;
    @SerializedName("CM_CategoryID")
    public String cM_CategoryID;
    @SerializedName("CM_MenuID")
    public String cM_MenuID;
    @SerializedName("CM_BrandID")
    public String cM_BrandID;
    @SerializedName("Name")
    public String name;
    @SerializedName("Detail")
    public String detail;
    /**
     * storageCount is an int, so a missing "StorageCount" gives 0 and a non-numeric value makes
     * Gson reject the parse; every other field here is a String.
     */
    @SerializedName("StorageCount")
    public int storageCount;
    @SerializedName("Linkman")
    public String linkman;
    /**
     * The contact person and phone come straight from JSON as text, and nothing here checks their
     * format.
     */
    @SerializedName("Linkphone")
    public String linkphone;
    @SerializedName("DistributionAmount")
    public String distributionAmount;
    @SerializedName("SoldCount")
    public String soldCount;
    /**
     * OrigPrice, NowPrice and Discount are strings, so calculate with parsed numbers; as text,
     * "1200" compares below "900".
     */
    @SerializedName("OrigPrice")
    public String origPrice;
    @SerializedName("NowPrice")
    public String nowPrice;
    @SerializedName("Discount")
    public String discount;
    @SerializedName("Latitude")
    public String latitude;
    @SerializedName("Longitude")
    public String longitude;
    @SerializedName("Province")
    public String province;
    @SerializedName("City")
    public String city;
    @SerializedName("Address")
    public String address;
    @SerializedName("BackupInt")
    public String backupInt;
    @SerializedName("BackupDecimal")
    public String backupDecimal;
    @SerializedName("ProjectID")
    public String projectID;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("UpdateTime")
    public String updateTime;
    @SerializedName("ViewCount")
    public String viewCount;
    @SerializedName("FavoriteCount")
    public String favoriteCount;
    @SerializedName("CommentCount")
    public String commentCount;
    @SerializedName("ShareCount")
    public String shareCount;
    @SerializedName("Remark")
    public String remark;
    @SerializedName("ImagesUrl")
    public String imagesUrl;
}
