/*
 * Wraps one ProgressDialog. show and dismiss check isShowing, so a second show or dismiss in a row
 * does nothing, and show(message) changes the text even while the dialog is visible.
 */
package com.velviria.soft.happy.jni;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的提示框
 */
public class Loading {
	private ProgressDialog mDialog;

	public Loading(Context context) {
		mDialog = new ProgressDialog(context);
		mDialog.setMessage("加载中...");
	}

	public void show() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void show(String message) {
		mDialog.setMessage(message);
		show();
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
