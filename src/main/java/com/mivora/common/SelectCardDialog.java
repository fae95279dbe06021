/*
 * Bottom sheet dialog, half the screen tall, that lists bank cards with a footer that opens
 * AddBankCardActivity. The layout and list are built in onCreate, which runs on the first show.
 * The list is seeded with a single entry "0", and the adapter's footer handles the add-card route.
 * Confirm notifies the optional listener and closes; cancel only closes.
 */
package com.mivora.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.activity.manage.wallet.AddBankCardActivity;
import com.mivora.adapter.CardAdapter;
import com.freedom.yefeng.yfrecyclerview.UnfoldLinearLayoutManager;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;

import java.util.ArrayList;

public class SelectCardDialog extends AlertDialog implements View.OnClickListener {

    private YfListRecyclerView recyclerView;
    private CardAdapter adapter;
    private ArrayList<String> data = new ArrayList<>();
    private OnCardSelectListener onCardSelectListener;
    private Context context;

    public SelectCardDialog(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Display height in pixels at creation; for example, a 1920-pixel screen gives a 960-pixel
        // dialog.
        int height = wm.getDefaultDisplay().getHeight();

        window.setContentView(R.layout.card_select_dialog);
        window.setGravity(Gravity.BOTTOM);
        // A ColorDrawable with no colour is transparent, which removes the default dialog frame so
        // the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height / 2);

        TextView cancle = (TextView) window.findViewById(R.id.id_cancel);
        TextView confirm = (TextView) window.findViewById(R.id.id_confirm);
        recyclerView = (YfListRecyclerView) findViewById(R.id.id_card_list);
        recyclerView.setLayoutManager(new UnfoldLinearLayoutManager(context,UnfoldLinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The adapter reads this list directly; the footer is added only after the adapter is set
        // on the view.
        data.add("0");
        adapter = new CardAdapter(data);
        recyclerView.setAdapter(adapter);
        adapter.addFooter("");

        cancle.setOnClickListener(this);
        confirm.setOnClickListener(this);

        adapter.setOnFooterViewClickListener(new YfListInterface.OnFooterViewClickListener() {
            @Override
            public void onFooterViewClick(View view, Object data) {
                // Uses the context given to the constructor, not the dialog's own; the dialog is
                // not dismissed, so it stays open behind the new screen.
                context.startActivity(new Intent(context, AddBankCardActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_confirm:
                if(onCardSelectListener != null){
                    // The listener receives an empty string, and the dialog then closes whether or
                    // not a listener is set.
                    onCardSelectListener.onSelect("");
                }
                dismiss();
                break;
            case R.id.id_cancel:
                dismiss();
                break;
        }
    }

    public void setOnCardSelectListener(OnCardSelectListener onCardSelectListener){
        this.onCardSelectListener = onCardSelectListener;
    }

    /**
     * Callback for the confirm button, passed a card string.
     */
    public interface OnCardSelectListener{
        void onSelect(String card);
    }
}
