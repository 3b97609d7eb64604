/*
 * Stores a rent listing as a flat row in a local SQLite table through the afinal ORM annotations,
 * and converts between that row and the in-memory TabRentHouseItem with its nested
 * TabRentHouseInfo. setDbDataSaveInfo flattens an item's product info plus its distance into this
 * object's fields before saving, and getDbDataSaveInfo rebuilds a fresh item from a loaded row.
 * Neither conversion carries userLoginId, so it has to be set through its own setter. The
 * remaining methods are plain accessors over the public fields.
 */
package com.velviria.soft.happy.util.dbbean;

import com.velviria.soft.happy.bean.TabRentHouseInfo;
import com.velviria.soft.happy.bean.TabRentHouseItem;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 租房数据统一管理类
 */
@Table(name = "DbRentHouseInfo_2")
public class DbRentHouseInfo implements Serializable {
	
    /**
     * Primary key of the row, filled from productInfo.iD during conversion. Saving two listings
     * with the same iD therefore targets the same key.
     */
    @Id(column = "id")
	public String id;
	
	/**
	 * Only field outside the item conversions. setDbDataSaveInfo never writes it and
	 * getDbDataSaveInfo never reads it, so a caller must assign it separately for a row to carry
	 * it.
	 */
	public String userLoginId;
	
	public String projectID;
	
	public String storeID;
	
	public String cM_MenuID;
	
	public String name;
	
	public String cM_CategoryID;
	
	public String cM_BrandID;
	
	public String imagesUrl;
	
	/**
	 * Prices, discount and coordinates are kept as text exactly as they appear in
	 * TabRentHouseInfo. No parsing or formatting happens here.
	 */
	public String origPrice;
	
	public String nowPrice;
	
	public String discount;
	
	public String province;
	
	public String city;
	
	public String area;
	
	public String latitude;
	
	public String longitude;
	
	public String detail;
	
	/**
	 * The only int among the copied listing values. The view, sold, favorite, comment and share
	 * counts below are strings.
	 */
	public int storageCount;
	
	public String viewCount;
	
	public String soldCount;
	
	public String favoriteCount;
	
	public String commentCount;
	
	public String shareCount;
	
	public String address;
	
	public String remark;
	
	public String backupString;
	
	public String backupDecimal;
	
	public String backupInt;
	
	public String updateTime;
	
	public String createTime;
	
	public String linkman ;
	
	public String linkphone;
	
	public String distributionAmount;
	
	/**
	 * Comes from the outer TabRentHouseItem, not from its productInfo, and is copied back to the
	 * outer item on rebuild.
	 */
	public float distance;
	
	/**
	 * Overwrites this row's listing fields with the values from item.productInfo and
	 * item.distance. Strings are assigned by reference, which is harmless because they are
	 * immutable. The id, userLoginId-free field set matches what getDbDataSaveInfo writes back, so
	 * a save-then-load round trip returns the same values for these fields.
	 */
	public void setDbDataSaveInfo(final TabRentHouseItem item) {
		
		// A null item or a null productInfo leaves every field unchanged rather than clearing
		// them. Reusing one instance after such a call keeps the previous listing's data.
		if(item != null && item.productInfo != null){
			// Assignment order has no effect. Each line copies one independent field.
			this.id = item.productInfo.iD;
			this.area = item.productInfo.area;
			this.projectID = item.productInfo.projectID;
			this.storeID = item.productInfo.storeID;
			this.cM_MenuID = item.productInfo.cM_MenuID;
			this.name = item.productInfo.name;
			this.cM_CategoryID = item.productInfo.cM_CategoryID;
			this.cM_BrandID = item.productInfo.cM_BrandID;
			this.imagesUrl = item.productInfo.imagesUrl;
			this.origPrice = item.productInfo.origPrice;
			this.nowPrice = item.productInfo.nowPrice;
			this.discount = item.productInfo.discount;
			this.province = item.productInfo.province;
			this.city = item.productInfo.city;
			this.latitude = item.productInfo.latitude;
			this.longitude = item.productInfo.longitude;
			this.detail = item.productInfo.detail;
			this.storageCount = item.productInfo.storageCount;
			this.viewCount = item.productInfo.viewCount;
			this.soldCount = item.productInfo.soldCount;
			this.favoriteCount = item.productInfo.favoriteCount;
			this.commentCount = item.productInfo.commentCount;
			this.shareCount = item.productInfo.shareCount;
			this.address = item.productInfo.address;
			this.remark = item.productInfo.remark;
			this.backupString = item.productInfo.backupString;
			this.backupDecimal = item.productInfo.backupDecimal;
			this.backupInt = item.productInfo.backupInt;
			this.updateTime = item.productInfo.updateTime;
			this.createTime = item.productInfo.createTime;
			this.linkman = item.productInfo.linkman;
			this.linkphone = item.productInfo.linkphone;
			this.distributionAmount = item.productInfo.distributionAmount;
			// The float distance is a primitive copy. A missing distance on the item arrives here
			// as its default, not as null.
			this.distance = item.distance;
		} 
	}
	
	/**
	 * Always returns a newly created item with a newly created TabRentHouseInfo, even when this
	 * row's fields are all null. Changing the result therefore never affects this row. Fields of
	 * TabRentHouseInfo not listed below keep the values its constructor gives them.
	 */
	public TabRentHouseItem getDbDataSaveInfo() {
		
		TabRentHouseItem newRentHouseInfo = new TabRentHouseItem();
		if(null != newRentHouseInfo) {
			
			// The nested info object is created before any assignment, because every following
			// line writes through productInfo.
			newRentHouseInfo.productInfo = new TabRentHouseInfo();
			
			newRentHouseInfo.productInfo.iD = this.id;
			newRentHouseInfo.productInfo.distributionAmount = this.distributionAmount;
			newRentHouseInfo.productInfo.linkphone = this.linkphone;
			newRentHouseInfo.productInfo.linkman = this.linkman;
			newRentHouseInfo.productInfo.projectID = this.projectID;
			newRentHouseInfo.productInfo.storeID = this.storeID;
			newRentHouseInfo.productInfo.cM_MenuID = this.cM_MenuID;
			newRentHouseInfo.productInfo.name = this.name;
			newRentHouseInfo.productInfo.cM_CategoryID = this.cM_CategoryID;
			newRentHouseInfo.productInfo.cM_BrandID = this.cM_BrandID;
			newRentHouseInfo.productInfo.imagesUrl = this.imagesUrl;
			newRentHouseInfo.productInfo.origPrice = this.origPrice;
			newRentHouseInfo.productInfo.nowPrice = this.nowPrice;
			newRentHouseInfo.productInfo.discount = this.discount;
			newRentHouseInfo.productInfo.province = this.province;
			newRentHouseInfo.productInfo.city = this.city;
			newRentHouseInfo.productInfo.area = this.area;
			newRentHouseInfo.productInfo.latitude = this.latitude;
			newRentHouseInfo.productInfo.longitude = this.longitude;
			newRentHouseInfo.productInfo.detail = this.detail;
			// storageCount goes back as an int. For example, a stored 3 comes back as 3, with no
			// string conversion in either direction.
			newRentHouseInfo.productInfo.storageCount = this.storageCount;
			newRentHouseInfo.productInfo.viewCount = this.viewCount;
			newRentHouseInfo.productInfo.soldCount = this.soldCount;
			newRentHouseInfo.productInfo.favoriteCount = this.favoriteCount;
			newRentHouseInfo.productInfo.commentCount = this.commentCount;
			newRentHouseInfo.productInfo.shareCount = this.shareCount;
			newRentHouseInfo.productInfo.address = this.address;
			newRentHouseInfo.productInfo.remark = this.remark;
			newRentHouseInfo.productInfo.backupString = this.backupString;
			newRentHouseInfo.productInfo.backupDecimal = this.backupDecimal;
			newRentHouseInfo.productInfo.backupInt = this.backupInt;
			newRentHouseInfo.productInfo.updateTime = this.updateTime;
			newRentHouseInfo.productInfo.createTime = this.createTime;
			// Only the distance goes onto the outer item. Everything else lands on productInfo.
			newRentHouseInfo.distance = this.distance;
			
		}
		return newRentHouseInfo ;
	}
	
	/**
	 * Returns the key copied from productInfo.iD, or one assigned through setId.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Changing the id after a row was loaded makes a later save address a different primary key.
	 */
	public void setId(final String id) {
		this.id = id;
	}


	public String getUserLoginId() {
		return userLoginId;
	}

	/**
	 * Required separately because neither conversion method touches this field.
	 */
	public void setUserLoginId(final String userLoginId) {
		this.userLoginId = userLoginId;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(final String projectID) {
		this.projectID = projectID;
	}

	public String getStoreID() {
		return storeID;
	}

	public void setStoreID(final String storeID) {
		this.storeID = storeID;
	}

	public String getcM_MenuID() {
		return cM_MenuID;
	}

	public void setcM_MenuID(final String cM_MenuID) {
		this.cM_MenuID = cM_MenuID;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getcM_CategoryID() {
		return cM_CategoryID;
	}

	public void setcM_CategoryID(final String cM_CategoryID) {
		this.cM_CategoryID = cM_CategoryID;
	}

	public String getOrigPrice() {
		return origPrice;
	}

	public void setOrigPrice(final String origPrice) {
		this.origPrice = origPrice;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(final String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(final String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(final String area) {
		this.area = area;
	}

	/**
	 * Unlike the other counts, this one is numeric, so an unset value reads as 0, not null.
	 */
	public int getStorageCount() {
		return storageCount;
	}

	public void setStorageCount(final int storageCount) {
		this.storageCount = storageCount;
	}

	public String getSoldCount() {
		return soldCount;
	}

	public void setSoldCount(final String soldCount) {
		this.soldCount = soldCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(final String commentCount) {
		this.commentCount = commentCount;
	}

	public String getShareCount() {
		return shareCount;
	}

	public void setShareCount(final String shareCount) {
		this.shareCount = shareCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(final String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(final String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * The backup fields are all strings here, whatever their names suggest, and pass through both
	 * conversions unchanged.
	 */
	public String getBackupInt() {
		return backupInt;
	}

	public void setBackupInt(final String backupInt) {
		this.backupInt = backupInt;
	}

	public String getBackupDecimal() {
		return backupDecimal;
	}

	public void setBackupDecimal(final String backupDecimal) {
		this.backupDecimal = backupDecimal;
	}

	public String getBackupString() {
		return backupString;
	}

	public void setBackupString(final String backupString) {
		this.backupString = backupString;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(final String remark) {
		this.remark = remark;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(final String linkman) {
		this.linkman = linkman;
	}

	public String getLinkphone() {
		return linkphone;
	}

	public void setLinkphone(final String linkphone) {
		this.linkphone = linkphone;
	}

	public String getDistributionAmount() {
		return distributionAmount;
	}

	public void setDistributionAmount(final String distributionAmount) {
		this.distributionAmount = distributionAmount;
	}

	public String getcM_BrandID() {
		return cM_BrandID;
	}

	public void setcM_BrandID(final String cM_BrandID) {
		this.cM_BrandID = cM_BrandID;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(final String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(final String detail) {
		this.detail = detail;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}

	public void setImagesUrl(final String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}

	public String getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(final String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(final String viewCount) {
		this.viewCount = viewCount;
	}

	/**
	 * Latitude and longitude stay text. Any distance math must parse them first.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(final String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(final String longitude) {
		this.longitude = longitude;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(final String discount) {
		this.discount = discount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(final String address) {
		this.address = address;
	}

	/**
	 * Reads the value taken from TabRentHouseItem.distance, not a value computed from latitude and
	 * longitude in this class.
	 */
	public float getDistance() {
		return distance;
	}

	/**
	 * Sets only this row's distance. The value reaches an item only on the next getDbDataSaveInfo
	 * call.
	 */
	public void setDistance(float distance) {
		this.distance = distance;
	}
	
}
