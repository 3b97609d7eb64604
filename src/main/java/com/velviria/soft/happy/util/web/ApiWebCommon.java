/*
 * Holds server base addresses and endpoint paths as string constants in a nested interface, so
 * every field is implicitly public, static and final and is read as ApiWebCommon.API_COMMON.Name.
 * The bases have no trailing slash and the paths begin with one, so plain concatenation gives a
 * well-formed address.
 */
package com.velviria.soft.happy.util.web;

/**
 * UI网络连接的接口文档常量
 */
public class ApiWebCommon {
	
	/**
	 * Interface fields need no modifiers, so each line below declares a public static final
	 * String.
	 */
	public interface API_COMMON
	{
		/** 获取广告接口*/
		String Api_Advertisement_GetAdvertisements = "/Advertisement/GetAdvertisements";
		/** 请求标识*/
		String Api_Project_Code = "XunHuiWang";
		/**用户接口地址*/
		String Api_User = "https://api.user.example";
		/**商城接口地址*/
		String Api_Shop = "https://api.shop.example";
		/**信息接口地址*/
		String Api_Info = "https://api.info.example";
		/**用户上传图片地址*/
		String Api_File_User = "http://file.user.example";
		/**商品上传图片地址*/
		String Api_File_Shop = "http://file.shop.example";
		/**信息上传图片地址*/
		String Api_File_Info = "http://file.info.example";
		/**商品详情页面地址*/
		String Api_Load_Web_Info = "https://api.shop.example/InfoView/ProductDetailViewAll?ID=";
		
		/**
		 * The paths from here on are relative: for example, a base without a trailing slash plus
		 * "/Category/GetCategoryMenus" gives a full address with exactly one slash between the
		 * parts.
		 */
		String Api_Category_GetCategoryMenus= "/Category/GetCategoryMenus";//商店目录API
		/**-------------------------登录-------------------------------*/
		String Api_AccountLogin = "/Account/Login";
		/**注册*/
		String Api_Account_Register = "/Account/Register";
		/** 校验验证码*/
		String Api_Account_CheckValidationCode = "/Account/CheckValidationCode";
		/**发送短信验证码*/
		String Api_Account_SendMsgValiCode = "/Account/SendMsgValiCode";
		/**获取用户信息 */
		String Api_User_GetUserInfo = "/User/GetUserInfo";
		/**更新用户信息 */
		String Api_User_UpdateUserInfo = "/User/UpdateUserInfo";
		String Api_User_UploadImage = "/User/UploadImage";//上传用户头像
		/**添加收件地址*/
		String Api_User_AddPostAddress="/User/AddPostAddress";
		/**获取收件地址列表*/
		String Api_User_GetPostAddress="/User/GetPostAddresses";
		/**获取收藏*/
		String Api_Product_Favorite="/Product/Favorite";
		/**创建订单*/
		String Api_OrdersCreate="/Order/OrdersCreate";
		/**
		 * Path for fetching the order list.
		 */
		String Api_Order_GetOrders="/Order/GetOrders";
		/**终端配置数获取API*/
		String Api_Terminal_GetConfigs="/Terminal/GetConfigs";
		/**终端注册*/
		String Api_Terminal_Register="/Terminal/Register";
		
		/**
		 * Paths for fetching product and store details.
		 */
		String Api_Product_Detail = "/Product/Detail";
		String Api_Store_Detail = "/Store/Detail";
		/**
		 * These two end in "?ID=", so the identifier is appended directly, e.g.
		 * "/InfoView/ViewPage?ID=" plus "42".
		 */
		String Api_InfoView_ViewPage="/InfoView/ViewPage?ID=";
		String Api_InfoView_ViewPageAD="/InfoView/ViewPageAD?ID=";
		String Api_Store_GetStores ="/Store/GetStores";//获取门店列表
		String Api_Product_GetProducts="/Product/GetProducts";//获取商品列表
		//获取信息接口
		String Api_Info_GetInfos="/Info/GetInfos";
		/**
		 * Paths for adding and listing comments under the Info group.
		 */
		String Api_Info_AddComment="/Info/AddComment";
		String Api_Info_GetComments="/Info/GetComments";
		//信息评论
		String Api_Comment_Publish="/Comment/Publish";
		/**
		 * Path for listing comments, paired with Api_Comment_Publish.
		 */
		String Api_Comment_GetCommentList="/Comment/GetCommentList";
		//信息点赞
		String Api_Impression_Publish="/Impression/Publish";
		/**
		 * Path for reading like totals, paired with Api_Impression_Publish.
		 */
		String Api_Impression_GetTotal="/Impression/GetTotal";
		//信息收藏
		String Api_CollectionCreate="/Collection/Create";
		//------------------------融云------------------------------
		/**获取融云token接口*/
		String Api_RongCloud_GetToken= "/IM/RongCloud/GetToken";
		/**获取融云客服接口*/
		String Api_RongCloud_GetCustom= "/IM/RongCloud/GetCustom";
	}
}
