/*
 * Shows a modal dialog with a title, a scrollable message and up to two buttons. The setters only
 * store text and listeners. show() inflates the layout each time, hides any button whose setter
 * was never called, wires the click handlers and opens a new Dialog that is 80% of the display
 * width. Setters must therefore be called before show(); later calls affect only the next show().
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.frame.core.resource.ResourceHelper;

/**
 * 简单悬浮内容框(居中)
 */
public class MessageDialog {
    /**
     * Empty defaults, so the text views are filled even when no title or message was set.
     */
    CharSequence message = "";
    CharSequence title = "";
    CharSequence cancelText;
    ButtonClickListener cancelListener;
    CharSequence confirmText;
    ButtonClickListener confirmListener;
    /**
     * When true, the confirm button runs its listener but leaves the dialog open.
     */
    boolean keepOpenOnConfirm;
    Dialog dialog;
    Activity activity;
    Button cancelButton;
    Button confirmButton;
    boolean cancelVisible;
    boolean confirmVisible;
    /**
     * Passed to Dialog.setCancelable, which decides whether the back key can close the dialog.
     */
    boolean cancelable = true;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    private void showDialog() {
        View view = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId("frm_dialog"), null);
        // 设置内容
        TextView messageText = (TextView) view.findViewById(ResourceHelper.getViewId("messageItem"));
        messageText.setText(message);
        // 设置滚动加载
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 设置消息标题
        TextView titleText = (TextView) view.findViewById(ResourceHelper.getViewId("titleItem"));
        titleText.setText(title);

        // 设置取消按钮
        cancelButton = (Button) view.findViewById(ResourceHelper.getViewId("btCancel"));
        if (!cancelVisible) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 取消回调
                    if (cancelListener != null) {
                        cancelListener.onClick(cancelButton);
                    }
                    // dialog is read at click time and is assigned further down before the dialog
                    // is shown; the cancel button always closes after its listener, whether or not
                    // one was given.
                    dialog.dismiss();
                }
            });
        }

        // 设置确定按钮
        confirmButton = (Button) view.findViewById(ResourceHelper.getViewId("btConfirm"));
        if (!confirmVisible) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setText(confirmText);
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 确认回调
                    if (confirmListener != null) {
                        confirmListener.onClick(confirmButton);
                    }
                    // Only this path can keep the dialog open, depending on keepOpenOnConfirm.
                    if (!keepOpenOnConfirm) {
                        dialog.dismiss();
                    }
                }
            });
        }

        // 弹出对话框
        dialog = new Dialog(activity, ResourceHelper.getStyleId("epoint_dialog"));
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        Display display = activity.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Width is 80% of the display width, for example 864 px on a 1080 px wide screen.
        params.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(params);

        dialog.show();
    }

    public void show() {
        showDialog();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setCancelButton(CharSequence text, ButtonClickListener listener) {
        this.cancelText = text;
        cancelListener = listener;
        // The cancel button appears only after this call; a null listener still shows a button
        // that just closes the dialog.
        cancelVisible = true;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setConfirmButton(CharSequence text, ButtonClickListener listener) {
        this.confirmText = text;
        confirmListener = listener;
        // Enables the confirm button; with a null listener it only closes the dialog, unless
        // keepOpenOnConfirm is set.
        confirmVisible = true;
    }

    public interface ButtonClickListener {
        public void onClick(Button button);
    }

}
