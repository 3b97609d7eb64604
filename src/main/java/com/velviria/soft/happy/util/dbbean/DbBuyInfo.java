/*
 * Flat, serializable record of one bought product, mapped by the afinal SQLite annotations to
 * table DbBuyInfo_1 with id as its key. setDbDataSaveInfo flattens a TabBuyItem and its nested
 * ProductInfo into these columns, and getDbDataSaveInfo builds a new TabBuyItem with a new
 * ProductInfo from them, so a row can be stored and later turned back into the in-app object. The
 * getters and setters expose each column one by one. userLoginId, unlike the other fields, is
 * filled by neither conversion and has to be set on its own.
 */
package com.velviria.soft.happy.util.dbbean;

import com.velviria.soft.happy.bean.ProductInfo;
import com.velviria.soft.happy.bean.TabBuyItem;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/*
 * 数据库中购物信息
 */
@Table(name = "DbBuyInfo_1")
public class DbBuyInfo implements Serializable {
	
	/**
	 * Primary key column; the conversion takes it from the product's iD, so two items for the same
	 * product get the same key.
	 */
	@Id(column = "id")
	public String id;					
	/**
	 * From here to remark, each field mirrors the same-named field of ProductInfo and is copied
	 * one to one in both conversions.
	 */
	public String projectID;			
	public String storeID;				
	public String cM_MenuID;	
	public String name;		
	public String cM_CategoryID;		
	public String cM_BrandID;		
	public String imagesUrl;			
	/**
	 * Prices and discount are held as text exactly as received; nothing here parses them or does
	 * arithmetic, so their format is whatever the source item had.
	 */
	public String origPrice;	
	public String nowPrice;
	public String discount;
	public String province;
	public String city;
	public String latitude;				
	public String longitude;			
	public String detail;			
	/**
	 * The only int column; a record that was never filled leaves it 0, while the String columns
	 * stay null.
	 */
	public int storageCount;			
	public String viewCount;			
	public String soldCount;			
	public String favoriteCount;		
	
	public String commentCount;		
	public String shareCount;		
	public String createTime;			
	public String updateTime;			
	public String backupInt;			
	public String backupDecimal;			
	public String backupString;	
	public String remark;				
	
	/**
	 * These five come from TabBuyItem itself rather than its ProductInfo, and are written back
	 * onto the TabBuyItem, not the product.
	 */
	public String storeName;			
	public String menuName;			
	public String categoryName;		
	public String brandName;			
	public String distance;
	
	/**
	 * Neither conversion method touches this field, so a row carries it only if setUserLoginId is
	 * called, and it is dropped when converting back.
	 */
	public String userLoginId;
	/**
	 * Contact phone and name are copied from ProductInfo, like the fields from projectID to
	 * remark.
	 */
	public String linkphone;
	public String linkname;

	/**
	 * Plain accessors for every column; they add no checks or conversion, so values read back are
	 * exactly what the fields hold.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getStorageCount() {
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

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public String getUserLoginId() {
		return userLoginId;
	}

	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}

	public String getLinkphone() {
		return linkphone;
	}

	public void setLinkphone(String linkphone) {
		this.linkphone = linkphone;
	}

	public String getLinkname() {
		return linkname;
	}

	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}

	/**
	 * Overwrites this record from a TabBuyItem. A null item, or one whose productInfo is null,
	 * leaves every field as it was, so a reused instance keeps its old values in that case.
	 * Otherwise every mapped field is replaced, even with nulls. Example: an item with storeName
	 * "S" and productInfo.iD "P1" leaves id "P1" and storeName "S".
	 */
	public void setDbDataSaveInfo(TabBuyItem tabBuyItem){
		if(tabBuyItem != null){
			if(tabBuyItem.productInfo != null){
				// The product's iD becomes the row key.
				this.id = tabBuyItem.productInfo.iD;
				this.storeName = tabBuyItem.storeName;
				this.menuName = tabBuyItem.menuName;
				this.categoryName = tabBuyItem.categoryName;
				this.brandName = tabBuyItem.brandName;
				this.distance = tabBuyItem.distance;
				this.projectID = tabBuyItem.productInfo.projectID;
				this.storeID = tabBuyItem.productInfo.storeID;
				this.cM_MenuID = tabBuyItem.productInfo.cM_MenuID;
				this.name = tabBuyItem.productInfo.name;
				this.cM_CategoryID = tabBuyItem.productInfo.cM_CategoryID;
				this.cM_BrandID = tabBuyItem.productInfo.cM_BrandID;
				this.imagesUrl = tabBuyItem.productInfo.imagesUrl;
				this.origPrice = tabBuyItem.productInfo.origPrice;
				this.nowPrice = tabBuyItem.productInfo.nowPrice;
				this.discount = tabBuyItem.productInfo.discount;
				this.province = tabBuyItem.productInfo.province;
				this.city = tabBuyItem.productInfo.city;
				this.latitude = tabBuyItem.productInfo.latitude;
				this.longitude = tabBuyItem.productInfo.longitude;
				this.detail = tabBuyItem.productInfo.detail;
				this.storageCount = tabBuyItem.productInfo.storageCount;
				this.viewCount = tabBuyItem.productInfo.viewCount;
				this.soldCount = tabBuyItem.productInfo.soldCount;
				this.favoriteCount = tabBuyItem.productInfo.favoriteCount;
				this.commentCount = tabBuyItem.productInfo.commentCount;
				this.shareCount = tabBuyItem.productInfo.shareCount;
				this.createTime = tabBuyItem.productInfo.createTime;
				this.updateTime = tabBuyItem.productInfo.updateTime;
				this.backupInt = tabBuyItem.productInfo.backupInt;
				this.backupDecimal = tabBuyItem.productInfo.backupDecimal;
				this.backupString = tabBuyItem.productInfo.backupString;
				this.remark = tabBuyItem.productInfo.remark;
				this.linkphone = tabBuyItem.productInfo.linkphone;
				// userLoginId is not copied, so it keeps whatever value it had before this call.
				this.linkname = tabBuyItem.productInfo.linkname;
			}
		}
	}
	
	/**
	 * Builds a new TabBuyItem on each call and does not return null. It reverses setDbDataSaveInfo
	 * for every mapped field, so a stored row comes back with the same values in the same places.
	 */
	public TabBuyItem getDbDataSaveInfo(){
		TabBuyItem tabBuyItem = new TabBuyItem();
		if(tabBuyItem != null){
			// A new ProductInfo is assigned before any product field is written, so the writes
			// below land on an object holding only this row's values plus ProductInfo's own
			// defaults.
			tabBuyItem.productInfo = new ProductInfo();
			// Row key goes back to the product iD.
			tabBuyItem.productInfo.iD = this.id;
			// These five go back on the TabBuyItem itself, matching where setDbDataSaveInfo read
			// them.
			tabBuyItem.storeName = this.storeName;
			tabBuyItem.menuName = this.menuName;
			tabBuyItem.categoryName = this.categoryName;
			tabBuyItem.brandName = this.brandName;
			tabBuyItem.distance = this.distance;
			tabBuyItem.productInfo.projectID = this.projectID;
			tabBuyItem.productInfo.storeID = this.storeID;
			tabBuyItem.productInfo.cM_MenuID = this.cM_MenuID;
			tabBuyItem.productInfo.name = this.name;
			tabBuyItem.productInfo.cM_CategoryID = this.cM_CategoryID;
			tabBuyItem.productInfo.cM_BrandID = this.cM_BrandID;
			tabBuyItem.productInfo.imagesUrl = this.imagesUrl;
			tabBuyItem.productInfo.origPrice = this.origPrice;
			tabBuyItem.productInfo.nowPrice = this.nowPrice;
			tabBuyItem.productInfo.discount = this.discount;
			tabBuyItem.productInfo.province = this.province;
			tabBuyItem.productInfo.city = this.city;
			tabBuyItem.productInfo.latitude = this.latitude;
			tabBuyItem.productInfo.longitude = this.longitude;
			tabBuyItem.productInfo.detail = this.detail;
			tabBuyItem.productInfo.storageCount = this.storageCount;
			tabBuyItem.productInfo.viewCount = this.viewCount;
			tabBuyItem.productInfo.soldCount = this.soldCount;
			tabBuyItem.productInfo.favoriteCount = this.favoriteCount;
			tabBuyItem.productInfo.commentCount = this.commentCount;
			tabBuyItem.productInfo.shareCount = this.shareCount;
			tabBuyItem.productInfo.createTime = this.createTime;
			tabBuyItem.productInfo.updateTime = this.updateTime;
			tabBuyItem.productInfo.backupInt = this.backupInt;
			tabBuyItem.productInfo.backupDecimal = this.backupDecimal;
			tabBuyItem.productInfo.backupString = this.backupString;
			tabBuyItem.productInfo.remark = this.remark;
			tabBuyItem.productInfo.linkphone = this.linkphone;
			// Only the listed fields are written; anything else on the new objects keeps its
			// constructor default, and userLoginId has no counterpart on either object.
			tabBuyItem.productInfo.linkname = this.linkname;
		}
		// The returned object is new and shares no mutable state with this record; String values
		// are the same immutable references.
		return tabBuyItem;
	}
}
