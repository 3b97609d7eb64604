/*
 * Wraps RongYunBean so Gson can unwrap a response that nests it under the "RongCloud_UserToken"
 * key.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RongYunMain implements Serializable {
    @SerializedName("RongCloud_UserToken")
    public RongYunBean mInfo;
}
