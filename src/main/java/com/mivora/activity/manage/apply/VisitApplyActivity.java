/*
 * Collects a first-visit or revisit application for a referred customer and posts it to the
 * server. The intent supplies the customer's details, the codes used in the request, and a "type"
 * of "0" (first visit, needs photos) or "1" (revisit, no photos), which sets the labels and which
 * commit path runs. For type "0", commit validates the form, compresses each selected photo with
 * Luban and uploads them one by one through RxUpLoad. It collects the returned URLs into urlArray
 * and calls submit() once every photo has one. Type "1" goes straight to reSubmit(). Each post
 * goes through DataUtil with a tag, and the @Subscriber handlers on the matching tags close the
 * progress dialog and then either finish or show the server message.
 */
package com.mivora.activity.manage.apply;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivora.R;
import com.mivora.adapter.PhotoAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.ProgressDialog;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.RxUpLoad;
import com.mivora.tools.SharePTool;
import com.mivora.tools.TimeUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

/**
 * Acts as its own click listener and as the date callback for the time picker dialog.
 */
public class VisitApplyActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {

    private TextView cName;
    private TextView cPhone;
    private TextView pName;
    private EditText inputName;
    private EditText notes;
    private TextView textCount;
    private TextView vTime;
    private TextView commit;
    private RecyclerView photoRecyclerView;
    private ImageView back;
    private RelativeLayout vistTime;
    /**
     * Holds the paths of the chosen photos and backs photoAdapter directly, so any change must be
     * followed by an adapter notify. Its size is also the number of uploads submit waits for.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    /**
     * Holds the chosen time in epoch milliseconds as a string, and is null until a date is picked;
     * commit refuses to proceed while it is empty.
     */
    private String timeString;
    private String recommendCode;
    /**
     * Holds "0" for a first visit or "1" for a revisit, and drives both the labels and the commit
     * branch.
     */
    private String type;
    private String typetime;
    /**
     * Holds the same time as timeString but as a number, for compareDate.
     */
    private long SelectTime;
    private String accessCode;
    /**
     * Collects one {url, name} object per successful upload; it is recreated on every commit
     * attempt.
     */
    private JSONArray urlArray;
    private String progresstext;
    private ProgressDialog progressDialog;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_visit_apply);
        // Registration is what lets the @Subscriber methods below receive the tagged responses of
        // the posts.
        EventBus.getDefault().register(this);
        if (getIntent().hasExtra("recommendCode")) {
            recommendCode = getIntent().getStringExtra("recommendCode");
        }
        if (getIntent().hasExtra("accessCode")) {
            accessCode = getIntent().getStringExtra("accessCode");
        }
    }

    @Override
    protected void initViews() {

        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));

        back = (ImageView) findViewById(R.id.id_back);
        commit = (TextView) findViewById(R.id.id_commit);
        cName = (TextView) findViewById(R.id.id_c_name);
        // The customer name, phone and project name are display-only and come straight from the
        // intent extras.
        cName.setText(getIntent().getStringExtra("customerName"));
        cPhone = (TextView) findViewById(R.id.id_customer_phone);
        cPhone.setText(getIntent().getStringExtra("customerTel"));
        pName = (TextView) findViewById(R.id.id_project_name);
        pName.setText(getIntent().getStringExtra("houseName"));
        inputName = (EditText) findViewById(R.id.id_name_input);
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.id_visit_img);
        notes = (EditText) findViewById(R.id.id_notes);
        textCount = (TextView) findViewById(R.id.text_count);

        final TextView end_time = (TextView) findViewById(R.id.end_time);
        final TextView title_text = (TextView) findViewById(R.id.title_text);

        final View line = findViewById(R.id.view_line);

        photoRecyclerView = (RecyclerView) findViewById(R.id.id_photos_list);
        photoRecyclerView.setHasFixedSize(true);
        // Lays the photo thumbnails out in a single horizontal row.
        photoRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.HORIZONTAL, false));


        vTime = (TextView) findViewById(R.id.id_visit_time_txt);
        vistTime = (RelativeLayout) findViewById(R.id.id_visit_time);

        photoAdapter = new PhotoAdapter(this, selectedPhotos);
        photoRecyclerView.setAdapter(photoAdapter);

        // An empty "type" extra is ignored, leaving type unset.
        if (getIntent().hasExtra("type")) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                type = getIntent().getStringExtra("type");
            }
        }
        // A first visit shows the photo section, and a revisit hides it together with its divider
        // line; the progress text differs between the two.
        if (type.equals("0")) {
            end_time.setText("到访时间");
            title_text.setText("到访申请单");
            typetime = "到访时间";
            progresstext = "上传中...";
            relativeLayout.setVisibility(View.VISIBLE);
        } else if (type.equals("1")) {
            end_time.setText("复访时间");
            title_text.setText("复访申请单");
            typetime = "复访时间";
            progresstext = "提交中...";
            line.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
        }
        // Created after the branch above so that it picks up the progresstext chosen there.
        progressDialog = new ProgressDialog(this, progresstext);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        vistTime.setOnClickListener(this);
        commit.setOnClickListener(this);

        photoAdapter.setOnSelectClickLitener(new PhotoAdapter.OnSelectClickLitener() {
            @Override
            public void onItemClick() {
                // Allows up to 10 photos from the gallery only, and passes the current selection
                // so the picker opens with it already checked; the result arrives in
                // onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(10)
                        .setShowCamera(false)
                        .setPreviewEnabled(false)
                        .setSelected(selectedPhotos)
                        .start(VisitApplyActivity.this);
            }
        });

        photoAdapter.setOnDelClickLitener(new PhotoAdapter.OnDelClickLitener() {
            @Override
            public void onDelClick(int position) {
                // Removing the item and then notifying the range after it makes later thumbnails
                // rebind with their shifted positions.
                if (selectedPhotos.size() >= position) {
                    selectedPhotos.remove(position);
                    photoAdapter.notifyItemRemoved(position);
                    photoAdapter.notifyItemRangeChanged(position, selectedPhotos.size() - position);
                }
            }
        });

        // Limits the notes to 200 characters and shows the remaining count
        notes.addTextChangedListener(new TextWatcher() {
            // Holds the full text after the latest edit, captured in onTextChanged and read in
            // afterTextChanged.
            private CharSequence temp;
            private int SelectionStart;
            private int SelectionEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the characters left, e.g. 150 characters typed gives "50/200".
                int number = 200 - editable.length();
                textCount.setText(number + "/200");
                SelectionStart = notes.getSelectionStart();
                SelectionEnd = notes.getSelectionEnd();
                // Over the limit, the character just before the cursor is deleted and the text is
                // written back with the cursor restored, so the extra keystroke is undone.
                if (temp.length() > 200) {
                    editable.delete(SelectionStart - 1, SelectionEnd);
                    int tempSelection = SelectionEnd;
                    notes.setText(editable);
                    notes.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;

            case R.id.id_visit_time:
                // A new picker is built on each tap, starting at the current time with the type's
                // label as title; the chosen value comes back through onDateSet.
                mDialogMonthDayHourMinute = new TimePickerDialog.Builder()
                        .setType(Type.ALL)
                        .setTitleStringId(typetime)
                        .setCurrentMillseconds(System.currentTimeMillis())
                        .setThemeColor(getResources().getColor(R.color.colorMain))
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.colorGray))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.black))
                        .setCallBack(this)
                        .build();
                mDialogMonthDayHourMinute.show(getSupportFragmentManager(), "all");
                break;

            case R.id.id_commit:
                // Checks run in order (time picked, time earlier than now, salesperson entered, at
                // least one photo), and the first failure shows a toast and stops.
                if (type.equals("0")) {
                    if (TextUtils.isEmpty(timeString)) {
                        CustomToast.showToast(VisitApplyActivity.this, "请选择到访时间", 1500);
                        return;
                    }

                    // compareDate returns true only when the chosen time is before now.
                    if (!compareDate(SelectTime)) {
                        CustomToast.showToast(VisitApplyActivity.this, "带访时间不能大于当前时间", 1500);
                        return;
                    }

                    if (TextUtils.isEmpty(inputName.getText().toString())) {
                        CustomToast.showToast(VisitApplyActivity.this, "请输入案场销售", 1500);
                        return;
                    }
                    if (selectedPhotos.size() == 0) {
                        CustomToast.showToast(VisitApplyActivity.this, "请添加图片", 1500);
                        return;
                    }

                    progressDialog.show();
                    // A fresh array makes the count in the upload callback reflect only this
                    // attempt.
                    urlArray = new JSONArray();
                    ArrayList<File> list = new ArrayList<File>();
                    // Converts each stored path to a File for Luban.
                    int j = selectedPhotos.size();
                    for (int i = 0; i < j; i++) {
                        File file = new File(selectedPhotos.get(i));
                        list.add(file);
                    }
                    compressWithRx(list);

                } else if (type.equals("1")) {
                    if (TextUtils.isEmpty(timeString)) {
                        CustomToast.showToast(VisitApplyActivity.this, "请选择复访时间", 1500);
                        return;
                    }

                    if (!compareDate(SelectTime)) {
                        CustomToast.showToast(VisitApplyActivity.this, "复访时间不能大于当前时间", 1500);
                        return;
                    }

                    if (TextUtils.isEmpty(inputName.getText().toString())) {
                        CustomToast.showToast(VisitApplyActivity.this, "请输入案场销售", 1500);
                        return;
                    }

                    reSubmit();
                }

                break;
        }
    }

    /**
     * Holds the most recently built time picker.
     */
    private TimePickerDialog mDialogMonthDayHourMinute;

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Shows the formatted time, keeps the string form for the request body, and keeps the
        // numeric form for compareDate.
        vTime.setText(TimeUtils.getTime(String.valueOf(millseconds)));
        timeString = String.valueOf(millseconds);
        SelectTime = millseconds;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Accepts results from PhotoPicker's own request code or from 666. The selection is
            // replaced, not merged, so a result with no data empties it.
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                photoAdapter.notifyDataSetChanged();
            }
        }

    }

    private void compressWithRx(ArrayList<File> list) {
        // Luban compresses each file at THIRD_GEAR and emits the compressed files, and flatMap
        // turns each one into an upload. Uploads can finish in any order, and each URL is simply
        // appended.
        Luban.get(this)
                .load(list)
                .putGear(Luban.THIRD_GEAR)
                .asObservable()
                .flatMap(new Func1<File, Observable<String>>() {
                    @Override
                    public Observable<String> call(File file) {
                        Map<String, String> header = new HashMap<String, String>();
                        // Sends the stored token and cookie as headers, with an empty string when
                        // either is not stored.
                        header.put("token", SharePTool.getToken(VisitApplyActivity.this) == null ? "" : SharePTool.getToken(VisitApplyActivity.this));
                        header.put("cookie", SharePTool.getCookie(VisitApplyActivity.this) == null ? "" : SharePTool.getCookie(VisitApplyActivity.this));
                        return RxUpLoad.get(VisitApplyActivity.this)
                                .url(ApiConfig.UPLOAD)
                                .fileName(System.currentTimeMillis() + ".jpg")
                                .file(file)
                                .key("uploadFile")
                                .header(header)
                                .asObservable();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Each upload response is read as JSON with "code", "data" (the file URL)
                        // and "message".
                        JSONObject jsonObject = JSON.parseObject(s);
                        if (jsonObject.getString("code").equals("200")) {
                            JSONObject o = new JSONObject();
                            o.put("url", jsonObject.getString("data") == null ? "" : jsonObject.getString("data"));
                            // The name is a new timestamp taken when the response arrives.
                            o.put("name", System.currentTimeMillis() + ".jpg");
                            urlArray.add(o);
                        } else {
                            progressDialog.dismiss();
                            CustomToast.showToast(VisitApplyActivity.this, jsonObject.getString("message"), 1500);
                        }
                        // Submission starts when the number of collected URLs equals the number of
                        // photos; e.g. with 3 photos it fires after the third successful upload. A
                        // failed upload adds nothing, so that attempt does not submit.
                        if (urlArray.size() == selectedPhotos.size()) {
                            submit();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A stream error only closes the dialog, without any message.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Builds the first-visit body, in which "agentAccess" and "imglist" are JSON text nested as
     * string values, not as objects. The reply comes back under TAG_SAVE_VISIT.
     */
    private void submit() {
        JSONObject jsonObject = new JSONObject();

        JSONObject j = new JSONObject();
        j.put("recommendCode", recommendCode);
        j.put("accessTime_String", timeString);
        j.put("caseName", inputName.getText().toString());
        j.put("remark", notes.getText().toString());

        jsonObject.put("agentAccess", j.toString());
        jsonObject.put("imglist", urlArray.toString());

        System.out.println(jsonObject.toString() + "   " + urlArray.toString());
        LogUtil.d(jsonObject.toString());
        DataUtil.getInstance().postData(this, ApiConfig.SAVE_VISIT, jsonObject.toString(), "TAG_SAVE_VISIT");
    }

    @Subscriber(tag = "TAG_SAVE_VISIT")
    public void save(String response) {
        LogUtil.d("TAG_SAVE_VISIT === > " + response);
        // Dismisses only a dialog that is still showing on an activity that is not finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
        JSONObject jsonObject = JSON.parseObject(response);
        // Code "200" confirms and closes the screen; any other code shows the server's message and
        // leaves the form for another try.
        if (jsonObject.getString("code").equals("200")) {
            CustomToast.showToast(VisitApplyActivity.this, "提交成功", 1500);
            finish();
        } else {
            CustomToast.showToast(this, jsonObject.getString("message"), 1500);
        }
    }

    @Subscriber(tag = "TAG_SAVE_VISIT_ERROR")
    public void saveError(String response) {
        // Called under the error tag, and only closes the dialog.
        progressDialog.dismiss();
    }

    private void reSubmit() {
        // Shows the dialog itself, because no upload step precedes this post.
        progressDialog.show();
        JSONObject body = new JSONObject();
        JSONObject j = new JSONObject();
        // A revisit refers to the earlier visit by accessCode instead of recommendCode and sends
        // its time as "repeatTime_Str".
        j.put("accessCode", accessCode);
        j.put("repeatTime_Str", timeString);
        j.put("caseName", inputName.getText().toString());
        j.put("remark", notes.getText().toString());

        body.put("agentRepeatAccess", j.toString());

        DataUtil.getInstance().postData(this, ApiConfig.SAVE_RE_VISIT, body.toString(), "TAG_SAVE_RE_VISIT");
    }

    @Subscriber(tag = "TAG_SAVE_RE_VISIT")
    public void resave(String response) {
        LogUtil.e("TAG_SAVE_RE_VISIT === > " + response);
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject.getString("code").equals("200")) {
            CustomToast.showToast(VisitApplyActivity.this, "提交成功", 1500);

            // On success, opens MyApplyActivity with index 2 unless this activity is already
            // finishing, then closes.
            if (!isFinishing()) {
                Intent intent = new Intent(VisitApplyActivity.this, MyApplyActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
            }
            finish();
        } else {
            CustomToast.showToast(this, jsonObject.getString("message"), 1500);
        }
    }

    @Subscriber(tag = "TAG_SAVE_RE_VISIT_ERROR")
    public void resaveError(String response) {
        // Called under the revisit error tag, and only closes the dialog.
        progressDialog.dismiss();
    }

    // True if the given time lies before the current time (compared at second precision)
    public boolean compareDate(long time) {

        boolean boo = false;
        // Formatting now to a seconds-level string and parsing it back drops the milliseconds.
        // E.g. at 12:00:05.700, now becomes 12:00:05.000, so a time of 12:00:05.300 returns false.
        // A parse failure also leaves the result false.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime = new Date(System.currentTimeMillis());

        synchronized (fmt) {
            String currentSignTime = fmt.format(currentTime);
            if (!TextUtils.isEmpty(currentSignTime)) {
                try {
                    long date1 = fmt.parse(currentSignTime).getTime();
                    if (date1 > time) {
                        boo = true;
                    } else {
                        boo = false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return boo;
    }

    @Override
    protected void onDestroy() {
        // Closes a still-showing dialog before the activity's window goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
