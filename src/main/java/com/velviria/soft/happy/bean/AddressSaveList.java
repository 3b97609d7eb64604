/*
 * Gson target for the PostAddresses array; list stays null when that key is missing from the
 * response.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressSaveList implements Serializable {

    @SerializedName("PostAddresses")
    public List<AddressSaveBean> list;
}
