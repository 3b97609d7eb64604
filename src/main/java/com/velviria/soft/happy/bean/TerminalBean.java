/*
 * Carries the single terminal id read from the JSON key "TerminalID".
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TerminalBean implements Serializable{
    @SerializedName("TerminalID")
    public String terminalID;
}
