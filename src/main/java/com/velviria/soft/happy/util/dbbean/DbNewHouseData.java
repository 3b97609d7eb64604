/*
 * Maps one new-house product to a row of the afinal SQLite table DbNewHouseData_2 and converts it
 * to and from the TabNewHouseItem display model. setDbDataSaveInfo copies the fields of
 * item.productInfo into the public fields, all except userLoginId. getDbDataSaveInfo builds a
 * fresh TabNewHouseItem with a new TabNewHouseInfo from those same fields, so a save followed by a
 * read returns the same values. userLoginId travels in neither direction and must be set
 * separately, through its field or setUserLoginId. The remaining members are plain accessors over
 * the public fields.
 */
package com.velviria.soft.happy.util.dbbean;

import com.velviria.soft.happy.bean.TabNewHouseInfo;
import com.velviria.soft.happy.bean.TabNewHouseItem;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 新房数据库存储Bean
 */
@Table(name = "DbNewHouseData_2")
public class DbNewHouseData implements Serializable {
    /**
     * 数据库中的编号
     */
    @Id(column = "id")
    public String id;
    /**
     * 当前登录用户id
     */
    public String userLoginId;
    /**
     * 项目ID
     */
    public String projectID;
    /**
     * 店铺ID
     */
    public String storeID;
    /**
     * CM类型ID
     */
    public String cM_MenuID;
    /**
     * 名字
     */
    public String name;
    /**
     * CM类别ID
     */
    public String cM_CategoryID;
    /**
     * CM品牌ID
     */
    public String cM_BrandID;
    /**
     * 图片URL
     */
    public String imagesUrl;
    /**
     * 原价
     */
    public String origPrice;
    /**
     * 现价
     */
    public String nowPrice;
    /**
     * 折扣
     */
    public String discount;
    /**
     * 省
     */
    public String province;
    /**
     * 城市ID
     */
    public String city;
    /**
     * 纬度
     */
    public String latitude;
    /**
     * 经度
     */
    public String longitude;
    /**
     * 详细介绍
     */
    public String detail;
    /**
     * 数量
     */
    public int storageCount;
    /**
     * 查看次数
     */
    public String viewCount;
    /**
     * 已经销售数量
     */
    public String soldCount;
    /**
     * 喜欢次数
     */
    public String favoriteCount;
    /**
     * 评论次数
     */
    public String commentCount;
    /**
     * 分享次数
     */
    public String shareCount;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 更新时间
     */
    public String updateTime;
    /**
     * 备用2
     */
    public String backupInt;
    /**
     * 备用3
     */
    public String backupDecimal;
    /**
     * 备用4
     */
    public String backupString;
    /**
     * 备注
     */
    public String remark;
    /**
     * 地址
     */
    public String address;
    /**
     * 新房首付款
     */
    public String newHouseFirstPayable;

    /**
     * 保存新房详情到数据库
     */
    public void setDbDataSaveInfo(TabNewHouseItem tabNewHouseItem){
        // Both the item and its productInfo must be non-null. If either is null, the method
        // returns without touching any field, so values from an earlier call or loaded from the
        // database stay in place. When the guard passes, every mapped field is overwritten,
        // including with null wherever the source field is null.
        if (tabNewHouseItem != null && tabNewHouseItem.productInfo != null){
            // The product's iD becomes the @Id column, so it is the row key for this record. For
            // example, productInfo.iD "A1" is stored as id "A1" and read back by getDbDataSaveInfo
            // as productInfo.iD "A1".
            id = tabNewHouseItem.productInfo.iD;
            projectID = tabNewHouseItem.productInfo.projectID;
            storeID = tabNewHouseItem.productInfo.storeID;
            cM_MenuID = tabNewHouseItem.productInfo.cM_MenuID;
            name = tabNewHouseItem.productInfo.name;
            cM_CategoryID = tabNewHouseItem.productInfo.cM_CategoryID;
            cM_BrandID = tabNewHouseItem.productInfo.cM_BrandID;
            imagesUrl = tabNewHouseItem.productInfo.imagesUrl;
            origPrice = tabNewHouseItem.productInfo.origPrice;
            nowPrice = tabNewHouseItem.productInfo.nowPrice;
            discount = tabNewHouseItem.productInfo.discount;
            province = tabNewHouseItem.productInfo.province;
            city = tabNewHouseItem.productInfo.city;
            latitude = tabNewHouseItem.productInfo.latitude;
            longitude = tabNewHouseItem.productInfo.longitude;
            detail = tabNewHouseItem.productInfo.detail;
            // storageCount is the only int column. Every other value, counts and prices included,
            // is copied as a String with no parsing or formatting.
            storageCount = tabNewHouseItem.productInfo.storageCount;
            viewCount = tabNewHouseItem.productInfo.viewCount;
            soldCount = tabNewHouseItem.productInfo.soldCount;
            favoriteCount = tabNewHouseItem.productInfo.favoriteCount;
            commentCount = tabNewHouseItem.productInfo.commentCount;
            shareCount = tabNewHouseItem.productInfo.shareCount;
            address = tabNewHouseItem.productInfo.address;
            remark = tabNewHouseItem.productInfo.remark;
            // The backup columns are String-typed like the rest and are copied unchanged, whatever
            // their names suggest.
            backupString = tabNewHouseItem.productInfo.backupString;
            backupDecimal = tabNewHouseItem.productInfo.backupDecimal;
            backupInt = tabNewHouseItem.productInfo.backupInt;
            // Times are copied as text in whatever format productInfo holds; nothing in this class
            // sets or refreshes them.
            updateTime = tabNewHouseItem.productInfo.updateTime;
            createTime = tabNewHouseItem.productInfo.createTime;
            // No assignment to userLoginId follows, so it keeps whatever value it had before this
            // call; set it through setUserLoginId when it is needed.
            newHouseFirstPayable = tabNewHouseItem.productInfo.newHouseFirstPayable;
        }
    }

    /**
     * 从数据库中读取数据用于展示
     */
    public TabNewHouseItem getDbDataSaveInfo(){
        // Each call returns a new TabNewHouseItem, so callers can change the result without
        // altering this bean's fields.
        TabNewHouseItem newHouseItem = new TabNewHouseItem();

        if (newHouseItem != null){
            // productInfo is given a new TabNewHouseInfo before any copy, so the nested values are
            // written into an object created by this call and not into one shared with earlier
            // results.
            newHouseItem.productInfo = new TabNewHouseInfo();

            // The lines below mirror setDbDataSaveInfo one for one. A column added to only one of
            // the two methods is either saved but lost on read, or read but never saved.
            newHouseItem.productInfo.iD = id;
            newHouseItem.productInfo.projectID = projectID;
            newHouseItem.productInfo.storeID = storeID;
            newHouseItem.productInfo.cM_MenuID = cM_MenuID;
            newHouseItem.productInfo.name = name;
            newHouseItem.productInfo.cM_CategoryID = cM_CategoryID;
            newHouseItem.productInfo.cM_BrandID = cM_BrandID;
            newHouseItem.productInfo.imagesUrl = imagesUrl;
            newHouseItem.productInfo.origPrice = origPrice;
            newHouseItem.productInfo.nowPrice = nowPrice;
            newHouseItem.productInfo.discount = discount;
            newHouseItem.productInfo.province = province;
            newHouseItem.productInfo.city = city;
            newHouseItem.productInfo.latitude = latitude;
            newHouseItem.productInfo.longitude = longitude;
            newHouseItem.productInfo.detail = detail;
            newHouseItem.productInfo.storageCount = storageCount;
            newHouseItem.productInfo.viewCount = viewCount;
            newHouseItem.productInfo.soldCount = soldCount;
            newHouseItem.productInfo.favoriteCount = favoriteCount;
            newHouseItem.productInfo.commentCount = commentCount;
            newHouseItem.productInfo.shareCount = shareCount;
            newHouseItem.productInfo.address = address;
            newHouseItem.productInfo.remark = remark;
            newHouseItem.productInfo.backupString = backupString;
            newHouseItem.productInfo.backupDecimal = backupDecimal;
            newHouseItem.productInfo.backupInt = backupInt;
            newHouseItem.productInfo.updateTime = updateTime;
            newHouseItem.productInfo.createTime = createTime;
            // userLoginId has no counterpart set on productInfo, so it is kept only on this bean
            // and never reaches the returned item.
            newHouseItem.productInfo.newHouseFirstPayable = newHouseFirstPayable;
        }

        // The result is never null. For a bean that was never filled, productInfo holds nulls and
        // a storageCount of 0.
        return newHouseItem;
    }

    public String getId() {
        // The getters and setters read and write the same public fields used by the two copy
        // methods, so a change made through either path is seen by both.
        return id;
    }

    public void setId(String id) {
        // Changing id changes which row key this bean maps to, since id is the @Id column.
        this.id = id;
    }

    public String getUserLoginId() {
        return userLoginId;
    }

    public void setUserLoginId(String userLoginId) {
        // This setter and direct field access are the only places userLoginId is assigned in this
        // class.
        this.userLoginId = userLoginId;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getcM_MenuID() {
        return cM_MenuID;
    }

    public void setcM_MenuID(String cM_MenuID) {
        this.cM_MenuID = cM_MenuID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getcM_CategoryID() {
        return cM_CategoryID;
    }

    public void setcM_CategoryID(String cM_CategoryID) {
        this.cM_CategoryID = cM_CategoryID;
    }

    public String getcM_BrandID() {
        return cM_BrandID;
    }

    public void setcM_BrandID(String cM_BrandID) {
        this.cM_BrandID = cM_BrandID;
    }

    public String getImagesUrl() {
        return imagesUrl;
    }

    public void setImagesUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getStorageCount() {
        // Returns 0 when no value was ever copied in, because the field is a primitive int.
        return storageCount;
    }

    public void setStorageCount(int storageCount) {
        this.storageCount = storageCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(String soldCount) {
        this.soldCount = soldCount;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getBackupInt() {
        return backupInt;
    }

    public void setBackupInt(String backupInt) {
        this.backupInt = backupInt;
    }

    public String getBackupDecimal() {
        return backupDecimal;
    }

    public void setBackupDecimal(String backupDecimal) {
        this.backupDecimal = backupDecimal;
    }

    public String getBackupString() {
        return backupString;
    }

    public void setBackupString(String backupString) {
        this.backupString = backupString;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNewHouseFirstPayable() {
        return newHouseFirstPayable;
    }

    public void setNewHouseFirstPayable(String newHouseFirstPayable) {
        // Last of the accessors; newHouseFirstPayable is stored as text, like the prices above.
        this.newHouseFirstPayable = newHouseFirstPayable;
    }
}
