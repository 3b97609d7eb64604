/*
 * Lists the logged-in user's saved products in a grid, read from a local FinalDb table filtered by
 * user id. Each onResume starts a LoadDataTask: onLoad queries the rows into a list, and onUI
 * binds a new ProductCollectionAdapter over it. Pull-to-refresh is disabled, and its callbacks
 * only end the refresh state. Tapping a cell opens the product detail activity with the item
 * passed as a Serializable.
 */
package com.velviria.soft.happy.main.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.soft.happy.bean.TabBuyItem;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseAsyncTask;
import com.velviria.soft.happy.jni.BaseFragment;
import com.velviria.soft.happy.jni.ILoading;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.buy.ShowBuyProductInfoActivity;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.dbbean.DbBuyInfo;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 展示购物收藏
 * @Package com.velviria.soft.happy.main.activity.fragment
 */
public class ShowCollectBuyProductFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{
    
    private GridView mLVShow;
    private PullToRefreshGridView mPRLVshow;
    /**
     * The latest load task, cancelled in onDestroy if still unfinished.
     */
    private LoadDataTask mTask;
     

    public static ShowCollectBuyProductFragment getInstance() {
        return new ShowCollectBuyProductFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_show_collect_buyproduct_frg, null);
        mPRLVshow = (PullToRefreshGridView) view.findViewById(R.id.pgv_collect_buyproduct_pulltofresh);
        // DISABLED stops pull gestures from starting a refresh.
        mPRLVshow.setMode(PullToRefreshBase.Mode.DISABLED);
        mPRLVshow.setOnRefreshListener(this);
        // Shown by the wrapper when the adapter has no rows, for example when logged out.
        mPRLVshow.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.common_empty_show, null));
        mLVShow = mPRLVshow.getRefreshableView();
        
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes. The host activity must implement ILoading or
        // this cast throws.
        mTask = new LoadDataTask((ILoading) getActivity(), true);
        mTask.executeParallelly();
    }
     
    
    class LoadDataTask extends BaseAsyncTask<Void, Void, Void> {
        /**
         * Filled in onLoad and handed to the adapter in onUI. It stays empty when logged out or
         * when no rows match.
         */
        private List<TabBuyItem> mListData = new ArrayList<TabBuyItem>();
        public LoadDataTask(ILoading context, boolean useDialog) {
            super(context, useDialog);
        }

        @Override
        protected Void onLoad(Void... params) throws Exception {
            UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
            if(info != null && info.isLoginSuccess()){
                // Login info is fetched again here rather than reusing info. String.valueOf turns
                // a null id into "null", so a null id still builds a query.
                String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
                FinalDb db = VelviriaApp.getInstance().getFinalDb();
                // 转义单引号，防止拼接出错误的SQL
                String findStr = " userLoginId='"+String.valueOf(userId).replace("'", "''")+"'";
                MyLog.i("CollectLog", "sql find = " + findStr);
                // Example: userId a'b produces the clause userLoginId='a''b'.
                List<DbBuyInfo> resultList = db.findAllByWhere(DbBuyInfo.class, findStr);
                int size = resultList !=null ?resultList.size() : 0;
                MyLog.i("CollectLog", "sql find number = " + size);

                // A fresh list is empty, so finding no rows leaves an empty grid.
                if(size > 0){
                    mListData.clear();
                    for (DbBuyInfo dbBuyInfo : resultList) {
                        mListData.add(dbBuyInfo.getDbDataSaveInfo());
                    }
                }
            }
            
            return null;
        }

        @Override
        protected void onUI(Void t) {
            // Each load builds a new adapter instead of updating the old one.
            mLVShow.setAdapter(new ProductCollectionAdapter(mListData));

        }

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED){
            mTask.cancel(true);
        }
    }
    private void stopLoadingRefreshState(){
        if(mPRLVshow != null){
            // onRefreshComplete runs 100 ms later, after the pull gesture has been handled.
            mPRLVshow.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    mPRLVshow.onRefreshComplete();
                    
                }
            }, 100);
        }
    }

    public class ProductCollectionAdapter extends BaseAdapter implements View.OnClickListener{
        private DisplayImageOptions  options = VelviriaApp.getInstance().getDefaultImgeOptions();
        private List<TabBuyItem> mListData;
        
        
        public ProductCollectionAdapter(List<TabBuyItem> list) {
            super();
            this.mListData = list;
        }

        @Override
        public int getCount() {
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public TabBuyItem getItem(int position) {
            // Only called for positions below getCount, so mListData is non-null here.
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_show_buy_type_common_item, parent, false);
                holder = new ViewHolder();
                holder.mArea = convertView.findViewById(R.id.area_buy_product_item);
                holder.mIvPic = (ImageView) convertView.findViewById(R.id.iv_buy_pic_product_item);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_buy_name_product_item);
                holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_buy_price_product_item);
                holder.mTvSaleNumber = (TextView) convertView.findViewById(R.id.tv_buy_salenumber_product_item);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            

            TabBuyItem bean = getItem(position);
            // Rows without productInfo are cleared and get no click listener.
            if(bean != null && bean.productInfo != null){
                loadShowPic(holder.mIvPic, bean.productInfo.imagesUrl); 
                holder.mTvName.setText(bean.productInfo.name);
                // Example: nowPrice 12.5 shows as ￥12.5.
                holder.mTvMoney.setText(String.format("￥%s", bean.productInfo.nowPrice));
                holder.mTvSaleNumber.setText(String.format("已售%s件", bean.productInfo.soldCount));
                
                // The bean travels on the tag so onClick can pass it to the detail screen.
                holder.mArea.setTag(bean);
                holder.mArea.setOnClickListener(this);
            }else{
                // A null URI clears any image left from a recycled row.
                ImageLoader.getInstance().displayImage(null, holder.mIvPic, options);
                holder.mTvName.setText("");
                holder.mTvMoney.setText("");
                holder.mTvSaleNumber.setText("");
                holder.mArea.setTag(null);
                holder.mArea.setOnClickListener(null);
            }

            return convertView;
        }

        /**
         * 加载图片
         * @param mIvPicLeft
         * @param picurl
         */
        private void loadShowPic(ImageView mIvPicLeft,String picurl) {
            // picurl may hold several paths separated by "|", and only the first is shown after
            // the fixed host prefix. Example: "a.jpg|b.jpg" loads the prefix followed by a.jpg.
            boolean isHasPic = false;
            if(StringUtil.isNotEmpty(picurl)){
                String [] pics = picurl.split("\\|");
                if((pics != null ? pics.length : 0) > 0){
                    isHasPic = true;
                    String url = String.format("%1s%2s", "http://file.shop.example", pics[0]);
                    ImageLoader.getInstance().displayImage(url,mIvPicLeft,options);
                }
            }
            
            // Reached only for an empty or null picurl, because splitting a non-empty string gives
            // at least one element.
            if(!isHasPic){
                 ImageLoader.getInstance().displayImage(String.format("%1s%2s", "http://file.shop.example", picurl),mIvPicLeft,options);
            }
        }

        class ViewHolder {
            View mArea;
            ImageView mIvPic;
            TextView mTvName;
            TextView mTvMoney;
            TextView mTvSaleNumber;
        }

        @Override
        public void onClick(View v) {
            // Only cells with productInfo get this listener, so the tag is a non-null bean here.
            int id = v.getId();
            switch (id) {
                case R.id.area_buy_product_item: // 产品详情
                    TabBuyItem bean = (TabBuyItem) v.getTag();
                    Intent intent = new Intent(getActivity(),ShowBuyProductInfoActivity.class);
                    Bundle  bundle = new Bundle();
                    // TabBuyItem must be Serializable for this key to carry it to the detail
                    // activity.
                    bundle.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;

            }

        }


    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
       // Both pull callbacks only close the refresh state, since no reload is wired to them.
       stopLoadingRefreshState();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        stopLoadingRefreshState();
    }


}
