/*
 * Shows one status tab of the signed-in user's orders. getInstance stores the user id and tab
 * position in the fragment's arguments, and onCreateView reads them back before building the
 * pull-to-refresh list. getOrderList then posts /Order/GetOrders with the position as the Status
 * filter. A successful reply replaces the contents of mListData, the single list that
 * OrderListAdapter reads, and each exit path of getOrderList ends the refresh spinner through
 * stopLoadingRefreshState.
 */
package com.velviria.soft.happy.main.buy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.BuyOrderItem;
import com.velviria.soft.happy.bean.BuyOrderList;
import com.velviria.soft.happy.jni.BaseFragment;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.web.ApiWebCommon;
import com.velviria.soft.happy.util.web.DataResponseListener;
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

/**
 * 我的订单的一个标签页: the user's orders of one status from /Order/GetOrders (0 全部, 1 待支付,
 * 2 待收货, 3 待配送, 4 已完成), reloaded on every resume and on pull-down.
 */
public class ShowBuyOrderFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mPRLVshow;
    private String mUserId;
    /**
     * The tab position, sent unchanged as the Status filter: tab 2, for example, asks for status
     * 2.
     */
    private int mPosition;
    /**
     * Owned by the fragment and read directly by the adapter. Each successful load clears it and
     * refills it, so it is never appended to.
     */
    private final List<BuyOrderItem> mListData = new ArrayList<BuyOrderItem>();
    private OrderListAdapter mListAdapter;

    /**
     * The values go into the arguments Bundle rather than fields, so they are still there when the
     * framework recreates the fragment. onCreateView reads them under the same two keys.
     */
    public static ShowBuyOrderFragment getInstance(String userId, int position) {
        ShowBuyOrderFragment frg = new ShowBuyOrderFragment();
        Bundle b = new Bundle();
        b.putString("Bundle_KEY_Id", userId);
        b.putInt("Bundle_KEY_POSITION", position);
        frg.setArguments(b);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, mUserId stays null, and getOrderList then returns before sending
        // anything.
        if (getArguments() != null) {
            mUserId = getArguments().getString("Bundle_KEY_Id");
            mPosition = getArguments().getInt("Bundle_KEY_POSITION");
        }
        View view = inflater.inflate(R.layout.activity_show_buy_order_frg, null);
        mPRLVshow = (PullToRefreshListView) view.findViewById(R.id.plv_common_pulltofresh);
        // Only pull-down is enabled, so onPullUpToRefresh is there to satisfy the listener
        // interface.
        mPRLVshow.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPRLVshow.setOnRefreshListener(this);
        // The empty view appears whenever the adapter reports zero rows, for example after a
        // failed parse clears the list.
        mPRLVshow.setEmptyView(inflater.inflate(R.layout.common_empty_show, null));
        mListAdapter = new OrderListAdapter();
        mPRLVshow.getRefreshableView().setAdapter(mListAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getOrderList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getOrderList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up loads nothing; it only closes the indicator.
        stopLoadingRefreshState();
    }

    /**
     * Completion is posted to the list view with a 100 ms delay, so it runs on the UI thread even
     * when called from a network callback. The empty-user path, onSuccess and onFailure all come
     * here.
     */
    private void stopLoadingRefreshState() {
        mPRLVshow.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPRLVshow.onRefreshComplete();
            }
        }, 100);
    }

    private void getOrderList() {
        // Nobody signed in: no orders to ask for.
        if (StringUtil.isEmptyOrNull(mUserId)) {
            stopLoadingRefreshState();
            return;
        }
        // Joins the shop base address and the GetOrders path.
        String url = String.format("%1s%2s", ApiWebCommon.API_COMMON.Api_Shop, ApiWebCommon.API_COMMON.Api_Order_GetOrders);
        Map<String, String> param = new HashMap<String, String>();
        param.put("ProjectCode", ApiWebCommon.API_COMMON.Api_Project_Code);
        param.put("UserID", mUserId);
        param.put("Status", String.valueOf(mPosition));

        SendHttpUtil utils = new SendHttpUtil();
        StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
            @Override
            public void onSuccess(String result, String status, String msg, String data) {
                MyLog.i("order", "Api_Order_GetOrders data=" + data);
                stopLoadingRefreshState();
                // Any status other than "1" shows the server message and leaves the previously
                // shown rows in place.
                if (!"1".equals(status)) {
                    ToastHelper.toast(msg);
                    return;
                }
                // A parse failure leaves bean null. The list is then cleared and shows empty
                // instead of keeping stale rows.
                BuyOrderList bean = null;
                try {
                    TypeToken<BuyOrderList> type = new TypeToken<BuyOrderList>() {};
                    bean = new Gson().fromJson(data, type.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mListData.clear();
                if (bean != null && bean.list != null) {
                    mListData.addAll(bean.list);
                }
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                stopLoadingRefreshState();
                ToastHelper.toast(error);
            }
        });
        // The position is appended so each tab's request gets its own tag, for example the
        // GetOrders path plus "3" for tab 3.
        String tag = ApiWebCommon.API_COMMON.Api_Order_GetOrders + mPosition;
        request.setTag(tag);
        registerRequestTag(tag);
        VelviriaApp.getInstance().getRequestQueue().add(request);
    }

    /**
     * Inner class, so it reads the fragment's mListData with no copy; notifyDataSetChanged after a
     * reload is what makes it redraw.
     */
    public class OrderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public BuyOrderItem getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id; the position is used instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; a recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_show_buy_order_frg_item, parent, false);
                holder = new ViewHolder();
                holder.mTvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_info_item_ordernumber);
                holder.mTvStoreName = (TextView) convertView.findViewById(R.id.tv_order_info_item_ordername);
                holder.mIvPic = (ImageView) convertView.findViewById(R.id.iv_order_info_item_pic);
                holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_order_info_item_title);
                holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_order_info_item_newprice);
                holder.mTvNumber = (TextView) convertView.findViewById(R.id.tv_order_info_item_number1);
                holder.mTvTotal = (TextView) convertView.findViewById(R.id.tv_order_info_item_total);
                holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_order_info_item_status1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BuyOrderItem bean = getItem(position);
            holder.mTvOrderNumber.setText(String.format("订单号：%s", bean.orderNo));
            holder.mTvStoreName.setText(bean.storeName);
            holder.mTvTitle.setText(bean.productName);
            holder.mTvPrice.setText(String.format("￥%s", bean.price));
            // %d needs count to be an integer type; the same count also appears in the total line
            // below.
            holder.mTvNumber.setText(String.format("x%d", bean.count));
            holder.mTvTotal.setText(String.format("共%d件商品  合计：￥%s", bean.count, bean.totalPrice));
            holder.mTvStatus.setText(bean.statusName);
            // imagesUrl holds '|'-separated names and only the first is shown: "a.jpg|b.jpg" loads
            // Api_File_Shop + "a.jpg". With no pictures the url stays null, but displayImage is
            // still called for this row.
            String url = null;
            if (StringUtil.isNotEmpty(bean.imagesUrl)) {
                url = String.format("%1s%2s", ApiWebCommon.API_COMMON.Api_File_Shop, bean.imagesUrl.split("\\|")[0]);
            }
            ImageLoader.getInstance().displayImage(url, holder.mIvPic, VelviriaApp.getInstance().getDefaultImgeOptions());
            return convertView;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView mTvOrderNumber;
            TextView mTvStoreName;
            ImageView mIvPic;
            TextView mTvTitle;
            TextView mTvPrice;
            TextView mTvNumber;
            TextView mTvTotal;
            TextView mTvStatus;
        }
    }
}
