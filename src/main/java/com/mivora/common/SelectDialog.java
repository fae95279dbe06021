/*
 * Bottom sheet dialog with a title and a list of strings shown through DialogSelectAdapter. Its
 * height depends on how many entries there are. Only the cancel button is wired here; item
 * selection is left to whoever uses the public adapter.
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
import com.mivora.adapter.DialogSelectAdapter;
import com.freedom.yefeng.yfrecyclerview.FullyLinearLayoutManager;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;

import java.util.ArrayList;

public class SelectDialog extends AlertDialog implements View.OnClickListener {

    private String titleStr;
    private ArrayList<String> data;
    /**
     * Null until onCreate runs on the first show(), so handlers must be attached to it after
     * showing.
     */
    public DialogSelectAdapter adapter;

    public SelectDialog(Context context, String title, ArrayList<String> datalist) {
        super(context);

        titleStr = title;
        // The caller's list is kept by reference, so the adapter receives the list as it stands
        // when the dialog is first shown.
        data = datalist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(R.layout.dialog_select);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable());
        // With 3 entries the window wraps its content; with 4 or more it is capped at 600 raw
        // pixels so the list scrolls.
        if(data.size()<4) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, 600);
        }

        TextView cancle = (TextView) window.findViewById(R.id.cancel_btn);
        TextView title = (TextView) window.findViewById(R.id.title_text);
        title.setText(titleStr);
        YfListRecyclerView recyclerView = (YfListRecyclerView) window.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new DialogSelectAdapter(data);
        recyclerView.setAdapter(adapter);

        cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }
}
