/*
 * Holds one advertisement entry read from JSON: title, content, image URL, action type, position
 * and sort order. TabIndexAdItem and TabRentHouseAdItem use the same keys.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabBuyAdItem implements Serializable {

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
     * Sort and position are text, so ordering them as strings puts "10" before "9"; parse them
     * first.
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
