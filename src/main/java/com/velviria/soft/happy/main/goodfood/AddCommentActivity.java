/*
 * Takes comment text from the user and posts it, with a type and a target id, as a new comment.
 * The type and id come from the intent extras, or from savedInstanceState when there are no
 * extras. Tapping the add button checks the input and then calls addCommentInfo. That method
 * builds the form fields and queues a tagged Volley request. A reply with code "1" shows a toast
 * and closes the screen.
 */
package com.velviria.soft.happy.main.goodfood;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加评论
 */
public class AddCommentActivity extends BaseSwipeBackActivity implements
		View.OnClickListener {

	private CommonHeaderFragment mHeadFrg;
	private EditText mEtInput;
	/**
	 * Sent as the "Type" form field and mId as "Target"; both stay null when neither bundle is
	 * available.
	 */
	private String mType;
	private String mId;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_add_comment);

		Bundle bundle = null;
		if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
		} else {
			bundle = savedInstanceState;
		}

		if (bundle != null) {
			mType = bundle.getString("Bundle_KEY_Str");
			mId = bundle.getString("Bundle_KEY_Id");
		}
		
		mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frg_common_header);
		// Posted to the header view's queue, so the title is set on a later pass of the main loop
		// rather than during creation.
		mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				mHeadFrg.setTitleInfo("写评论");
			}
		});
		
		findViewById(R.id.btn_add_comment).setOnClickListener(this);
		mEtInput = (EditText) findViewById(R.id.et_add_comment_input);
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.btn_add_comment:
			String content = mEtInput.getText().toString();
			if (StringUtil.isEmptyOrNull(content)) {
				ToastHelper.toast("请输入评论内容");
				return;
			}
			addCommentInfo(content);
			break;
		}
	}

	/**
	 * The author is the accountID from the current login record.
	 */
	private void addCommentInfo(String content) {
		// 美食评论
		String url = String.format("%1s%2s", "https://api.shop.example",
				"/Info/AddComment");

		Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("ProjectCode", "XunHuiWang");
		mapData.put("Type", mType);
		mapData.put("Target", mId);
		mapData.put("Who", UserInfoProxy.getInstance().getLoginInfo().accountID);
		mapData.put("Content", content);

		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, mapData,
				new DataResponseListener() {

					@Override
					public void onSuccess(String value, String code,
							String msg, String data) {
						// A reply with empty data shows no toast and leaves the screen open,
						// whatever code or message it carries.
						if (StringUtil.isNotEmpty(data)) {
							if ("1".equals(code)) { // 正常
								ToastHelper.toast("评论成功");
								finish();
							} else {
								ToastHelper.toast(msg);
							}
						}
					}

					@Override
					public void onFailure(String error) {
						ToastHelper.toast(error);
					}
				});

		// The same tag string is set on the request and registered with the base activity, so the
		// two must match.
		request.setTag("/Info/AddComment");
		registerRequestTag("/Info/AddComment");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

}
