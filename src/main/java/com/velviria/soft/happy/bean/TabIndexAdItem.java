/*
 * Holds one advertisement entry for TabIndexAdList with the same JSON keys as TabBuyAdItem. The
 * fields are declared in a different order, which has no effect on Gson's key-based binding.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabIndexAdItem implements Serializable {

    @SerializedName("Position")
    public String position;

    @SerializedName("ProjectID")
    public String projectID;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("ID")
    public String iD;
    @SerializedName("ADImageUrl")
    public String aDImageUrl;
    @SerializedName("Content")
    public String content;
    /**
     * Sort is text, so a string comparison puts "10" before "9"; parse it before ordering.
     */
    @SerializedName("Sort")
    public String sort;
    @SerializedName("Title")
    public String title;
    @SerializedName("UpdateTime")
    public String updateTime;
    @SerializedName("Remark")
    public String remark;
    @SerializedName("ActionType")
    public String actionType;
}
