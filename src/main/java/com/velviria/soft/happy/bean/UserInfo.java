/*
 * Gson model of the logged-in user. Every field except isLoginAuto is text, and isLoginSuccess
 * decides the login state from userId alone.
 */
package com.velviria.soft.happy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 登录用户（/Account/Login、/User/GetUserInfo 的 Data）
 */
public class UserInfo implements Serializable {

    @SerializedName("UserID")
    public String userId;
    @SerializedName("AccountID")
    public String accountID;
    @SerializedName("NickName")
    public String nickName;
    @SerializedName("RealName")
    public String realName;
    /** "0" 女，其他为男 */
    @SerializedName("Sex")
    public String sex;
    @SerializedName("HeadImage")
    public String headImage;
    @SerializedName("Province")
    public String province;
    @SerializedName("City")
    public String city;
    @SerializedName("District")
    public String district;
    @SerializedName("Address")
    public String address;
    /** 应用在登录成功后置为 true，服务器不返回 */
    @SerializedName("IsLoginAuto")
    public boolean isLoginAuto;

    /**
     * 已登录：有用户ID；空的 UserInfo（退出登录）为 false
     */
    public boolean isLoginSuccess() {
        // An empty string counts as logged out, the same as null; for example, userId "" gives
        // false and "12" gives true.
        return userId != null && userId.length() > 0;
    }
}
