/*
 * Province, city and district picker built from assets/region.json. The three fields mProvince,
 * mCity and mDistrict hold the chosen indexes: picking a row resets the indexes below it and
 * redraws the lower columns. Confirming turns the indexes back into names through getNames and
 * nameAt. loadRegion and getNames are static, and ShowFindSearchPlaceDlg uses them too, so both
 * dialogs read the same data.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velviria.soft.happy.bean.DlgAddressBean;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择省市区: three lists filled from assets/region.json. 确定 calls the listener with a View whose
 * tag is the chosen DlgAddressBean, then closes.
 */
public class ShowSelectPriviceDlg extends DialogFragment implements View.OnClickListener {

    private static View.OnClickListener sOnClickListener;

    private JSONArray mRegion;
    private ListView mLvProvince, mLvCity, mLvDistrict;
    /**
     * All three start at 0, so a fresh dialog checks the first province, its first city and that
     * city's first district.
     */
    private int mProvince, mCity, mDistrict;

    public static DialogFragment showDlg(FragmentManager manager, View.OnClickListener listener) {
        ShowSelectPriviceDlg dlg = new ShowSelectPriviceDlg();
        sOnClickListener = listener;
        dlg.show(manager, null);
        return dlg;
    }

    /**
     * 地区数据: an array of provinces {"name", "city": [{"name", "area": [district names]}]}. An
     * unreadable file gives an empty array.
     */
    public static JSONArray loadRegion(Context context) {
        try {
            // The whole file is gathered as bytes and decoded once at the end, so a UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            InputStream in = context.getAssets().open("region.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            // Any failure, whether a missing asset, an I/O error or bad JSON, is logged and falls
            // back to an empty array, so the lists show nothing rather than crashing.
            MyLog.i("region", "region.json: " + e);
            return new JSONArray();
        }
    }

    /**
     * The "name" of each object in the array, or each string when the array holds strings.
     */
    public static List<String> getNames(JSONArray array) {
        List<String> list = new ArrayList<String>();
        // A null array yields an empty list, which covers provinces without "city" and cities
        // without "area".
        int size = array != null ? array.length() : 0;
        for (int i = 0; i < size; i++) {
            JSONObject obj = array.optJSONObject(i);
            // optString returns "" for a missing "name", so every entry adds exactly one row and
            // indexes stay aligned with the JSON array.
            list.add(obj != null ? obj.optString("name") : array.optString(i));
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.custom_dlg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_select_privice, container);
        mRegion = loadRegion(getActivity());
        mLvProvince = (ListView) view.findViewById(R.id.id_province);
        mLvCity = (ListView) view.findViewById(R.id.id_city);
        mLvDistrict = (ListView) view.findViewById(R.id.id_district);
        view.findViewById(R.id.btn_confirm_dlg_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm_dlg_cancel).setOnClickListener(this);

        mLvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A new province invalidates the old city and district indexes, so both go back to
                // the first row before the columns are redrawn.
                mProvince = position;
                mCity = 0;
                mDistrict = 0;
                showCity();
            }
        });
        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mCity = position;
                mDistrict = 0;
                showDistrict();
            }
        });
        mLvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Picking a district changes only the index; no column needs redrawing.
                mDistrict = position;
            }
        });
        showList(mLvProvince, getNames(mRegion), mProvince);
        // showCity also redraws the districts, so all three columns reflect the stored indexes.
        showCity();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setWindowAnimations(R.style.dialogBottomEnterAnim);
    }

    private JSONArray getCities() {
        // optJSONObject returns null for an empty or short array, which gives a null city array
        // instead of an exception.
        JSONObject province = mRegion.optJSONObject(mProvince);
        return province != null ? province.optJSONArray("city") : null;
    }

    private JSONArray getDistricts() {
        JSONArray cities = getCities();
        JSONObject city = cities != null ? cities.optJSONObject(mCity) : null;
        return city != null ? city.optJSONArray("area") : null;
    }

    private void showCity() {
        showList(mLvCity, getNames(getCities()), mCity);
        showDistrict();
    }

    private void showDistrict() {
        showList(mLvDistrict, getNames(getDistricts()), mDistrict);
    }

    private void showList(ListView lv, List<String> names, int checked) {
        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        // Checking a row is skipped on an empty list; otherwise the stored index is marked so the
        // highlight matches the state that onClick reads.
        if (names.size() > 0) {
            lv.setItemChecked(checked, true);
        }
    }

    private static String nameAt(List<String> names, int position) {
        // Example: for a province with no cities, names is empty and position 0 gives "", so the
        // bean holds an empty city and district.
        return position < names.size() ? names.get(position) : "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_dlg_ok:
                DlgAddressBean bean = new DlgAddressBean();
                // Example: mProvince 1, mCity 2 and mDistrict 0 give mRegion[1]'s name, the name
                // of that province's city[2], and the first entry of that city's area array.
                bean.province = nameAt(getNames(mRegion), mProvince);
                bean.city = nameAt(getNames(getCities()), mCity);
                bean.district = nameAt(getNames(getDistricts()), mDistrict);
                // The bean rides on the OK button's tag; the listener has to read it from
                // v.getTag() during the call.
                v.setTag(bean);
                // Called before dismiss(), which clears the listener.
                if (sOnClickListener != null) {
                    sOnClickListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_confirm_dlg_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        sOnClickListener = null;
    }
}
