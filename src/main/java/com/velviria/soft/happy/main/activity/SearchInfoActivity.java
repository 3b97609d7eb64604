/*
 * Runs a keyword search inside one category, which the launching intent passes in, and shows the
 * results. onBaseCreate reads the category string, and initViews uses it to set the input hint,
 * choose which of two result areas is visible, and take the inner views of the pull-to-refresh
 * grid and list. Tapping the find button sends a Volley request through the app's shared queue:
 * the 餐饮 category queries stores, and every other category queries products, with the category
 * sent as CM_IndustryName. Each response is parsed with Gson into one of four inner adapters, the
 * grid for 电商 and the list for the rest. Tapping a row opens the matching detail activity with the
 * item serialized into the extras.
 */
package com.velviria.soft.happy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.TabBuyItem;
import com.velviria.soft.happy.bean.TabBuyList;
import com.velviria.soft.happy.bean.TabNewHouseItem;
import com.velviria.soft.happy.bean.TabNewHouseList;
import com.velviria.soft.happy.bean.TabRentHouseItem;
import com.velviria.soft.happy.bean.TabRentHouseList;
import com.velviria.soft.happy.bean.TabStoreItem;
import com.velviria.soft.happy.bean.TabStoreList;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.main.buy.ShowBuyProductInfoActivity;
import com.velviria.soft.happy.main.goodfood.ShowGoodfoodInfoActivity;
import com.velviria.soft.happy.main.newhouse.ShowNewHouseInfoActivity;
import com.velviria.soft.happy.main.renthouse.ShowRentHouseInfoActivity;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.ShareGetInfoUtil;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.ListViewHoder;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshGridView;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the find button and as the refresh listener for both
 * pull-to-refresh views, so both interfaces are implemented on the activity itself.
 */
public class SearchInfoActivity extends BaseSwipeBackActivity implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Set once in initViews: mArea1 is visible only for the 电商 category and mArea2 for every other
	 * value, including null.
	 */
	private View mArea1, mArea2;
	private ListView mLVShow;
	private GridView mGVShow;
	private EditText mEtInput;
	/**
	 * Compared against the literals 新房, 租售, 电商 and 餐饮 in initViews, onClick and getDataList. A
	 * null or unknown value leaves the hint untouched and runs a product search whose response
	 * matches no display branch, so nothing is shown.
	 */
	private String mFindStr;// 传过来的要搜索的类型
	private CommonHeaderFragment mHeadFrg;
	private PullToRefreshGridView mPRGVshow;
	private PullToRefreshListView mPRLVshow;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchinfo);
		// Intent extras take priority over savedInstanceState. If extras exist but lack
		// "Bundle_KEY_Str", mFindStr stays null even when the saved state holds that key.
		Bundle b = null;
		if (getIntent().getExtras() != null) {
			b = getIntent().getExtras();
		} else {
			b = savedInstanceState;
		}
		if (b != null) {
			mFindStr = b.getString("Bundle_KEY_Str");
		}
	}

	@Override
	protected void initViews() {
		// The cast requires frg_common_header to be a CommonHeaderFragment, and getView() requires
		// that fragment's view to exist by the time initViews runs.
		mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frg_common_header);
		// Posting to the header view queues setTitleInfo("") on the UI thread, so it runs after
		// initViews has returned rather than inside it.
		mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				mHeadFrg.setTitleInfo("");
			}
		});

		// initViews reads mFindStr, so it depends on onBaseCreate having run first.
		mEtInput = (EditText) findViewById(R.id.et_tab_head_goodfood_input);

		findViewById(R.id.btn_head_find).setOnClickListener(this);
		// 新房 and 租售 share one hint. Any category not listed keeps whatever hint the layout
		// defines.
		if ("新房".equals(mFindStr) || "租售".equals(mFindStr)) {
			mEtInput.setHint("请输入要搜索的楼盘名/地名/开发商等");
		} else {
			if ("电商".equals(mFindStr)) {
				mEtInput.setHint("请输入要搜索商品名");
			} else if ("餐饮".equals(mFindStr)) {
				mEtInput.setHint("请输入要搜索美食名");
			}
		}

		mArea1 = findViewById(R.id.area_search_info1);
		mArea2 = findViewById(R.id.area_search_info2);
		if ("电商".equals(mFindStr)) {
			mArea1.setVisibility(View.VISIBLE);
			mArea2.setVisibility(View.GONE);
		} else {
			mArea1.setVisibility(View.GONE);
			mArea2.setVisibility(View.VISIBLE);
		}

		// Both pull-to-refresh widgets are wired up whatever the category. Only the one whose area
		// is visible gets an adapter: the grid for 电商, the list otherwise.
		mPRGVshow = (PullToRefreshGridView) findViewById(R.id.pgv_buy_find_pulltofresh);
		mPRGVshow.setOnRefreshListener(this);
		mGVShow = mPRGVshow.getRefreshableView();

		mPRLVshow = (PullToRefreshListView) findViewById(R.id.plv_common_pulltofresh);
		mPRLVshow.setOnRefreshListener(this);
		mLVShow = mPRLVshow.getRefreshableView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_find:
			String input = mEtInput.getText().toString();
			// Empty input only shows a toast and sends nothing. 餐饮 goes to the store endpoint, and
			// every other value, including null, goes to the product endpoint.
			if (StringUtil.isNotEmpty(input)) {
				if ("餐饮".equals(mFindStr)) {
					searchGoodfood(input);
				} else {
					getDataList(input);
				}
			} else {
				ToastHelper.toast("请输入内容");
			}
			break;
		}
	}

	//餐饮搜索
	private void searchGoodfood(String info) {
		// %1s and %2s only set minimum widths of 1 and 2, so with these non-empty literals the
		// result is simply the host followed by the path.
		String url = String.format("%1s%2s", "https://api.shop.sample.example", "/Store/GetStores");
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", "YOUR_PROJECT_CODE");
		param.put("CM_IndustryName", "餐饮");
		param.put("Name", info);
		// Paired with dismissProgress in both onSuccess and onFailure, so the progress indicator
		// closes on either outcome.
		showProgressInfo("");
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param,
				new DataResponseListener() {
					@Override
					public void onSuccess(String result, String status,
							String msg, String data) {
						MyLog.i("devtag", "Api_Store_GetStores data=" + data);
						dismissProgress();
						// Empty data leaves the current adapter, and so the previous results, in
						// place. Non-empty data that Gson cannot parse leaves bean null, and an
						// empty adapter then replaces the old results.
						if (StringUtil.isNotEmpty(data)) {
							TabStoreList bean = null;
							List<TabStoreItem> mListData = new ArrayList<TabStoreItem>();
							try {
								TypeToken<TabStoreList> type = new TypeToken<TabStoreList>() {
								};
								bean = new Gson().fromJson(data, type.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A null bean, a null list and an empty list all leave mListData
							// empty, so the adapter is never given a null list.
							if (bean != null
									&& (bean.list != null ? bean.list.size()
											: 0) > 0) {
								mListData.addAll(bean.list);
							}
							mLVShow.setAdapter(new GoodFoodListAdapter(mListData));
						}

					}

					@Override
					public void onFailure(String error) {
						ToastHelper.toast(error);
						dismissProgress();
					}
				});

		// This tag is fixed, so every store search carries the same tag whatever the keyword.
		request.setTag("/Store/GetStores");
		registerRequestTag("/Store/GetStores");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	//租售，新房，电商搜索
	private void getDataList(String keyword) {
		showProgressInfo("");
		String url = String.format("%1s%2s", "https://api.shop.sample.example", "/Product/GetProducts");
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", "YOUR_PROJECT_CODE");
		param.put("Name", keyword);
		// The category string is both the server-side filter and, in onSuccess, the selector for
		// the display method, so both always agree.
		param.put("CM_IndustryName", mFindStr);
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param,
				new DataResponseListener() {

					@Override
					public void onSuccess(String result, String status,
							String msg, String data) {
						MyLog.i("devtag", "Api_Product_GetProducts data="
								+ data);
						dismissProgress();
						if (StringUtil.isNotEmpty(data)) {
							// 电商 results fill the grid through showBuyAdapter, while 新房 and 租售
							// fill the shared list through the house methods.
							if ("电商".equals(mFindStr)) {
								showBuyAdapter(data);
							} else if ("新房".equals(mFindStr)) {
								showNewHouseAdapter(data);
							} else if ("租售".equals(mFindStr)) {
								showRentHouseAdapter(data);
							}
						}
					}

					@Override
					public void onFailure(String error) {
						dismissProgress();
					}
				});
		// The keyword is appended to the path, so each search text gets its own tag: keyword
		// "park" gives "/Product/GetProductspark".
		String tag = "/Product/GetProducts" + keyword;
		request.setTag(tag);
		registerRequestTag(tag);
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Parses with a TypeToken for the list bean. A parse exception is printed and leaves bean
	 * null. A new adapter is always set, so a failed parse or empty list clears the previous grid
	 * contents.
	 */
	private void showBuyAdapter(String data) {
		TabBuyList bean = null;
		try {
			TypeToken<TabBuyList> type = new TypeToken<TabBuyList>() {
			};
			bean = new Gson().fromJson(data, type.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<TabBuyItem> mList = new ArrayList<TabBuyItem>();
		if (bean != null
				&& (bean.list != null ? bean.list.size() : 0) > 0) {
			mList.addAll(bean.list);
		}
		mGVShow.setAdapter(new ProductSearchBuyAdapter(mList));
	}

	/**
	 * Works like showBuyAdapter but targets mLVShow, the same list that showNewHouseAdapter and
	 * the store search also fill.
	 */
	private void showRentHouseAdapter(String data) {
		List<TabRentHouseItem> mListData = new ArrayList<TabRentHouseItem>();
		TabRentHouseList bean = null;
		try {
			TypeToken<TabRentHouseList> type = new TypeToken<TabRentHouseList>() {
			};
			bean = new Gson().fromJson(data, type.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean != null && (bean.list != null ? bean.list.size() : 0) > 0) {
			mListData.addAll(bean.list);
		}
		mLVShow.setAdapter(new RentHouseListAdapter(mListData));
	}

	/**
	 * Same parse-and-replace steps as showRentHouseAdapter, producing a NewHouseListAdapter on the
	 * shared list.
	 */
	private void showNewHouseAdapter(String data) {
		List<TabNewHouseItem> mListData = new ArrayList<TabNewHouseItem>();
		TabNewHouseList bean = null;
		try {
			TypeToken<TabNewHouseList> type = new TypeToken<TabNewHouseList>() {
			};
			bean = new Gson().fromJson(data, type.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean != null && (bean.list != null ? bean.list.size() : 0) > 0) {
			mListData.addAll(bean.list);
		}
		mLVShow.setAdapter(new NewHouseListAdapter(mListData));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}

	// 租售adapter
	public class RentHouseListAdapter extends BaseAdapter implements
			View.OnClickListener {
		/**
		 * Kept as passed in. getCount treats null as zero rows, so getItem is only reached with a
		 * non-null list.
		 */
		private List<TabRentHouseItem> mListData;
		/**
		 * The app's default image options, shared by every image load in this adapter.
		 */
		private DisplayImageOptions options = VelviriaApp.getInstance()
				.getDefaultImgeOptions();

		public RentHouseListAdapter(List<TabRentHouseItem> list) {
			mListData = list;
		}

		@Override
		public int getCount() {
			return mListData != null ? mListData.size() : 0;
		}

		@Override
		public TabRentHouseItem getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ListViewHoder holder;
			// This adapter does not override getItemViewType, so BaseAdapter returns 0 for every
			// position. The type is passed along, but createItemView and the binding code ignore
			// it.
			int type = getItemViewType(position);
			// A new row is inflated, its subviews are registered in a fresh holder, and the holder
			// is stored under the keyed tag R.string.action_settings. A recycled row gets its
			// holder back from the same key. Any exception is printed and convertView is returned
			// as it stands.
			try {
				if (convertView == null) {
					holder = new ListViewHoder();
					convertView = createItemView(type);
					initItemViewHolder(convertView, type, holder);
					convertView.setTag(R.string.action_settings, holder);

					initItemView(position, type, holder);
				} else {
					holder = (ListViewHoder) convertView
							.getTag(R.string.action_settings);
					initItemView(position, type, holder);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Registers six subviews. initItemView looks up each of these ids through the holder, so
		 * the two lists of ids must stay in step.
		 */
		protected void initItemViewHolder(View itemView, int type,
				ListViewHoder viewHolder) {
			viewHolder.holderView(itemView
					.findViewById(R.id.area_list_renthouse_item));
			viewHolder.holderView(itemView
					.findViewById(R.id.iv_list_renthouse_item_pic));
			viewHolder.holderView(itemView
					.findViewById(R.id.tv_list_renthouse_item_title));
			viewHolder.holderView(itemView
					.findViewById(R.id.tv_list_renthouse_item_money));
			viewHolder.holderView(itemView
					.findViewById(R.id.tv_list_renthouse_item_address));
			viewHolder.holderView(itemView
					.findViewById(R.id.tv_list_renthouse_item_distance));
		}

		protected void initItemView(int position, int type,
				ListViewHoder viewHolder) {
			View mAreaItem = viewHolder
					.findViewById(R.id.area_list_renthouse_item);

			ImageView mIvPic = (ImageView) viewHolder
					.findViewById(R.id.iv_list_renthouse_item_pic);
			TextView mTvTitle = (TextView) viewHolder
					.findViewById(R.id.tv_list_renthouse_item_title);
			TextView mTvMoney = (TextView) viewHolder
					.findViewById(R.id.tv_list_renthouse_item_money);
			TextView mTvAddress = (TextView) viewHolder
					.findViewById(R.id.tv_list_renthouse_item_address);
			TextView mTvDistance = (TextView) viewHolder
					.findViewById(R.id.tv_list_renthouse_item_distance);

			TabRentHouseItem bean = getItem(position);
			// Text and image are bound only when the item has productInfo. A recycled row whose
			// item lacks it keeps the views' earlier content.
			if (bean != null && bean.productInfo != null) {
				mTvTitle.setText(bean.productInfo.name);
				mTvMoney.setText(String.format("%s元/(平或月)",
						bean.productInfo.nowPrice));
				mTvAddress.setText(bean.productInfo.address);
				// Divides the distance by 1000 and keeps one decimal: a distance of 1500 is shown
				// as "1.5km".
				mTvDistance.setText(String.format("%.1fkm",
						bean.distance / 1000.0F));

				loadShowPic(mIvPic, bean.productInfo.imagesUrl);
			}
			// The tag and listener are set even when bean is null. onClick reads this tag back to
			// learn which item was tapped.
			mAreaItem.setTag(bean);
			mAreaItem.setOnClickListener(this);
		}

		/**
		 * imagesUrl holds '|'-separated paths, and only the first one is loaded: "a.jpg|b.jpg"
		 * loads the host followed by "a.jpg". The fallback runs when picurl is empty or splits
		 * into no pieces, such as "|", because split drops trailing empty strings. It then passes
		 * the host joined with picurl unchanged.
		 */
		private void loadShowPic(ImageView mIvPicLeft, String picurl) {
			boolean isHasPic = false;
			if (StringUtil.isNotEmpty(picurl)) {
				String[] pics = picurl.split("\\|");
				if ((pics != null ? pics.length : 0) > 0) {
					isHasPic = true;
					String url = String.format("%1s%2s", "http://file.shop.sample.example", pics[0]);
					ImageLoader.getInstance().displayImage(url, mIvPicLeft,
							options);
				}
			}
			if (!isHasPic) {
				ImageLoader.getInstance().displayImage(
						String.format("%1s%2s", "http://file.shop.sample.example", picurl), mIvPicLeft,
						options);
			}
		}

		/**
		 * Inflated with no parent. The type argument has no effect on which layout is used.
		 */
		protected View createItemView(int type) {
			return LayoutInflater.from(getApplication()).inflate(
					R.layout.activity_main_tab_renthouse_item, null);
		}

		@Override
		public void onClick(View view) {
			// The switch only handles the row area, the view this adapter tags in initItemView.
			switch (view.getId()) {
			case R.id.area_list_renthouse_item:
				TabRentHouseItem bean = (TabRentHouseItem) view.getTag();
				Intent intent = new Intent(getApplication(),
						ShowRentHouseInfoActivity.class);
				Bundle args = new Bundle();
				// startActivity here belongs to the enclosing activity, because this adapter is a
				// non-static inner class. The item travels as a Serializable under
				// "BUNDLE_KEY_SERIALIZABLE_DATA".
				args.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
				intent.putExtras(args);
				startActivity(intent);
				break;
			}
		}
	}

	// 新房adapter
	public class NewHouseListAdapter extends BaseAdapter implements
			View.OnClickListener {
		private List<TabNewHouseItem> mListData;
		/**
		 * Read once from the config in the constructor, so every row shows the same tip text until
		 * a new adapter is built.
		 */
		private String mNewHouseFirstPayable;
		private DisplayImageOptions options = VelviriaApp.getInstance()
				.getDefaultImgeOptions();

		public NewHouseListAdapter(List<TabNewHouseItem> list) {
			mListData = list;
			mNewHouseFirstPayable = ShareGetInfoUtil
					.getConfigByKeyValue("NewHouseFirstPayable");
		}

		@Override
		public int getCount() {
			return mListData != null ? mListData.size() : 0;
		}

		@Override
		public TabNewHouseItem getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ListViewHoder holder;
			// As in the rent adapter, BaseAdapter's default view type is 0 for every row, and the
			// holder is kept under the keyed tag R.string.action_settings.
			int type = getItemViewType(position);
			try {
				if (convertView == null) {
					holder = new ListViewHoder();
					convertView = createItemView(type);
					initItemViewHolder(convertView, type, holder);
					convertView.setTag(R.string.action_settings, holder);

					initItemView(position, type, holder);
				} else {
					holder = (ListViewHoder) convertView
							.getTag(R.string.action_settings);
					initItemView(position, type, holder);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Registers nine subviews. The rating view is registered but never looked up in
		 * initItemView.
		 */
		protected void initItemViewHolder(View itemView, int type,
				ListViewHoder viewHolder) {
			viewHolder.holderView(itemView
					.findViewById(R.id.area_list_newhouse_item));
			viewHolder.holderView(itemView
					.findViewById(R.id.iv_list_newhouse_item_pic));
			viewHolder.holderView(itemView
					.findViewById(R.id.tv_list_newhouse_item_title));
			viewHolder.holderView(itemView
					.findViewById(R.id.rb_list_newhouse_item_score));
			viewHolder.holderView(itemView
					.findViewById(R.id.tv_list_newhouse_item_look));
			viewHolder.holderView(itemView
					.findViewById(R.id.tv_list_newhouse_item_money));
			viewHolder.holderView(itemView
					.findViewById(R.id.tv_list_newhouse_item_address));
			viewHolder.holderView(itemView
					.findViewById(R.id.tv_list_newhouse_item_total));
			viewHolder.holderView(itemView
					.findViewById(R.id.tv_list_newhouse_item_tip));
		}

		protected void initItemView(int position, int type,
				ListViewHoder viewHolder) {
			View mAreaItem = viewHolder
					.findViewById(R.id.area_list_newhouse_item);

			ImageView mIvPic = (ImageView) viewHolder
					.findViewById(R.id.iv_list_newhouse_item_pic);
			TextView mTvTitle = (TextView) viewHolder
					.findViewById(R.id.tv_list_newhouse_item_title);
			TextView mTvLook = (TextView) viewHolder
					.findViewById(R.id.tv_list_newhouse_item_look);
			TextView mTvMoney = (TextView) viewHolder
					.findViewById(R.id.tv_list_newhouse_item_money);
			TextView mTvAddress = (TextView) viewHolder
					.findViewById(R.id.tv_list_newhouse_item_address);
			TextView mTvTotal = (TextView) viewHolder
					.findViewById(R.id.tv_list_newhouse_item_total);
			TextView mTvTip = (TextView) viewHolder
					.findViewById(R.id.tv_list_newhouse_item_tip);
			// The total view is hidden on every bind, including recycled rows, so it never shows
			// in these results.
			mTvTotal.setVisibility(View.GONE);
			TabNewHouseItem bean = getItem(position);

			if (bean != null && bean.productInfo != null) {
				mTvTitle.setText(bean.productInfo.name);
				mTvAddress.setText(bean.productInfo.address);
				// View count and price go in as strings through %s, so whatever the bean holds is
				// shown as is, with "人查看" or "元/平" appended.
				mTvLook.setText(String.format("%s人查看", bean.productInfo.viewCount));
				mTvMoney.setText(String.format("%s元/平", bean.productInfo.nowPrice));
				mTvTip.setText(mNewHouseFirstPayable);
				loadShowPic(mIvPic, bean.productInfo.imagesUrl);
			}
			mAreaItem.setTag(bean);
			mAreaItem.setOnClickListener(this);
		}

		/**
		 * Same first-image-of-'|'-list rule and fallback as the rent adapter's loadShowPic.
		 */
		private void loadShowPic(ImageView mIvPicLeft, String picurl) {
			boolean isHasPic = false;
			if (StringUtil.isNotEmpty(picurl)) {
				String[] pics = picurl.split("\\|");
				if ((pics != null ? pics.length : 0) > 0) {
					isHasPic = true;
					String url = String.format("%1s%2s", "http://file.shop.sample.example", pics[0]);
					ImageLoader.getInstance().displayImage(url, mIvPicLeft,
							options);
				}
			}
			if (!isHasPic) {
				ImageLoader.getInstance().displayImage(
						String.format("%1s%2s", "http://file.shop.sample.example", picurl), mIvPicLeft,
						options);
			}
		}

		protected View createItemView(int type) {
			return LayoutInflater.from(getApplication()).inflate(
					R.layout.activity_main_tab_newhouse_item, null);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.area_list_newhouse_item:
				// The tag set in initItemView is cast back here, and a null tag is passed through
				// into the extras.
				TabNewHouseItem bean = (TabNewHouseItem) view.getTag();
				Intent intent = new Intent(getApplication(),
						ShowNewHouseInfoActivity.class);
				Bundle args = new Bundle();
				args.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
				intent.putExtras(args);
				startActivity(intent);
				break;
			}
		}

	}

	/*
	 * 搜索商品页面Adapter
	 */
	public class ProductSearchBuyAdapter extends BaseAdapter implements
			View.OnClickListener {
		private List<TabBuyItem> mListData;
		/**
		 * Package-private, unlike the other adapters' options. It is used both for loads and for
		 * clearing images.
		 */
		DisplayImageOptions options = VelviriaApp.getInstance()
				.getDefaultImgeOptions();

		public ProductSearchBuyAdapter(List<TabBuyItem> listData) {
			super();
			this.mListData = listData;
		}

		@Override
		public int getCount() {
			return mListData != null ? mListData.size() : 0;
		}

		@Override
		public TabBuyItem getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates with the parent but without attaching it, so the root's layout parameters
		 * apply. The ViewHolder is stored as the view's plain tag, unlike the keyed tag used by
		 * the other three adapters.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(getApplication()).inflate(
						R.layout.activity_show_buy_type_common_item, parent,
						false);
				holder = new ViewHolder();
				holder.mArea = view.findViewById(R.id.area_buy_product_item);
				holder.mIvPic = (ImageView) view
						.findViewById(R.id.iv_buy_pic_product_item);
				holder.mTvName = (TextView) view
						.findViewById(R.id.tv_buy_name_product_item);
				holder.mTvMoney = (TextView) view
						.findViewById(R.id.tv_buy_price_product_item);
				holder.mTvSaleNumber = (TextView) view
						.findViewById(R.id.tv_buy_salenumber_product_item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The text, tag and click listener are only set when the item has productInfo; else the cell is cleared.
			TabBuyItem bean = getItem(position);
			if (bean != null && bean.productInfo != null) {
				loadShowPic(holder.mIvPic, bean.productInfo.imagesUrl);
				holder.mTvName.setText(bean.productInfo.name);
				holder.mTvMoney.setText(String.format("￥%s",
						bean.productInfo.nowPrice));
				holder.mTvSaleNumber.setText(String.format("已售%s件",
						bean.productInfo.soldCount));
				holder.mArea.setTag(bean);
				holder.mArea.setOnClickListener(this);
			} else {
				// A recycled cell would otherwise keep the previous row's image, text and tagged
				// item, and a tap would open the wrong product.
				ImageLoader.getInstance().displayImage(null, holder.mIvPic, options);
				holder.mTvName.setText("");
				holder.mTvMoney.setText("");
				holder.mTvSaleNumber.setText("");
				holder.mArea.setTag(null);
				holder.mArea.setOnClickListener(null);
			}
			return view;
		}

		/**
		 * Identical splitting rules to the house adapters: the first '|' piece is loaded, and
		 * empty or separator-only input falls back to the host joined with the raw value.
		 */
		private void loadShowPic(ImageView mIvPicLeft, String picurl) {
			boolean isHasPic = false;
			if (StringUtil.isNotEmpty(picurl)) {
				String[] pics = picurl.split("\\|");
				if ((pics != null ? pics.length : 0) > 0) {
					isHasPic = true;
					String url = String.format("%1s%2s", "http://file.shop.sample.example", pics[0]);
					ImageLoader.getInstance().displayImage(url, mIvPicLeft,
							options);
				}
			}
			if (!isHasPic) {
				ImageLoader.getInstance().displayImage(
						String.format("%1s%2s", "http://file.shop.sample.example", picurl), mIvPicLeft,
						options);
			}
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Only the product area is tagged with a TabBuyItem, so the cast relies on that id.
			case R.id.area_buy_product_item:
				TabBuyItem bean = (TabBuyItem) view.getTag();
				Intent intent = new Intent(getApplication(),
						ShowBuyProductInfoActivity.class);
				Bundle args = new Bundle();
				args.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
				intent.putExtras(args);
				startActivity(intent);
				break;
			}
		}

		/**
		 * Looked up once per inflated cell, so rebinding avoids repeated findViewById calls.
		 */
		class ViewHolder {
			View mArea;
			ImageView mIvPic;
			TextView mTvName, mTvMoney, mTvSaleNumber;
		}
	}

	// 餐饮
	public class GoodFoodListAdapter extends BaseAdapter implements
			View.OnClickListener {
		/**
		 * Store items parsed from the store search. getCount treats a null list as zero rows.
		 */
		private List<TabStoreItem> mListData;
		private DisplayImageOptions options = VelviriaApp.getInstance()
				.getDefaultImgeOptions();

		public GoodFoodListAdapter(List<TabStoreItem> list) {
			mListData = list;
		}

		@Override
		public int getCount() {
			return mListData != null ? mListData.size() : 0;
		}

		@Override
		public TabStoreItem getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ListViewHoder holder;
			// With BaseAdapter's default, type is 0 for every row, so the store-row branches of
			// initItemViewHolder and initItemView are the ones that run.
			int type = getItemViewType(position);
			try {
				if (convertView == null) {
					holder = new ListViewHoder();
					// This createItemView takes no type argument and always inflates the goodfood
					// item layout.
					convertView = createItemView();
					initItemViewHolder(convertView, type, holder);
					convertView.setTag(R.string.action_settings, holder);

					initItemView(position, type, holder);
				} else {
					holder = (ListViewHoder) convertView
							.getTag(R.string.action_settings);
					initItemView(position, type, holder);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

		protected void initItemViewHolder(View itemView, int type,
				ListViewHoder viewHolder) {
			// Type 0 registers the store row's three views, and any other type registers four
			// buttons. initItemView must branch the same way, because it only looks up what was
			// registered here.
			if (type == 0) {
				viewHolder.holderView(itemView
						.findViewById(R.id.area_list_goodfood_item));
				viewHolder.holderView(itemView
						.findViewById(R.id.iv_list_goodfood_item_pic));
				viewHolder.holderView(itemView
						.findViewById(R.id.tv_list_goodfood_item_title));
			} else {
				viewHolder.holderView(itemView
						.findViewById(R.id.btn_tab_goodfood_near));
				viewHolder.holderView(itemView
						.findViewById(R.id.btn_tab_goodfood_food));
				viewHolder.holderView(itemView
						.findViewById(R.id.btn_tab_goodfood_order));
				viewHolder.holderView(itemView
						.findViewById(R.id.btn_tab_goodfood_find));
			}
		}

		protected void initItemView(int position, int type,
				ListViewHoder viewHolder) {
			if (type == 0) {
				View mAreaItem = viewHolder
						.findViewById(R.id.area_list_goodfood_item);

				ImageView mIvPic = (ImageView) viewHolder
						.findViewById(R.id.iv_list_goodfood_item_pic);
				TextView mTvTitle = (TextView) viewHolder
						.findViewById(R.id.tv_list_goodfood_item_title);

				TabStoreItem bean = getItem(position);
				// The image URL is the host joined with shopImage directly, with no '|' splitting.
				// Tag and listener are set only when store is non-null.
				if (bean != null && bean.store != null) {
					mTvTitle.setText(bean.store.name);
					ImageLoader.getInstance().displayImage(
							String.format("%1s%2s", "http://file.shop.sample.example", bean.store.shopImage),
							mIvPic, options);
					mAreaItem.setTag(bean);
					mAreaItem.setOnClickListener(this);
				}
			} else {
				// For non-zero types, all four buttons share this adapter as their listener.
				viewHolder.findViewById(R.id.btn_tab_goodfood_near)
						.setOnClickListener(this);
				viewHolder.findViewById(R.id.btn_tab_goodfood_food)
						.setOnClickListener(this);
				viewHolder.findViewById(R.id.btn_tab_goodfood_order)
						.setOnClickListener(this);
				viewHolder.findViewById(R.id.btn_tab_goodfood_find)
						.setOnClickListener(this);
			}
		}

		protected View createItemView() {
			return LayoutInflater.from(getApplication()).inflate(
					R.layout.activity_main_tab_goodfood_item, null);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.area_list_goodfood_item:
				// The TabStoreItem tagged in initItemView is serialized under the same key the
				// other adapters use, and ShowGoodfoodInfoActivity is started.
				TabStoreItem bean = (TabStoreItem) view.getTag();
				Intent intent = new Intent(getApplication(),
						ShowGoodfoodInfoActivity.class);
				Bundle args = new Bundle();
				args.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
				intent.putExtras(args);
				startActivity(intent);
				break;
			}
		}
	}
}
