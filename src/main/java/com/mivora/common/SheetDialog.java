/*
 * Bottom sheet that lists string options with an optional title and reports the text of a tapped
 * option to an OnSheetItemClickListener. The constructor stores the items, title and current
 * selection, and onCreate builds the list with a SheetAdapter. Tapping an item does not close the
 * sheet; only the cancel button dismisses it, so the caller decides whether to close after a
 * choice.
 */
package com.mivora.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.adapter.SheetAdapter;
import com.freedom.yefeng.yfrecyclerview.UnfoldLinearLayoutManager;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;

import java.util.ArrayList;

/**
 * 下拉选项底部菜单
 */

public class SheetDialog extends AlertDialog implements View.OnClickListener {
	private Context context;
	private ArrayList<String> data;
	private String titleStr;
	/**
	 * Handed unchanged to SheetAdapter, which decides how the current item is shown.
	 */
	private String selectStr;
	public SheetDialog(Context context,ArrayList<String> items,String title,String select) {
		super(context);
		this.context = context;
		this.data = items;
		this.titleStr = title;
		this.selectStr = select;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setContentView(R.layout.sheet_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView cancle = (TextView) window.findViewById(R.id.id_cancel);
		TextView title = (TextView) window.findViewById(R.id.id_title);
		// A null or empty title hides the title view with GONE, so it takes no space at all.
		if(!TextUtils.isEmpty(titleStr)){
			title.setText(titleStr);
		}else{
			title.setVisibility(View.GONE);
		}
		YfListRecyclerView recyclerView = (YfListRecyclerView) window.findViewById(R.id.id_list);
		// Vertical and not reversed, so the items appear top to bottom in list order.
		recyclerView.setLayoutManager(new UnfoldLinearLayoutManager(context, LinearLayout.VERTICAL, false));
		recyclerView.setHasFixedSize(true);
		SheetAdapter adapter = new SheetAdapter(data,selectStr);
		recyclerView.setAdapter(adapter);
		cancle.setOnClickListener(this);

		adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
			@Override
			public void onItemClick(View view, Object obj) {
				// The listener is read at tap time, so it may be set before or after show(). The
				// cast relies on the adapter passing back the tapped item's String.
				if(listener != null){
					listener.onClick((String) obj);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button is wired to this handler; item taps go through the adapter
		// listener instead.
		switch (v.getId()){
			case R.id.id_cancel:
				dismiss();
				break;
			default:
				;
		}
	}

	public void setOnSheetItemClickListener(OnSheetItemClickListener onSheetListener) {
		this.listener = onSheetListener;
	}

	private OnSheetItemClickListener listener;

	public interface OnSheetItemClickListener{
		void onClick(String item);
	}
}
