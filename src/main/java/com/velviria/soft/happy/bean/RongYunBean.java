/*
 * Carries an account's token record plus a list of comment items, each field bound to its JSON key
 * by @SerializedName.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RongYunBean implements Serializable {

    @SerializedName("ProjectID")
    public String projectID;
    @SerializedName("Token")
    public String token;
    @SerializedName("AccountID")
    public String accountID;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("Remark")
    public String remark;
    /**
     * Gson fills this from the "Comments" key, not from the field name, and leaves it null when
     * that key is absent.
     */
    @SerializedName("Comments")
    public List<NewsCommentItem> list;

}
