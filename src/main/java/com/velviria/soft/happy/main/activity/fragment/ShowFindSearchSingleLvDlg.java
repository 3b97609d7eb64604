/*
 * Provides a full-width dialog with a single-choice text list, used to pick one search option.
 * showDlg packs the position and the option strings into the arguments, stores the caller's click
 * handler in a static field, and shows the dialog. Tapping an option highlights it, replaces the
 * tapped view's tag with the option text, passes that view to the static handler and dismisses.
 * Any cancel or dismiss clears the static handler and calls the registered DlgDismissListener.
 */
package com.velviria.soft.happy.main.activity.fragment;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.main.DlgDismissListener;
import com.velviria.soft.happy.main.R;

import java.util.ArrayList;

public class ShowFindSearchSingleLvDlg extends DialogFragment implements View.OnClickListener {

    private ListView mLVChoice1;
    private ArrayList<String> mListData;
    /**
     * mSelectItem starts at 0, so the first option is highlighted until another is picked.
     */
    private int mShowTarget, mSelectItem = 0;
    /**
     * Static, so it is shared by all instances; showDlg sets it and every dismiss or cancel clears
     * it.
     */
    private static View.OnClickListener sOnClickListener;
    private DlgDismissListener mDlgDismissListener;

    public void registerDlgDismissListener(DlgDismissListener dlgDismissListener) {
        mDlgDismissListener = dlgDismissListener;
    }

    public static DialogFragment showDlg(FragmentManager fragmentManager, View.OnClickListener eventHandler, int position, DlgDismissListener dismiss, ArrayList<String> listData) {
        ShowFindSearchSingleLvDlg dlg = new ShowFindSearchSingleLvDlg();
        Bundle b = new Bundle();
        b.putInt("Bundle_KEY_POSITION", position);
        b.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", listData);
        dlg.setArguments(b);
        dlg.registerDlgDismissListener(dismiss);
        // The handler goes into a static field rather than the arguments Bundle, so it does not
        // come back if the dialog is recreated.
        sOnClickListener = eventHandler;
        dlg.show(fragmentManager, null);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dlg_show_findsearch_single_lv, container);
        mLVChoice1 = (ListView) contentView.findViewById(R.id.lv_renthouse_single_lv);

        // Falls back to the saved state only when no arguments were set.
        Bundle args = getArguments() != null ? getArguments() : savedInstanceState;
        if (args != null) {
            mShowTarget = args.getInt("Bundle_KEY_POSITION");
            mListData = (ArrayList<String>) args.getSerializable("BUNDLE_KEY_SERIALIZABLE_DATA");
        }
        contentView.findViewById(R.id.area_dlg_content).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because the adapter needs the activity as its Context.
        mLVChoice1.setAdapter(new DlgLeftChoiceAdapter(getActivity()));

        // Places the dialog at the top and asks for full width and height; the touch-outside
        // setting and top-entry animation are applied after this.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setWindowAnimations(R.style.dialogTopEnterAnim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background content area closes the dialog.
            case R.id.area_dlg_content:
                dismiss();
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
     * Runs on both cancel and dismiss, so the static handler is released and the listener is told
     * to refresh.
     */
    private void dismissSetInfoNull() {
        sOnClickListener = null;
        if (mDlgDismissListener != null) {
            mDlgDismissListener.onDlgDismissRefresh();
        }
    }

    private class DlgLeftChoiceAdapter extends BaseAdapter implements View.OnClickListener {

        private Context mContext;

        public DlgLeftChoiceAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public String getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder = null;
            if (contentView == null) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.dlg_show_findsearch_type_item, null);
                holder = new ViewHolder();
                holder.mTV = (TextView) contentView.findViewById(R.id.tv_user_choice_dlg_item);

                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            // The selected position gets the red-black selector and every other row the black-red
            // one.
            if (position == mSelectItem) {
                holder.mTV.setTextColor(getResources().getColorStateList(R.drawable.font_red_black_change_selector));
            } else {
                holder.mTV.setTextColor(getResources().getColorStateList(R.drawable.font_black_red_change_selector));
            }

            holder.mTV.setText(mListData.get(position));
            // The tag holds the position here, and getView resets it every time the row is bound.
            holder.mTV.setTag(position);
            holder.mTV.setOnClickListener(this);
            return contentView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_user_choice_dlg_item:
                    Integer position = (Integer) v.getTag();
                    mSelectItem = position;
                    notifyDataSetChanged();
                    // The tag now holds the option text, so the caller's handler reads the chosen
                    // string from v.getTag().
                    v.setTag(mListData.get(position));
                    // The handler is called before dismiss(), because dismissal clears the static
                    // field.
                    if (sOnClickListener != null) {
                        sOnClickListener.onClick(v);
                    }
                    dismiss();
                    break;
            }
        }

        class ViewHolder {
            TextView mTV;
        }
    }
}
