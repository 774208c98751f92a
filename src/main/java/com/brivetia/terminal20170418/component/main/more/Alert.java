package com.brivetia.terminal20170418.component.main.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选项对话框：列出 items，点中后回调其序号
 */
public class Alert {

    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    /**
     * @param exit 取消按钮的文字，为 null 时为"取消"
     */
    public static Dialog showAlert(Context context, String title, String[] items, String exit,
                                   final OnAlertSelectId alertDo) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDo != null) {
                            alertDo.onClick(which);
                        }
                    }
                })
                .setNegativeButton(exit == null ? "取消" : exit, null)
                .create();
        dialog.show();
        return dialog;
    }
}
