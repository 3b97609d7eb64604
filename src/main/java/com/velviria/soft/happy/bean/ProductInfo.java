/*
 * Gson model of a shop product. Every field is text except storageCount, so prices, counts and
 * coordinates must be parsed before any arithmetic or comparison. Keys missing from the JSON leave
 * the strings null and storageCount at 0.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商城商品. Prices and counts arrive as strings, except StorageCount; ImagesUrl holds the picture
 * paths joined by "|".
 */
public class ProductInfo implements Serializable {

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
     * The only numeric field; Gson reads it as an int, and it stays 0 when the key is missing.
     */
    @SerializedName("StorageCount")
    public int storageCount;
    @SerializedName("Linkname")
    public String linkname;
    @SerializedName("Linkphone")
    public String linkphone;
    /**
     * Counts are kept as text; for example, comparing "9" and "10" as strings puts "9" after "10",
     * so parse them before sorting or adding.
     */
    @SerializedName("SoldCount")
    public String soldCount;
    /**
     * Both prices are text; subtracting them or working out a saving needs Double parsing, and a
     * missing key leaves null.
     */
    @SerializedName("OrigPrice")
    public String origPrice;
    @SerializedName("NowPrice")
    public String nowPrice;
    @SerializedName("Discount")
    public String discount;
    /**
     * Latitude and longitude arrive as strings as well and need parsing before use on a map.
     */
    @SerializedName("Latitude")
    public String latitude;
    @SerializedName("Longitude")
    public String longitude;
    @SerializedName("Province")
    public String province;
    @SerializedName("City")
    public String city;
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
