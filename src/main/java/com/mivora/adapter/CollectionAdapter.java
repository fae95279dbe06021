/*
 * Binds a list of saved-house maps to RecyclerView rows via YfListAdapter, with separate layouts
 * for the loading, empty and footer states. onCreateDataViewHolder stores the application context,
 * which onBindDataViewHolder uses for Glide image loads and for the user location read through
 * SharePTool. Each bound row shows the house image, name, county, a price or a not-for-sale label,
 * and a commission string whose suffix depends on commissionType. It also shows the distance from
 * the user in kilometres, tags taken from the true entries of houseTagMap, and promotion and
 * recommendation sections shown only when their fields are present.
 */
package com.mivora.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.mivora.R;
import com.mivora.common.ApiConfig;
import com.mivora.tools.SharePTool;
import com.mivora.tools.StringUtil;
import com.mivora.widget.FlashView;
import com.mivora.widget.LabelView.LabelImageView;
import com.mivora.widget.TagCloudView;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAdapter extends YfListAdapter<Map<String, Object>> {

    /**
     * Application context taken from the parent when a data holder is created; bind depends on it
     * being set.
     */
    private Context context;

    public CollectionAdapter(ArrayList<Map<String, Object>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        context = parent.getContext().getApplicationContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_house_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading, parent, false);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    /**
     * The empty state replaces the default tip and placeholder with a no-collection message and
     * image.
     */
    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
        ((TextView) view.findViewById(R.id.id_tips)).setText("您还没有收藏房源哦～");
        ((ImageView) view.findViewById(R.id.id_placeholder)).setImageResource(R.mipmap.ic_no_collection);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // A present imageUrl is treated as a path appended to ApiConfig.MAGEHEADER_URL, with the
        // loading icon shown both while loading and on error.
        if (mData.get(i).get("imageUrl") != null) {
            Glide.with(context).load(ApiConfig.MAGEHEADER_URL.concat(mData.get(i).get("imageUrl").toString())).placeholder(R.mipmap.ic_loading).error(R.mipmap.ic_loading).into(((ViewHolder) viewHolder).houseImg);
        } else {
            // Clearing first cancels any load still pending for this recycled view, so an older
            // image cannot land on top of the placeholder.
            Glide.clear(((ViewHolder) viewHolder).houseImg);
            ((ViewHolder) viewHolder).houseImg.setImageResource(R.mipmap.ic_loading);
        }
        ((ViewHolder) viewHolder).houseName.setText(StringUtil.valueOf(mData.get(i).get("houseName")));
        ((ViewHolder) viewHolder).houseArea.setText(StringUtil.valueOf(mData.get(i).get("county")));
        // isSale may arrive as the string "0" or as a number printed as "0.0"; either zero form
        // shows the not-for-sale label, and any other value shows averagePrice with a
        // per-square-metre suffix.
        if (!mData.get(i).get("isSale").toString().equals("0") && !StringUtil.valueOf(mData.get(i).get("isSale")).equals("0.0")) {
            ((ViewHolder) viewHolder).housePrice.setText(StringUtil.valueOf(mData.get(i).get("averagePrice")).concat("元/m²"));
        } else {
            ((ViewHolder) viewHolder).housePrice.setText("待售");
        }

        if (mData.get(i).containsKey("commissionType") && mData.get(i).get("commissionType") != null) {
            // commissionType is parsed as a double and truncated, so "1" and "1.0" both select the
            // percent case. Types 0 to 3 choose the suffix, e.g. type 2 with commissionStr "5000"
            // shows "5000元/套". Without the key, the raw commissionStr is shown.
            if ((int) Double.parseDouble(StringUtil.valueOf(mData.get(i).get("commissionType"))) == 0) {
                ((ViewHolder) viewHolder).houseCommission.setText(StringUtil.valueOf(mData.get(i).get("commissionStr")));
            } else if ((int) Double.parseDouble(StringUtil.valueOf(mData.get(i).get("commissionType"))) == 1) {
                ((ViewHolder) viewHolder).houseCommission.setText(StringUtil.valueOf(mData.get(i).get("commissionStr")).concat("%"));
            } else if ((int) Double.parseDouble(StringUtil.valueOf(mData.get(i).get("commissionType"))) == 2) {
                ((ViewHolder) viewHolder).houseCommission.setText(StringUtil.valueOf(mData.get(i).get("commissionStr")).concat("元/套"));
            } else if ((int) Double.parseDouble(StringUtil.valueOf(mData.get(i).get("commissionType"))) == 3) {
                ((ViewHolder) viewHolder).houseCommission.setText(StringUtil.valueOf(mData.get(i).get("commissionStr")).concat("元/㎡"));
            }
        } else {
            ((ViewHolder) viewHolder).houseCommission.setText(StringUtil.valueOf(mData.get(i).get("commissionStr")));
        }
        // Distance runs between the house coordinates and the stored user location. The result is
        // divided by 1000 and formatted with at least one integer digit and exactly two decimals,
        // e.g. 1234.5 gives "1.23km" and 450 gives "0.45km".
        LatLng p1LL = new LatLng(Double.parseDouble(StringUtil.valueOf(mData.get(i).get("latitude"))), Double.parseDouble(StringUtil.valueOf(mData.get(i).get("longitude"))));
        LatLng p2LL = new LatLng(SharePTool.getLatitude(context), SharePTool.getLongitude(context));
        DecimalFormat df = new DecimalFormat("######0.00");
        ((ViewHolder) viewHolder).houseDistance.setText(df.format(DistanceUtil.getDistance(p1LL, p2LL) / 1000).concat("km"));
        // Only keys whose value is true become sell-point tags, e.g. {"a":true,"b":false} yields
        // the single tag "a".
        List<String> sellList = new ArrayList<>();
        try {
            JSONObject housetag = new JSONObject(StringUtil.valueOf(mData.get(i).get("houseTagMap")));
            for (Iterator iterator = housetag.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                boolean value = housetag.getBoolean(key);
                if (value) {
                    sellList.add(key);
                }
            }
        } catch (JSONException e) {
            // On a JSON error the keys gathered before it are still passed on, so a malformed map
            // gives fewer or no tags instead of failing the bind.
            e.printStackTrace();
        }
        ((ViewHolder) viewHolder).houseSellPoint.setTags(sellList);
        // The promotion text appears only for a non-empty salesInfo. promotionRecommend is made
        // visible here and in the next block but is hidden by neither.
        if (mData.get(i).containsKey("salesInfo") && mData.get(i).get("salesInfo") != null && !TextUtils.isEmpty(StringUtil.valueOf(mData.get(i).get("salesInfo")))) {
            ((ViewHolder) viewHolder).promotionRecommend.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).promotion.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).promotion.setText(StringUtil.valueOf(mData.get(i).get("salesInfo")));
            ((ViewHolder) viewHolder).line.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) viewHolder).promotion.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).line.setVisibility(View.GONE);
        }
        // This block runs after the sales block and sets line again, so line ends up visible only
        // when buildingInfoList is present.
        if (mData.get(i).containsKey("buildingInfoList") && mData.get(i).get("buildingInfoList") != null) {
            ((ViewHolder) viewHolder).promotionRecommend.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).recommend.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).line.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) viewHolder).recommend.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).line.setVisibility(View.GONE);
        }
        // Keeps the row's map on the item view for later retrieval through getTag.
        viewHolder.itemView.setTag(mData.get(i));
    }

    /**
     * Caches the row's child views once per inflated layout; houseImg is a LabelImageView and
     * houseSellPoint a TagCloudView that takes a list of tag strings.
     */
    private static final class ViewHolder extends RecyclerView.ViewHolder {
        LabelImageView houseImg;
        TextView houseName, houseArea, houseDistance, houseType, housePrice, houseCommission;
        TagCloudView houseSellPoint;
        LinearLayout promotionRecommend;
        TextView promotion;
        TextView recommend;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            houseImg = (LabelImageView) itemView.findViewById(R.id.id_house_img);
            houseName = (TextView) itemView.findViewById(R.id.id_house_name);
            houseArea = (TextView) itemView.findViewById(R.id.id_house_area);
            houseDistance = (TextView) itemView.findViewById(R.id.id_house_distance);
            houseType = (TextView) itemView.findViewById(R.id.id_house_type);
            housePrice = (TextView) itemView.findViewById(R.id.id_house_price);
            houseSellPoint = (TagCloudView) itemView.findViewById(R.id.id_house_sell_point);
            houseCommission = (TextView) itemView.findViewById(R.id.id_commission);
            promotionRecommend = (LinearLayout) itemView.findViewById(R.id.id_promotion_recommend);
            promotion = (TextView) itemView.findViewById(R.id.id_promotion);
            recommend = (TextView) itemView.findViewById(R.id.id_recommend);
            line = itemView.findViewById(R.id.line);
        }
    }

    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        FlashView flashView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            flashView = (FlashView) itemView.findViewById(R.id.id_banner);
        }
    }
}
