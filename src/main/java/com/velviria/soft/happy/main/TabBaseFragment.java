/*
 * Base for the main tabs, built as a template method: it inflates the subclass's layout, hands the
 * inflated view to the subclass for setup, and provides the action that opens the host's left
 * menu.
 */
package com.velviria.soft.happy.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.soft.happy.jni.BaseFragment;

public abstract class TabBaseFragment extends BaseFragment
{
	public View mAreaContent;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mAreaContent = inflater.inflate(getLayoutId(), container, false);
		initViews(mAreaContent, container, savedInstanceState);
		return mAreaContent;
	}

	protected abstract int getLayoutId();

	protected abstract void initViews(View view, ViewGroup container, Bundle savedInstanceState);
	
	public void clickBtnOpen()
	{
		// Does nothing unless the fragment is attached to a MainActivity.
		if (getActivity() != null && getActivity() instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.openLeftMenu();
		}
	}
}
