package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分类菜单
 */
public class CategoryMenusBean implements Serializable {

    @SerializedName("Name")
    public String name;
    /**
     * Image paths joined by "|"; only the first is shown.
     */
    @SerializedName("ImageUrl")
    public String imageUrl;
}
