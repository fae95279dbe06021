/*
 * Bottom sheet dialog offering camera, album and cancel. Camera and album run their listener and
 * then dismiss, so the listener runs while the dialog is still showing; cancel only dismisses.
 */
package com.mivora.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivora.R;

public class SelectImageDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    /**
     * Both listeners are called without a null check, so each must be set before its button can be
     * tapped.
     */
    private OnCameraListener cameraListener;
    private OnAlbumListener albumListener;

    public SelectImageDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(R.layout.select_image_dialog);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable());

        // Full width and as tall as its content, anchored to the bottom by the gravity set above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView cancle = (TextView) window.findViewById(R.id.id_cancel);
        TextView takePhotos = (TextView) window.findViewById(R.id.id_camera);
        TextView album = (TextView) window.findViewById(R.id.id_album);

        cancle.setOnClickListener(this);
        album.setOnClickListener(this);
        takePhotos.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; any other id is ignored.
        switch (v.getId()){
            case R.id.id_cancel:
                dismiss();
                break;
            case R.id.id_camera:
                cameraListener.onClick();
                dismiss();
                break;
            case R.id.id_album:
                albumListener.onClick();
                dismiss();
                break;
        }
    }

    public void setOnCameraListener(OnCameraListener onCameraListener){
        this.cameraListener = onCameraListener;
    }

    public void setOnAlbunListener(OnAlbumListener onAlbumListener){
        this.albumListener = onAlbumListener;
    }

    public interface OnCameraListener{
        void onClick();
    }

    /**
     * A separate interface from OnCameraListener with the same single no-argument method, so one
     * class can implement both and serve either button.
     */
    public interface OnAlbumListener{
        void onClick();
    }
}
