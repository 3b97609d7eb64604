/*
 * Describes one store as read from JSON: identity, contact, location, descriptive text and
 * counters, all kept as Strings under the keys named by @SerializedName. TabStoreItem nests one of
 * these under "Store".
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreInfo implements Serializable {

    @SerializedName("ID")
        public String iD;
    @SerializedName("AccountID")
        public String accountID;
    @SerializedName("CM_IndustryID")
        public String cM_IndustryID;
    @SerializedName("Name")
        public String name;
    @SerializedName("ShopImage")
        public String shopImage;
    @SerializedName("StoreLevelID")
        public String storeLevelID;
    @SerializedName("Linkman")
        public String linkman;
    @SerializedName("Linkphone")
        public String linkphone;
    @SerializedName("Area")
        public String area;
    /**
     * Longitude and latitude arrive as text, so map or distance code must parse them into numbers
     * first and allow for null when the key is missing.
     */
    @SerializedName("Longitude")
        public String longitude;
    @SerializedName("Latitude")
        public String latitude;
    @SerializedName("Province")
        public String province;
    @SerializedName("City")
        public String city;
    @SerializedName("Address")
        public String address;
    @SerializedName("Introduction")
        public String introduction;
    @SerializedName("Detail")
        public String detail;
    @SerializedName("Remark")
        public String remark;
    @SerializedName("ProjectID")
        public String projectID;
    @SerializedName("CreateTime")
        public String createTime;
    /**
     * Gson matches the annotation string, not the field name, against the server's key, so
     * renaming the field is harmless but editing the string breaks the binding.
     */
    @SerializedName("UpateTime")
        public String upateTime;
    @SerializedName("Spending")
        public String spending;
    @SerializedName("FavoriteCount")
        public String favoriteCount;
    @SerializedName("BackupInt")
        public String backupInt;

}
