/*
 * Shows the signed-in user's saved food-store entries as a list read from the local FinalDb
 * database. Each onResume starts a LoadDataTask, which queries DbGoodFoodInfo rows by userLoginId,
 * turns each row into a TabStoreItem and then installs a fresh ProductCollectionAdapter on the
 * list. The adapter binds the name, per-person spending and picture of each store, and tapping a
 * row opens ShowGoodfoodInfoActivity with that item. Pull-to-refresh is switched off, and its
 * callbacks only close the refresh state. The last task started is cancelled in onDestroy if it
 * has not finished.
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

import com.velviria.soft.happy.bean.TabStoreItem;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseAsyncTask;
import com.velviria.soft.happy.jni.BaseFragment;
import com.velviria.soft.happy.jni.ILoading;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.goodfood.ShowGoodfoodInfoActivity;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.dbbean.DbGoodFoodInfo;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ShowCollectGoodFoodFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView mPRLVshow;
    private ListView mLVShow;
    /**
     * Holds only the most recent load task. Each onResume replaces it, so onDestroy can cancel
     * only the last one started.
     */
    private LoadDataTask mTask;

    public static ShowCollectGoodFoodFragment getInstance() {
        return new ShowCollectGoodFoodFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_show_buy_order_frg, null);
        mPRLVshow = (PullToRefreshListView) view.findViewById(R.id.plv_common_pulltofresh);
        // Disabled mode keeps pull gestures from starting a refresh, so the list is reloaded only
        // through onResume.
        mPRLVshow.setMode(PullToRefreshBase.Mode.DISABLED);
        mPRLVshow.setOnRefreshListener(this);
        //设置空白视图
        mPRLVshow.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.common_empty_show, null));
        mLVShow = mPRLVshow.getRefreshableView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task on each resume rereads the list whenever the fragment becomes visible again,
        // for example after returning from the detail screen. The cast requires the host activity
        // to implement ILoading, otherwise it throws ClassCastException.
        mTask = new LoadDataTask((ILoading) getActivity(), true);
        mTask.executeParallelly();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an unfinished task is cancelled. cancel(true) also interrupts the worker thread if
        // it is still inside the query.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        stopLoadingRefreshState();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        stopLoadingRefreshState();
    }

    /**
     * Both pull callbacks come here. After 100 ms the widget is told the refresh finished, and no
     * data is reloaded. Nothing happens if the view was never created.
     */
    private void stopLoadingRefreshState() {
        if (mPRLVshow != null) {
            mPRLVshow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPRLVshow.onRefreshComplete();
                }
            }, 100);
        }
    }


    class LoadDataTask extends BaseAsyncTask<Void, Void, Void> {

        /**
         * The list starts empty, so a logged-out user or a user with no saved rows gets an empty
         * adapter and the empty view is shown.
         */
        private List<TabStoreItem> mListData = new ArrayList<TabStoreItem>();

        public LoadDataTask(ILoading loading, boolean showDialog) {
            super(loading, showDialog);
        }

        @Override
        protected Void onLoad(Void... params) throws Exception {
            UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
            // Nothing is queried unless a login record exists and reports success.
            if (info != null && info.isLoginSuccess()) {
                String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
                FinalDb db = VelviriaApp.getInstance().getFinalDb();
                // quotes are doubled so the id cannot break out of the SQL literal
                String findStr = " userLoginId='" + (userId != null ? userId.replace("'", "''") : null) + "'";
                MyLog.i("xiaocai", "sql find = " + findStr);
                // findAllByWhere takes a raw WHERE fragment. For example, the id ab'c builds
                // userLoginId='ab''c'.
                List<DbGoodFoodInfo> resultList = db.findAllByWhere(DbGoodFoodInfo.class, findStr);
                int size = 0;
                if (resultList != null) {
                    size = resultList.size();
                }
                MyLog.i("xiaocai", "sql find number = " + size);
                // A null result counts as zero rows, which leaves the list empty.
                if (size > 0) {
                    mListData.clear();
                    for (DbGoodFoodInfo dbGoodFoodInfo : resultList) {
                        // Each database row stores a TabStoreItem, which is what the adapter
                        // displays.
                        mListData.add(dbGoodFoodInfo.getDbDataSaveInfo());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onUI(Void t) {
            // A new adapter on every load replaces whatever the list showed before.
            mLVShow.setAdapter(new ProductCollectionAdapter(mListData));
        }
    }


    public class ProductCollectionAdapter extends BaseAdapter implements View.OnClickListener {
        private List<TabStoreItem> mListData;
        private DisplayImageOptions options = VelviriaApp.getInstance().getDefaultImgeOptions();

        public ProductCollectionAdapter(List<TabStoreItem> list) {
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
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in the view's tag instead of looking up the
            // child views again.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_goodfood_item, parent, false);
                holder = new ViewHolder();
                holder.mArea = view.findViewById(R.id.area_list_goodfood_item);
                holder.mIvPic = (ImageView) view.findViewById(R.id.iv_list_goodfood_item_pic);
                holder.mTvName = (TextView) view.findViewById(R.id.tv_list_goodfood_item_title);
                holder.mTvNumber = (TextView) view.findViewById(R.id.tv_list_goodfood_item_number);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            TabStoreItem bean = getItem(position);
            if (bean != null && bean.store != null) {
                holder.mTvName.setText(bean.store.name);
                // Spending of 35 shows as ￥35/人. A null spending leaves only the currency sign and
                // the suffix.
                holder.mTvNumber.setText(String.format("￥%s/人", bean.store.spending != null ? bean.store.spending : ""));
                // %1s%2s only sets minimum widths of 1 and 2, so the fixed host prefix and
                // shopImage are simply joined.
                ImageLoader.getInstance().displayImage(String.format("%1s%2s", "http://file.shop.example", bean.store.shopImage), holder.mIvPic, options);
                // The clickable area carries its item in its tag, so the adapter serves as the one
                // listener for every row.
                holder.mArea.setTag(bean);
                holder.mArea.setOnClickListener(this);
            }
            return view;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.area_list_goodfood_item:
                    TabStoreItem bean = (TabStoreItem) view.getTag();
                    Intent intent = new Intent(getActivity(), ShowGoodfoodInfoActivity.class);
                    Bundle args = new Bundle();
                    // The detail activity receives the whole item as a Serializable extra under
                    // this key.
                    args.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
                    intent.putExtras(args);
                    startActivity(intent);
                    break;
            }
        }

        class ViewHolder {
            View mArea;
            ImageView mIvPic;
            TextView mTvName, mTvNumber;
        }
    }

}
