/*
 * showDlg puts the message into the fragment arguments and the OK callback into a static field,
 * then shows the dialog. onCreateView reads the message back and routes both buttons to onClick.
 * onDismiss drops the callback however the dialog closes.
 */
package com.velviria.soft.happy.main.activity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.soft.happy.main.R;

/**
 * 确认对话框: shows the message; 确定 calls the listener and closes, 取消 only closes.
 */
public class ShowConfirmDlg extends DialogFragment implements View.OnClickListener {

    /**
     * Static like the other dialogs: the last showDlg wins, and closing clears it.
     */
    private static View.OnClickListener sOnClickOkListener;

    public static DialogFragment showDlg(FragmentManager manager, View.OnClickListener onOk, String message) {
        ShowConfirmDlg dlg = new ShowConfirmDlg();
        Bundle b = new Bundle();
        // The message goes into the arguments, so it is available again if the fragment is
        // re-created.
        b.putString("Bundle_KEY_Str", message);
        dlg.setArguments(b);
        sOnClickOkListener = onOk;
        dlg.show(manager, null);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog object is created, which is why this happens
        // in onCreate and not in onCreateView.
        setStyle(STYLE_NO_FRAME, R.style.custom_dlg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_show_confirm, container);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_show_info_dlg_confirm);
        // Without arguments the text view keeps the text that the layout gives it.
        if (getArguments() != null) {
            tvInfo.setText(getArguments().getString("Bundle_KEY_Str"));
        }
        view.findViewById(R.id.btn_confirm_dlg_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm_dlg_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_dlg_ok:
                // Called before dismiss(), which clears the listener.
                if (sOnClickOkListener != null) {
                    sOnClickOkListener.onClick(v);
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
        sOnClickOkListener = null;
    }
}
