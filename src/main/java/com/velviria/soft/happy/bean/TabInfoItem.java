/*
 * Represents one information post as read from JSON: title, brief, image, author fields, counters
 * and a collect flag. It adds getReadCount as an accessor that supplies a default read count.
 */
package com.velviria.soft.happy.bean;

import com.velviria.soft.happy.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabInfoItem implements Serializable {

    @SerializedName("ID")
    public String iD;
    @SerializedName("ProjectID")
    public String projectID;
    @SerializedName("Title")
    public String title;
    @SerializedName("ContentBrief")
    public String contentBrief;
    @SerializedName("InfoImageUrl")
    public String infoImageUrl;
    @SerializedName("UserAccountID")
    public String userAccountID;
    @SerializedName("InformationTypeID")
    public String informationTypeID;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("UpdateTime")
    public String updateTime;
    /**
     * goodCount, badCount, readCount and commentCount all arrive as Strings, so any arithmetic on
     * them needs parsing first.
     */
    @SerializedName("GoodCount")
    public String goodCount;
    @SerializedName("BadCount")
    public String badCount;
    @SerializedName("Remark")
    public String remark;
    @SerializedName("ReadCount")
    public String readCount;
    @SerializedName("HeadImage")
    public String headImage;
    @SerializedName("Distance")
    public String distance;
    @SerializedName("NickName")
    public String nickName;
    @SerializedName("CommentCount")
    public String commentCount;
    @SerializedName("ActionType")
    public String actionType;
    @SerializedName("IsCollect")
    public String isCollect;

    /**
     * Returns readCount unchanged when StringUtil.isNotEmpty accepts it and the literal "0"
     * otherwise; reading the public field directly skips this fallback.
     */
    public String getReadCount() {
        return StringUtil.isNotEmpty(readCount) ? readCount : "0";
    }
}
