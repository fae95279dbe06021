/*
 * Bottom sheet offering a choice of map type from two rows plus a cancel button. Each of the three
 * views dismisses the dialog and then calls the matching OnConfirmListener method, if a listener
 * is set.
 */
package com.mivora.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivora.R;

/**
 * 选择地图类型
 */
public class SwitchMapDialog extends AlertDialog implements View.OnClickListener {

	public SwitchMapDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setContentView(R.layout.dialog_switch_map);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The enter and exit animations come from the ActionSheetDialogAnimation style resource.
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		TextView cancle = (TextView) window.findViewById(R.id.cancle);
		// The map options are whole RelativeLayout rows, so a tap anywhere on a row selects it.
		RelativeLayout baidu = (RelativeLayout) window.findViewById(R.id.baidu_map_layout);
		RelativeLayout gaode = (RelativeLayout) window.findViewById(R.id.gaode_map_layout);
		cancle.setOnClickListener(this);
		baidu.setOnClickListener(this);
		gaode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes first in each case, so the listener runs with the dialog already closed.
		switch (v.getId()){
			case R.id.cancle:
				dismiss();
				if(confirmListener != null){
					confirmListener.cancel();
				}
				break;
			case R.id.baidu_map_layout:
				dismiss();
				if(confirmListener != null){
					confirmListener.baidu();
				}
				break;
			case R.id.gaode_map_layout:
				dismiss();
				if(confirmListener != null){
					confirmListener.gaode();
				}
				break;
			default:
				break;
		}
	}

	public void setConfirmListener(OnConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	/**
	 * Optional; while it is null, each button only closes the dialog.
	 */
	private OnConfirmListener confirmListener;

	/**
	 * There is one method per button, so an explicit cancel tap is reported. The back key or an
	 * outside touch closes the dialog without calling any of them.
	 */
	public interface OnConfirmListener{
		void cancel();
		void baidu();
		void gaode();
	}
}
