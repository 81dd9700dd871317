package com.melrolio.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrolio.mobile.network.modle.VersionInfo;

import cn.pelravex.shop.R;

/**
 * The app's dialogs. The View-returning ones give the dialog's root view, whose tag is the Dialog,
 * so that a caller can build it once and show it later.
 */
public class DialogUtils {

    /**
     * A question with two buttons, R.id.cancel_btn and R.id.confirm_btn, which both call listener.
     */
    public static View createConfirmDialog(Context context, String message, String cancelText, String confirmText,
                                           View.OnClickListener listener) {
        // The view is inflated with no parent because setContentView gives it one.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null, false);
        ((TextView) view.findViewById(R.id.message_txt)).setText(message);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_btn);
        cancel.setText(cancelText);
        cancel.setOnClickListener(listener);
        TextView confirm = (TextView) view.findViewById(R.id.confirm_btn);
        confirm.setText(confirmText);
        // Both buttons share one listener. It tells them apart by view id and closes the dialog
        // itself, which it can find in the root view's tag.
        confirm.setOnClickListener(listener);
        view.setTag(createDialog(context, view));
        return view;
    }

    /**
     * A titled notice; the caller fills R.id.context_layout. Its button closes it.
     */
    public static View createDialog(Context context, String title, String confirmText) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null, false);
        ((TextView) view.findViewById(R.id.title_txt)).setText(title);
        // The dialog is built before the button's listener so that the listener can dismiss it.
        final Dialog dialog = createDialog(context, view);
        TextView confirm = (TextView) view.findViewById(R.id.confirm_btn);
        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.setTag(dialog);
        return view;
    }

    /**
     * The content at the bottom of the screen, widthRatio and heightRatio of the screen's size.
     */
    public static Dialog createDialog(Context context, View content, double widthRatio, double heightRatio) {
        Dialog dialog = createDialog(context, content);
        Window window = dialog.getWindow();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // The cast truncates. For example, ratios 1.0 and 0.5 on a 1080x1920 screen give 1080x960,
        // placed at the bottom.
        params.width = (int) (metrics.widthPixels * widthRatio);
        params.height = (int) (metrics.heightPixels * heightRatio);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        return dialog;
    }

    public static PopupWindow createPopupWindow(View content, int width, int height, Drawable background,
                                                boolean focusable, boolean outsideTouchable) {
        // focusable goes to the constructor. The background is set because outside touches work
        // only with one.
        PopupWindow popupWindow = new PopupWindow(content, width, height, focusable);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setOutsideTouchable(outsideTouchable);
        return popupWindow;
    }

    /**
     * Offers a new version: download, and ignore (quit, when the update is forced). The dialog
     * stays until a listener lets it close.
     */
    public static void showUpdateDialog(Activity activity, VersionInfo versionInfo,
                                        DialogInterface.OnClickListener onDownload,
                                        DialogInterface.OnClickListener onIgnore) {
        // Not cancelable, so back and taps outside do nothing, and only the two buttons close it.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(versionInfo.getForceUpdate() ? "这是一次必要的更新，请下载新版本后使用。" : "有新版本可以下载，是否更新？")
                .setCancelable(false)
                .setPositiveButton("下载", onDownload)
                .setNegativeButton(versionInfo.getForceUpdate() ? "退出" : "忽略", onIgnore)
                .show();
    }

    private static Dialog createDialog(Context context, View content) {
        Dialog dialog = new Dialog(context);
        // Android requires this before setContentView and throws if it is called after.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        return dialog;
    }
}
