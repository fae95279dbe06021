/*
 * Builds a house listing feed made of an optional banner header and one card per house map. Each
 * card shows the image, name, county, price or for-sale state, commission, distance from the user,
 * selling-point tags, promotion text and an entry to a related building list, several of them
 * shown or hidden per record. The shared context field is written by onCreateDataViewHolder
 * (application context) and by onCreateHeaderViewHolder (host context), so whichever ran last is
 * used for images, stored preferences and starting screens. Banner taps open either a web page or
 * a house detail screen.
 */
package com.mivora.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.mivora.R;
import com.mivora.activity.common.WebActivity;
import com.mivora.activity.home.AddtionListActivity;
import com.mivora.activity.home.HouseDetailActivity;
import com.mivora.common.ApiConfig;
import com.mivora.tools.LogUtil;
import com.mivora.tools.PictureUtil;
import com.mivora.tools.SerializableObject;
import com.mivora.tools.SharePTool;
import com.mivora.tools.StringUtil;
import com.mivora.widget.FlashView;
import com.mivora.widget.LabelView.LabelImageView;
import com.mivora.widget.TagCloudView;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HousesAdapter extends YfListAdapter<Map<String, Object>> {

    private Context context;

    public HousesAdapter(ArrayList<Map<String, Object>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        context = parent.getContext().getApplicationContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_house_layout, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
        TextView tips = (TextView) view.findViewById(R.id.id_tips);
        tips.setText("暂无数据");
        ImageView img = (ImageView) view.findViewById(R.id.id_placeholder);
        return new YfSimpleViewHolder(view);
    }
    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Concatenating "ZP" turns a null value into "nullZP", so this branch runs only for a
        // non-null imageUrl; a literal string "null" is also treated as missing.
        if(!(mData.get(i).get("imageUrl")+"ZP").equals("nullZP")){
            Glide.with(context).load(PictureUtil.ChangePicture(ApiConfig.MAGEHEADER_URL.concat(StringUtil.valueOf(mData.get(i).get("imageUrl"))),0)).placeholder(R.mipmap.ic_loading).error(R.mipmap.ic_loading).into(((ViewHolder) viewHolder).houseImg);
        } else {
            // The pending Glide request is cleared before the fallback is shown, so a late load
            // for the recycled view does not replace it.
            Glide.clear(((ViewHolder) viewHolder).houseImg);
            ((ViewHolder) viewHolder).houseImg.setImageResource(R.mipmap.ic_loading);
        }
        ((ViewHolder) viewHolder).houseName.setText(StringUtil.valueOf(mData.get(i).get("houseName")));
        ((ViewHolder) viewHolder).houseArea.setText(StringUtil.valueOf(mData.get(i).get("county")));

        // isSale may arrive as text "0" or as a number printed as "0.0", and both mean not yet on
        // sale and show a fixed label; otherwise averagePrice gets the per-square-metre unit, e.g.
        // "18000" shows as "18000元/m²".
        if(StringUtil.valueOf(mData.get(i).get("isSale")).equals("0")||StringUtil.valueOf(mData.get(i).get("isSale")).equals("0.0")){
            ((ViewHolder) viewHolder).housePrice.setText("待售");
        } else {
            ((ViewHolder) viewHolder).housePrice.setText(StringUtil.valueOf(mData.get(i).get("averagePrice")).concat("元/m²"));
        }

        // An empty stored cookie means logged out and shows a login prompt. Otherwise
        // commissionType is parsed as a double and truncated, so "1" and "1.0" both give 1: 0
        // shows commissionStr as is, 1 appends "%", 2 a per-unit suffix and 3 a per-square-metre
        // suffix. Other numbers set no text, and a missing or empty type shows commissionStr
        // alone. For example, type "1.0" with commissionStr "2.5" gives "2.5%".
        if ("".equals(SharePTool.getCookie(context))){
            ((ViewHolder) viewHolder).houseCommission.setText("登录后可见");
        }else {
            //佣金显示
            if (mData.get(i).containsKey("commissionType")&& !TextUtils.isEmpty(StringUtil.valueOf(mData.get(i).get("commissionType")))) {
                //固定值
                if ((int) Double.parseDouble(StringUtil.valueOf(mData.get(i).get("commissionType")))==0){
                    ((ViewHolder) viewHolder).houseCommission.setText(StringUtil.valueOf(mData.get(i).get("commissionStr")));

                }else if ((int) Double.parseDouble(StringUtil.valueOf(mData.get(i).get("commissionType")))==1){
                    //百分比
                    ((ViewHolder) viewHolder).houseCommission.setText(StringUtil.valueOf(mData.get(i).get("commissionStr")).concat("%"));
                }else if ((int) Double.parseDouble(StringUtil.valueOf(mData.get(i).get("commissionType")))==2){
                    //套数
                    ((ViewHolder) viewHolder).houseCommission.setText(StringUtil.valueOf(mData.get(i).get("commissionStr")).concat("元/套"));
                }else if ((int) Double.parseDouble(StringUtil.valueOf(mData.get(i).get("commissionType")))==3){
                    ((ViewHolder) viewHolder).houseCommission.setText(StringUtil.valueOf(mData.get(i).get("commissionStr")).concat("元/㎡"));
                }

            } else {
                //没有佣金类型
                ((ViewHolder) viewHolder).houseCommission.setText(StringUtil.valueOf(mData.get(i).get("commissionStr")));
            }
        }

        //计算两点之间的距离
        LatLng p1LL = new LatLng(Double.parseDouble(mData.get(i).get("latitude").toString()),Double.parseDouble(mData.get(i).get("longitude").toString()));
        // The house point uses the record's latitude and longitude, which must both be present and
        // numeric, and the user point uses values kept in SharePTool. DistanceUtil's metres are
        // divided by 1000 and formatted with at least one integer digit and exactly two decimals,
        // e.g. 2500 m gives "2.50km" and 80 m gives "0.08km".
        LatLng p2LL = new LatLng(SharePTool.getLatitude(context), SharePTool.getLongitude(context));
        //指定要保留的小数精度，0为整数，0.0为1位小数，0.00为两位小数
        DecimalFormat df = new DecimalFormat("######0.00");
        ((ViewHolder)viewHolder).houseDistance.setText(df.format(DistanceUtil.getDistance(p1LL, p2LL) / 1000).concat("km"));
        // Only keys of houseTagMap whose value is true become tags; e.g. {"A":true,"B":false}
        // yields just ["A"], and a null map leaves the list empty.
        List<String> sellList = new ArrayList<String>();
        // The map's string form must parse as a JSON object; if parsing or getBoolean throws, the
        // exception is printed and the tags gathered so far are still shown.
        try {
            if(mData.get(i).get("houseTagMap")==null){

            }else {
                JSONObject housetag = new JSONObject(StringUtil.valueOf(mData.get(i).get("houseTagMap")));
                Iterator<String> iterator = housetag.keys();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    boolean value = housetag.getBoolean(key);
                    if(value==true){
                        sellList.add(key);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((ViewHolder) viewHolder).houseSellPoint.setTags(sellList);
        ((ViewHolder) viewHolder).houseSellPoint.setFocusable(false);

        //优惠信息 salesInfo
        if (mData.get(i).containsKey("salesInfo")&& mData.get(i).get("salesInfo")!=null && !TextUtils.isEmpty(StringUtil.valueOf(mData.get(i).get("salesInfo")))){
            ((ViewHolder) viewHolder).promotion.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).promotion.setText(StringUtil.valueOf(mData.get(i).get("salesInfo")));
            ((ViewHolder) viewHolder).view.setVisibility(View.VISIBLE);
        }else {
            ((ViewHolder) viewHolder).promotion.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).view.setVisibility(View.GONE);
        }

        // The divider was already set by the promotion block above, and this later write decides
        // its final state, so it stays visible only when the building-list entry is shown. An
        // empty list prints as "[]", with length 2, so the length test of 3 or less hides the
        // entry.
        if(mData.get(i).get("buildingInfoList")==null||!mData.get(i).containsKey("buildingInfoList")||StringUtil.valueOf(mData.get(i).get("buildingInfoList")).length()<=3){
            ((ViewHolder) viewHolder).recommend.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).view.setVisibility(View.GONE);
        }else {
            ((ViewHolder) viewHolder).view.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).recommend.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).recommend.setText("详情查看加推");

            // The value must be an ArrayList of maps for this cast; it is held in a final local so
            // the click handler sends the list bound to this row.
            if(mData.get(i).containsKey("buildingInfoList")&&!TextUtils.isEmpty(StringUtil.valueOf(mData.get(i).get("buildingInfoList")))){
               final ArrayList<Map<String,Object>> addtionList = (ArrayList<Map<String, Object>>) mData.get(i).get("buildingInfoList");
                LogUtil.e("======>>>>>"+addtionList);
                ((ViewHolder) viewHolder).recommend.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent addInttent = new Intent(context,AddtionListActivity.class);
                        //序列化后向加推列表页传递数据
                        SerializableObject smap = new SerializableObject();
                        // The list is wrapped in SerializableObject so it can travel as an Intent
                        // extra under the key "addtionList".
                        smap.setObject(addtionList);
                        addInttent.putExtra("addtionList", smap);
                        // The flag is needed because context may be the application context, which
                        // cannot start an activity without a new task.
                        addInttent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(addInttent);
                    }
                });
            }
        }
        // Stores the row's record map on its view so code holding only the view can reach the
        // data.
        viewHolder.itemView.setTag(mData.get(i));


    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_layout, parent, false);
        // Overwrites the application context set by onCreateDataViewHolder with the host's
        // context; both are read later through this same field.
        context = parent.getContext();
        return new HeaderViewHolder(view);
    }
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each header entry is a HashMap holding three parallel lists, "img", "link" and "state",
        // all indexed by banner slide.
        ArrayList<String> list = (ArrayList<String>) ((HashMap) mHeaders.get(position)).get("img");
        final ArrayList<String> link = (ArrayList<String>) ((HashMap) mHeaders.get(position)).get("link");
        final ArrayList<String> state = (ArrayList<String>) ((HashMap) mHeaders.get(position)).get("state");
        // Images are set only when the list is non-empty; an empty list leaves the banner showing
        // whatever it had before.
        if (list.size() > 0) {
            ((HeaderViewHolder) holder).flashView.setImagesUrl(list);
        }
        holder.itemView.setTag(list);

        ((HeaderViewHolder) holder).flashView.setOnItemClickListener(new FlashView.OnItemClickListener() {
            @Override
            public void onItemClick(int position1) {
                // State "2" means link is a web URL opened in WebActivity, and any other state
                // treats link as a houseCode for HouseDetailActivity. The slide index reads the
                // same position in both lists, so they must be at least as long as the image list.
                if (state.get(position1).equals("2")){
                    Intent intent = new Intent(context,WebActivity.class);
                    intent.putExtra("url",link.get(position1));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context,HouseDetailActivity.class);
                    intent.putExtra("houseCode",link.get(position1));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }


    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        FlashView flashView;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            flashView = (FlashView) itemView.findViewById(R.id.id_banner);
        }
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


    private static final class ViewHolder extends RecyclerView.ViewHolder{
        LabelImageView houseImg;
        TextView houseName;
        TextView houseArea;
        TextView houseDistance;
        TextView houseType;
        TextView housePrice;
        TagCloudView houseSellPoint;
        TextView houseCommission;
        TextView promotion;
        TextView recommend;
        /**
         * The divider between the promotion and building-list rows, toggled by both of those
         * blocks during binding.
         */
        View view;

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
            promotion = (TextView) itemView.findViewById(R.id.id_promotion);
            recommend = (TextView) itemView.findViewById(R.id.id_recommend);
            view = itemView.findViewById(R.id.center_line);
        }
    }

}
