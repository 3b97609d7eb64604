/*
 * A full-screen dialog that shows option titles in a grid, highlights the current one, and reports
 * a tap to a caller-supplied listener before closing. showDlg stores the listener in a static
 * field, puts the titles and selected position into arguments, and shows the dialog. onCreateView
 * reads these back and binds the grid adapter. Each tapped cell carries its position as a tag,
 * which is how the listener learns which option was picked.
 */
package com.velviria.soft.happy.main.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velviria.soft.happy.main.R;

/**
 * 筛选选项对话框
 * @Package com.velviria.soft.happy.main.activity.fragment
 */
public class MainNewsInfoFindMoreDlg extends DialogFragment implements View.OnClickListener{
    /**
     * Arguments key for the titles array; the position uses its own literal key.
     */
    private static final String mTagKeyArrays = "key_dlg_title_array";
    
    private int mCurrentPosition;
    private String [] mTitlesStr;
    
    private GridView mGvShow;
    /**
     * Static, so all instances share it and each showDlg call replaces it. It is not stored in the
     * arguments.
     */
    private static View.OnClickListener sOnClickOkListener;

    /**
     * A null strs gives an empty grid. A position outside the array highlights no cell.
     */
    public static DialogFragment showDlg(FragmentManager fragmentManager, View.OnClickListener clickListener, String[] strs, int position){
        MainNewsInfoFindMoreDlg dlg = new MainNewsInfoFindMoreDlg();
        sOnClickOkListener = clickListener;
        Bundle  args = new Bundle();
        args.putStringArray(mTagKeyArrays, strs);
        args.putInt("Bundle_KEY_POSITION", position);
        dlg.setArguments(args);
        dlg.show(fragmentManager, null);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.custom_dlg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments set by showDlg take priority over saved state.
        Bundle bundle = savedInstanceState;
        if(getArguments() != null){
            bundle = getArguments();
        }

        if(bundle != null){
            mTitlesStr = bundle.getStringArray(mTagKeyArrays);
            mCurrentPosition = bundle.getInt("Bundle_KEY_POSITION");
        }
         
        View view = inflater.inflate(R.layout.dlg_show_newsinfo_findmore, null);
        view.findViewById(R.id.dlg_find_close).setOnClickListener(this);
        mGvShow = (GridView) view.findViewById(R.id.mgv_dlg_find_first);
        mGvShow.setAdapter(new DlgShowAdapter());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置dialog属性
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Tapping outside the dialog dismisses it without calling the listener.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.dlg_find_close: // 关闭
                dismiss();
                break;
                
        }

    }
    
    
    /**
     * One grid cell per title. Taps on cells come back to this adapter's onClick.
     */
    public class DlgShowAdapter extends BaseAdapter implements View.OnClickListener{

        @Override
        public int getCount() {
            return mTitlesStr != null ? mTitlesStr.length : 0;
        }

        @Override
        public String getItem(int position) {
            // Only called for positions below getCount, so mTitlesStr is non-null here.
            return mTitlesStr[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder recycling: a new cell is inflated only when none can be reused.
            if(convertView == null){
                convertView = LayoutInflater.from(MainNewsInfoFindMoreDlg.this.getActivity()).inflate(R.layout.dlg_show_newsinfo_findmore_item, parent, false);
                holder = new ViewHolder();
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_dlg_name_find_item);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            
            String title = getItem(position);
            holder.mTvName.setText(title);
            // The selected cell gets red text and a red-cornered background. Other cells have
            // their color and background reset, because a recycled view may still carry the
            // highlight.
            if(position == mCurrentPosition){
                holder.mTvName.setTextColor(MainNewsInfoFindMoreDlg.this.getResources().getColor(R.color.bg_common_red_color));
                holder.mTvName.setBackgroundResource(R.drawable.white_bg_red_corners);
            }else{
                holder.mTvName.setTextColor(MainNewsInfoFindMoreDlg.this.getResources().getColor(R.color.black_common_color));
                holder.mTvName.setBackgroundResource(0);
            }
            // Position is stored as an Integer tag for the caller's listener to read via getTag.
            holder.mTvName.setTag(position);
            holder.mTvName.setOnClickListener(this);
            return convertView;
        }
        
        class ViewHolder {
            TextView mTvName;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_dlg_name_find_item: // 选择
                    // The listener receives the tapped TextView and runs before the dialog is
                    // dismissed.
                    if(MainNewsInfoFindMoreDlg.sOnClickOkListener != null){
                        MainNewsInfoFindMoreDlg.sOnClickOkListener.onClick(v);
                    }
                    MainNewsInfoFindMoreDlg.this.dismiss();
                    break;
                    
            }
            
        }
        
        
    }
    
}
