package com.velviria.soft.happy.util.dbbean;

import com.velviria.soft.happy.bean.StoreInfo;
import com.velviria.soft.happy.bean.TabStoreItem;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/*
 * 数据库中美食商家信息
 */
@Table(name = "DbGoodfoodInfo_2")
public class DbGoodFoodInfo implements Serializable {
	
	/**
	 * Rows are stored in table DbGoodfoodInfo_2. The key is copied from StoreInfo.iD, so there is
	 * one row per store ID.
	 */
	@Id(column = "id")
	public String id;
	/**
	 * Neither conversion sets or reads userLoginId. It must be assigned separately, and it is
	 * dropped when the row is turned back into a TabStoreItem.
	 */
	public String userLoginId;
	/**
	 * industryName and storeLevel belong to TabStoreItem itself. Every other field maps to its
	 * StoreInfo.
	 */
	public String industryName;//	string	行业
	public String storeLevel;//	string	门店等级
	public String accountID;//	string	账户主键
	/**
	 * Keep this name as written, because both conversions pair it with StoreInfo.upateTime.
	 */
	public String upateTime;//	string	更新时间
	public String province;//	string	省
	public String city;//	string	市
	public String backupInt;//	string	备份字段
	public String name;//	string	商铺名称
	public String introduction;//	string	商铺介绍
	public String shopImage;//	string	门店图片
	public String createTime;//	string	创建时间
	public String favoriteCount;//	string	收藏数量
	public String address;//	string	地址
	/**
	 * Coordinates and counts are kept as text. This class does no parsing or range checking on
	 * them.
	 */
	public String latitude;//	string	纬度
	public String longitude;//	string	经度
	public String cM_IndustryID;//	string	行业主键
	public String remark;//	string	备注
	public String storeLevelID;//	string	门店等级主键
	public String projectID;//	string	项目主键
	public String linkphone;//	string	联系人电话
	public String linkman;//	string	商家联系人
	public String spending;//	string	商家总消费
	
	/**
	 * Copies a store item into this row. A null item or a null store leaves every field unchanged.
	 * Otherwise every field except userLoginId is replaced, and null source values are copied as
	 * null.
	 */
	public void setDbDataSaveInfo(TabStoreItem tabStoreItem){
		if(tabStoreItem != null){
			if(tabStoreItem.store != null){
				this.id = tabStoreItem.store.iD;
				this.industryName = tabStoreItem.industryName;//	string	行业
				this.storeLevel = tabStoreItem.storeLevel;//	string	门店等级
				this.accountID = tabStoreItem.store.accountID;//	string	账户主键
				this.upateTime = tabStoreItem.store.upateTime;//	string	更新时间
				this.province = tabStoreItem.store.province;//	string	省
				this.city = tabStoreItem.store.city;//	string	市
				this.backupInt = tabStoreItem.store.backupInt;//	string	备份字段
				this.name = tabStoreItem.store.name;//	string	商铺名称
				this.introduction = tabStoreItem.store.introduction;//	string	商铺介绍
				this.shopImage = tabStoreItem.store.shopImage;//	string	门店图片
				this.createTime = tabStoreItem.store.createTime;//	string	创建时间
				this.favoriteCount = tabStoreItem.store.favoriteCount;//	string	收藏数量
				this.address = tabStoreItem.store.address;//	string	地址
				this.latitude = tabStoreItem.store.latitude;//	string	纬度
				this.longitude = tabStoreItem.store.longitude;//	string	经度
				this.cM_IndustryID = tabStoreItem.store.cM_IndustryID;//	string	行业主键
				this.remark = tabStoreItem.store.remark;//	string	备注
				this.storeLevelID = tabStoreItem.store.storeLevelID;//	string	门店等级主键
				this.projectID = tabStoreItem.store.projectID;//	string	项目主键
				this.linkphone = tabStoreItem.store.linkphone;//	string	联系人电话
				this.linkman = tabStoreItem.store.linkman;//	string	商家联系人
				this.spending = tabStoreItem.store.spending;//	string	商家总消费
			}
		}
	}
	
	/**
	 * Builds a new TabStoreItem holding a new StoreInfo on every call, never null. userLoginId is
	 * not carried over.
	 */
	public TabStoreItem getDbDataSaveInfo(){
		TabStoreItem tabStoreItem = new TabStoreItem();
		if(tabStoreItem != null){
			tabStoreItem.industryName = this.industryName;//	string	行业
			tabStoreItem.storeLevel = this.storeLevel;//	string	门店等级
			// Any field added to this class needs copying here and in setDbDataSaveInfo to survive
			// a save and reload.
			tabStoreItem.store = new StoreInfo();
			tabStoreItem.store.iD = this.id;
			tabStoreItem.store.accountID = this.accountID;//	string	账户主键
			tabStoreItem.store.upateTime = this.upateTime;//	string	更新时间
			tabStoreItem.store.province = this.province;//	string	省
			tabStoreItem.store.city = this.city;//	string	市
			tabStoreItem.store.backupInt = this.backupInt;//	string	备份字段
			tabStoreItem.store.name = this.name;//	string	商铺名称
			tabStoreItem.store.introduction = this.introduction;//	string	商铺介绍
			tabStoreItem.store.shopImage = this.shopImage;//	string	门店图片
			tabStoreItem.store.createTime = this.createTime;//	string	创建时间
			tabStoreItem.store.favoriteCount = this.favoriteCount;//	string	收藏数量
			tabStoreItem.store.address = this.address;//	string	地址
			tabStoreItem.store.latitude = this.latitude;//	string	纬度
			tabStoreItem.store.longitude = this.longitude;//	string	经度
			tabStoreItem.store.cM_IndustryID = this.cM_IndustryID;//	string	行业主键
			tabStoreItem.store.remark = this.remark;//	string	备注
			tabStoreItem.store.storeLevelID = this.storeLevelID;//	string	门店等级主键
			tabStoreItem.store.projectID = this.projectID;//	string	项目主键
			tabStoreItem.store.linkphone = this.linkphone;//	string	联系人电话
			tabStoreItem.store.linkman = this.linkman;//	string	商家联系人
			tabStoreItem.store.spending = this.spending;//	string	商家总消费
		}
		return tabStoreItem;
	}
	
	/**
	 * These accessors pass values through unchanged, with no null or format checks.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserLoginId() {
		return userLoginId;
	}
	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}
	public String getIndustryName() {
		return industryName;
	}
	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}
	public String getStoreLevel() {
		return storeLevel;
	}
	public void setStoreLevel(String storeLevel) {
		this.storeLevel = storeLevel;
	}
	public String getAccountID() {
		return accountID;
	}
	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}
	public String getUpateTime() {
		return upateTime;
	}
	public void setUpateTime(String upateTime) {
		this.upateTime = upateTime;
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
	public String getBackupInt() {
		return backupInt;
	}
	public void setBackupInt(String backupInt) {
		this.backupInt = backupInt;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getShopImage() {
		return shopImage;
	}
	public void setShopImage(String shopImage) {
		this.shopImage = shopImage;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getFavoriteCount() {
		return favoriteCount;
	}
	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
	public String getcM_IndustryID() {
		return cM_IndustryID;
	}
	public void setcM_IndustryID(String cM_IndustryID) {
		this.cM_IndustryID = cM_IndustryID;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getStoreLevelID() {
		return storeLevelID;
	}
	public void setStoreLevelID(String storeLevelID) {
		this.storeLevelID = storeLevelID;
	}
	public String getProjectID() {
		return projectID;
	}
	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}
}
