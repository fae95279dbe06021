/*
 * Shows an update prompt whose title and message are passed to the constructor, and hands the
 * update tap to an optional listener. When isForce is true, the cancel button and divider are
 * hidden, back-press cancelling is off, and tapping update leaves the dialog open. The user can
 * then only move on through the listener.
 */
package com.mivora.activity.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivora.R;

/**
 * 版本更新对话框，强制更新时不能取消
 */
public class UpdateDialog extends AlertDialog implements View.OnClickListener {

    private String title;
    private String message;
    /**
     * Fixed at construction. onCreate reads it for the cancel rules, and onClick reads it to
     * decide whether update also dismisses.
     */
    private boolean isForce;
    private onUpdateListener updateListener;

    public UpdateDialog(Context context, String title, String message, boolean isForce) {
        super(context);
        this.title = title;
        this.message = message;
        this.isForce = isForce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-forced dialog can be cancelled with back. Touches outside never cancel it in
        // either mode.
        setCancelable(!isForce);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setContentView(R.layout.dialog_update);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) window.findViewById(R.id.id_update_title)).setText(title);
        ((TextView) window.findViewById(R.id.id_update_message)).setText(message);
        TextView cancel = (TextView) window.findViewById(R.id.id_cancel);
        TextView update = (TextView) window.findViewById(R.id.id_update);
        if (isForce) {
            //强制更新：隐藏取消按钮
            cancel.setVisibility(View.GONE);
            window.findViewById(R.id.id_line).setVisibility(View.GONE);
        }
        cancel.setOnClickListener(this);
        update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_update:
                // In forced mode the dialog is not dismissed here, so it stays on screen while
                // update() runs and after it returns.
                if (!isForce) {
                    dismiss();
                }
                // The listener is optional. Without one, update only dismisses a non-forced dialog
                // and does nothing in forced mode.
                if (updateListener != null) {
                    updateListener.update();
                }
                break;
            case R.id.id_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setonUpdateListener(onUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public interface onUpdateListener {
        void update();
    }
}
