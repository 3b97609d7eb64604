/*
 * Bottom-sheet dialog offering album or camera. showDlg keeps both callbacks in static fields, and
 * onClick runs the matching one and then closes the dialog for every button. onDismiss clears both
 * callbacks, whether the dialog closes by a button, by a tap outside or by the back key.
 */
package com.velviria.soft.happy.main.activity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velviria.soft.happy.main.R;

/**
 * 选择图片来源: 相册 or 拍照 calls the caller's listener for it and closes; 取消 only closes.
 */
public class ShowGetPicTypeDlg extends DialogFragment implements View.OnClickListener {

    private static View.OnClickListener sOnClickAlbumListener;
    private static View.OnClickListener sOnClickCameraListener;

    public static DialogFragment showDlg(FragmentManager manager, View.OnClickListener fromAlbum, View.OnClickListener fromCamera) {
        ShowGetPicTypeDlg dlg = new ShowGetPicTypeDlg();
        // Both callbacks are replaced on each showDlg, so a later call overrides listeners that an
        // open dialog still holds.
        sOnClickAlbumListener = fromAlbum;
        sOnClickCameraListener = fromCamera;
        dlg.show(manager, null);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, so it is applied in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.custom_dlg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_show_get_pic, container);
        view.findViewById(R.id.btn_pic_by_sd_card).setOnClickListener(this);
        view.findViewById(R.id.btn_pic_by_take_camera).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel_pic).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 摆放在底部
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Full width with height taken from the content, so the buttons sit as a strip along the
        // bottom edge.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setWindowAnimations(R.style.dialogBottomEnterAnim);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss(), which clears both listeners.
        switch (v.getId()) {
            case R.id.btn_pic_by_sd_card:
                if (sOnClickAlbumListener != null) {
                    sOnClickAlbumListener.onClick(v);
                }
                break;
            case R.id.btn_pic_by_take_camera:
                if (sOnClickCameraListener != null) {
                    sOnClickCameraListener.onClick(v);
                }
                break;
            default:
                break;
        }
        // Reached for every id, so 取消, which has no listener, also just closes the dialog.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        sOnClickAlbumListener = null;
        sOnClickCameraListener = null;
    }
}
