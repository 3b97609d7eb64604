package com.velviria.soft.happy.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带横向进度条(0..max)的进度对话框。
 */
public class ProgressBarDialog extends ProgressDialog {

	public ProgressBarDialog(Context context, int theme) {
		super(context, theme);
		setProgressStyle(STYLE_HORIZONTAL);
	}
}
