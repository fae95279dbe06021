/*
 * Shows picked photos, given as local file paths, plus a trailing add tile while fewer than ten
 * photos are held. getItemCount decides whether that extra slot exists. onBindViewHolder tells a
 * photo slot from the add slot by comparing the position with the list size. Clicks leave through
 * two callback interfaces: the remove icon reports a photo's position, and the add tile reports a
 * plain click. Both listeners must be set before the user can click, since the handlers call them
 * without a null check.
 */
package com.mivora.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivora.R;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<String> mDatas;
    private Context mContext;

    public PhotoAdapter(Context context, List<String> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mContext = context;
    }


    @Override
    public int getItemCount() {
        int count = mDatas.size();
        // With 3 paths the count becomes 4, and the fourth slot is the add tile. With 10 paths the
        // count stays 10 and no add tile is shown.
        if (count < 10) {
            count++;//最多10个
        }
        return count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder;
        View view = mInflater.inflate(R.layout.item_photo, viewGroup, false);
        viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.id_item_image);
        viewHolder.remove = (ImageView) view.findViewById(R.id.id_remove);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        if (position < mDatas.size()) {
            // Each entry is treated as a file path and turned into a file Uri for Glide. Glide
            // center-crops the image, loads a 10% thumbnail first, and uses the loading image as
            // both placeholder and error fallback.
            Uri uri = Uri.fromFile(new File(mDatas.get(position)));
            Glide.with(mContext)
                    .load(uri)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.mipmap.ic_loading)
                    .error(R.mipmap.ic_loading)
                    .into(viewHolder.mImg);
            viewHolder.remove.setVisibility(View.VISIBLE);
            // The image listener is cleared because a recycled view may have been the add tile and
            // may still carry its click handler.
            viewHolder.mImg.setOnClickListener(null);
            viewHolder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnDelClickLitener.onDelClick(position);
                }
            });
        } else {
            viewHolder.remove.setVisibility(View.GONE);
            viewHolder.mImg.setImageResource(R.mipmap.ic_loading);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnSelectClickLitener.onItemClick();
                }
            });
        }

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        ImageView remove;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    private OnSelectClickLitener mOnSelectClickLitener;
    private OnDelClickLitener mOnDelClickLitener;

    public void setOnSelectClickLitener(OnSelectClickLitener mOnSelectClickLitener) {
        this.mOnSelectClickLitener = mOnSelectClickLitener;
    }

    public void setOnDelClickLitener(OnDelClickLitener mOnDelClickLitener) {
        this.mOnDelClickLitener = mOnDelClickLitener;
    }

    public interface OnSelectClickLitener {
        void onItemClick();
    }

    public interface OnDelClickLitener {
        void onDelClick(int position);
    }
}
