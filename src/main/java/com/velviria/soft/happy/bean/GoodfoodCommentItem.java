package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商家、楼盘的评论. Same JSON as NewsCommentItem.
 */
public class GoodfoodCommentItem implements Serializable {

    @SerializedName("Comment")
    public NewsCommentItem.Comment comment;
    @SerializedName("NickName")
    public String nickName;
    @SerializedName("HeadImage")
    public String headImage;
    /**
     * Marks a placeholder row; not part of the JSON.
     */
    public transient boolean mIsEmptyFlag;
}
