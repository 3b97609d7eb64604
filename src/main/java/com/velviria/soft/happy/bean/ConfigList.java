package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 终端配置列表. The first item's value holds the home tab titles, comma separated.
 */
public class ConfigList implements Serializable {

    @SerializedName("Configs")
    public List<ConfigItem> list;
}
