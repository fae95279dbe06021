/*
 * Shows a centred, full-width prompt that names a located city and asks whether to switch to it.
 * The confirm and cancel buttons both close the dialog and then report the choice through an
 * optional OnConfirmListener.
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
import android.widget.TextView;

import com.mivora.R;

/**
 * 定位城市回调对话框
 */


public class SelectorCityDialog  extends AlertDialog implements View.OnClickListener {
	/**
	 * Set only by the two-argument constructor and read once in onCreate to build the prompt, so
	 * the one-argument constructor leaves it unset.
	 */
	private String city;
	public SelectorCityDialog(Context context){
		super(context);
	}

	public SelectorCityDialog(Context context,String city){
		super(context);
		this.city = city;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setContentView(R.layout.dialog_selector_city);
		window.setGravity(Gravity.CENTER);
		// The empty ColorDrawable is transparent and replaces the default dialog frame, so only
		// the layout's own background shows.
		window.setBackgroundDrawable(new ColorDrawable());
		// Setting the size after setContentView makes the dialog span the screen width while its
		// height wraps the layout.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView cancle = (TextView) window.findViewById(R.id.id_cancel);
		TextView confirm = (TextView) window.findViewById(R.id.id_confirm);
		TextView content = (TextView) window.findViewById(R.id.text_city);
		content.setText("您当前定位的城市为"+city+",是否切换的该城市?");
		cancle.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch dismisses before calling the listener, so the listener runs with the dialog
		// already closed.
		switch (v.getId()){
			case R.id.id_confirm:
				dismiss();
				if(confirmListener != null){
					confirmListener.confirm();
				}
				break;
			case R.id.id_cancel:
				dismiss();
				if(confirmListener != null){
					confirmListener.cancel();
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
	 * Optional; while it is null, either button only closes the dialog.
	 */
	private OnConfirmListener confirmListener;

	public interface OnConfirmListener{
		void cancel();
		void confirm();
	}
}
