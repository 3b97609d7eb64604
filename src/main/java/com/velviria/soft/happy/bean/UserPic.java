/*
 * Holds one picture URL read from the JSON key "URL".
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserPic implements Serializable {

    @SerializedName("URL")
    public String url;

}
