/*
 * Builds the home tab: a ViewPager of per-title pages with a sliding title strip, where the titles
 * come from a comma-separated config value. With no network a locally cached config is tried
 * first, and otherwise the config is fetched, applied and then cached. The host MainActivity gets
 * the pager as soon as views are set up, and the "more" button opens a dialog that jumps to any
 * page.
 */
package com.velviria.soft.happy.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.ConfigItem;
import com.velviria.soft.happy.bean.ConfigList;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.activity.fragment.MainNewsInfoFindMoreDlg;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.NetStateManager;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.web.ConfigListProxy;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.PagerSlidingTabTitle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class TabIndexFragment extends TabBaseFragment implements View.OnClickListener
{
	private ViewPager mVpTabShow;
	private PagerSlidingTabTitle mPstsIndicator;
	
	/**
	 * Null until a config is applied; clickBtnMore reads it to decide whether there is anything to
	 * choose from.
	 */
	private String[] mTitleStr;
	
	@Override
	protected void initViews(View view, ViewGroup container, Bundle savedInstanceState)
	{
		mVpTabShow = (ViewPager) view.findViewById(R.id.vp_show_tab_index);
		mPstsIndicator = (PagerSlidingTabTitle) view.findViewById(R.id.psts_tab_index_indicator);
		
		view.findViewById(R.id.iv_headfrg_open_main_index).setOnClickListener(this);
		view.findViewById(R.id.tv_index_tab_more).setOnClickListener(this);
		
		if (getActivity() != null && getActivity() instanceof MainActivity)
		{
			MyLog.i("xiaocai", "success ----------------- b");
			
			MainActivity mainActivity = (MainActivity) getActivity();
			// The pager is handed over before it has an adapter; the adapter is only set later,
			// once a config has been applied.
			mainActivity.setViewPager(mVpTabShow);
		}
		
		getConfigs();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_main_tab_index;
	}
	
	/**
	 * Offline with a usable cache, it applies the cached titles and returns. In every other case,
	 * including offline with no usable cache, it sends the network request.
	 */
	private void getConfigs()
	{
		final ConfigListProxy proxy = new ConfigListProxy();
		
		if (!NetStateManager.OnNet())
		{
			ConfigList data = proxy.hitLocal();
			if (data != null)
			{
				int number = 0;
				if(data.list != null)
				{
					number = data.list.size();
				}
				if (number > 0)
				{
					// Only the first config item is read; its value is the list of tab titles.
					ConfigItem item = data.list.get(0);
					String value = item.value;
					if (StringUtil.isNotEmpty(value))
					{
						// "A,B,C" gives three tabs; String.split drops trailing empty pieces, so
						// "A,B," gives two.
						mTitleStr = value.split(",");
						// The child fragment manager is used because the pages are nested inside
						// this fragment.
						mVpTabShow.setAdapter(new MyIndexFragmentDataAdapter(getChildFragmentManager(), mTitleStr));// 设置一个适配器
						mPstsIndicator.setViewPager(mVpTabShow);// 绑定之后可以根据ViewPager的滚动更新Tab
						return;
					}
				}
			}
		}
		
		String url = String.format("%1s%2s", "https://api.user.app.example", "/Terminal/GetConfigs");
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", "XunHuiWang");
		param.put("VersionCode", "1");
		
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener()
		{

			@Override
			public void onSuccess(String result, String status, String msg, String data)
			{
				MyLog.i("xiaocai", "Api_Terminal_GetConfigs result="+result);
				MyLog.i("xiaocai", "Api_Terminal_GetConfigs data="+data);
				
				if(StringUtil.isNotEmpty(data))
				{
					ConfigList bean = null;
					try
					{
						TypeToken<ConfigList> type = new TypeToken<ConfigList>(){};
						bean = new Gson().fromJson(data,type.getType());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					if(bean !=null)
					{
						int number = 0;
						if(bean.list != null)
						{
							number = bean.list.size();
						}
						if(number > 0)
						{
							ConfigItem item = bean.list.get(0);
							String value = item.value;
							if(StringUtil.isNotEmpty(value))
							{
								mTitleStr = value.split(",");
								mVpTabShow.setAdapter(new MyIndexFragmentDataAdapter(getChildFragmentManager(),mTitleStr));// 设置一个适配器
								mPstsIndicator.setViewPager(mVpTabShow);// 绑定之后可以根据ViewPager的滚动更新Tab
								
								// The reply is cached only after its titles have been applied, so
								// a reply without a usable value leaves the earlier cache in
								// place.
								proxy.putLocal(bean);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(String error)
			{
				ToastHelper.toast(error);

			}
		});
		// The same path string is used both as the request tag and as the tag registered with the
		// fragment.
		request.setTag("/Terminal/GetConfigs");
		registerRequestTag("/Terminal/GetConfigs");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_headfrg_open_main_index:
			clickBtnOpen();
			break;
		case R.id.tv_index_tab_more:
			clickBtnMore();
			break;
		default:
			break;
		}
	}
	
	private void clickBtnMore()
	{
		// A null title array (no config applied yet) counts as zero, which leads to the "go online
		// and retry" toast.
		int number = 0;
		if(mTitleStr != null)
		{
			number = mTitleStr.length;
		}
		if (number > 0)
		{
			MainNewsInfoFindMoreDlg.showDlg(getActivity().getSupportFragmentManager(), new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The dialog is expected to put the chosen page index on the clicked view's
					// tag as an Integer; the pager jumps to it.
					Integer position = (Integer) view.getTag();
					mVpTabShow.setCurrentItem(position);
				}
			}, mTitleStr, mVpTabShow.getCurrentItem());
		}
		else
		{
			ToastHelper.toast("请联网后重试");
		}
	}

	public ViewPager getViewPager()
	{
		return mVpTabShow;
	}
	
	
	/**
	 * A state-saving adapter, so pages scrolled far away can be destroyed and their state restored
	 * later; one page is made per title.
	 */
	private class MyIndexFragmentDataAdapter extends FragmentStatePagerAdapter
	{
		private String[] mTitles;
		
		public MyIndexFragmentDataAdapter(FragmentManager fm, String[] titles)
		{
			super(fm);
			mTitles = titles;
		}

		@Override
		public Fragment getItem(int i)
		{
			// Each page gets its title and its index; the index matches the dialog positions used
			// in clickBtnMore.
			return TabIndexFragmentItemFrg.getInstance(mTitles[i], i);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return mTitles[position];
		}

		@Override
		public int getCount()
		{
			// Guards against a null title array by reporting zero pages.
			return mTitles != null ? mTitles.length : 0;
		}
	}
}
