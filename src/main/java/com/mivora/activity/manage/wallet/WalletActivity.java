/*
 * Wallet home screen showing a total figure, a withdraw shortcut and a list filled with
 * placeholder rows. All setup happens in initViews, where the recycler view gets its layout
 * manager and adapter. initEvents then routes back to finish and the withdraw shortcut to
 * TixianActivity.
 */
package com.mivora.activity.manage.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.adapter.TreasureAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;

import java.util.ArrayList;

public class WalletActivity extends BaseActivity implements View.OnClickListener{

    private ImageView back;
    private TextView totle;
    private TextView tixian;
    private YfListRecyclerView recyclerView;
    private TreasureAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_wallet);
    }

    @Override
    protected void initViews() {
        back=(ImageView) findViewById(R.id.id_back);
        totle=(TextView) findViewById(R.id.id_totle_treasure);
        tixian=(TextView) findViewById(R.id.id_fast_tixian);
        recyclerView=(YfListRecyclerView) findViewById(R.id.id_recycler_view);
        // Fixed size tells RecyclerView that adapter changes will not alter its own dimensions, so
        // it can skip re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        ArrayList<String> datas = new ArrayList<>();
        adapter = new TreasureAdapter(datas);
        recyclerView.setAdapter(adapter);
        // Ten sample strings, data0 through data9, are added to the same list already passed to
        // the adapter constructor. That list is then handed to setData.
        for (int i=0 ;i<10;i++){
            datas.add("data"+i);
        }
        adapter.setData(datas);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        tixian.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
         switch (v.getId()){
         case R.id.id_back:
        	 this.finish();
        	 break;
         case R.id.id_fast_tixian:
        	 startActivity(new Intent(this,TixianActivity.class));
        	 break;
         default:
        	 break;
         }
	}
}
