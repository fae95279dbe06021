/*
 * Shows a list of city names as clickable text rows and forwards each tap to an OnItemClickLitener
 * with the city string and its position. A listener must be set through setOnItemClickLitener
 * before any row is tapped, because the click handler calls it directly.
 */
package com.mivora.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivora.R;

import java.util.List;

public class HorizontalCityAdapter extends RecyclerView.Adapter<HorizontalCityAdapter.ViewHolder> {

    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;
    private Context context;
    private List<String> data;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener){
        mOnItemClickLitener = onItemClickLitener;
    }

    public HorizontalCityAdapter(Context context, List<String> data) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public HorizontalCityAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(
                R.layout.item_horizontal_city, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The TextView is looked up here rather than in the holder's constructor, so a holder's
        // city field is filled only when it is created by this method.
        holder.city = (TextView) holder.itemView.findViewById(R.id.id_history1);
        return holder;
    }

    @Override
    public void onBindViewHolder(HorizontalCityAdapter.ViewHolder holder, final int position) {
        holder.city.setText(data.get(position));
        // A new listener is attached on every bind, replacing the one from the row's previous
        // position; it reports the position captured at bind time.
        holder.city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickLitener.onItemClick(data.get(position),position);
            }
        });
  }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView city;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the tapped city's text and its index in data.
     */
    public interface OnItemClickLitener {
        void onItemClick(String city, int position);
    }
}
