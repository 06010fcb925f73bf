/*
 * Constructing an instance shows a loading dialog at once and keeps it in mDialog, so the caller
 * must later call dismiss on that same instance. The static helpers instead build a separate
 * dialog each time, showing a message with an OK button.
 */
package com.taldetor.dj.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taldetor.dj.R;

/**
 * 加载中对话框：构造时创建并显示；另有提示信息对话框
 */
public class DialogUtil {

    private Dialog mDialog;

    public DialogUtil(Context context) {
        mDialog = new Dialog(context, R.style.DialgStyle);
        mDialog.setContentView(R.layout.dialog_loading);
        // Because the dialog cannot be cancelled, back presses do not close it, and only dismiss()
        // hides it.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShow() {
        return mDialog.isShowing();
    }

    /**
     * The failure and success helpers both go through showMessage and look identical, so only the
     * message text differs.
     */
    public static void showDialogFailur(Context context, String msg) {
        showMessage(context, msg);
    }

    public static void showDialogSuccess(Context context, String msg) {
        showMessage(context, msg);
    }

    private static void showMessage(Context context, String msg) {
        final Dialog dialog = new Dialog(context, R.style.DialgStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(msg);
        // The OK button is the only listener set here, and it dismisses the dialog captured as
        // final.
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
