/*
 * Process-wide helper that wraps one ProgressBarDialog on a 0–100 scale. Calls go in order:
 * InitStart creates and shows the dialog, InitStep updates its title, message and value any number
 * of times, and InitStop cancels it and drops the singleton. The dialog is held in a static field,
 * while the shown flag belongs to the instance. An instance obtained from getInstance after
 * InitStop therefore starts with the flag false.
 */
package com.velviria.soft.happy.main.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.widget.ProgressBarDialog;

public class ShowProgressDlgHelper {

    /**
     * Maximum progress value; InitStep values use this scale, so 50 fills half the bar.
     */
    protected static final int ProBar_MAX = 100;
    private static ProgressBarDialog myProDialog = null;
    private static ShowProgressDlgHelper mHelper = null;
    private boolean isProDialogShow = false;

    /**
     * Creates the instance lazily; because InitStop sets it to null, the next call returns a new
     * instance.
     */
    public static ShowProgressDlgHelper getInstance() {
        if (mHelper == null) {
            mHelper = new ShowProgressDlgHelper();
        }
        return mHelper;
    }

    public void InitStart(Activity mActivity, String title, String Msg) {
        // Clearing the flag makes showProgressDialog build and show a new dialog instead of
        // resetting an existing one.
        isProDialogShow = false;
        showProgressDialog(mActivity, title, Msg);
    }

    public void InitStep(Activity mActivity, String titleStr, String msgStr, int value) {
        setProgress(mActivity, titleStr, msgStr, value);
    }

    public void InitStop() {
        cancleProgress();
        mHelper = null;
    }

    protected void showProgressDialog(Activity mActivity, String title, String Msg) {
        if (isProDialogShow) { // 得到这种情况，说明已经有一个ProDialog被初始化，并且正在显示
            // 这时候将该ProDialog的最大进度、显示信息、和当前百分比进度置为0，然后返回给用户
            myProDialog.setProgress(0);
            myProDialog.setMax(ProBar_MAX);
            myProDialog.setTitle(title);
            myProDialog.setMessage(Msg);
        } else {
            // 没有ProDialog, 或者已被cancle, 作为一个新的ProDialog返回给用户
            myProDialog = new ProgressBarDialog(mActivity, R.style.transparent_dialog);
            myProDialog.setIndeterminate(false);
            myProDialog.setCancelable(false);
            myProDialog.setMax(ProBar_MAX);
            myProDialog.setTitle(title);
            myProDialog.setMessage(Msg);

            WindowManager.LayoutParams params = myProDialog.getWindow().getAttributes();
            Display d = mActivity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
            // The window width becomes 90% of the display width; for example, a 1080 px wide
            // display gives 972 px.
            params.width = (int) (d.getWidth() * 0.9f);  //对话框窗口为屏幕窗口的90%
            myProDialog.getWindow().setAttributes(params);
            myProDialog.show();
            isProDialogShow = true;
        }
    }

    protected void setProgress(Context context, String titleStr, String msgStr, int value) {
        // Has no effect while no dialog is showing, for example before InitStart or after
        // InitStop.
        if (isProDialogShow) {
            myProDialog.setTitle(titleStr);
            myProDialog.setMessage(msgStr);
            myProDialog.setProgress(value);
        }
    }

    protected void cancleProgress() {
        if (myProDialog != null) {
            myProDialog.cancel();
        }
        // Reset even when no dialog existed, so the next show always creates a fresh one.
        isProDialogShow = false;
        myProDialog = null;
    }

}
