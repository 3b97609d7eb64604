/*
 * Gson model of one saved delivery address, read from and written to JSON under the capitalised
 * keys in SerializedName; Serializable, so it can be stored or passed as a whole.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressSaveBean implements Serializable {

    /**
     * Gson leaves any of these fields null when its key is absent from the JSON.
     */
    @SerializedName("Name")
    public String name;
    @SerializedName("Phone")
    public String phone;
    /**
     * "1" marks the default address.
     */
    @SerializedName("IsDefault")
    public String isDefault;
    @SerializedName("Province")
    public String province;
    @SerializedName("City")
    public String city;
    @SerializedName("Area")
    public String area;
    @SerializedName("Address")
    public String address;
}
