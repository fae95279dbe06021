/*
 * Shows a searchable, letter-indexed list of customers loaded from the server. In browse mode a
 * tap opens that customer's details, and in picker mode it returns the chosen customer to the
 * caller. onCreate reads the optional "type" extra, registers with EventBus, shows a progress
 * dialog and calls initData. customerList receives the "TAG_CUSTOMER_LIST" reply, builds sorted
 * entries through filledData, installs a new SortAdapter and gives the collected initials to the
 * SideBar. Typing in the search box runs filterData against SourceDateList, and a successful
 * return from AddClientActivity reloads the list.
 */
package com.mivora.activity.manage.recomment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mivora.R;
import com.mivora.adapter.SortAdapter;
import com.mivora.bean.Clients;
import com.mivora.common.ApiConfig;
import com.mivora.common.ProgressDialog;
import com.mivora.tools.CharacterParser;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.PinyinComparator;
import com.mivora.widget.SideBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 客户列表
 */
public class ClientListActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView listView;
    private SortAdapter adapter;
    /**
     * Full sorted list from the last reply; filterData always filters from this list, so it must
     * keep every customer rather than the current filtered view.
     */
    private List<Clients> SourceDateList = new ArrayList<>();
    private ArrayList<Clients> dateList;
    /**
     * Distinct initials A–Z in order of first appearance, filled by filledData and handed to the
     * SideBar; entries are only ever added, and the contains check keeps a reload from duplicating
     * them.
     */
    private ArrayList<String> firstCase = new ArrayList<>();
    private SideBar sideBar;
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    private ProgressDialog progressDialog;
    /**
     * Null or empty selects browse mode, where a tap opens ClientDetalActivity; any other value
     * selects picker mode, where a tap returns the customer with RESULT_OK.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);

        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        // Registration comes before initData sends the request, so customerList is already
        // subscribed when its tagged reply is posted; onDestroy unregisters.
        EventBus.getDefault().register(this);
        progressDialog = new ProgressDialog(this, "请稍后...");
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        ImageView back = (ImageView) findViewById(R.id.id_back);
        ImageView addClient = (ImageView) findViewById(R.id.id_add_client);
        listView = (ListView) findViewById(R.id.id_list_view);
        RelativeLayout empty = (RelativeLayout) findViewById(R.id.id_empty);
        listView.setEmptyView(empty);
        EditText search = (EditText) findViewById(R.id.id_search_clients);
        sideBar = (SideBar) findViewById(R.id.id_side_bar);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        back.setOnClickListener(this);
        addClient.setOnClickListener(this);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter != null) {
                    // The touched letter's first character is used as the section; -1 means no
                    // entry has that letter, so the list is not moved.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; clearing the box brings back the full list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("====> " + type);
                // An empty type opens the detail screen for the tapped customer, keyed by its
                // customer code.
                if (TextUtils.isEmpty(type)) {
                    Intent intent = new Intent(ClientListActivity.this, ClientDetalActivity.class);
                    intent.putExtra("customerCode", ((Clients) adapter.getItem(position)).getCustomerCode());
                    LogUtil.d(adapter.getItem(position).toString());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("name", ((Clients) adapter.getItem(position)).getName());
                    intent.putExtra("tel", ((Clients) adapter.getItem(position)).getTel());
                    intent.putExtra("code", ((Clients) adapter.getItem(position)).getCustomerCode());
                    // The caller receives the extras "name", "tel" and "code" and this screen
                    // closes.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initData() {
        progressDialog.show();
        // The tag string must equal the @Subscriber tag on customerList, which is the method that
        // handles the reply.
        DataUtil.getInstance().getData(this, ApiConfig.CUSTOMER_LIST, "TAG_CUSTOMER_LIST");
    }

    @Subscriber(tag = "TAG_CUSTOMER_LIST")
    public void customerList(String response) {
        LogUtil.d(" TAG_CUSTOMER_LIST ==>  " + response);
        // The dialog is dismissed before parsing, so it closes even when the code is not "200" or
        // the JSON is malformed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(response);
            // The list changes only for code "200" with a customerList array; any other reply
            // leaves the screen as it was and shows no message.
            if (jsonObject.getString("code").equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("customerList")) {
                    JSONArray cData = data.getJSONArray("customerList");
                    dateList = gson.fromJson(cData.toString(), new TypeToken<ArrayList<Clients>>() {
                    }.getType());
                    SourceDateList = filledData(dateList);
                    Collections.sort(SourceDateList, pinyinComparator);
                    // Each successful load builds a new adapter over the new list, replacing the
                    // previous one.
                    adapter = new SortAdapter(this, SourceDateList);
                    listView.setAdapter(adapter);
                    sideBar.setList(firstCase);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_add_client:
                startActivityForResult(new Intent(this, AddClientActivity.class), 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 101 matches the request started from the add button, and only a RESULT_OK return
            // triggers a reload.
            if (requestCode == 101) {
                initData();
            }
        }
    }


    /**
     * Copies name, tel and code into fresh Clients objects. Each one's sort letter is the
     * uppercased first character of the name's spelling from getSelling. For example, a spelling
     * "zhang" gives "Z", which is stored and added to firstCase once. A spelling starting with "8"
     * gives "#", which is not added to firstCase.
     */
    private List<Clients> filledData(ArrayList<Clients> data) {
        List<Clients> mSortList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Clients clients = new Clients();
            clients.setName(data.get(i).getName());
            clients.setTel(data.get(i).getTel());
            clients.setCustomerCode(data.get(i).getCustomerCode());
            //获取字符的拼音
            String sortString = characterParser.getSelling(data.get(i).getName()).substring(0, 1).toUpperCase();

            //正则表达式，判断首字母
            if (sortString.matches("[A-Z]")) {
                clients.setSortLetters(sortString.toUpperCase());
                if (!firstCase.contains(sortString)) {
                    firstCase.add(sortString);
                }
            } else {
                clients.setSortLetters("#");
            }
            mSortList.add(clients);
        }
        return mSortList;

    }


    private void filterData(String filterStr) {

        List<Clients> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses SourceDateList itself rather than a copy, so the sort below
            // reorders the source list in place; that list is already sorted.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (Clients c : SourceDateList) {
                String name = c.getName();
                // A customer matches if the typed text appears anywhere in the name or if the
                // name's spelling starts with it, comparing case-sensitively; for example, "zh"
                // matches a spelling beginning "zhang".
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(c);
                }
            }
        }
        // Until the first reply arrives the adapter is null, so typing has no effect.
        if (adapter != null) {
            Collections.sort(filterDateList,pinyinComparator);
            adapter.updateListView(filterDateList);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so its window is not left attached to a
        // finished activity.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
