package com.velviria.soft.happy.bean;

/**
 * 房屋配套设施, ticked when the product has a spec of the same name with the value "有".
 */
public class HomeInfoBean {

    public String name;
    public boolean hasFlag;

    public String getTitle() {
        return name;
    }
}
