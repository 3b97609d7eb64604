/*
 * Builds the side-menu panel: the header shows the logged-in user's nickname and avatar and sends
 * taps to settings or login, and nine menu buttons open screens or titled web pages. Most entries
 * check the login state first and send a logged-out user to the login screen instead. When the
 * view is created, a notice request is queued whose titles are joined into the scrolling text
 * line. The header is refreshed on every resume rather than at creation, so it picks up a login or
 * logout that happened in another screen.
 */
package com.velviria.soft.happy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.TabIndexAdItem;
import com.velviria.soft.happy.bean.TabIndexAdList;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseFragment;
import com.velviria.soft.happy.main.activity.AppointmentLookHouseActivity;
import com.velviria.soft.happy.main.activity.LoginActivity;
import com.velviria.soft.happy.main.activity.ReceiveAddressActivity;
import com.velviria.soft.happy.main.activity.SettingActivity;
import com.velviria.soft.happy.main.activity.ShowMyCollectionActivity;
import com.velviria.soft.happy.main.activity.ShowWebViewInfoActivity;
import com.velviria.soft.happy.main.buy.ShowBuyOrderActivity;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.CircleImageView;
import com.velviria.soft.happy.widget.MarqueeTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles all taps in one switch keyed on view id. The header and text fields are kept so that
 * onResume and the network callback can update them after onCreateView returns.
 */
public class MainLeftMenuFrg extends BaseFragment implements View.OnClickListener
{
	private CircleImageView mCivPic;
	private TextView mTvNickName;
	private MarqueeTextView mTvShow;
	
	private View mCurrentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with attachToRoot false because the framework attaches the returned view
		// itself; the reference is kept for getCurrentView.
		mCurrentView = inflater.inflate(R.layout.activity_main_left_menu_frg, container, false);
		
		mCivPic = (CircleImageView) mCurrentView.findViewById(R.id.civ_tab_my_image);
		mTvNickName = (TextView) mCurrentView.findViewById(R.id.tv_login_nickname);
		mTvShow = (MarqueeTextView) mCurrentView.findViewById(R.id.mtv_left_menu_show);
		
		mCivPic.setOnClickListener(this);
		mTvNickName.setOnClickListener(this);
		mCurrentView.findViewById(R.id.btn_left_menu_item1).setOnClickListener(this);
		mCurrentView.findViewById(R.id.btn_left_menu_item2).setOnClickListener(this);
		mCurrentView.findViewById(R.id.btn_left_menu_item3).setOnClickListener(this);
		mCurrentView.findViewById(R.id.btn_left_menu_item4).setOnClickListener(this);
		mCurrentView.findViewById(R.id.btn_left_menu_item5).setOnClickListener(this);
		mCurrentView.findViewById(R.id.btn_left_menu_item6).setOnClickListener(this);
		mCurrentView.findViewById(R.id.btn_left_menu_item7).setOnClickListener(this);
		mCurrentView.findViewById(R.id.btn_left_menu_item8).setOnClickListener(this);
		mCurrentView.findViewById(R.id.btn_left_menu_item9).setOnClickListener(this);
		
		
		// Fired on every view creation, so recreating the view queues a fresh request; the marquee
		// keeps its layout text until a non-empty list arrives.
		getAdvertisements();
		
		return mCurrentView;
	}

	public View getCurrentView()
	{
		return mCurrentView;
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.civ_tab_my_image:
		case R.id.tv_login_nickname:
			// Tapping the avatar or the nickname opens settings when logged in and login
			// otherwise, the same gate used by items 1, 2, 4 and 6.
			if (UserInfoProxy.getInstance().isLoginSuccess())
			{
				startActivity(new Intent(getActivity(), SettingActivity.class));
			}
			else
			{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.btn_left_menu_item1://我的求购
			if (UserInfoProxy.getInstance().isLoginSuccess())
			{
				startActivity(new Intent(getActivity(), ShowBuyOrderActivity.class));
			}
			else
			{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.btn_left_menu_item2://我的收藏
			if (UserInfoProxy.getInstance().isLoginSuccess())
			{
				startActivity(new Intent(getActivity(), ShowMyCollectionActivity.class));
			}
			else
			{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.btn_left_menu_item3://设置
			// Settings, like the web-page items 5, 7, 8 and 9, opens without a login check.
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.btn_left_menu_item4://收货地址
			if (UserInfoProxy.getInstance().isLoginSuccess())
			{
				startActivity(new Intent(getActivity(), ReceiveAddressActivity.class));
			}
			else
			{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.btn_left_menu_item5://联系客服
			setCommonWebViewShow("联系客服","http://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM");
			break;
		case R.id.btn_left_menu_item6://预约看房
			if (UserInfoProxy.getInstance().isLoginSuccess())
			{
				startActivity(new Intent(getActivity(), AppointmentLookHouseActivity.class));
			}
			else
			{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.btn_left_menu_item7://关于我们
			setCommonWebViewShow("关于我们","https://api.user.app.example/InfoView/AboutUs?ProjectCode=XunHuiWang");
			break;
		case R.id.btn_left_menu_item8://常见问题
			setCommonWebViewShow("常见问题","https://api.user.app.example/InfoView/FAQ?ProjectCode=XunHuiWang");
			break;
		case R.id.btn_left_menu_item9://反馈
			setCommonWebViewShow("反馈","https://api.user.app.example/InfoView/Feedback?ProjectCode=XunHuiWang");
			break;
		default:
			break;
		}
	}
	/**
	 * Packs the title and address into a bundle under the two keys the web-view screen reads, then
	 * starts it; every web-page menu item goes through here.
	 */
	public void setCommonWebViewShow(String Title,String Url)
	{
		Intent it = new Intent(getActivity(), ShowWebViewInfoActivity.class);
		Bundle b = new Bundle();
		b.putString("Bundle_KEY_Title",Title);
		
		MyLog.i("xiaocai", "url="+Url);
		
		b.putString("Bundle_KEY_Url",Url);
		it.putExtras(b);
		startActivity(it);
	}

	

	/**
	 * Runs each time the fragment comes back to the foreground, so returning from the login or
	 * settings screen refreshes the header without rebuilding the view.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		UserInfo userInfo = UserInfoProxy.getInstance().getLoginInfo();
		// A null login record and a failed login are treated the same, as logged out.
		if (userInfo != null
				&& userInfo.isLoginSuccess())
		{
			mTvNickName.setText(userInfo.nickName);
			
			// Joins the file host and the stored relative image path into one address.
			String pic = String.format("%1s%2s", "http://file.user.app.example", userInfo.headImage);
			ImageLoader.getInstance().displayImage(pic, mCivPic,
					VelviriaApp.getInstance().getUserPicOptions());
		}
		else
		{
			mTvNickName.setText("未登录");
			// A null URI makes the image loader show the image the options define for an empty
			// URI, clearing any earlier user's avatar.
			ImageLoader.getInstance().displayImage(null, mCivPic,
					VelviriaApp.getInstance().getUserPicOptions());
		}
	}
	
	/**
	 * Posts the project code and the notice position name, and fills the marquee from the reply's
	 * list of titles.
	 */
	private void getAdvertisements()
	{
		String url = String.format("%1s%2s", "https://api.info.app.example", "/Advertisement/GetAdvertisements");
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("Code", "XunHuiWang");
		param.put("PositionName", "个人中心公告");
		
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener()
		{

			@Override
			public void onSuccess(String result, String status, String msg, String data)
			{
				MyLog.i("xiaocai", "Api_Advertisement_GetAdvertisements left data="+data);
				
				// An empty payload, a parse failure (the caught exception leaves bean null) or a
				// missing or empty list all leave the marquee unchanged.
				if(StringUtil.isNotEmpty(data))
				{
					TabIndexAdList bean = null;
					try
					{
						TypeToken<TabIndexAdList> type = new TypeToken<TabIndexAdList>(){};
						bean = new Gson().fromJson(data,type.getType());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					if(bean !=null)
					{
						int number = 0;
						StringBuffer sb = new  StringBuffer();
						if(bean.list != null)
						{
							number = bean.list.size();
						}
						if(number > 0)
						{
							// Each title is followed by three spaces, so titles "A" and "B" become
							// "A   B   ", which keeps the scrolling entries apart, including at
							// the wrap.
							for(TabIndexAdItem item : bean.list)
							{
								sb.append(item.title).append("   ");
							}
							mTvShow.setText(sb.toString());
						}
					}
				}
			}

			@Override
			public void onFailure(String error)
			{
				// Network and server errors only produce a toast; there is no retry.
				ToastHelper.toast(error);

			}
		});
		// The tag is the endpoint path plus "buy"; the same string is set on the request and
		// registered with the fragment, so both refer to one tag.
		StringBuffer sb = new  StringBuffer();
		sb.append("/Advertisement/GetAdvertisements").append("buy");
		request.setTag(sb.toString());
		registerRequestTag(sb.toString());
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

}
