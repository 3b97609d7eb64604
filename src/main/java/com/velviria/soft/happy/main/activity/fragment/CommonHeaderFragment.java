/*
 * Inflates the shared title bar and keeps a reference to its title view; the back button finishes
 * the hosting activity rather than popping a fragment.
 */
package com.velviria.soft.happy.main.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.soft.happy.main.R;

/**
 * 各界面共用的标题栏：标题和返回键（关闭当前界面）
 */
public class CommonHeaderFragment extends Fragment implements View.OnClickListener {
	private TextView mTvTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_header_frg, container, false);
		mTvTitle = (TextView) view.findViewById(R.id.tv_common_header_title);
		view.findViewById(R.id.btn_common_back).setOnClickListener(this);
		return view;
	}

	/**
	 * 设置标题
	 */
	public void setTitleInfo(String title) {
		// mTvTitle is set only in onCreateView, so calling this before the fragment's view exists
		// throws a NullPointerException.
		mTvTitle.setText(title);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_common_back) {
			getActivity().finish();
		}
	}
}
