/*
 * Describes one new-house listing as read from JSON: category, menu and brand ids, prices, first
 * payment, location, counters and image URLs, each bound to its key through @SerializedName.
 * TabNewHouseItem nests it under "Product".
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabNewHouseInfo implements Serializable {

    @SerializedName("BackupString")
    public String backupString;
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
     * storageCount is the only int field here. A missing "StorageCount" leaves it at 0, and a
     * non-numeric value makes Gson reject the parse.
     */
    @SerializedName("StorageCount")
    public int storageCount;
    @SerializedName("NewHouseFirstPayable")
    public String newHouseFirstPayable;
    @SerializedName("SoldCount")
    public String soldCount;
    /**
     * Prices and discount are text, so compare or sum them only after parsing; as strings, "100"
     * sorts before "99".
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
