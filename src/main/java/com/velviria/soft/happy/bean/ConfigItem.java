/*
 * One configuration entry, holding the key and the value as the strings Gson reads from the JSON.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 终端配置项
 */
public class ConfigItem implements Serializable {

    @SerializedName("Key")
    public String key;
    @SerializedName("Value")
    public String value;
}
