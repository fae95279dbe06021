/*
 * Shows one appeal and, once it has been answered, the reply to it. initData requests the detail
 * for the id passed in the starting Intent under the tag TAG_APPEAL_DETAIL. detail is subscribed
 * to that same tag through the EventBus registration made in setContentView. It parses the JSON
 * reply and fills the question and answer views bound in initViews.
 */
package com.mivora.activity.manage.appeal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

//申诉详情
public class AppealDetailActivity extends BaseActivity{
    ImageView back;
    TextView askTitle,askContent;
    TextView answerTitle,answerContent;
    TextView askTime,answerTime;
    /**
     * Container for every answer view; detail hides it as a whole while the appeal's state is 0.
     */
    private RelativeLayout answerLayout;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_appeal_detail);
        // Registering is what lets the @Subscriber method detail receive replies posted with its
        // tag.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = ((ImageView) findViewById(R.id.id_back));
        askTime = ((TextView) findViewById(R.id.id_ask_time));
        askTitle = ((TextView) findViewById(R.id.id_ask_title));
        askContent = ((TextView) findViewById(R.id.id_ask_message));

        answerTime = ((TextView) findViewById(R.id.id_answer_time));
        answerTitle = ((TextView) findViewById(R.id.id_answer_title));
        answerContent = ((TextView) findViewById(R.id.id_answer_message));
        answerLayout = ((RelativeLayout) findViewById(R.id.id_answer_layout));

    }

    @Override
    protected void initData() {
        // The id extra is appended straight to the endpoint, so the starting Intent must carry it;
        // a null extra makes concat throw a NullPointerException.
        DataUtil.getInstance().getData(this, ApiConfig.APPEAL_DETAL.concat(getIntent().getStringExtra("id")), "TAG_APPEAL_DETAIL");
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Subscriber(tag = "TAG_APPEAL_DETAIL")
    public void detail(String response){
        LogUtil.d("TAG_APPEAL_DETAIL  ---> "+response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // code is compared as a string, so only "200" fills the screen; any other value shows
            // the server's message through CustomToast, with 1500 passed as its duration.
            if (jsonObject.getString("code").equals("200")){
                JSONObject data = jsonObject.getJSONObject("data");
                //提问
                askTime.setText(TimeUtils.getTime(data.get("createTime").toString(),"yyyy-MM-dd"));
                askTitle.setText(data.get("title").toString());
                askContent.setText(data.get("content").toString());
                //答复
                if (data.getInt("state") == 0){
                    //还未答复
                    answerLayout.setVisibility(View.GONE);
                }else {
                    // Any state other than 0 counts as answered: the reply date comes from
                    // updateTime, while the question date above comes from createTime.
                    answerLayout.setVisibility(View.VISIBLE);
                    answerTime.setText(TimeUtils.getTime(data.get("updateTime").toString(),"yyyy-MM-dd"));
                    answerTitle.setText(data.get("title").toString());
                    answerContent.setText(data.get("appealResult").toString());
                }

            }else {
                CustomToast.showToast(this,jsonObject.getString("message"),1500);
            }
        } catch (JSONException e) {
            // A missing key or malformed reply only prints the trace, and views already filled
            // keep their text.
            e.printStackTrace();
        }

    }
}
