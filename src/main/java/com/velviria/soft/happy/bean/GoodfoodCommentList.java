/*
 * Gson target for the Comments array of shop and estate comments; list stays null if the key is
 * absent.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoodfoodCommentList implements Serializable {

    @SerializedName("Comments")
    public List<GoodfoodCommentItem> list;
}
