/*
 * Builds the "mine" tab: a header with the user's name, agency name and avatar, plus rows that
 * open other screens. Login state is inferred from whether the stored cookie is non-empty.
 * initData recomputes that state and, when logged in, requests the profile. The reply comes back
 * on the TAG_USER_INFO EventBus subscriber, which fills the header and caches a UserBean. initData
 * runs on first creation, on every onResume, after some activity results and on a TAG_REG_SUCC
 * event. Rows that need an account send a logged-out user to LoginActivity with request code 101.
 */
package com.mivora.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivora.R;
import com.mivora.activity.common.ForgetEditPwdActivity;
import com.mivora.activity.common.LoginActivity;
import com.mivora.activity.manage.wallet.WalletActivity;
import com.mivora.activity.mine.calculator.CalculatorActivity;
import com.mivora.bean.UserBean;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.tools.CircleTransform;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的
 */
public class MineFragment extends Fragment implements View.OnClickListener{
    /**
     * Inflated once and reused across onCreateView calls, so view lookup, listeners and EventBus
     * registration happen once per fragment instance.
     */
    private View view;
    private TextView userName;
    private TextView companyName,logOut;
    private RelativeLayout userLayout,walletLayout,statisticsLayout,calculatorLayout,pwdLayout,helpLayout,setting,phoneLayout;
    private ImageView headImg;
    /**
     * Recomputed from the cookie at every initData call, so a value set anywhere else lasts only
     * until the next initData.
     */
    private boolean islogin = false;
    /**
     * Set in onAttach; used as the Glide and CircleTransform context in the profile handler.
     */
    private Context context;
    /**
     * Last parsed profile; stays null until a successful reply and is passed to UserInfoActivity.
     */
    private UserBean user;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.fragment_mine, null);
            EventBus.getDefault().register(this);
            initView();
            initData();
        }
        // A reused view can still be attached to its previous container, and adding a view that
        // has a parent throws, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        view.findViewById(R.id.id_title).setBackgroundColor(getResources().getColor(R.color.colorMain));
        headImg = (ImageView)view.findViewById(R.id.id_head_img);
        userName = (TextView)view.findViewById(R.id.id_user_name);
        companyName = (TextView)view.findViewById(R.id.id_user_company);
        userLayout = (RelativeLayout)view.findViewById(R.id.id_user_layout);
        walletLayout = (RelativeLayout)view.findViewById(R.id.id_wallet_layout);
        statisticsLayout = (RelativeLayout)view.findViewById(R.id.id_statistics_layout);
        calculatorLayout = (RelativeLayout)view.findViewById(R.id.id_calculator_layout);
        pwdLayout = (RelativeLayout)view.findViewById(R.id.id_pwd_layout);
        phoneLayout = (RelativeLayout)view.findViewById(R.id.id_phone_layout);
        helpLayout = (RelativeLayout)view.findViewById(R.id.id_help_layout);
        setting = (RelativeLayout)view.findViewById(R.id.id_setting_layout);
        logOut = (TextView)view.findViewById(R.id.id_logout);

        userLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        statisticsLayout.setOnClickListener(this);
        calculatorLayout.setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        setting.setOnClickListener(this);
        logOut.setOnClickListener(this);
    }

    private void initData(){
        // An empty stored cookie means logged out; any non-empty value counts as logged in.
        if (SharePTool.getCookie(getActivity()).equals("")) {
            islogin = false;
        } else {
            islogin = true;
        }
        if (islogin){
            companyName.setVisibility(View.VISIBLE);
            // Name and avatar keep their current content until the TAG_USER_INFO reply arrives.
            DataUtil.getInstance().getData(getActivity(), ApiConfig.USERINFO, "TAG_USER_INFO");
        }else{
            userName.setText("点击登录");
            companyName.setVisibility(View.GONE);
            headImg.setImageResource(R.mipmap.ic_head_none);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are 101 for login, 102 for user info and 103 for password change; any
        // result other than RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 101){
               initData();
            }else if (requestCode == 102){
                // The islogin extra from UserInfoActivity is read, but initData recomputes islogin
                // from the cookie right after, so the cookie decides the final value.
                islogin = data.hasExtra("islogin") ? data.getBooleanExtra("islogin", islogin) : islogin;
                initData();
            }else if (requestCode == 103){
                // After a password change, the header shows the logged-out prompt without changing
                // islogin; the onResume that follows runs initData and rebuilds the header from
                // the cookie.
                userName.setText("点击登录");
                companyName.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_user_layout:
                if (islogin){
                    Intent intent = new Intent(getActivity(),UserInfoActivity.class);
                    // An empty UserBean is sent when no profile has loaded yet, so the "data"
                    // extra always holds an object.
                    if (user == null){
                        user = new UserBean();
                    }
                    intent.putExtra("data",user);
                    startActivityForResult(intent, 102);
                }else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent,101);
                }
                break;
            // Wallet, calculator and settings open without a login check.
            case R.id.id_wallet_layout:
                startActivity(new Intent(getActivity(),WalletActivity.class));
                break;
            case R.id.id_statistics_layout:
                if (islogin){
                    startActivity(new Intent(getActivity(),StatisticsActivity.class));
                }else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.id_calculator_layout:
                startActivity(new Intent(getActivity(),CalculatorActivity.class));
                break;
            case R.id.id_pwd_layout:
                if (islogin){
                    Intent pwdIntent = new Intent(getActivity(),ForgetEditPwdActivity.class);
                    pwdIntent.putExtra("title","修改密码");
                    startActivityForResult(pwdIntent, 103);
                }else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.id_phone_layout:
                if (islogin){
                    Intent phoneIntent = new Intent(getActivity(),EditPhoneActivity.class);
                    // Request 104 has no branch in onActivityResult; the header is refreshed by
                    // initData in the onResume that follows.
                    startActivityForResult(phoneIntent, 104);
                }else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.id_setting_layout:
                startActivity(new Intent(getActivity(),SettingActivity.class));
                break;
        }
    }

    @Subscriber(tag = "TAG_USER_INFO")
    public void data(String response){
        LogUtil.d("TAG_USER_INFO===> "+response);
        try {
           JSONObject json = new JSONObject(response);
           if (json.getString("code").equals("200")){
               JSONObject data = json.getJSONObject("data");
               // A null name shows a prompt and turns the text gray; a null channelsName shows a
               // prompt to sign with an agency.
               if (data.isNull("name")){
                   userName.setText("请完善用户名");
                   userName.setTextColor(getResources().getColor(R.color.colorGray));
               }else {
                   userName.setText(data.getString("name"));
               }
               if (data.isNull("channelsName")){
                   companyName.setText("请签约经纪公司");
               }else {
                   companyName.setText(data.getString("channelsName"));
               }
               // The avatar path is appended to the image base URL and drawn as a circle; if url
               // is missing or null, the current image is kept.
               if (data.has("url") && !data.isNull("url")){
                   Glide.with(context).load(ApiConfig.MAGEHEADER_URL + data.getString("url")).transform(new CircleTransform(context)).placeholder(R.mipmap.ic_head_none).error(R.mipmap.ic_head_none).into(headImg);
               }

               Gson gson = new Gson();
               // Gson maps the whole data object onto UserBean by field name; the result is cached
               // for the user-info screen.
               user = gson.fromJson(data.toString(),UserBean.class);
               System.out.println(user.toString());
               // A channelsType of 0 hides the password and phone rows; any other value shows
               // them.
               if (user.getChannelsType() == 0){
                   pwdLayout.setVisibility(View.GONE);
                   phoneLayout.setVisibility(View.GONE);
               }else {
                   pwdLayout.setVisibility(View.VISIBLE);
                   phoneLayout.setVisibility(View.VISIBLE);
               }
           }else {
               CustomToast.showToast(getActivity(),json.getString("message"),1500);
           }
       } catch (JSONException e) {
           e.printStackTrace();
       }
    }

    @Subscriber(tag = "TAG_REG_SUCC")
    public void refresh(String s){
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this tab, which also sends a fresh profile request each time the
        // user is logged in.
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy rather than onDestroyView, matching the one-time registration
        // on the reused view.
        EventBus.getDefault().unregister(this);
    }
}
