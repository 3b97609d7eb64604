package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 评论, with the commenter's nickname and head image.
 */
public class NewsCommentItem implements Serializable {

    @SerializedName("Comment")
    public Comment comment;
    @SerializedName("NickName")
    public String nickName;
    @SerializedName("HeadImage")
    public String headImage;
    /**
     * Set by the screen on a placeholder row when there is no comment; not part of the JSON.
     */
    public transient boolean mIsEmptyFlag;

    public static class Comment implements Serializable {
        @SerializedName("Content")
        public String content;
        @SerializedName("CreateTime")
        public String createTime;
    }
}
