/*
 * Shows the signed-in user's profile and lets them edit it, starting from a UserBean passed in
 * under the intent extra "data". setContentView registers for EventBus replies and reads the bean,
 * initViews binds the views, initData fills them, and initEvents wires the rows, with channel type
 * 0 leaving head, name and company read-only. Text edits run in child activities under request
 * codes, and onActivityResult writes the returned text back into the views. A new avatar is shown
 * at once, then goes through compressWithRx, uploadImg and a profile update whose reply arrives on
 * tag TAG_UPDATE_HEAD; the one progressDialog spans that whole chain. Returning from the contract
 * screen (1001) triggers reload, which refetches the profile and runs initData again.
 */
package com.mivora.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.mivora.R;
import com.mivora.base.BaseActivity;
import com.mivora.bean.UserBean;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.ProgressDialog;
import com.mivora.common.SelectImageDialog;
import com.mivora.tools.CircleTransform;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.RxUpLoad;
import com.mivora.tools.SharePTool;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

/**
 * 用户信息
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private ImageView headImg;
    private TextView setHead;
    private RelativeLayout setHeadLayout;
    private TextView setName;
    private RelativeLayout setNameLayout;
    private TextView setPhone;
    private TextView setArea;
    private RelativeLayout setAreaLayout;
    private RelativeLayout setCompanyLayout;
    private TextView setCompany;
    private TextView setIntroduction;
    private RelativeLayout setIntroductionLayout;
    private TextView setReferrer;
    private RelativeLayout setReferrerLayout;
    private RelativeLayout removeRelation;
    private TextView logOut;
    private TextView relation;

    /**
     * Absolute path of the file the camera is told to write, set just before the capture intent
     * starts and read back when request 202 returns.
     */
    private String photoPath;
    /**
     * Profile being displayed; replaced wholesale by reloadData when the server returns a fresh
     * copy.
     */
    private UserBean user;
    /**
     * Company text as shown on screen; an empty value means the user has no company and gets the
     * sign-up label.
     */
    private String companyName;
    /**
     * Contract state as a string, "100" when the bean has none, parsed as a double before the
     * switch.
     */
    private String state;

    /**
     * Shared by the compress, upload and update steps; each compressWithRx call creates a new one,
     * and any of the error paths, a failed upload reply, data() or onDestroy may close it.
     */
    private ProgressDialog progressDialog;

    /**
     * Registers with EventBus here, before initData and initEvents run, so that replies tagged for
     * this screen can be delivered. The caller must supply the bean, because initData and
     * initEvents use it without a null check.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_info);
        EventBus.getDefault().register(this);
        user = (UserBean) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);
        headImg = (ImageView) findViewById(R.id.id_head_img);
        setHead = (TextView) findViewById(R.id.id_set_head);
        setHeadLayout = (RelativeLayout) findViewById(R.id.id_set_head_layout);
        setName = (TextView) findViewById(R.id.id_set_name);
        setNameLayout = (RelativeLayout) findViewById(R.id.id_set_name_layout);
        setPhone = (TextView) findViewById(R.id.id_set_phone);
        setArea = (TextView) findViewById(R.id.id_set_area);
        setAreaLayout = (RelativeLayout) findViewById(R.id.id_set_area_layout);
        setCompanyLayout = (RelativeLayout) findViewById(R.id.id_set_company_layout);
        setCompany = (TextView) findViewById(R.id.id_set_company);
        setIntroductionLayout = (RelativeLayout) findViewById(R.id.id_set_introduction_layout);
        setIntroduction = (TextView) findViewById(R.id.id_set_introduction);
        setReferrerLayout = (RelativeLayout) findViewById(R.id.id_set_referrer_layout);
        setReferrer = (TextView) findViewById(R.id.id_set_referrer);
        removeRelation = (RelativeLayout) findViewById(R.id.id_set_remove_layout);
        relation = (TextView) findViewById(R.id.remove_tips);
        logOut = (TextView) findViewById(R.id.id_logout);
    }

    @Override
    protected void initData() {
        // The bean holds a relative path that is appended to ApiConfig.MAGEHEADER_URL; the
        // placeholder is also used when loading fails, and CircleTransform crops the image round.
        Glide.with(this).load(ApiConfig.MAGEHEADER_URL+user.getUrl()).transform(new CircleTransform(this)).placeholder(R.mipmap.ic_head_none).error(R.mipmap.ic_head_none).into(headImg);
        // Null fields become empty text here, and the same guard is used for region, introduction
        // and referrer.
        setName.setText(user.getName()==null?"":user.getName().toString());
        setPhone.setText(user.getTel());
        setArea.setText(user.getRegion()==null?"":user.getRegion().toString());
        setCompany.setText(user.getChannelsName());
        setIntroduction.setText(user.getIntroduce()==null?"":user.getIntroduce().toString());
        setReferrer.setText(user.getReferee()==null?"":user.getReferee().toString());
        // 获取resignState修改文案
        companyName = (String) setCompany.getText();
        // Numbers in the bean may arrive as doubles, so the value is parsed as a double and then
        // cast; for example "0.0" becomes 0 and "1.0" becomes 1.
        state = user.getResignState()==null?"100":user.getResignState().toString();

        // When a company is shown, only state 0 gets the "审核中" label and every other value,
        // including the 100 fallback, gets "申请解约". An empty company text always gets "申请签约".
        if (!companyName.isEmpty() && !companyName.equals("")) {
            switch ((int)Double.parseDouble(state)){
                case 0:
                    relation.setText("审核中");
                    break;
                case 1:
                    relation.setText("申请解约");
                    break;
                case 2:
                    relation.setText("申请解约");
                    break;
                case 100:
                    relation.setText("申请解约");
                    break;
                default:
                    relation.setText("申请解约");
                    break;
            }
        }else {
            relation.setText("申请签约");
        }

        // 平台不显示空的
        if (user.getChannelsType()==0){
            setArea.setText("天津市");
            setHead.setVisibility(View.GONE);
            setIntroductionLayout.setVisibility(View.GONE);
            setReferrerLayout.setVisibility(View.GONE);
            removeRelation.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        // For type 0 the head, name and company rows lose their click listeners, and the name and
        // company texts lose their compound drawables, so those rows look and act read-only; other
        // types get this class as the listener.
        if (user.getChannelsType()==0){
            setHeadLayout.setOnClickListener(null);
            setName.setCompoundDrawables(null,null,null,null);
            setNameLayout.setOnClickListener(null);
            setCompany.setCompoundDrawables(null,null,null,null);
            setCompanyLayout.setOnClickListener(null);
        }else {
            setHeadLayout.setOnClickListener(this);
            setNameLayout.setOnClickListener(this);
            setCompanyLayout.setOnClickListener(this);
        }
        // These rows are wired for every channel type, and their visibility decides whether they
        // can be reached.
        setIntroductionLayout.setOnClickListener(this);
        setReferrerLayout.setOnClickListener(this);
        removeRelation.setOnClickListener(this);
        logOut.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back :
                // Back returns RESULT_OK with an empty intent, so the caller can tell it apart
                // from logout, which also sends islogin=false.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            case R.id.id_set_head_layout:
                // The dialog is shown before its listeners are set; each listener starts a
                // different route back into onActivityResult.
                SelectImageDialog dialog = new SelectImageDialog(UserInfoActivity.this);
                dialog.show();
                dialog.setOnCameraListener(new SelectImageDialog.OnCameraListener() {
                    @Override
                    public void onClick() {
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Names the file after the current time in milliseconds, for example
                        // "<millis>.jpg", and puts it at the top of external storage.
                        String fileName = System.currentTimeMillis()+".jpg";
                        photoPath = Environment.getExternalStorageDirectory().getPath() + fileName;
                        File file = new File(Environment.getExternalStorageDirectory(),fileName);
                        Uri fileUri = Uri.fromFile(file);
                        // The absolute path set here replaces the value from the line above, and
                        // it is the value request 202 reads.
                        photoPath = file.getAbsolutePath();
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(openCameraIntent,202);
                    }
                });
                dialog.setOnAlbunListener(new SelectImageDialog.OnAlbumListener() {
                    @Override
                    public void onClick() {
                        // Picks exactly one photo with no camera tile and no preview. The result
                        // comes back under PhotoPicker.REQUEST_CODE and is handled by the last
                        // block of onActivityResult.
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(false)
                                .setPreviewEnabled(false)
                                .start(UserInfoActivity.this);
                    }
                });
                break;
            case R.id.id_set_name_layout:
                // Every EditInfomationActivity launch passes type, title, hint and the current
                // text, and expects the edited string back under "data". The request code selects
                // the view to update: 101 name, 102 introduction, 103 referrer, 104 area.
                Intent nameIntent = new Intent(UserInfoActivity.this, EditInfomationActivity.class);
                nameIntent.putExtra("type","name");
                nameIntent.putExtra("title","修改姓名");
                nameIntent.putExtra("hint","输入姓名");
                nameIntent.putExtra("text",setName.getText());
                startActivityForResult(nameIntent, 101);
                break;
            case R.id.id_set_area_layout:
                Intent areaIntent = new Intent(UserInfoActivity.this, EditInfomationActivity.class);
                areaIntent.putExtra("type", "region");
                areaIntent.putExtra("title", "修改地区");
                areaIntent.putExtra("hint", "输入地区");
                areaIntent.putExtra("text", setArea.getText());
                startActivityForResult(areaIntent, 104);
                break;
            case R.id.id_set_company_layout:
                // The company row and the contract row open the same screen with the same extras
                // and request code 1001, so returning from either reloads the profile.
                Intent cIntent = new Intent(UserInfoActivity.this,RemoveRelationActivity.class);
                cIntent.putExtra("cNmae",setCompany.getText());
                cIntent.putExtra("resignState",user.getResignState()==null?"100":user.getResignState().toString());
                startActivityForResult(cIntent,1001);
                break;
            case R.id.id_set_introduction_layout:
                Intent introductionIntent = new Intent(UserInfoActivity.this, EditInfomationActivity.class);
                introductionIntent.putExtra("type", "introduction");
                introductionIntent.putExtra("title", "修改个人简介");
                introductionIntent.putExtra("hint", "输入个人简介");
                introductionIntent.putExtra("text", setIntroduction.getText());
                startActivityForResult(introductionIntent, 102);
                break;
            case R.id.id_set_referrer_layout:
                Intent referrerIntent = new Intent(UserInfoActivity.this, EditInfomationActivity.class);
                referrerIntent.putExtra("type", "referrer");
                referrerIntent.putExtra("title", "修改推荐人");
                referrerIntent.putExtra("hint", "输入推荐人手机号");
                referrerIntent.putExtra("text", setReferrer.getText());
                startActivityForResult(referrerIntent, 103);
                break;
            case R.id.id_set_remove_layout:
                //解约
                Intent rIntent = new Intent(UserInfoActivity.this,RemoveRelationActivity.class);
                rIntent.putExtra("cNmae",setCompany.getText());
                rIntent.putExtra("resignState",user.getResignState()==null?"100":user.getResignState().toString());
                startActivityForResult(rIntent,1001);
                break;
            case R.id.id_logout:
                // Logout stops push, clears the push alias with a callback that does nothing, and
                // empties the saved cookie. It then returns islogin=false so the caller can update
                // its logged-in state.
                JPushInterface.stopPush(this);
                JPushInterface.setAlias(this, "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                SharePTool.saveCookie(this,"");
                CustomToast.showToast(this, "退出成功", 1500);
                Intent intent = new Intent();
                intent.putExtra("islogin", false);
                this.setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. For the text codes the child must return an intent,
        // because data is read without a null check.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 101:
                    setName.setText(data.getStringExtra("data"));
                    break;
                case 102:
                    setIntroduction.setText(data.getStringExtra("data"));
                    break;
                case 103:
                    setReferrer.setText(data.getStringExtra("data"));
                    break;
                case 104:
                    setArea.setText(data.getStringExtra("data"));
                    break;
                case 201:
                    try {
                        // Resolves the picked content Uri to a file path through the MediaStore
                        // DATA column. Any failure, such as a null cursor or a missing column, is
                        // caught and only logged, so the avatar stays unchanged.
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        Glide.with(UserInfoActivity.this).load(picturePath).transform(new CircleTransform(this)).into(headImg);
                        compressWithRx(new File(picturePath));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                case 202:
                    //显示拍摄的照片并压缩上传
                    Glide.with(UserInfoActivity.this).load(Uri.fromFile(new File(photoPath))).transform(new CircleTransform(this)).into(headImg);
                    compressWithRx(new File(photoPath));
                    break;
                case 1001:
                    // The contract state may have changed on the other screen, so the whole
                    // profile is fetched again instead of trusting local values.
                    reload();
                    break;
            }
        }
        // Checked apart from the switch, and also accepts 666. Only the first path is used, and
        // setPhotoCount(1) limits the list to one entry.
        if (resultCode == Activity.RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666) && data != null){
            List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            Glide.with(UserInfoActivity.this).load(Uri.fromFile(new File(photos.get(0)))).transform(new CircleTransform(this)).into(headImg);
            compressWithRx(new File(photos.get(0)));
        }
    }

    /**
     * Compresses the image on an io thread and sends the result back to the main thread for
     * upload. doOnError closes the dialog and shows a toast. onErrorResumeNext then turns the
     * error into an empty stream, which matters because the subscribe below has no error action,
     * and in RxJava 1 an unhandled error would be thrown. On success the dialog stays open for
     * uploadImg.
     */
    private void compressWithRx(File file) {
        progressDialog = new ProgressDialog(UserInfoActivity.this,"头像上传中...");
        progressDialog.show();
        Luban.get(this)
                .load(file)                     //传人要压缩的图片
                .setFilename(file.getName())
                .setMaxSize(200)
                .setMaxWidth(800)                //设置修改后图片的宽度
                .putGear(0)
                .asObservable()                 //需要RxJava的支持。
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        progressDialog.dismiss();
                        CustomToast.showToast(UserInfoActivity.this, "头像上传失败", 1500);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
                    @Override
                    public Observable<? extends File> call(Throwable throwable) {
                        return Observable.empty();
                    }
                })
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        uploadImg(file);
                    }
                });
    }

    private void uploadImg(File file) {
        // Sends the token and cookie both in the query string and as headers. String.concat throws
        // on a null argument, so the query needs both values set, while the headers turn null into
        // empty strings.
        String url = ApiConfig.UPLOAD
                .concat("?token=")
                .concat(SharePTool.getToken(this))
                .concat("&cookie=")
                .concat(SharePTool.getCookie(this));
        Map<String,String> header = new HashMap<String, String>();
        header.put("token",SharePTool.getToken(this)==null?"":SharePTool.getToken(this));
        header.put("cookie",SharePTool.getCookie(this)==null?"":SharePTool.getCookie(this));
        // Posts the file as the multipart part "uploadFile" under a new time-based name, whatever
        // the local file was called. Errors are handled as in compressWithRx: close the dialog,
        // show a toast, then complete empty.
        RxUpLoad.get(this)
                .url(url)
                .fileName(System.currentTimeMillis()+".jpg")
                .file(file)
                .key("uploadFile")
                .header(header)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        progressDialog.dismiss();
                        CustomToast.showToast(UserInfoActivity.this, "头像上传失败，请检查网络", 1500);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable throwable) {
                        return Observable.empty();
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String responce) {
                        // On code "200" the "data" field is the stored image URL, which is posted
                        // as {"url": ...} to UPDATE_USERINFO with reply tag TAG_UPDATE_HEAD. The
                        // dialog stays open until data() receives that reply. Any other code
                        // closes the dialog and shows the server message.
                        JSONObject jsonObject = JSON.parseObject(responce);
                        if (jsonObject.getString("code").equals("200")){
                            String url = jsonObject.getString("data");
                            org.json.JSONObject object = new org.json.JSONObject();
                            try {
                                object.put("url",url);
                                DataUtil.getInstance().postData(UserInfoActivity.this, ApiConfig.UPDATE_USERINFO,object.toString(), "TAG_UPDATE_HEAD");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            progressDialog.dismiss();
                            CustomToast.showToast(UserInfoActivity.this,jsonObject.get("message").toString(),1500);
                        }
                    }
                });
    }

    /**
     * Ends the avatar chain by closing the dialog if it is still showing. A reply of code "200"
     * shows nothing, because the new avatar was already drawn locally, and other codes show the
     * server message.
     */
    @Subscriber(tag = "TAG_UPDATE_HEAD")
    public void data(String response){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        try {
            org.json.JSONObject object = new org.json.JSONObject(response);
            if (!object.getString("code").equals("200")) {
                CustomToast.showToast(this,object.getString("message"),1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the reply for the rescind-contract tag: a fixed success toast on code "200", or the
     * server message otherwise. Malformed JSON is only logged.
     */
    @Subscriber(tag = "TAG_RESCIND_CONTRACT")
    public void rescid(String response){
        LogUtil.d("TAG_RESCIND_CONTRACT === > "+response);
        try {
            org.json.JSONObject object = new org.json.JSONObject(response);
            if (object.getString("code").equals("200")) {
                CustomToast.showToast(this,"申请成功",1500);
            }else{
                CustomToast.showToast(this,object.getString("message"),1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解约状态重新加载
    private void reload() {
        // The reply comes back through EventBus on TAG_USER_INFO_RELOAD, which reloadData handles.
        DataUtil.getInstance().getData(UserInfoActivity.this, ApiConfig.USERINFO, "TAG_USER_INFO_RELOAD");
    }

    /**
     * On code "200" the "data" object is parsed with Gson into a new bean, and initData redraws
     * every field and the contract label from it. Listeners are not rewired here.
     */
    @Subscriber(tag = "TAG_USER_INFO_RELOAD")
    public void reloadData(String response) {
        LogUtil.d("TAG_USER_INFO_RELOAD===> " + response);
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            if (jsonObject.getString("code").equals("200")){
                org.json.JSONObject data = jsonObject.getJSONObject("data");
                Gson gson = new Gson();
                user = gson.fromJson(data.toString(),UserBean.class);

                initData();

            }else {
                CustomToast.showToast(this, jsonObject.getString("message"), 1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that may still be open from an upload in progress before the activity's
        // window goes away.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroy();

    }

}
