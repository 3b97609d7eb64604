package com.velviria.soft.happy.bean;

/**
 * 支付方式
 */
public class PayTypeBean {

    public String title;
    public String tip;
    /**
     * 0 支付宝, 1 微信; chooses the icon.
     */
    public int position;
}
