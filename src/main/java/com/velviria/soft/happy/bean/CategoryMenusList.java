/*
 * Gson target for the CategoryMenus array of menu entries; list stays null when that key is
 * missing.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryMenusList implements Serializable {

    @SerializedName("CategoryMenus")
    public List<CategoryMenusBean> list;
}
