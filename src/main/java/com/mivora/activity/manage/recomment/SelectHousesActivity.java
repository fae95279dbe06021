/*
 * Lets the user search a paged list of houses, pick one and return its code, name, formatted
 * commission and distance from the stored location as the activity result. DataUtil sends each
 * request, and replies come back over EventBus. The first page uses tag "TAG_ALL_HOUSE", handled
 * by list; later pages use "TAG_ALL_HOUSE_MORE", handled by more, which forwards to list. The text
 * watcher, loadMore and list all share keywords, page and mLoadingLock.
 */
package com.mivora.activity.manage.recomment;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mivora.R;
import com.mivora.adapter.SelecHousesAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SelectHousesActivity extends BaseActivity implements View.OnClickListener ,YfLoadMoreListener{

    private ImageView back;
    private TextView confirm;
    private EditText search;
    private YfListRecyclerView recyclerView;
    private SelecHousesAdapter adapter;
    /**
     * A 1-based page index; the search watcher resets it to 1, loadMore advances it, and list
     * steps it back when a later page comes back empty.
     */
    private int page = 1;
    /**
     * URI-encoded into every request, and replaced on each text change.
     */
    private String keywords = "";
    /**
     * Held from loadMore until list finishes handling a reply.
     */
    private boolean mLoadingLock = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select_houses);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView)findViewById(R.id.id_back);
        confirm = (TextView)findViewById(R.id.id_confirm);
        search = (EditText)findViewById(R.id.id_search);
        recyclerView = (YfListRecyclerView)findViewById(R.id.id_houses_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        ArrayList<Map<String, String>> dataList = new ArrayList<>();
        adapter = new SelecHousesAdapter(dataList);
        recyclerView.setAdapter(adapter);
        // The adapter is put in loading mode before the first reply arrives.
        adapter.changeMode(YfListAdapter.MODE_LOADING);
        recyclerView.enableAutoLoadMore(this);
    }

    @Override
    protected void initData() {
        // Parameters are appended with "&"; only the keywords are URI-encoded.
        String url = ApiConfig.HOME_HOUSES_LIST
                .concat("&pageIndex=").concat(String.valueOf(page))
                .concat("&city=").concat(SharePTool.getCity(this))
                .concat("&keywords=").concat(Uri.encode(keywords));
        //后面页的回复另用一个标签：新的搜索回到第一页后，迟到的后面页不能再替换列表
        DataUtil.getInstance().getData(this,url,page == 1 ? "TAG_ALL_HOUSE" : "TAG_ALL_HOUSE_MORE");
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change sends a new first-page request.
                keywords = s.toString();
                // A new search starts again from the first page
                page = 1;
                initData();
            }
        });
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, Object o) {
                // indexOf matches rows by map equality, so of two rows with equal contents the
                // first one is checked.
                adapter.setChecked(adapter.mData.indexOf(o));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back :
                finish();
                break;
            case R.id.id_confirm:
                // -1 means nothing is checked; the size check covers a checked position left over
                // after a new search shortened the list. Without a valid selection the activity
                // finishes with no result set.
                if(adapter.checkPosition!=-1 && adapter.checkPosition<adapter.mData.size()){
                    Map<String,String> map = adapter.mData.get(adapter.checkPosition);

                    Intent intent = new Intent();
                    intent.putExtra("code",map.get("code"));
                    intent.putExtra("name",map.get("name"));
                    if(map.containsKey("commissionType")){
                        // Type 1 gets a percent suffix, type 2 a per-unit suffix and type 3 a
                        // per-square-metre suffix; for example, "3" with type "1" becomes "3%",
                        // and any other type adds no commission extra.
                        if(map.get("commissionType").equals("1")){
                            intent.putExtra("commission",map.get("commissionStr")+"%");
                        }else if(map.get("commissionType").equals("2")){
                            intent.putExtra("commission",map.get("commissionStr")+"元/套");
                        }else if (map.get("commissionType").equals("3")){
                            intent.putExtra("commission",map.get("commissionStr")+"元/㎡");
                        }
                    }
                    // parseDouble throws on a non-numeric value; these strings come straight from
                    // the list response.
                    LatLng p1LL = new LatLng(Double.parseDouble(map.get("lat")), Double.parseDouble(map.get("lng")));
                    LatLng p2LL = new LatLng(SharePTool.getLatitude(this),SharePTool.getLongitude(this));
                    DecimalFormat df = new DecimalFormat("######0.00");
                    // The distance in metres is divided by 1000 and formatted to two decimals, so
                    // 12345.6 m becomes "12.35km".
                    intent.putExtra("distance",df.format(DistanceUtil.getDistance(p1LL, p2LL)/1000)+"km");
                    setResult(RESULT_OK,intent);
                }
                finish();
                break;
        }
    }

    @Subscriber(tag = "TAG_ALL_HOUSE")
    public void list(String response){
        LogUtil.d("TAG_ALL_HOUSE ===>  "+response);
        // On a non-200 code or bad JSON this stays empty, which clears the list on page 1 and
        // rolls back a later page.
        ArrayList<Map<String, String>> dataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getString("code").equals("200")){
                // This local name shadows the page field only inside the if block; the check below
                // uses the field.
                JSONArray page = jsonObject.getJSONObject("data").getJSONArray("page");
                int j = page.length();
                for (int i = 0; i < j; i++) {
                    JSONObject object = (JSONObject)page.get(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("code", object.getString("houseCode"));
                    map.put("name", object.getString("houseName"));
                    map.put("commissionStr",object.get("commissionStr").toString());
                    map.put("commissionType",object.get("commissionType").toString());
                    map.put("lat",object.get("latitude").toString());
                    map.put("lng",object.get("longitude").toString());
                    dataList.add(map);
                }
            }else{
                CustomToast.showToast(this,jsonObject.getString("message"),1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(page == 1){
            adapter.setData(dataList);
        }else{
            // An empty later page means no more data, so page is stepped back and the next
            // loadMore asks for the same index again.
            if(dataList.size()>0){
                adapter.addData(dataList);
            }else{
                page--;
            }
        }
        // The lock is released and the loading footer removed whatever the outcome.
        mLoadingLock = false;
        if(adapter.mFooters.size()>0){
            adapter.removeAllFooters();
        }
    }

    @Subscriber(tag = "TAG_ALL_HOUSE_MORE")
    public void more(String response){
        // After a new search has reset page to 1, a late reply for a later page is dropped here
        // instead of being passed to list.
        if(page > 1){
            list(response);
        }
    }

    @Override
    public void loadMore() {
        // The lock lets only one page request run at a time until list releases it.
        if(!mLoadingLock){
            mLoadingLock = true;
            page++;
            adapter.addFooter("loading");
            initData();
        }
    }
}
