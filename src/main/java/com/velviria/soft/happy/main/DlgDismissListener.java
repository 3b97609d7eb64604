/*
 * Callback run after a dialog is dismissed so the implementer can refresh its list.
 */
package com.velviria.soft.happy.main;

/**
 * 对话框消失之后刷新列表
 * 
 */
public interface DlgDismissListener {
	public void onDlgDismissRefresh();
}
