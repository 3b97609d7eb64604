/*
 * Shows the comments for one product in a pull-to-refresh list. The product arrives as a
 * serialized TabBuyItem in the intent extras, or in the saved state when there are no extras. Its
 * id is sent as RootTarget when initViews starts the comment request. The success callback parses
 * the reply with Gson into mListData, which the inner adapter reads directly, and then has the
 * adapter refreshed. The pull handlers check the network, set mLoadDataType and close the refresh
 * indicator.
 */
package com.velviria.soft.happy.main.buy;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.NewsCommentItem;
import com.velviria.soft.happy.bean.NewsCommentList;
import com.velviria.soft.happy.bean.TabBuyItem;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.NetStateManager;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.LoadDataType;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowProductCommentListActivity extends BaseSwipeBackActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * Decides how the next successful response is merged: FirstLoad and RefreshLoad replace the
	 * list, MoreLoad appends to it.
	 */
	private LoadDataType mLoadDataType = LoadDataType.FirstLoad;
	private PullToRefreshListView mPRLVshow;
	private ListView mLVShow;
	private CommonHeaderFragment mHeadFrg;
	private CommentListAdapter mCommentListAdapter;
	private TabBuyItem mBean;
	private int mPageIndex = 0;
	private int mPageSize = 10;
	/**
	 * Backing list for the adapter; it is final, so the adapter and the response handler share the
	 * same instance, which is cleared and refilled but never replaced.
	 */
	private final List<NewsCommentItem> mListData = new  ArrayList<NewsCommentItem>();
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_product_comment);
		// Intent extras take precedence; savedInstanceState is used only when the intent carries
		// none, and mBean stays null if both are absent.
		Bundle bundle = null;
		if (getIntent().getExtras()!=null) {
			bundle = getIntent().getExtras();
		}else {
			bundle = savedInstanceState;
		}
		if (bundle !=null) {
			mBean =  (TabBuyItem) bundle.getSerializable("BUNDLE_KEY_SERIALIZABLE_DATA"); 
		}
	}
	@Override
	protected void initViews() {
		mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
		// The title is set through the header view's queue rather than at once, and only when a
		// product was passed in.
		mHeadFrg.getView().post(new Runnable() {
			public void run() {
				if (mBean!=null) {
					mHeadFrg.setTitleInfo("用户评论");
				}
			}
		});
		mPRLVshow = (PullToRefreshListView) findViewById(R.id.plv_common_pulltofresh);
		mPRLVshow.setOnRefreshListener(this);
		mLVShow = mPRLVshow.getRefreshableView();
		mLoadDataType = LoadDataType.FirstLoad;
		findViewById(R.id.btn_my_product_comment_add1).setOnClickListener(this);
		showLvShowDataAdapter();
		getCommentList();
	}
	/**
	 * Creates and attaches the adapter on the first call; later calls only notify it, so the
	 * response handler can call this after each change to mListData.
	 */
	private void showLvShowDataAdapter(){
		if (mCommentListAdapter == null) {
			mCommentListAdapter = new CommentListAdapter();
			mLVShow.setAdapter(mCommentListAdapter);
		}else {
			mCommentListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Binds each NewsCommentItem in mListData to a row of the news-info item layout, reading the
	 * outer list directly.
	 */
	public class CommentListAdapter extends BaseAdapter implements View.OnClickListener{
		@Override
		public int getCount() {
			return mListData!=null?mListData.size():0;
		}
		@Override
		public NewsCommentItem getItem(int position) {
			return mListData.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderHair vh;
			if (convertView==null) {
				convertView =  LayoutInflater.from(getApplication()).inflate(R.layout.activity_show_newsinfo_item,parent,false); 
				vh = new ViewHolderHair();
				vh.mAreaItem = convertView.findViewById(R.id.area_show_newsinfo_item);
				vh.mAreaItem2 = convertView.findViewById(R.id.area_show_newsinfo_item2);
				vh.mIvPic =  (ImageView) convertView.findViewById(R.id.iv_show_newsinfo_item_pic);
				vh.mTvTitle =  (TextView) convertView.findViewById(R.id.tv_show_newsinfo_item_title);
				vh.mTvTime =  (TextView) convertView.findViewById(R.id.tv_show_newsinfo_item_time);
				vh.mTvInfo =  (TextView) convertView.findViewById(R.id.tv_show_newsinfo_item_info);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolderHair) convertView.getTag();
			}
			// Only the first row may switch to the empty-state area: if item 0 has mIsEmptyFlag
			// set, mAreaItem2 is shown, but an item at any later position with the flag still
			// shows the normal area.
			boolean mIsEmptyFlag = false;
			NewsCommentItem bean = getItem(position);
			if (position == 0) {
				mIsEmptyFlag = bean.mIsEmptyFlag;
			}
			// Both branches set both visibilities, so a recycled row never keeps the state of the
			// row it showed before.
			if (mIsEmptyFlag) {
				vh.mAreaItem2.setVisibility(View.VISIBLE);
				vh.mAreaItem.setVisibility(View.GONE);
			}else {
				vh.mAreaItem.setVisibility(View.VISIBLE);
				vh.mAreaItem2.setVisibility(View.GONE); 
			}
				
			// A comment without its nested comment object shows empty text and an empty time
			// instead of failing.
			String content =""; 
			if (bean.comment!=null) {
				content = bean.comment.content;
			}
			String createTime = "";
			if (bean.comment!=null) {
				createTime = bean.comment.createTime;
			}
			// With no head image the url stays null and is passed to the image loader as it is.
			String url = null;
			if (StringUtil.isNotEmpty(bean.headImage)) {
				url = String.format("%1s%2s", "http://file.user.example",bean.headImage);
			}
			ImageLoader.getInstance().displayImage(url, vh.mIvPic, VelviriaApp.getInstance().getUserPicOptions());
				
			vh.mTvInfo.setText(content);
			vh.mTvTime.setText(createTime);
			vh.mTvTitle.setText(bean.nickName);
				
			// The bean is kept on the clickable area so a click handler can find the item without
			// the position.
			vh.mAreaItem.setTag(bean);
			vh.mAreaItem.setOnClickListener(this);
			return convertView;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.area_show_newsinfo_item:
				
				break;

			default:
				break;
			}
		}
		class ViewHolderHair{
			View mAreaItem;
			View mAreaItem2;
			ImageView mIvPic;
			TextView mTvTitle;
			TextView mTvTime;
			TextView mTvInfo;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_product_comment_add1:
			
			break;

		default:
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without a network the indicator is closed and a toast shown; the load type stays as it
		// was.
		if (!NetStateManager.OnNet()) {
			stopLoadingRefreshState();
			ToastHelper.toast(R.string.no_network_tip);
		}else {
			// Sets the last-updated label to now, resets mPageIndex to 0 and marks the next
			// response as a refresh, which clears the list before adding.
			String label = DateUtils.formatDateTime(getApplication(), System.currentTimeMillis(),
				    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
			mLoadDataType = LoadDataType.RefreshLoad;
			mPageIndex =0; 
			stopLoadingRefreshState();
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!NetStateManager.OnNet()) {
			stopLoadingRefreshState();
			ToastHelper.toast(R.string.no_network_tip);
		}else {
			// Marks the next response as MoreLoad so its items are appended to the current list
			// rather than replacing it.
			mLoadDataType =LoadDataType.MoreLoad;
			stopLoadingRefreshState();
		}
	}
	/**
	 * Closes the pull indicator a moment later through the list view's post queue; does nothing
	 * when called before initViews has found the list.
	 */
	private void stopLoadingRefreshState() {  
	    if(mPRLVshow != null) {
            mPRLVshow.postDelayed(new Runnable() {  
                public void run() {  
                	mPRLVshow.onRefreshComplete();  
                }  
            }, 100); //延迟100毫秒执行  
        }  
	} 
	/**
	 * Requests the product's comments: shows the progress dialog, sends fixed ProjectCode and Type
	 * values plus RootTarget when the product has productInfo, and queues the request on the app's
	 * shared Volley queue.
	 */
	private void getCommentList() {
         
		showProgressInfo("");
		String url = String.format("%1s%2s", "https://api.shop.example","/Info/GetComments");
		Map<String,String> param = new HashMap<String, String>();
		param.put("ProjectCode", "XunHuiWang");
		param.put("Type", "2");
		if (mBean!=null && mBean.productInfo!=null) {
			param.put("RootTarget", mBean.productInfo.iD);
		}
		SendHttpUtil shu = new SendHttpUtil();
		StringRequest sr = shu.getCommonRequest(url, param, new DataResponseListener(){
			@Override
			public void onSuccess(String result, String retcode, String retmsg, String data) {
				MyLog.i("xiaocai", "Api_Info_GetComments result="+result);
				dismissProgress();
				// An empty data field leaves the list and the adapter untouched; the progress
				// dialog has already been dismissed.
				if (StringUtil.isNotEmpty(data)) {
					NewsCommentList bean = null;
					try {
						TypeToken<NewsCommentList> token = new TypeToken<NewsCommentList>() {};
						Gson gson = new Gson();
						bean = gson.fromJson(data, token.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Clearing happens even when parsing failed and bean is null, so a bad first
					// or refresh reply leaves the list empty.
					if (mLoadDataType ==LoadDataType.FirstLoad || mLoadDataType==LoadDataType.RefreshLoad) {
						mListData.clear();
					}
					if (bean!=null) {
						if ((bean.list!=null?bean.list.size():0)>0) {
							mListData.addAll(bean.list);
						}
					}
					showLvShowDataAdapter();
					// The first load is started by initViews, not by a pull, so it has no
					// indicator to close.
					if (mLoadDataType !=LoadDataType.FirstLoad) {
						stopLoadingRefreshState();
					}
				}
			};
			@Override
			public void onFailure(String result) {
                dismissProgress();
				ToastHelper.toast(result);
			}
		});
		// The request carries this tag and the same string is registered with the base activity.
		sr.setTag("/Info/GetComments");
		registerRequestTag("/Info/GetComments");
		VelviriaApp.getInstance().getRequestQueue().add(sr);
	}
}
