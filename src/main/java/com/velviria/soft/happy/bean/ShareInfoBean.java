/*
 * Plain holder for a share link, title, text and image URLs with no JSON key mapping; shareImgUrl
 * starts with a default address until overwritten.
 */
package com.velviria.soft.happy.bean;

import java.io.Serializable;

public class ShareInfoBean implements Serializable {


    public String shareUrl;
    public String shareTitle;
    public String shareImgUrl = "http://images.example/share_icon.png";
    public String shareImgUrl3;

    public String shareContent;
}
