/*
 * Binds a list of bank card strings to rows and adds a footer row labelled for adding a card.
 * YfListAdapter supplies the data list mData and the footer mechanics, so this class only inflates
 * and fills the views.
 */
package com.mivora.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivora.R;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.util.ArrayList;

/**
 * 提现银行卡列表, 底部为 "添加银行卡"
 */
public class CardAdapter extends YfListAdapter<String> {

    public CardAdapter(ArrayList<String> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_card_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ViewHolder) viewHolder).card.setText("银行卡 " + mData.get(position));
        // The raw card string is stored as the view tag, so a click handler can tell which card
        // was tapped without knowing the position.
        viewHolder.itemView.setTag(mData.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expand_footer_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    /**
     * The footer text is fixed, whatever footer object was added.
     */
    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText("+ 添加银行卡");
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView card;

        public ViewHolder(View itemView) {
            super(itemView);
            card = (TextView) itemView.findViewById(R.id.id_item_text);
        }
    }
}
