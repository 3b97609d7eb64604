/*
 * Gson target for a comments response; total and the Comments array are read independently, so
 * total need not equal the list size.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsCommentList implements Serializable {

    @SerializedName("Total")
    public int total;
    @SerializedName("Comments")
    public List<NewsCommentItem> list;
}
