/*
 * Lists the logged-in user's saved delivery addresses in a pull-to-refresh list and reloads them
 * each time the page resumes. One fetch method serves both the first load and pull-down refreshes.
 * mLoadDataType tells the response handler whether to clear the shared list and stop the refresh
 * animation. The inner adapter renders straight from that list. The add buttons open the add page
 * when logged in and the login page otherwise, so returning from either triggers a fresh load
 * through onResume.
 */
package com.velviria.soft.happy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.AddressSaveBean;
import com.velviria.soft.happy.bean.AddressSaveList;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.NetStateManager;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.LoadDataType;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 收货地址列表页面
 *
 */
public class ReceiveAddressActivity extends BaseSwipeBackActivity implements View.OnClickListener,
	PullToRefreshBase.OnRefreshListener2{

	private CommonHeaderFragment mHeadFrg;
	private ListView mLVShow;
	private PullToRefreshListView mPRLVshow;
	private AddressListAdapter mListAdapter;
	private View mBtn2;
	/**
	 * Set to RefreshLoad on pull-down and to FirstLoad only in initViews, so after the first
	 * pull-down every later resume reload is also treated as a refresh.
	 */
	private LoadDataType mLoadDataType = LoadDataType.FirstLoad;
	/**
	 * Final and shared with the adapter. It is only cleared and refilled in place, so the adapter
	 * always reads the current contents.
	 */
	private final List<AddressSaveBean> mListData = new ArrayList<AddressSaveBean>();
	
	
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_receive_address);
	}

	@Override
	protected void initViews() {
		mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
		mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				mHeadFrg.setTitleInfo("收货地址");
			}
		});
		
		mPRLVshow = (PullToRefreshListView) findViewById(R.id.plv_common_pulltofresh);
		mPRLVshow.setOnRefreshListener(this);
		mLVShow = mPRLVshow.getRefreshableView();
		mLoadDataType = LoadDataType.FirstLoad;
		
		findViewById(R.id.btn_my_address_add1).setOnClickListener(this);
		mBtn2 = findViewById(R.id.btn_my_address_add2);
		mBtn2.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume reloads the list after returning from the add or login page, so a
		// newly saved address shows up.
		getMyAddressList();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_address_add1:
		case R.id.btn_my_address_add2:{
				final UserInfo bean = UserInfoProxy.getInstance().getLoginInfo();
				if(bean == null || !bean.isLoginSuccess())
				{
					startActivity(new Intent(getApplication(), LoginActivity.class));
				}
				else
				{
					startActivity(new Intent(getApplication(), AddAddressActivity.class));
				}
			}
			break;
			
		default:break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Offline, the pull is ended at once with a no-network toast, and no request is made.
		if(!NetStateManager.OnNet())
		{
			stopLoadingRefreshState();
			ToastHelper.toast(R.string.no_network_tip);
		}
		else
		{
			String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
			
			// The type is changed before fetching so the response clears the old list and stops
			// the refresh animation.
			mLoadDataType = LoadDataType.RefreshLoad;
			getMyAddressList();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up loads nothing here. It only ends the refresh state.
		stopLoadingRefreshState();
	}

	private void stopLoadingRefreshState()
	{
		if (mPRLVshow != null) 
		{
			// Completion runs 100 ms later through the list view's queue rather than inside the
			// refresh callback.
			mPRLVshow.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPRLVshow.onRefreshComplete();
				}
			}, 100);
		}
	}
	
	private void showLvShowDataAdapter() {
		// The adapter is created and attached once. Later calls only notify it of changes to
		// mListData.
		if(mListAdapter == null)
		{
			mListAdapter = new AddressListAdapter();
			mLVShow.setAdapter(mListAdapter);
		}
		mListAdapter.notifyDataSetChanged();
		int number = mListData != null ? mListData.size() : 0;
		// The second add button shows only when the list is empty. For example, zero addresses
		// shows it and three hide it.
		if(number > 0)
		{
			mBtn2.setVisibility(View.GONE);
		}
		else
		{
			mBtn2.setVisibility(View.VISIBLE);
		}
	}
	
	//得到我的地址列表
	private void getMyAddressList() {
		super.showProgressInfo("");
		String url = String.format("%1s%2s", "https://api.user.example", "/User/GetPostAddresses");
		Map<String,String> param = new HashMap<String, String>();
		
		UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
		if (info != null && info.isLoginSuccess()) {
			param.put("AccountID", info.accountID);
		}
		
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("appdebug", "Api_User_GetPostAddress result=" + result);
				ReceiveAddressActivity.this.dismissProgress();
				if(StringUtil.isNotEmpty(data))
				{
					TypeToken<AddressSaveList> type = new TypeToken<AddressSaveList>(){};
					AddressSaveList bean =  new Gson().fromJson(data, type.getType());
					// First loads and refreshes replace the list. Any other load type appends to
					// it.
					if(mLoadDataType == LoadDataType.FirstLoad 
							|| mLoadDataType == LoadDataType.RefreshLoad)//第一次加载或刷新清空所有的缓存数据
					{
						mListData.clear();
					}
					// A null bean or null list counts as length zero, which leaves the list
					// cleared but unfilled on a refresh.
					int len = bean != null && bean.list != null ? bean.list.size() : 0;
					if(bean != null && len > 0) {
						mListData.addAll(bean.list);
					}
				}
				
				// The first load has no pull animation to stop. Only other load types end the
				// refresh state.
				if(mLoadDataType != LoadDataType.FirstLoad)
				{
					stopLoadingRefreshState();
				}
				// The adapter is refreshed even when data was empty, so the add button's
				// visibility follows whatever mListData now holds.
				showLvShowDataAdapter();
			}
			
			@Override
			public void onFailure(String error) {
				// On failure the list and the add button keep their previous state. Only the toast
				// and, for non-first loads, the end of the refresh change anything.
				ReceiveAddressActivity.this.dismissProgress();
				ToastHelper.toast(error);
				if(mLoadDataType != LoadDataType.FirstLoad)
				{
					stopLoadingRefreshState();
				}
			}
		});
		request.setTag("/User/GetPostAddresses");
		this.registerRequestTag("/User/GetPostAddresses");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	
	
	
	/**
	 * Renders mListData directly, so its row count and items always match the activity's list.
	 */
	public class AddressListAdapter extends BaseAdapter implements View.OnClickListener {
		
		@Override
		public int getCount() {
			return mListData != null ? mListData.size() : 0;
		}

		@Override
		public AddressSaveBean getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderHair holderCell;
			// New rows inflate the layout and keep their views in a holder stored as the tag.
			// Recycled rows take the holder from the tag, so no lookups are repeated.
			if (null == convertView) {
				convertView = LayoutInflater.from(getApplication())
					.inflate(R.layout.activity_show_my_address_list_item, parent, false);
				holderCell = new ViewHolderHair();
				
				holderCell.mTvType = (TextView) convertView.findViewById(R.id.tv_my_address_type);
				holderCell.mTvName = (TextView) convertView.findViewById(R.id.tv_my_address_username);
				holderCell.mTvPhone = (TextView) convertView.findViewById(R.id.tv_my_address_phone);
				holderCell.mTvInfo = (TextView) convertView.findViewById(R.id.tv_my_address_info);
				holderCell.mAreaItem = convertView.findViewById(R.id.area_my_address_item);
				convertView.setTag(holderCell);
				
			} else {
				holderCell = (ViewHolderHair) convertView.getTag();
			}
			final AddressSaveBean bean = getItem(position);
			// Only an isDefault of exactly "1" gets the default label. Any other value, including
			// null, gets the used-address label.
			if("1".equals(bean.isDefault))
			{
				holderCell.mTvType.setText("默认地址");
			}
			else 
			{
				holderCell.mTvType.setText("使用过地址");
			}
			holderCell.mTvName.setText(bean.name);
			holderCell.mTvPhone.setText(bean.phone);
			StringBuffer sb = new StringBuffer();
			// Province, city, area and street are joined with no separators into one line of text.
			sb.append(bean.province).append(bean.city).append(bean.area).append(bean.address);
			holderCell.mTvInfo.setText(sb.toString());
			
			// The bean is stored on the row's area view as its tag, and the adapter is set as its
			// click listener.
			holderCell.mAreaItem.setTag(bean);
			holderCell.mAreaItem.setOnClickListener(this);
			
			return convertView;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:break;
			}
		}
		
		class ViewHolderHair {
			TextView mTvName;
			TextView mTvPhone;
			TextView mTvInfo;
			TextView mTvType;
			
			View mAreaItem;
		}
	}
	
	
}
