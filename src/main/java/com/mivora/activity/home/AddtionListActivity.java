/*
 * Shows a list of maps, passed in under the "addtionList" extra wrapped in a SerializableObject,
 * in a vertical recycler view through AddRecommendAdapter. The back button closes the screen. With
 * no extra, the list stays empty and the screen shows no rows.
 */
package com.mivora.activity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.mivora.R;
import com.mivora.adapter.AddRecommendAdapter;
import com.mivora.tools.SerializableObject;
import com.freedom.yefeng.yfrecyclerview.FullyLinearLayoutManager;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;

import java.util.ArrayList;
import java.util.Map;

public class AddtionListActivity extends AppCompatActivity {
    private YfListRecyclerView recyclerView;
    private ArrayList<Map<String,Object>> datalist = new ArrayList<>();
    AddRecommendAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtion_list);
        SerializableObject serializableObject = (SerializableObject) getIntent().getSerializableExtra("addtionList");
        if (serializableObject != null){
            // An unchecked cast: the wrapped object must be an ArrayList of maps, or this line
            // throws ClassCastException.
            datalist = (ArrayList<Map<String, Object>>) serializableObject.getObject();
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        ImageView back = (ImageView)findViewById(R.id.id_back);
        recyclerView = (YfListRecyclerView) findViewById(R.id.id_addtion_list);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter gets this same list reference, so the clear in onDestroy also empties the
        // adapter's data.
        adapter = new AddRecommendAdapter(datalist);
        recyclerView.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();//结束该页面
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        datalist.clear();
    }
}
