/*
 * Robolectric tests that drive the third tab of MainActivity (index 2) and the profile, editor,
 * agency, phone and statistics screens it opens, against the test backend. Most tests first
 * register a fresh agent over HTTP with newAgent, which keeps that agent's session in the cookie
 * field so that later direct call requests act as the same agent. The app is then logged in with
 * login and the tab opened through loggedInTab or mineTab. Results of child screens are handed
 * back with result, and waitFor covers replies that arrive after a server round trip.
 */
package com.mivora.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.LoginActivity;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.mine.EditInfomationActivity;
import com.mivora.activity.mine.EditPhoneActivity;
import com.mivora.activity.mine.RemoveRelationActivity;
import com.mivora.activity.mine.StatisticsActivity;
import com.mivora.adapter.MyViewPagerAdapter;
import com.mivora.common.ApiConfig;
import com.mivora.activity.mine.UserInfoActivity;
import com.mivora.tools.SharePTool;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/** The 个人 tab and the screens it opens: profile, avatar, agency, logout, phone and statistics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTest {

    /**
     * The tests expect a login with PWD to succeed on accounts that newAgent registered with
     * PWD_HASH, so the two must be changed together.
     */
    static final String PWD = "123456", PWD_HASH = "87d9bb400c0634691f0e3baaf1e2fd0d";
    /**
     * Session of the agent last made by newAgent; call sends it as the cookie header, and until
     * newAgent runs it is null and calls carry no session. JUnit makes a new instance for each
     * test, so it never carries over between tests.
     */
    String cookie;

    @Test
    public void tabAsksForLoginThenShowsTheAgent() throws Exception {
        MainActivity main = mineTab();
        assertTrue(shows(main, "点击登录"));
        // With nobody logged in, a row that needs an account starts LoginActivity instead of its
        // own screen.
        click(main, "业绩统计");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, "点击登录");
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        // The helper logs this phone in, then the tab receives LoginActivity's OK result as if the
        // login screen had closed, and must load the profile from it.
        login("13800009001", PWD);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent());
        // This account is expected to show the '请完善用户名' placeholder in place of a name, an agency
        // row asking to sign, and both the password and phone rows.
        waitFor(() -> shows(main, "请完善用户名"));
        assertTrue(shows(main, "请签约经纪公司") && shows(main, "修改密码") && shows(main, "修改手机号"));
        // A second MainActivity is set up on the same tab, checked and destroyed; its name view is
        // kept so it can be read again after the next login.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabHost) closed.get().findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle();
        TextView name = (TextView) closed.get().findViewById(R.id.id_user_name);
        waitFor(() -> name.getText().toString().equals("请完善用户名"));
        closed.pause().stop().destroy(); // the app is left with back

        login(newAgent("REG900"), PWD); // an agent of the platform itself (channelsType 0)
        MainActivity platform = mineTab();
        // A platform agent shows '米沃拉平台' and its name, and has neither the password row nor the
        // phone row.
        waitFor(() -> shows(platform, "米沃拉平台"));
        assertTrue(shows(platform, "测试经纪") && !shows(platform, "修改密码") && !shows(platform, "修改手机号"));
        assertEquals("请完善用户名", name.getText().toString()); // the closed app's tab took nothing
    }

    @Test
    public void profileEditsNameIntroductionAndReferrer() throws Exception {
        MainActivity main = loggedInTab(newAgent("REG001"));
        UserInfoActivity info = profile(main);
        assertTrue(shows(info, "测试经纪") && shows(info, "天津和平路门店"));

        // Each profile row opens the same EditInfomationActivity, prefilled with the current
        // value.
        EditInfomationActivity edit = editor(info, "姓名");
        assertEquals("测试经纪", input(edit).getText().toString());
        // Empty input and the 11-character name are both refused, while the 3-character '孙经纪' is
        // saved below, so the name limit lies between 3 and 10 characters.
        save(edit, "");
        assertEquals("请输入信息", toast());
        save(edit, "一二三四五六七八九十一");
        assertEquals("姓名过长", toast());
        saved(edit, info, "孙经纪");
        edit = editor(info, "个人简介");
        // The field caps its length: 250 characters typed leave 200, and the counter reads
        // 200/200.
        input(edit).setText("简".repeat(250));
        assertEquals(200, input(edit).length());
        assertTrue(shows(edit, "200/200"));
        saved(edit, info, "十年新房经验");
        edit = editor(info, "推荐人");
        // A 5-digit referrer is refused; nextToast is used because this message is expected only
        // after the server answers.
        save(edit, "12345");
        assertEquals("推荐人手机号格式错误", nextToast());
        saved(edit, info, "13800000001");
        assertTrue(shows(info, "孙经纪") && shows(info, "十年新房经验") && shows(info, "13800000001"));

        // Going back hands the profile's result to the tab, which must then show the new name; a
        // newly opened profile must show the saved introduction.
        info.findViewById(R.id.id_back).performClick();
        result(info, main);
        waitFor(() -> shows(main, "孙经纪"));
        assertTrue(shows(profile(main), "十年新房经验"));
    }

    @Test
    public void avatarFromCameraOrAlbumIsCompressedUploadedAndShown() throws Exception {
        MainActivity main = loggedInTab(newAgent("REG001"));
        UserInfoActivity info = profile(main);
        click(info, "头像");
        // '头像' opens a dialog with camera and album choices; the camera choice starts an image
        // capture that writes to the Uri in EXTRA_OUTPUT.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_camera).performClick();
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes a blue 1600x1200 JPEG at that path as a camera would, and returns OK
        // with no data because the photo is already in the file.
        photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        // Only the blue channel is checked, and only above 200, because JPEG coding shifts the
        // exact colour.
        assertTrue(Color.blue(uploaded().getPixel(400, 300)) > 200);

        click(info, "头像");
        ShadowDialog.getLatestDialog().findViewById(R.id.id_album).performClick();
        Intent picker = shadowOf(info).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        File photo = photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "red.jpg"), Color.RED);
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(photo.getPath()));
        // The album's answer carries the chosen paths as a string list under SELECTED_PHOTOS.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        assertEquals(800, uploaded().getWidth()); // compressed by Luban (max width 800)
        // The same pick is replayed while the upload path fails; the progress dialog must still
        // close, the network toast appear, and the avatar stay the red one.
        failing("agentcollect/upload", 0, () -> { // no network
            shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            assertEquals("头像上传失败，请检查网络", toast());
        });
        info.findViewById(R.id.id_back).performClick();
        result(info, main); // the tab reads the profile again and shows the new avatar
        ImageView head = (ImageView) main.findViewById(R.id.id_head_img);
        // The head image must come out exactly red at its centre, the album picture rather than
        // the blue camera one.
        waitFor(() -> centre(head) == Color.RED);
        screenshot(main, "mine");
    }

    @Test
    public void agencyRescindedThenSignedByRegisterCode() throws Exception {
        MainActivity main = loggedInTab(newAgent("REG001"));
        UserInfoActivity info = profile(main);
        // An agent registered with REG001 starts signed to '天津和平路门店', with '申请解约' offered.
        assertTrue(shows(info, "天津和平路门店") && shows(info, "申请解约"));
        click(info, "签约关系");
        RemoveRelationActivity remove = next(info, RemoveRelationActivity.class);
        click(remove, "申请解约");
        // Rescinding asks for confirmation in a dialog; the toast is read only after the screen
        // has finished.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_confirm).performClick();
        waitFor(remove::isFinishing);
        assertEquals("申请成功", toast());
        // Once the result is back, the profile must offer '申请签约' and no longer name the store.
        result(remove, info);
        waitFor(() -> shows(info, "申请签约"));
        assertFalse(shows(info, "天津和平路门店"));

        click(info, "经纪公司");
        RemoveRelationActivity sign = next(info, RemoveRelationActivity.class);
        ((EditText) sign.findViewById(R.id.id_input_code)).setText("REG002");
        click(sign, "申请签约");
        waitFor(sign::isFinishing);
        result(sign, info);
        waitFor(() -> shows(info, "审核中"));
        assertTrue(shows(info, "天津南开门店"));
    }

    @Test
    public void logoutStopsPushClearsCookieAndAsksForLoginAgain() throws Exception {
        MainActivity main = loggedInTab(newAgent("REG001"));
        UserInfoActivity info = profile(main);
        click(info, "退出登录");
        assertEquals("退出成功", toast());
        assertTrue(info.isFinishing());
        // Logout must reach the push library: its own preferences file cn.jpush.android.prefs must
        // record push_stopped and an empty alias.
        SharedPreferences push = context().getSharedPreferences("cn.jpush.android.prefs", Context.MODE_PRIVATE);
        assertTrue(push.getBoolean("push_stopped", false));
        assertEquals("", push.getString("alias", null));
        assertEquals("", SharePTool.getCookie(main));
        result(info, main);
        assertTrue(shows(main, "点击登录") && !shows(main, "天津和平路门店"));
        // Every row that needs an account must now open LoginActivity; the name row is tapped by
        // its '点击登录' text, which takes the place of the name once logged out.
        for (String row : new String[]{"测试经纪", "业绩统计", "修改手机号"}) {
            click(main, row.equals("测试经纪") ? "点击登录" : row);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void phoneChangedWithCodeSentToTheNewPhone() throws Exception {
        MainActivity main = loggedInTab(newAgent("REG001"));
        // This screen never gets a tap, so any toast it produced would raise the toast count
        // checked after the real send.
        Robolectric.buildActivity(EditPhoneActivity.class).setup().pause().stop().destroy(); // opened and left at once
        click(main, "修改手机号");
        EditPhoneActivity edit = next(main, EditPhoneActivity.class);
        EditText phone = (EditText) edit.findViewById(R.id.phone_no), code = (EditText) edit.findViewById(R.id.id_captcha);
        // Seven digits are too few for a phone, so the format toast is expected.
        phone.setText("1350000");
        click(edit, "获取验证码");
        assertEquals("手机号格式错误", toast());
        // '136' plus 10000000 + nextInt(90000000), which spans 10000000..99999999, always gives 11
        // digits, e.g. 10000000 + 23456789 gives 13633456789.
        String tel = "136" + (10000000 + new Random().nextInt(90000000));
        phone.setText(tel);
        click(edit, "获取验证码");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(1, ShadowToast.shownToastCount()); // none from the closed screen
        // The confirmation names the new phone after a line break, and the button turns into a
        // countdown containing 'S后重新获取'.
        assertEquals("短信已发送至\n" + tel, toast());
        assertTrue(shows(edit, "S后重新获取"));
        // Prefixing '1' makes a code that cannot match the one the server sent to tel; the real
        // code is then read back from the server.
        code.setText("1" + server.lastSmsCode(tel));
        click(edit, "提交");
        assertEquals("验证码错误", nextToast());
        code.setText(server.lastSmsCode(tel));
        click(edit, "提交");
        waitFor(edit::isFinishing);
        assertEquals("手机号修改成功", toast());

        // The agent logs in again with the new phone and the same password, and the profile must
        // show the new number.
        assertTrue(shows(profile(loggedInTab(tel)), tel));
    }

    @Test
    public void statisticsShowTotalsRankingAndThisMonthsPagedList() throws Exception {
        String tel = newAgent("REG001");
        // Eleven recommendations, each followed by a visit, made directly through call; the cookie
        // field makes them count for the agent just registered.
        for (int i = 0; i < 11; i++) {
            JSONObject b = new JSONObject();
            b.put("houseCode", "TJ001");
            b.put("customerName", "客户" + i);
            b.put("customerTel", "137" + (10000000 + new Random().nextInt(90000000)));
            // saveAppRecommend answers with a dynamicCode that the visit cites as its
            // recommendCode.
            String code = call("6061/agentrecommend/saveAppRecommend", b.toJSONString()).getJSONObject("data").getString("dynamicCode");
            JSONObject visit = new JSONObject();
            // agentAccess is itself a JSON string inside the body, not a nested object.
            visit.put("agentAccess", new JSONObject().fluentPut("recommendCode", code).toJSONString());
            call("6062/agentaccess/saveAppAccess", visit.toJSONString());
        }
        MainActivity main = loggedInTab(tel);
        click(main, "业绩统计");
        // StatisticsActivity is built from the intent the tab tried to start, so that its
        // controller can later be destroyed to stand for going back.
        ActivityController<StatisticsActivity> opened = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        StatisticsActivity stats = opened.get();
        ViewPager pager = (ViewPager) stats.findViewById(R.id.id_viewpager);
        // Pager pages: 0 recommendations, 1 visits, 2 deals; their views are taken straight from
        // the adapter's items.
        View recommends = ((MyViewPagerAdapter) pager.getAdapter()).getItem(0).getView();
        View deals = ((MyViewPagerAdapter) pager.getAdapter()).getItem(2).getView();
        waitFor(() -> text(recommends, R.id.id_my_count).equals("11"));
        assertEquals("11", text(recommends, R.id.id_month_city));
        // The ranking must be a positive whole number with no leading zero.
        assertTrue(text(recommends, R.id.id_rankinig).matches("[1-9][0-9]*"));
        RecyclerView list = (RecyclerView) recommends.findViewById(R.id.id_recycler_view);
        // The first page holds 10 of the 11, and '客户0', made first, is not among them.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(texts(list, "海河华府").size() > 0 && texts(list, "有效").size() > 0);
        assertTrue(texts(list, "客户0").isEmpty());
        // Scrolling far past the end asks for page 2, which brings the eleventh and last entry.
        list.scrollBy(0, 10000);
        waitFor(() -> !texts(list, "客户0").isEmpty()); // the oldest, on page 2
        assertEquals(11, list.getAdapter().getItemCount()); // the loading footer is gone
        View visits = ((MyViewPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertEquals(10, ((RecyclerView) visits.findViewById(R.id.id_recycler_view)).getAdapter().getItemCount()); // 带访量 asked for no page 2

        // Tapping '成交量' moves the pager to page 2; with no deals the count is 0, the rank reads
        // '暂无排名' and the empty message shows.
        click(stats, "成交量");
        assertEquals(2, pager.getCurrentItem());
        assertEquals("0", text(deals, R.id.id_my_count));
        assertEquals("暂无排名", text(deals, R.id.id_rankinig));
        assertFalse(texts(deals, "您还没有成交哦,要加油啦～").isEmpty());
        opened.pause().stop().destroy(); // back
        // A new StatisticsActivity must load the same totals, while the old list keeps its 11
        // rows.
        ViewPager reopened = (ViewPager) start(StatisticsActivity.class, new Intent()).findViewById(R.id.id_viewpager);
        View again = ((MyViewPagerAdapter) reopened.getAdapter()).getItem(0).getView();
        waitFor(() -> text(again, R.id.id_my_count).equals("11"));
        assertEquals(11, list.getAdapter().getItemCount()); // the closed screen's list took no new first page
    }

    /**
     * Opens MainActivity, switches its TabHost to index 2 (the tab these tests cover) and lets
     * queued work run before returning.
     */
    private MainActivity mineTab() {
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle();
        return main;
    }

    /**
     * Waits for '测试经纪', the name newAgent registers, so it fits agents made by newAgent; an agent
     * under another name would never satisfy the wait.
     */
    private MainActivity loggedInTab(String tel) {
        login(tel, PWD);
        MainActivity main = mineTab();
        waitFor(() -> shows(main, "测试经纪"));
        return main;
    }

    /**
     * The profile opens from the user layout rather than from a text row, hence the direct
     * performClick.
     */
    private UserInfoActivity profile(MainActivity main) {
        main.findViewById(R.id.id_user_layout).performClick();
        return next(main, UserInfoActivity.class);
    }

    private EditInfomationActivity editor(UserInfoActivity info, String row) {
        click(info, row);
        return next(info, EditInfomationActivity.class);
    }

    private static void save(EditInfomationActivity edit, String text) {
        input(edit).setText(text);
        click(edit, "保存");
    }

    private static EditText input(Activity a) {
        return (EditText) a.findViewById(R.id.id_input);
    }

    /** Saves the text in the editor and hands the result back to the profile. */
    private void saved(EditInfomationActivity edit, UserInfoActivity info, String text) {
        // Waiting for the editor to finish before handing over its result keeps the profile from
        // getting a result before the save is done.
        save(edit, text);
        waitFor(edit::isFinishing);
        result(edit, info);
    }

    /** The toast that the server's answer brings. */
    private static String nextToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return toast();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A 1600x1200 photo of one colour, as the camera or the album would give. */
    private static File photo(File f, int color) throws Exception {
        // mkdirs creates folders such as DCIM if they do not exist yet; quality 100 keeps the
        // single colour close to exact.
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    /** Waits for the avatar's upload to end and returns the agent's avatar as the server keeps it. */
    private Bitmap uploaded() throws Exception {
        // The upload's dialog must read '头像上传中', and the wait ends when it is dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(texts(progress.getWindow().getDecorView(), "头像上传中").isEmpty());
        waitFor(() -> !progress.isShowing());
        // detailAgent is asked with this test's cookie, the same agent the app is logged in as,
        // and its url is a path under MAGEHEADER_URL.
        String url = call("5034/person/detailAgent", null).getJSONObject("data").getString("url");
        try (InputStream in = new URL(ApiConfig.MAGEHEADER_URL + url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The colour in the middle of what an ImageView shows. */
    private static int centre(ImageView v) {
        // Draws the current drawable into a 40x40 bitmap and samples its middle pixel (20, 20),
        // whatever the view's own size.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        v.getDrawable().setBounds(0, 0, 40, 40);
        v.getDrawable().draw(new Canvas(b));
        return b.getPixel(20, 20);
    }

    /** A new agent registered on the server with a register code (as the register screens leave it); its phone. */
    String newAgent(String registerCode) throws Exception {
        // '135' plus 8 random digits, e.g. 135 and 48200317 give 13548200317.
        String tel = "135" + (10000000 + new Random().nextInt(90000000));
        // A registration SMS code is requested first; lastSmsCode reads back the code the server
        // sent, which register needs as validCode.
        call("5031/login/getValidTelStr/tel." + tel, null);
        JSONObject b = new JSONObject();
        b.put("tel", tel);
        b.put("validCode", server.lastSmsCode(tel));
        b.put("registerCode", registerCode);
        b.put("name", "测试经纪");
        b.put("password", PWD_HASH);
        // The register reply's cookie replaces any earlier one, so call acts as the newest agent.
        cookie = call("5031/login/register", b.toJSONString()).getJSONObject("data").getString("cookie");
        return tel;
    }

    /** Calls this app's backend directly (GET without a body, else POST), with the new agent's session. */
    JSONObject call(String path, String body) throws Exception {
        // The API base is MAGEHEADER_URL without 'images/', e.g. '…/images/' becomes '…/' followed
        // by path.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConfig.MAGEHEADER_URL.replace("images/", "") + path).openConnection();
        if (cookie != null) c.setRequestProperty("cookie", cookie);
        // setDoOutput turns the request into a POST; without a body it stays a GET.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("content-type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject r = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Any code other than "200" fails the test, with the whole reply as the assertion
            // message.
            assertEquals(r.toJSONString(), "200", r.getString("code"));
            return r;
        }
    }
}
