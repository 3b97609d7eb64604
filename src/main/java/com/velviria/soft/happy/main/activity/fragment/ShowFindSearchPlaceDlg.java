/*
 * Region filter dialog with three list columns that open in turn. Provinces appear at once;
 * tapping one fills the city column and hides the districts; tapping a city fills the district
 * column. 全国 or a district ends the choice through choose. The static click listener and the
 * per-instance dismiss listener are both handled in onDismiss, which clears the first and then
 * calls the second.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velviria.soft.happy.main.DlgDismissListener;
import com.velviria.soft.happy.main.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 区域筛选, pinned to the top: provinces (全国 first), then the chosen province's cities, then the
 * city's districts, from the same region data as ShowSelectPriviceDlg. 全国 or a district calls
 * the listener with a View whose tag is that name, then closes; every close calls
 * onDlgDismissRefresh().
 */
public class ShowFindSearchPlaceDlg extends DialogFragment implements View.OnClickListener {

    /**
     * Shared by all instances; showDlg sets it and onDismiss clears it, so the last showDlg
     * decides which listener is called.
     */
    private static View.OnClickListener sOnClickListener;
    /**
     * Per instance; onDismiss calls it on every close, whether or not a place was chosen.
     */
    private DlgDismissListener mDlgDismissListener;

    /**
     * The whole province array, loaded again each time the view is created.
     */
    private JSONArray mRegion;
    /**
     * Cities of the province tapped last; the second column's positions index straight into it.
     */
    private JSONArray mCities;
    private ListView mLv1, mLv2, mLv3;
    private View mArea2, mArea3;

    public void registerDlgDismissListener(DlgDismissListener dlgDismissListener) {
        mDlgDismissListener = dlgDismissListener;
    }

    /**
     * position is the caller's filter button; the dialog looks the same for each.
     */
    public static DialogFragment showDlg(FragmentManager fragmentManager, View.OnClickListener eventHandler, int position, DlgDismissListener dismiss) {
        ShowFindSearchPlaceDlg dlg = new ShowFindSearchPlaceDlg();
        dlg.registerDlgDismissListener(dismiss);
        sOnClickListener = eventHandler;
        dlg.show(fragmentManager, null);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and theme 0, so the dialog keeps the default theme, unlike the bottom-sheet
        // dialogs.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dlg_show_findsearch_place, container);
        // An unreadable region file gives an empty array, so the first column then lists only 全国.
        mRegion = ShowSelectPriviceDlg.loadRegion(getActivity());
        mLv1 = (ListView) contentView.findViewById(R.id.lv_dlg_place_search1);
        mLv2 = (ListView) contentView.findViewById(R.id.lv_dlg_place_search2);
        mLv3 = (ListView) contentView.findViewById(R.id.lv_dlg_place_search3);
        mArea2 = contentView.findViewById(R.id.area_dlg_place_search2);
        mArea3 = contentView.findViewById(R.id.area_dlg_place_search3);
        // A tap outside the lists closes the dialog.
        contentView.findViewById(R.id.area_dlg_content).setOnClickListener(this);

        List<String> provinces = ShowSelectPriviceDlg.getNames(mRegion);
        // Putting 全国 at row 0 shifts every province down by one; the click handler undoes this
        // with position - 1.
        provinces.add(0, "全国");
        setList(mLv1, provinces);
        mLv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    choose(v, "全国");
                    return;
                }
                // Example: row 3 maps to mRegion[2]. optJSONObject returns null for an index out
                // of range, and that leads to an empty city column.
                JSONObject province = mRegion.optJSONObject(position - 1);
                mCities = province != null ? province.optJSONArray("city") : null;
                setList(mLv2, ShowSelectPriviceDlg.getNames(mCities));
                mArea2.setVisibility(View.VISIBLE);
                // Hiding the district column stops districts of the previous province from staying
                // on screen; INVISIBLE keeps its space in the layout.
                mArea3.setVisibility(View.INVISIBLE);
            }
        });
        mLv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // No row is prepended to the city column, so position maps directly into mCities;
                // a null city gives an empty district column.
                JSONObject city = mCities != null ? mCities.optJSONObject(position) : null;
                setList(mLv3, ShowSelectPriviceDlg.getNames(city != null ? city.optJSONArray("area") : null));
                mArea3.setVisibility(View.VISIBLE);
            }
        });
        mLv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the tapped row's text is passed on, so the listener learns the district
                // name but not its city or province.
                choose(v, (String) parent.getItemAtPosition(position));
            }
        });
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The attributes object is changed in place: the window is pinned to the top and fills the
        // screen, so the area around the lists belongs to the dialog and can close it.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setWindowAnimations(R.style.dialogTopEnterAnim);
    }

    private void setList(ListView lv, List<String> names) {
        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    /**
     * The row's tag becomes the area name; dismiss() runs after the listener and clears it.
     */
    private void choose(View v, String name) {
        // The listener gets the tapped row itself and should read the name from getTag() while it
        // handles the call.
        v.setTag(name);
        if (sOnClickListener != null) {
            sOnClickListener.onClick(v);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only area_dlg_content is wired to this listener, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.area_dlg_content:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The click listener is cleared before the refresh callback runs, so the callback cannot
        // trigger a stale choice.
        sOnClickListener = null;
        if (mDlgDismissListener != null) {
            mDlgDismissListener.onDlgDismissRefresh();
        }
    }
}
