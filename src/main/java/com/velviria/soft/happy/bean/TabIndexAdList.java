/*
 * Unwraps the JSON array under "Advertisement" into TabIndexAdItem entries; the list stays null
 * when the key is missing.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TabIndexAdList implements Serializable {

    @SerializedName("Advertisement")
    public List<TabIndexAdItem> list;
}
