/*
 * Shows the logged-in user's saved new-house favourites from the local database as a read-only
 * list. On each resume a LoadDataTask reads the rows whose userLoginId matches the current user on
 * a background thread and turns each row into a TabNewHouseItem. Its onUI step then hands that
 * list to a fresh ProductCollectionAdapter. The adapter binds name, address, view count, price,
 * first picture and a configured tip text, and opens ShowNewHouseInfoActivity with the tapped
 * item. The pull-to-refresh widget is disabled, so its callbacks only close the refresh indicator.
 */
package com.velviria.soft.happy.main.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.bean.TabNewHouseItem;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseAsyncTask;
import com.velviria.soft.happy.jni.BaseFragment;
import com.velviria.soft.happy.jni.ILoading;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.newhouse.ShowNewHouseInfoActivity;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.ShareGetInfoUtil;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.dbbean.DbNewHouseInfo;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ShowCollectNewHouseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Outer pull-to-refresh wrapper; it owns the empty view and the refresh indicator.
     */
    private PullToRefreshListView mPRLVshow;
    /**
     * Inner ListView taken from the wrapper; LoadDataTask.onUI sets its adapter.
     */
    private ListView mLVShow;
    /**
     * Latest load task, kept so onDestroy can cancel it if it is still running.
     */
    private LoadDataTask mTask;

    public static ShowCollectNewHouseFragment getInstance() {
        return new ShowCollectNewHouseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_show_buy_order_frg, null);
        mPRLVshow = (PullToRefreshListView) view.findViewById(R.id.plv_common_pulltofresh);
        // The refresh listener is still registered below, but with the mode disabled its callbacks
        // only stop the indicator.
        mPRLVshow.setMode(PullToRefreshBase.Mode.DISABLED); // 取消下拉刷新和上拉加载功能
        mPRLVshow.setOnRefreshListener(this);

        /**
         * 设置空内容
         */
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.common_empty_show, null);
        mPRLVshow.setEmptyView(emptyView);

        // Only available once the wrapper is inflated, so onUI relies on onCreateView having run
        // first.
        mLVShow = mPRLVshow.getRefreshableView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task starts on every resume, so returning from the detail screen reloads the
        // favourites. The host activity must implement ILoading or this cast throws
        // ClassCastException.
        mTask = new LoadDataTask((ILoading) getActivity(), true);// ILoading
        // 这里直接使用Activity 而未有额外实现
        mTask.executeParallelly();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an unfinished task is cancelled; cancel(true) may also interrupt its worker thread.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Nothing is reloaded on pull, so the indicator is simply closed.
        stopLoadingRefreshState();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        stopLoadingRefreshState();
    }

    class LoadDataTask extends BaseAsyncTask<Void, Void, Void> {

        /**
         * Each task starts with its own empty list, and onUI passes this same list to the adapter.
         */
        private List<TabNewHouseItem> mListData = new ArrayList<TabNewHouseItem>();

        public LoadDataTask(ILoading loading, boolean show) {
            super(loading, show);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Void onLoad(Void... params) throws Exception {
            // With no successful login the task returns early and leaves the list empty, so the
            // adapter gets no rows.
            UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
            if (info == null || !info.isLoginSuccess()) {
                return null;
            }
            String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
            FinalDb db = VelviriaApp.getInstance().getFinalDb();
            // 转义单引号，避免拼接的条件被篡改
            String findStr = " userLoginId=" + "'" + String.valueOf(userId).replace("'", "''") + "'";
            MyLog.i("dev_tag", "sql find = " + findStr);
            List<DbNewHouseInfo> resultList = db.findAllByWhere(DbNewHouseInfo.class, findStr);
            // A null result from the query is counted as zero rows.
            int size = resultList != null ? resultList.size() : 0;
            MyLog.i("dev_tag", "sql find number = " + size);
            // The list is only touched when rows came back; otherwise it stays as it was created,
            // empty.
            if (size > 0) {
                mListData.clear();
                for (DbNewHouseInfo dbNewHouseInfo : resultList) {
                    // Each stored row supplies the item object that the adapter renders.
                    mListData.add(dbNewHouseInfo.getDbDataSaveInfo());
                }
            }
            return null;
        }

        @Override
        protected void onUI(Void ret) {
            // Runs after onLoad and replaces any previous adapter, so each resume rebuilds the
            // list.
            mLVShow.setAdapter(new ProductCollectionAdapter(mListData));
        }
    }

    // 停止下拉刷新或者上拉加载的动画
    private void stopLoadingRefreshState() {
        // The view may not exist yet if a callback comes before onCreateView.
        if (mPRLVshow != null) {
            // Completion is posted 100 ms later instead of being called directly inside the
            // refresh callback.
            mPRLVshow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPRLVshow.onRefreshComplete();
                }
            }, 100);
        }
    }

    /**
     * Binds favourite items into rows and, as the click listener for each row, opens the detail
     * screen.
     */
    public class ProductCollectionAdapter extends BaseAdapter implements View.OnClickListener {
        private List<TabNewHouseItem> mListData;
        /**
         * Read once per adapter from the shared config and shown unchanged as the tip on every
         * row.
         */
        private String mNewHouseFirstPayable;
        private DisplayImageOptions options = VelviriaApp.getInstance().getDefaultImgeOptions();

        public ProductCollectionAdapter(List<TabNewHouseItem> listData) {
            mListData = listData;
            mNewHouseFirstPayable = ShareGetInfoUtil.getConfigByKeyValue("NewHouseFirstPayable");
        }

        @Override
        public int getCount() {
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public TabNewHouseItem getItem(int position) {
            // Has no bounds check; callers must pass a position below getCount.
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse that holder.
            if (contentView == null) {
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_newhouse_item, parent, false);
                holder = new ViewHolder();

                holder.mArea = contentView.findViewById(R.id.area_list_newhouse_item);
                holder.mIvPic = (ImageView) contentView.findViewById(R.id.iv_list_newhouse_item_pic);
                holder.mTvName = (TextView) contentView.findViewById(R.id.tv_list_newhouse_item_title);
                holder.mTvLook = (TextView) contentView.findViewById(R.id.tv_list_newhouse_item_look);
                holder.mTvMoney = (TextView) contentView.findViewById(R.id.tv_list_newhouse_item_money);
                holder.mTvAddress = (TextView) contentView.findViewById(R.id.tv_list_newhouse_item_address);
                holder.mTvTip = (TextView) contentView.findViewById(R.id.tv_list_newhouse_item_tip);

                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            TabNewHouseItem bean = getItem(position);
            // Items with no productInfo are returned without being bound.
            if (bean != null && bean.productInfo != null) {
                holder.mTvName.setText(bean.productInfo.name);
                holder.mTvAddress.setText(bean.productInfo.address);
                // A viewCount of 35 becomes "35人查看".
                holder.mTvLook.setText(String.format("%s人查看", bean.productInfo.viewCount + ""));
                // An empty or null price, or the string "0", shows "待定"; a price of "12000" shows
                // "12000元/平".
                boolean isEmptyPrice = StringUtil.isEmptyOrNull(bean.productInfo.nowPrice) || "0".equals(bean.productInfo.nowPrice);
                if (isEmptyPrice) {
                    holder.mTvMoney.setText("待定");
                } else {
                    holder.mTvMoney.setText(String.format("%s元/平", bean.productInfo.nowPrice));
                }
                loadShowPic(holder.mIvPic, bean.productInfo.imagesUrl);
                holder.mTvTip.setText(mNewHouseFirstPayable);

                // The bean is stored on the clickable area so onClick can read it back.
                holder.mArea.setTag(bean);
                holder.mArea.setOnClickListener(this);
            }
            return contentView;
        }

        private void loadShowPic(ImageView mIvPicLeft, String picurl) {
            boolean isHasPic = false;
            if (StringUtil.isNotEmpty(picurl)) {
                // Image paths are separated by '|'; for "a.jpg|b.jpg" only a.jpg is shown.
                String[] pics = picurl.split("\\|");
                int picSize = pics != null ? pics.length : 0;
                if (picSize > 0) {
                    isHasPic = true;
                    // %1s and %2s only set minimum widths, so longer values are joined without
                    // padding and the result is the file host followed by the path.
                    String url = String.format("%1s%2s", "http://file.shop.example", pics[0]);
                    ImageLoader.getInstance().displayImage(url, mIvPicLeft, options);
                }
            }
            // Reached when picurl fails the non-empty check or splits into no parts, as for "|".
            if (!isHasPic) {
                ImageLoader.getInstance().displayImage(String.format("%1s%2s", "http://file.shop.example", picurl), mIvPicLeft, options);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.area_list_newhouse_item: {
                    // The tag was set to this row's bean in getView.
                    TabNewHouseItem bean = (TabNewHouseItem) v.getTag();
                    Intent intent = new Intent(getActivity(), ShowNewHouseInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail activity gets the item under this key as a Serializable extra.
                    bundle.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
            }
        }

        class ViewHolder {
            View mArea;
            ImageView mIvPic;
            TextView mTvName, mTvLook, mTvMoney, mTvAddress, mTvTip;
        }
    }
}
