/*
 * Holds one advertisement entry, with title, content, image URL, action type, position and sort,
 * under the same JSON keys as TabBuyAdItem and TabIndexAdItem.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabRentHouseAdItem implements Serializable {

    @SerializedName("ID")
    public String iD;
    @SerializedName("ProjectID")
    public String projectID;
    @SerializedName("Title")
    public String title;
    @SerializedName("Content")
    public String content;
    @SerializedName("ActionType")
    public String actionType;
    @SerializedName("Position")
    public String position;
    /**
     * Sort and position are text, so "10" orders before "2" unless they are parsed first.
     */
    @SerializedName("Sort")
    public String sort;
    @SerializedName("ADImageUrl")
    public String aDImageUrl;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("UpdateTime")
    public String updateTime;
    @SerializedName("Remark")
    public String remark;
}
