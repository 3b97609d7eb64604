/*
 * Shows the logged-in user's saved rental favourites from the local database as a read-only list.
 * Each resume starts a LoadDataTask that queries rows by userLoginId off the main thread and
 * converts them to TabRentHouseItem objects. When it finishes, onUI gives the list to a new
 * ProductCollectionAdapter. That adapter shows name, address, price, distance and the first image,
 * and opens ShowRentHouseInfoActivity for a tapped row. Pull-to-refresh is turned off, and its
 * callbacks only close the indicator.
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

import com.velviria.soft.happy.bean.TabRentHouseItem;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseAsyncTask;
import com.velviria.soft.happy.jni.BaseFragment;
import com.velviria.soft.happy.jni.ILoading;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.renthouse.ShowRentHouseInfoActivity;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.dbbean.DbRentHouseInfo;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ShowCollectRentHouseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Wrapper widget holding the empty view and refresh indicator.
     */
    private PullToRefreshListView mPRLVshow;
    /**
     * ListView inside the wrapper; the load task's onUI sets its adapter.
     */
    private ListView mLVShow;
    /**
     * Most recent load task, cancelled in onDestroy if it has not finished.
     */
    private LoadDataTask mTask;

    public static ShowCollectRentHouseFragment getInstance() {
        return new ShowCollectRentHouseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_show_buy_order_frg, null);
        mPRLVshow = (PullToRefreshListView) view.findViewById(R.id.plv_common_pulltofresh);
        // Refresh is disabled, so the listener registered next only ends the indicator.
        mPRLVshow.setMode(PullToRefreshBase.Mode.DISABLED); // 取消下拉刷新和上拉加载功能
        mPRLVshow.setOnRefreshListener(this);

        /**
         * 设置空内容
         */
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.common_empty_show, null);
        mPRLVshow.setEmptyView(emptyView);

        // Obtained after inflation; onUI depends on this having been set.
        mLVShow = mPRLVshow.getRefreshableView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the list reflects favourites changed elsewhere. The cast
        // fails with ClassCastException unless the host activity implements ILoading.
        mTask = new LoadDataTask((ILoading) getActivity(), true);// ILoading
        // 这里直接使用Activity 而未有额外实现
        mTask.executeParallelly();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Finished tasks are left alone; an unfinished one is cancelled with interruption allowed.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // No data is fetched on pull; the indicator is just closed.
        stopLoadingRefreshState();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        stopLoadingRefreshState();
    }

    class LoadDataTask extends BaseAsyncTask<Void, Void, Void> {

        /**
         * List built fresh for each task and handed directly to the adapter in onUI.
         */
        private List<TabRentHouseItem> mListData = new ArrayList<TabRentHouseItem>();

        public LoadDataTask(ILoading loading, boolean show) {
            super(loading, show);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Void onLoad(Void... params) throws Exception {
            UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
            // Without a successful login the task ends early with an empty list.
            if (info == null || !info.isLoginSuccess()) {
                return null;
            }
            String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
            FinalDb db = VelviriaApp.getInstance().getFinalDb();
            // 转义单引号，避免拼接的条件被篡改
            String findStr = " userLoginId=" + "'" + String.valueOf(userId).replace("'", "''") + "'";
            MyLog.i("dev_tag", "sql find = " + findStr);
            List<DbRentHouseInfo> resultList = db.findAllByWhere(DbRentHouseInfo.class, findStr);
            // A null query result counts as zero.
            int size = resultList != null ? resultList.size() : 0;
            MyLog.i("dev_tag", "sql find number = " + size);
            // When no rows match, the list stays empty as created.
            if (size > 0) {
                mListData.clear();
                for (DbRentHouseInfo dbRentHouseInfo : resultList) {
                    // Converts each stored row to the item the adapter displays.
                    mListData.add(dbRentHouseInfo.getDbDataSaveInfo());
                }
            }
            return null;
        }

        @Override
        protected void onUI(Void ret) {
            // Replaces the previous adapter, so each resume redraws from the latest query.
            mLVShow.setAdapter(new ProductCollectionAdapter(mListData));
        }
    }

    // 停止下拉刷新或者上拉加载的动画
    private void stopLoadingRefreshState() {
        // Protects against callbacks before the view is created.
        if (mPRLVshow != null) {
            // Closes the indicator 100 ms later rather than inside the refresh callback itself.
            mPRLVshow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPRLVshow.onRefreshComplete();
                }
            }, 100);
        }
    }

    /**
     * Renders rental items and handles row taps by opening the detail screen.
     */
    public class ProductCollectionAdapter extends BaseAdapter implements View.OnClickListener {
        private List<TabRentHouseItem> mListData;
        private DisplayImageOptions options = VelviriaApp.getInstance().getDefaultImgeOptions();

        public ProductCollectionAdapter(List<TabRentHouseItem> listData) {
            mListData = listData;
        }

        @Override
        public int getCount() {
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public TabRentHouseItem getItem(int position) {
            // Assumes position is below getCount; there is no bounds check.
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row once and caches its child views in a ViewHolder stored as the tag.
            if (contentView == null) {
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_renthouse_item, parent, false);
                holder = new ViewHolder();
                holder.mArea = contentView.findViewById(R.id.area_list_renthouse_item);
                holder.mIvPic = (ImageView) contentView.findViewById(R.id.iv_list_renthouse_item_pic);
                holder.mTvName = (TextView) contentView.findViewById(R.id.tv_list_renthouse_item_title);
                holder.mTvMoney = (TextView) contentView.findViewById(R.id.tv_list_renthouse_item_money);
                holder.mTvAddress = (TextView) contentView.findViewById(R.id.tv_list_renthouse_item_address);
                holder.mTvDistance = (TextView) contentView.findViewById(R.id.tv_list_renthouse_item_distance);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            TabRentHouseItem bean = getItem(position);
            // Items without productInfo are returned unbound.
            if (bean != null && bean.productInfo != null) {
                holder.mTvName.setText(bean.productInfo.name);
                loadShowPic(holder.mIvPic, bean.productInfo.imagesUrl);
                // Row area carries its bean so onClick can pass it on.
                holder.mArea.setTag(bean);
                holder.mArea.setOnClickListener(this);

                holder.mTvAddress.setText(bean.productInfo.address);
                // The price is inserted as-is; "3000" shows "3000元/(平或月)".
                holder.mTvMoney.setText(String.format("%s元/(平或月)", bean.productInfo.nowPrice));
                // Distance is divided by 1000 and shown to one decimal; a distance of 2345 shows
                // "2.3km".
                holder.mTvDistance.setText(String.format("%.1fkm", bean.distance / 1000f));
            }
            return contentView;
        }

        private void loadShowPic(ImageView mIvPicLeft, String picurl) {
            boolean isHasPic = false;
            if (StringUtil.isNotEmpty(picurl)) {
                // Only the first '|'-separated path is used; "a.jpg|b.jpg" shows a.jpg.
                String[] pics = picurl.split("\\|");
                int picSize = pics != null ? pics.length : 0;
                if (picSize > 0) {
                    isHasPic = true;
                    // The width-1 and width-2 %s specifiers never truncate, so this joins the file
                    // host and the path.
                    String url = String.format("%1s%2s", "http://file.shop.example", pics[0]);
                    ImageLoader.getInstance().displayImage(url, mIvPicLeft, options);
                }
            }
            // Taken when picurl fails the non-empty check or the split yields no parts, as for
            // "|".
            if (!isHasPic) {
                ImageLoader.getInstance().displayImage(String.format("%1s%2s", "http://file.shop.example", picurl), mIvPicLeft, options);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.area_list_renthouse_item: {
                    // Bean placed on the area by getView.
                    TabRentHouseItem bean = (TabRentHouseItem) v.getTag();
                    Intent intent = new Intent(getActivity(), ShowRentHouseInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // Delivered to the detail activity as a Serializable extra under this key.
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
            TextView mTvName, mTvMoney, mTvAddress, mTvDistance;
        }
    }
}
