// Stand-in for the YfRecyclerView library (com.freedom.yefeng.yfrecyclerview): a list adapter with data, loading,
// error and empty modes, plus headers and footers around the data rows.
package com.freedom.yefeng.yfrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class YfListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int MODE_DATA = 0;
    public static final int MODE_LOADING = 1;
    public static final int MODE_ERROR = 2;
    public static final int MODE_EMPTY = 3;

    public static final int TYPE_DATA = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_LOADING = 3;
    public static final int TYPE_ERROR = 4;
    public static final int TYPE_EMPTY = 5;

    public ArrayList<T> mData;
    public ArrayList<Object> mHeaders = new ArrayList<>();
    public ArrayList<Object> mFooters = new ArrayList<>();
    private int mMode = MODE_DATA;
    private YfListInterface.OnItemClickListener mOnItemClickListener;
    private YfListInterface.OnFooterViewClickListener mOnFooterViewClickListener;

    public YfListAdapter(ArrayList<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    public void setData(ArrayList<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mMode = mData.isEmpty() ? MODE_EMPTY : MODE_DATA;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<T> data) {
        if (data == null || data.isEmpty()) return;
        mData.addAll(data);
        mMode = MODE_DATA;
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return mData;
    }

    public void changeMode(int mode) {
        mMode = mode;
        notifyDataSetChanged();
    }

    public int getMode() {
        return mMode;
    }

    public void addHeader(Object header) {
        if (!mHeaders.contains(header)) mHeaders.add(header);
        notifyDataSetChanged();
    }

    public void addFooter(Object footer) {
        mFooters.add(footer);
        notifyDataSetChanged();
    }

    public void removeFooter(Object footer) {
        mFooters.remove(footer);
        notifyDataSetChanged();
    }

    public void removeAllFooters() {
        mFooters.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(YfListInterface.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnFooterViewClickListener(YfListInterface.OnFooterViewClickListener listener) {
        mOnFooterViewClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mMode == MODE_DATA ? mHeaders.size() + mData.size() + mFooters.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        switch (mMode) {
            case MODE_LOADING:
                return TYPE_LOADING;
            case MODE_ERROR:
                return TYPE_ERROR;
            case MODE_EMPTY:
                return TYPE_EMPTY;
        }
        if (position < mHeaders.size()) return TYPE_HEADER;
        if (position < mHeaders.size() + mData.size()) return TYPE_DATA;
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent);
            case TYPE_FOOTER: {
                RecyclerView.ViewHolder holder = onCreateFooterViewHolder(parent);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnFooterViewClickListener != null) mOnFooterViewClickListener.onFooterViewClick(v, v.getTag());
                    }
                });
                return holder;
            }
            case TYPE_LOADING:
                return onCreateLoadingViewHolder(parent);
            case TYPE_ERROR:
                return onCreateErrorViewHolder(parent);
            case TYPE_EMPTY:
                return onCreateEmptyViewHolder(parent);
            default: {
                RecyclerView.ViewHolder holder = onCreateDataViewHolder(parent);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, v.getTag());
                    }
                });
                return holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                holder.itemView.setTag(mHeaders.get(position));
                onBindHeaderViewHolder(holder, position);
                break;
            case TYPE_FOOTER: {
                int index = position - mHeaders.size() - mData.size();
                holder.itemView.setTag(mFooters.get(index));
                onBindFooterViewHolder(holder, index);
                break;
            }
            case TYPE_DATA:
                onBindDataViewHolder(holder, position - mHeaders.size());
                break;
            case TYPE_LOADING:
                onBindLoadingViewHolder(holder, position);
                break;
            case TYPE_ERROR:
                onBindErrorViewHolder(holder, position);
                break;
            case TYPE_EMPTY:
                onBindEmptyViewHolder(holder, position);
                break;
        }
    }

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent);

    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new YfSimpleViewHolder(textView(parent, ""));
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        return new YfSimpleViewHolder(textView(parent, ""));
    }

    /** The default footer shows its object as text ("loading" as a loading line). */
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof TextView) {
            Object footer = mFooters.get(position);
            ((TextView) holder.itemView).setText("loading".equals(footer) ? "正在加载..." : String.valueOf(footer));
        }
    }

    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        return new YfSimpleViewHolder(textView(parent, "正在加载..."));
    }

    public void onBindLoadingViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public RecyclerView.ViewHolder onCreateErrorViewHolder(ViewGroup parent) {
        return new YfSimpleViewHolder(textView(parent, "加载失败"));
    }

    public void onBindErrorViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        return new YfSimpleViewHolder(textView(parent, "暂无数据"));
    }

    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    private static TextView textView(ViewGroup parent, String text) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
