/*
 * Bottom-anchored dialog that lists payment types and reports the chosen row index to a listener
 * supplied by the caller. showDlg stores that listener in a static field and then shows the
 * dialog. onCreateView rebuilds the list with a single entry and binds the inner adapter. Tapping
 * a row updates mSelectPosition and redraws the list; the confirm button then tags itself with
 * that index, calls the listener and dismisses. Cancel and dismiss both clear the static listener,
 * so each later showDlg call must pass a new one.
 */
package com.velviria.soft.happy.main.activity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.bean.PayTypeBean;
import com.velviria.soft.happy.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式,返回支付的方式id
 */
public class ShowPayTypeDlg extends DialogFragment implements View.OnClickListener {
    private final List<PayTypeBean> mListData = new ArrayList<PayTypeBean>();
    /**
     * Static, so it is shared by every instance of the dialog and lives only until the next cancel
     * or dismiss; a second showDlg call made before the first dialog closes replaces it for both.
     */
    private static View.OnClickListener sOnClickPayListener;
    /**
     * An index into mListData, not the bean's position field; it starts at 0, so the first row is
     * preselected and the confirm button reports 0 even if no row is tapped.
     */
    private int mSelectPosition = 0;//当前选择采用的位置信息
    private ListView mLvShow;

    /**
     * The listener is stored before show() so that it is in place by the time the button can be
     * clicked; the shown fragment is returned so the caller can dismiss it.
     */
    public static DialogFragment showDlg(FragmentManager manager, final View.OnClickListener onClickPay) {
        ShowPayTypeDlg dlg = new ShowPayTypeDlg();
        sOnClickPayListener = onClickPay;
        dlg.show(manager, null);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置对话框的无边框样式
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.custom_dlg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_show_pay_type, container);

        view.findViewById(R.id.btn_pic_by_pay_type).setOnClickListener(this);

        // Cleared first so that another onCreateView on the same instance rebuilds the list rather
        // than appending a duplicate entry.
        mListData.clear();
        PayTypeBean tempData = new PayTypeBean();
        tempData.title = "支付宝";
        tempData.tip = "推荐已安装支付宝客户端用户使用";
        // This field, not the row index, picks the icon in getView: 0 maps to ic_pay_type_zhifu.
        tempData.position = 0;
        mListData.add(tempData);

        mLvShow = (ListView) view.findViewById(R.id.lv_show_pay_type);
        mLvShow.setAdapter(new PayInfoListAdapter());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, when getDialog() already has a window whose attributes can be
        // changed.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置对话框的位置，摆放在底部
        params.gravity = Gravity.BOTTOM;
        // 设置点击对话框外部区域对话框消失，这里设置true对话框消失，设置false对话框不消失
        getDialog().setCanceledOnTouchOutside(true);
        // 设置对话框打开和退出的动画效果
        getDialog().getWindow().setWindowAnimations(R.style.dialogBottomEnterAnim);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pic_by_pay_type:
                if (sOnClickPayListener != null) {
                    // The selected index travels as the clicked view's tag, so the listener reads
                    // it with (Integer) v.getTag(); for example, with the first row selected the
                    // tag is 0.
                    v.setTag(mSelectPosition);
                    sOnClickPayListener.onClick(v);
                }
                // Dismiss happens whether or not a listener was set, and onDismiss then clears the
                // static listener.
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismissSetInfoNull();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissSetInfoNull();
    }

    /**
     * Called from both onCancel and onDismiss; setting the field to null twice during one cancel
     * has no further effect.
     */
    private void dismissSetInfoNull() {
        sOnClickPayListener = null;
    }

    /**
     * Non-static inner adapter that reads mListData and mSelectPosition from the enclosing dialog;
     * its row clicks write mSelectPosition back.
     */
    public class PayInfoListAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public PayTypeBean getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderHair holder;

            // A recycled row keeps its holder in its tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_show_pay_type_item, parent, false);

                holder = new ViewHolderHair();
                holder.mAreaItem = convertView.findViewById(R.id.area_dlg_pay_type_item);
                holder.mIvPic = (ImageView) convertView.findViewById(R.id.iv_dlg_pay_type_pic);
                holder.mIvSelect = (ImageView) convertView.findViewById(R.id.iv_dlg_pay_type_select);
                holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_dlg_pay_type_title);
                holder.mTvTip = (TextView) convertView.findViewById(R.id.tv_dlg_pay_type_tip);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolderHair) convertView.getTag();
            }

            PayTypeBean tempData = getItem(position);
            // The icon depends on the bean's position field, while the check mark below compares
            // the list index with mSelectPosition; any value other than 0 gets the same icon as 1.
            if (tempData.position == 0) {
                holder.mIvPic.setImageResource(R.drawable.ic_pay_type_zhifu);
            } else if (tempData.position == 1) {
                holder.mIvPic.setImageResource(R.drawable.ic_pay_type_weixin);
            } else {
                holder.mIvPic.setImageResource(R.drawable.ic_pay_type_weixin);
            }

            if (position == mSelectPosition) {
                holder.mIvSelect.setImageResource(R.drawable.ic_select_confirm_red);
            } else {
                holder.mIvSelect.setImageResource(R.drawable.ic_select_confirm_gray);
            }

            holder.mTvTitle.setText(tempData.title);
            holder.mTvTip.setText(tempData.tip);

            // The list index is stored on the row area on every bind, because a recycled view may
            // now be showing a different row.
            holder.mAreaItem.setTag(position);
            holder.mAreaItem.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.area_dlg_pay_type_item://选择
                    // The cast depends on getView having tagged this area with an Integer index.
                    Integer position = (Integer) v.getTag();
                    mSelectPosition = position;
                    // Rebinds the visible rows so that the red mark moves to the tapped row and
                    // every other row turns gray.
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        class ViewHolderHair {
            View mAreaItem;
            ImageView mIvPic;
            ImageView mIvSelect;
            TextView mTvTitle;
            TextView mTvTip;
        }
    }
}
