/*
 * Binds a horizontal list of picture records into image-and-title cells, where each record is a
 * map with "picUrl" and "picName". Taps on an image are reported back through OnImageListener by
 * position. Images load with Glide from ApiConfig.MAGEHEADER_URL joined to the relative picUrl and
 * passed through PictureUtil.ChangePicture with 0. Separate empty, loading and footer rows come
 * from the base YfListAdapter hooks.
 */
package com.mivora.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivora.R;
import com.mivora.common.ApiConfig;
import com.mivora.tools.PictureUtil;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class HorizontalHouseTypeAdapter extends YfListAdapter<Map<String, Object>> {

    private Context context;
    private OnImageListener listener;

    public HorizontalHouseTypeAdapter(Context context,ArrayList<Map<String, Object>> data) {
        super(data);
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        // Replaces the constructor's context with the application context, which Glide then uses,
        // so image requests are not bound to the hosting screen's lifecycle.
        context = parent.getContext().getApplicationContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
        TextView tips = (TextView) view.findViewById(R.id.id_tips);
        tips.setText("暂无数据");
        return new YfSimpleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading, parent, false);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both picUrl and picName must be present, since toString is called before the empty
        // check; an empty value falls through to the placeholder branch.
        if(!TextUtils.isEmpty(mData.get(position).get("picUrl").toString())){
            Glide.with(context).load(PictureUtil.ChangePicture(ApiConfig.MAGEHEADER_URL.concat(mData.get(position).get("picUrl").toString()),0)).placeholder(R.mipmap.ic_pic_normal).into(((ViewHolder) holder).house_image);
        } else {
            // Clearing cancels any load still pending for this recycled view, so it cannot
            // overwrite the placeholder set next.
            Glide.clear(((ViewHolder) holder).house_image);
            ((ViewHolder) holder).house_image.setImageResource(R.mipmap.ic_pic_normal);
        }
        // The title is reset to empty text rather than left alone, so a recycled cell never shows
        // a previous record's title.
        if(!TextUtils.isEmpty(mData.get(position).get("picName").toString())){
            ((ViewHolder) holder).title.setText(mData.get(position).get("picName").toString());
        } else {
            ((ViewHolder) holder).title.setText("");
        }
        holder.itemView.setTag(mData.get(position));
        ((ViewHolder) holder).house_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OnImagesListener must have been called before the first tap; the reported
                // position is the one captured when the row was bound.
                listener.OnImageClick(position);
            }
        });


    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView house_image;
        TextView title;
        public ViewHolder(View itemView) {
            super(itemView);
            house_image = (ImageView) itemView.findViewById(R.id.house_image);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Registers the single receiver for image taps; a later call replaces the earlier one.
     */
    public void OnImagesListener(OnImageListener listener){
        this.listener = listener;
    }
    public interface OnImageListener{
        public void OnImageClick(int position);
    }
    }
