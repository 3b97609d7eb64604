/*
 * Lists the new-house entries the signed-in user has saved as appointments, read from the local
 * FinalDb database. Each onResume starts a LoadDataTask, which selects DbNewHouseData rows by
 * userLoginId, turns each row into a TabNewHouseItem and then sets a new ProductCollectionAdapter
 * on the list. The adapter shows the name, address, view count, price, first picture and a
 * configured tip for each entry, and tapping a row opens ShowNewHouseInfoActivity with the item.
 * Pull-to-refresh is disabled, and its callbacks only end the refresh state after a short delay.
 * onDestroy cancels the last task if it is still running.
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
import com.velviria.soft.happy.util.dbbean.DbNewHouseData;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ShowCollectNewHouseAppointmentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView mPRLVshow;
    private ListView mLVShow;
    /**
     * Holds only the latest load task, because every onResume overwrites it. onDestroy can
     * therefore cancel only that one.
     */
    private LoadDataTask mTask;

    public static ShowCollectNewHouseAppointmentFragment getInstance() {
        return new ShowCollectNewHouseAppointmentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_show_buy_order_frg, null);
        mPRLVshow = (PullToRefreshListView) view.findViewById(R.id.plv_common_pulltofresh);
        // With pulling disabled, data is reloaded only when the fragment resumes.
        mPRLVshow.setMode(PullToRefreshBase.Mode.DISABLED);
        mPRLVshow.setOnRefreshListener(this);
        View mAreaEmpty = LayoutInflater.from(getActivity()).inflate(R.layout.common_empty_show, null);
        TextView tip = (TextView) mAreaEmpty.findViewById(R.id.tv_show_empty_tip);
        // The empty view shows this fixed hint whenever no saved entries exist, including when no
        // user is logged in.
        tip.setText("请前往新房版块进行预约");
        mPRLVshow.setEmptyView(mAreaEmpty);
        mLVShow = mPRLVshow.getRefreshableView();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starting a task on each resume keeps the list current after returning from the detail
        // screen. The host activity must implement ILoading, or this cast throws
        // ClassCastException.
        mTask = new LoadDataTask((ILoading) getActivity(), true);
        mTask.executeParallelly();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A finished task is left alone. cancel(true) may interrupt the worker thread during the
        // database query.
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
     * Shared by both pull callbacks. It only tells the widget, 100 ms later, that the refresh is
     * complete, and is skipped if the view was never created.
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
         * Because the list starts empty, a failed login check or an empty query still produces a
         * valid, empty adapter.
         */
        private List<TabNewHouseItem> mListData = new ArrayList<TabNewHouseItem>();

        public LoadDataTask(ILoading loading, boolean showDialog) {
            super(loading, showDialog);
        }

        @Override
        protected Void onLoad(Void... params) throws Exception {
            UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
            // The query runs only for a login record that reports success.
            if (info != null && info.isLoginSuccess()) {
                String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
                FinalDb db = VelviriaApp.getInstance().getFinalDb();
                // quotes are doubled so the id cannot break out of the SQL literal
                String findStr = " userLoginId='" + (userId != null ? userId.replace("'", "''") : null) + "'";
                MyLog.i("xiaocai", "sql find = " + findStr);
                // The WHERE fragment is raw SQL. For example, the id 42 builds userLoginId='42'.
                List<DbNewHouseData> resultList = db.findAllByWhere(DbNewHouseData.class, findStr);
                int size = 0;
                if (resultList != null) {
                    size = resultList.size();
                }
                MyLog.i("xiaocai", "sql find number = " + size);
                // A null result is treated as zero rows, which leaves the list empty.
                if (size > 0) {
                    mListData.clear();
                    for (DbNewHouseData dbNewHouseData : resultList) {
                        // Each stored row holds a TabNewHouseItem, which the adapter renders.
                        mListData.add(dbNewHouseData.getDbDataSaveInfo());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onUI(Void t) {
            // Each load installs a new adapter, so the list always reflects the latest query.
            mLVShow.setAdapter(new ProductCollectionAdapter(mListData));
        }
    }


    public class ProductCollectionAdapter extends BaseAdapter implements View.OnClickListener {
        private List<TabNewHouseItem> mListData;
        private String mNewHouseFirstPayable;
        private DisplayImageOptions options = VelviriaApp.getInstance()
                .getDefaultImgeOptions();

        public ProductCollectionAdapter(List<TabNewHouseItem> list) {
            mListData = list;
            // The config value is read once per adapter and shown unchanged as the tip on every
            // row.
            mNewHouseFirstPayable = ShareGetInfoUtil.getConfigByKeyValue("NewHouseFirstPayable");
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
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when none is recycled. Reused rows take their ViewHolder
            // from the tag.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_newhouse_item, parent, false);
                holder = new ViewHolder();
                holder.mArea = view.findViewById(R.id.area_list_newhouse_item);
                holder.mIvPic = (ImageView) view.findViewById(R.id.iv_list_newhouse_item_pic);
                holder.mTvName = (TextView) view.findViewById(R.id.tv_list_newhouse_item_title);
                holder.mTvLook = (TextView) view.findViewById(R.id.tv_list_newhouse_item_look);
                holder.mTvMoney = (TextView) view.findViewById(R.id.tv_list_newhouse_item_money);
                holder.mTvAddress = (TextView) view.findViewById(R.id.tv_list_newhouse_item_address);
                holder.mTvTip = (TextView) view.findViewById(R.id.tv_list_newhouse_item_tip);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            TabNewHouseItem bean = getItem(position);
            if (bean != null && bean.productInfo != null) {
                holder.mTvName.setText(bean.productInfo.name);
                holder.mTvAddress.setText(bean.productInfo.address);
                // A viewCount of 120 shows as 120人查看.
                holder.mTvLook.setText(String.format("%s人查看", bean.productInfo.viewCount));
                // An empty, null or "0" price shows a fixed text. A nowPrice of 12000 shows as
                // 12000元/平.
                if (StringUtil.isEmptyOrNull(bean.productInfo.nowPrice) || "0".equals(bean.productInfo.nowPrice)) {
                    holder.mTvMoney.setText("待定");
                } else {
                    holder.mTvMoney.setText(String.format("%s元/平", bean.productInfo.nowPrice));
                }
                loadShowPic(holder.mIvPic, bean.productInfo.imagesUrl);
                holder.mTvTip.setText(mNewHouseFirstPayable);
                holder.mArea.setTag(bean);
                // The area's tag carries the item, so this adapter can act as the single click
                // listener for all rows.
                holder.mArea.setOnClickListener(this);
            }
            return view;
        }


        /**
         * imagesUrl may list several paths separated by '|', and only the first is loaded, joined
         * to the fixed host prefix.
         */
        private void loadShowPic(ImageView mIvPicLeft, String picurl) {
            //取第一张图片 进行显示
            boolean isHasPic = false;
            String url;
            if (StringUtil.isNotEmpty(picurl)) {
                // For "a.jpg|b.jpg", pics[0] is "a.jpg". A string made only of '|' splits to a
                // zero-length array, because trailing empty strings are dropped.
                String[] pics = picurl.split("\\|");
                int length = pics != null ? pics.length : 0;
                if (length > 0) {
                    //有图片
                    isHasPic = true;
                    url = String.format("%1s%2s", "http://file.shop.example", pics[0]);
                    ImageLoader.getInstance().displayImage(url, mIvPicLeft, options);
                }
            }

            // This fallback runs when picurl is empty or null, or when the split gave no pieces.
            // The raw picurl is then joined to the host prefix as it is.
            if (!isHasPic) {
                url = String.format("%1s%2s", "http://file.shop.example", picurl);
                ImageLoader.getInstance().displayImage(url, mIvPicLeft, options);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.area_list_newhouse_item:
                    TabNewHouseItem bean = (TabNewHouseItem) view.getTag();
                    Intent intent = new Intent(getActivity(), ShowNewHouseInfoActivity.class);
                    Bundle args = new Bundle();
                    // The detail activity receives the full item as a Serializable extra under
                    // this key.
                    args.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA",
                            bean);
                    intent.putExtras(args);
                    startActivity(intent);
                    break;
            }
        }

        class ViewHolder {
            View mArea;
            ImageView mIvPic;
            TextView mTvName, mTvAddress, mTvMoney, mTvLook, mTvTip;
        }
    }

}
