/*
 * Plain holder for the region picker's chosen names; Gson does not map it.
 */
package com.velviria.soft.happy.bean;

import java.io.Serializable;

/**
 * 省市区选择的结果
 */
public class DlgAddressBean implements Serializable {

    public String province;
    public String city;
    public String district;
}
