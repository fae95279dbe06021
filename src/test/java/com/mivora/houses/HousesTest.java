/*
 * Covers the house features. These are the 首页 feed with location, search, city change and paging;
 * the 全部楼盘 list with its area, selling-point, price and sort filters; and map markers. They also
 * include the detail page, the pages it opens, and collecting, sharing, calling and recommending.
 * Location is fed through system properties named mivora.location.*, which clearLocation removes
 * after each test. The helpers find views by their text and climb parents to the clickable view,
 * list card or ListView row, and nextStarted reads intents started through the application rather
 * than through one activity.
 */
package com.mivora.houses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.CitySelectActivity;
import com.mivora.activity.common.LoginActivity;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.common.ViewPagerActivity;
import com.mivora.activity.common.WebActivity;
import com.mivora.activity.home.AddtionListActivity;
import com.mivora.activity.home.AllHousesActivity;
import com.mivora.activity.home.HouseDetailActivity;
import com.mivora.activity.home.HouseInfoActivity;
import com.mivora.activity.home.HouseTypeActivity;
import com.mivora.activity.home.MapAreaActivity;
import com.mivora.activity.home.NearbyHouseListActivity;
import com.mivora.activity.home.PoiSearchActivity;
import com.mivora.activity.home.PromotionActivity;
import com.mivora.activity.manage.recomment.RecommendClientsActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.SelectorCityDialog;
import com.mivora.common.ShareDialog;
import com.mivora.tools.SharePTool;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Houses: the 首页 tab, all projects with filters, map search, house detail and its pages, collect, share, call and recommend. */
public class HousesTest extends AppTest {

    /**
     * Runs after every test so a location set by one test cannot reach the next; clearing a
     * property that is not set does nothing.
     */
    @After
    public void clearLocation() {
        for (String k : new String[]{"lat", "lng", "city", "district"}) System.clearProperty("mivora.location." + k);
    }

    @Test
    public void homeFeed() {
        System.setProperty("mivora.location.lat", "39.908");
        System.setProperty("mivora.location.lng", "116.46");
        System.setProperty("mivora.location.city", "北京市");
        System.setProperty("mivora.location.district", "朝阳区");
        // Location permission is granted before MainActivity starts, together with the position
        // set above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login("13800000001", "123456");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = home.get();
        // Located in 北京市, the home screen asks through a SelectorCityDialog whether to switch, and
        // confirming loads that city's houses.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectorCityDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The question names the city exactly as set in mivora.location.city.
        assertEquals("您当前定位的城市为北京市,是否切换的该城市?", ((TextView) dialog.findViewById(R.id.text_city)).getText().toString());
        dialog.findViewById(R.id.id_confirm).performClick();
        waitFor(() -> shows(main, "朝阳国际"));
        View card = card(main, "朝阳国际");
        // The card shows the district, the distance, the price per square metre, the commission
        // and both tags.
        for (String t : new String[]{"朝阳区", "0.00km", "98000元/m²", "1%", "地铁房", "精装修"}) assertTrue(t, !texts(card, t).isEmpty());
        assertTrue(!texts(card(main, "海淀学府"), "待售").isEmpty());
        // Confirming also switched the city label to 北京市.
        assertEquals("北京市", text(main, R.id.id_location_city));

        // keyword from the keyboard's search key, then a pull reloads with what is typed
        EditText search = (EditText) main.findViewById(R.id.id_search_input);
        search.setText("望京");
        // IME_ACTION_SEARCH stands for the keyboard's search key, and the list narrows to 望京.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !shows(main, "朝阳国际"));
        assertTrue(shows(main, "望京花园"));
        // Clearing the box reloads the unfiltered list without a search key press.
        search.setText("");
        waitFor(() -> shows(main, "朝阳国际"));
        // The text is appended with no search key press, so only the pull below sends it.
        search.getText().append("海淀");
        pullDown(main.findViewById(R.id.id_refresh));
        waitFor(() -> !shows(main, "朝阳国际"));
        assertTrue(shows(main, "海淀学府"));
        search.setText("");
        waitFor(() -> shows(main, "朝阳国际"));

        // the city label: pick 上海市, the list reloads for it; the end of the list brings page 2
        main.findViewById(R.id.id_location_city).performClick();
        // The city screen is started by hand from the intent MainActivity sent, and its result is
        // later passed back with receiveResult under that same intent.
        Intent asked = shadowOf(main).getNextStartedActivity();
        CitySelectActivity cities = start(CitySelectActivity.class, asked);
        waitFor(() -> shows(cities, "上海市"));
        click(cities, "上海市");
        // Tapping a city finishes the city screen at once.
        assertTrue(cities.isFinishing());
        shadowOf(main).receiveResult(asked, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        waitFor(() -> shows(main, "滨江壹号"));
        assertEquals("上海市", text(main, R.id.id_location_city));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.id_home_recyclerview);
        // The count is one extra row plus the twenty houses of page 1.
        assertEquals(1 + 20, list.getAdapter().getItemCount());
        View first = card(main, "滨江壹号");
        assertTrue(!texts(first, "首付两成起").isEmpty());
        // This card's 详情查看加推 link opens AddtionListActivity.
        tapIn(first, "详情查看加推");
        assertEquals(AddtionListActivity.class.getName(), nextStarted().getComponent().getClassName());
        list.scrollBy(0, 100000); // the end asks for page 2; a search before it comes starts from page 1 again
        search.setText("静安");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Either name is accepted, so the wait only shows that the list reloaded for the search.
        waitFor(() -> shows(main, "静安华庭") || shows(main, "龙华滨江"));
        search.setText(""); // all of 上海市 again: its end still brings page 2
        waitFor(() -> shows(main, "滨江壹号"));
        list.scrollBy(0, 100000);
        // Page 2 adds two houses, for 1 + 22 rows in all.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 22);
        idle();
        assertTrue(shows(main, "龙华滨江"));

        // banners: state 2 opens the web page, else the house; 全部楼盘
        list.scrollToPosition(0);
        idle();
        // The banner's first child is the ViewPager whose pages are tapped.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.id_banner)).getChildAt(0);
        // Page 0 opens WebActivity with the banner's url, and page 1 opens a house detail with
        // houseCode TJ001.
        tapPage(banner, 0);
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/activity/spring", web.getStringExtra("url"));
        tapPage(banner, 1);
        Intent house = nextStarted();
        assertEquals(HouseDetailActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("TJ001", house.getStringExtra("houseCode"));
        main.findViewById(R.id.id_all_houses).performClick();
        assertEquals(AllHousesActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the closed 首页 takes no more answers: a search on the one opened after leaves its list as it was
        home.pause().stop().destroy();
        MainActivity again = start(MainActivity.class, new Intent());
        EditText search2 = (EditText) again.findViewById(R.id.id_search_input);
        search2.setText("滨江");
        search2.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shows(again, "龙华滨江"));
        // list belongs to the destroyed screen, so it still holds 1 + 22 rows after the new
        // screen's search has answered.
        assertEquals(1 + 22, list.getAdapter().getItemCount());
    }

    @Test
    public void allProjectsFilters() {
        AllHousesActivity all = allHouses();
        RecyclerView list = (RecyclerView) all.findViewById(R.id.id_home_recyclerview);
        // The first page holds ten rows.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertFalse(names(all).contains("南京路壹号"));
        list.scrollBy(0, 100000);
        waitFor(() -> names(all).contains("南京路壹号")); // page 2's row
        assertEquals(11, list.getAdapter().getItemCount()); // the loading footer is gone
        list.scrollToPosition(0);

        tap(all, "区域");
        tapIn(all.findViewById(R.id.one_recycler_view), "区域"); // no county: the first page again
        // Waiting for any change from 11 rows and then seeing 10 shows the list was reset to page
        // 1.
        waitFor(() -> list.getAdapter().getItemCount() != 11);
        assertEquals(10, list.getAdapter().getItemCount());
        tap(all, "区域");
        tap(all, "和平区");
        tap(all, "南京路");
        // Choosing 和平区 and then its 南京路 narrows the list to two houses.
        waitFor(() -> names(all).equals(Arrays.asList("海河华府", "南京路壹号")));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) all.findViewById(R.id.id_refresh);
        pullDown(refresh); // the area stays chosen
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(Arrays.asList("海河华府", "南京路壹号"), names(all));
        tap(all, "南京路");
        tap(all, "全部");
        // 全部 inside 和平区 drops the street but keeps the district, which leaves three houses.
        waitFor(() -> names(all).equals(Arrays.asList("海河华府", "小白楼公馆", "南京路壹号")));
        tap(all, "和平区");
        // Tapping 和平区 and then 区域 clears the area, so more than three rows return.
        tap(all, "区域");
        waitFor(() -> names(all).size() > 3);

        tap(all, "卖点");
        tap(all, "地铁房");
        tap(all, "精装修");
        tap(all, "确定");
        // Both tags together leave a single house.
        waitFor(() -> names(all).equals(Arrays.asList("海河华府")));
        // Selecting the same two tags again and confirming switches them off.
        tap(all, "卖点");
        tap(all, "地铁房");
        tap(all, "精装修");
        tap(all, "确定");
        waitFor(() -> names(all).size() > 3);

        tap(all, "均价");
        pick(all, "1-2万");
        // The 1-2万 price row leaves two houses.
        waitFor(() -> names(all).equals(Arrays.asList("西青大寺新城", "中北印象")));
        tap(all, "1-2万");
        EditText min = (EditText) all.findViewById(R.id.et_left), max = (EditText) all.findViewById(R.id.et_right);
        // Each step holds min, max and the toast. An empty min, then an empty max, then a max
        // below the min are refused in that order.
        String[][] steps = {{"", "", "请输入最低价格"}, {"20000", "", "请输入最高价格"}, {"20000", "10000", "最高价格必须大于最低价格"}};
        for (String[] st : steps) {
            min.setText(st[0]);
            max.setText(st[1]);
            all.findViewById(R.id.bt_confirm).performClick();
            assertEquals(st[2], toast());
        }
        // With 20000 still in min, a max of 30000 is accepted, and the range 20000-30000 is shown
        // on screen.
        max.setText("30000");
        all.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> names(all).equals(Arrays.asList("于家堡金融城", "泰达海景")));
        assertTrue(shows(all, "20000-30000"));

        tap(all, "排序");
        pick(all, "均价从低到高");
        // Sorting by average price from low to high reverses the two houses.
        waitFor(() -> names(all).equals(Arrays.asList("泰达海景", "于家堡金融城")));

        EditText search = (EditText) all.findViewById(R.id.id_search_input);
        search.setText("泰达");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(all).equals(Arrays.asList("泰达海景")));
        pullDown(refresh);
        // The spinner runs during the reload, and the search text stays applied afterwards.
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(Arrays.asList("泰达海景"), names(all));

        all.findViewById(R.id.id_map).performClick();
        // The map button opens MapAreaActivity.
        assertEquals(MapAreaActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rowOfHouseWithoutPicture() throws Exception {
        AllHousesActivity all = allHouses();
        // Reads the resource id the first row's image drawable was created from, read again on
        // each call.
        Callable<Integer> picture = () -> shadowOf(((ImageView) ((ViewGroup) all.findViewById(R.id.id_home_recyclerview))
                .getChildAt(0).findViewById(R.id.id_house_img)).getDrawable()).getCreatedFromResId();
        waitFor(() -> names(all).contains("海河华府")); // the first page in before the search's
        EditText search = (EditText) all.findViewById(R.id.id_search_input);
        search.setText("于家堡");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits until the 于家堡 row shows a drawable other than ic_loading.
        waitFor(() -> names(all).equals(Arrays.asList("于家堡金融城")) && picture.call() != R.mipmap.ic_loading);
        search.setText("泰达"); // 泰达海景 has no picture: its row keeps none of the house shown before
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(all).equals(Arrays.asList("泰达海景")));
        // The reused row falls back to ic_loading instead of keeping the previous house's image.
        assertEquals(R.mipmap.ic_loading, (int) picture.call());
    }

    @Test
    public void mapSearch() {
        AllHousesActivity all = allHouses();
        all.findViewById(R.id.id_map).performClick();
        MapAreaActivity map = next(all, MapAreaActivity.class);
        MapView view = (MapView) map.findViewById(R.id.id_bmapView);
        // Markers are keyed by the houseCode extra of each Marker tag, and TJ010 is not among them
        // at first.
        waitFor(() -> markers(view).containsKey("TJ001"));
        assertFalse(markers(view).containsKey("TJ010"));
        // Four drags of 300 by 165 pixels move the map until TJ010 loads.
        for (int i = 0; i < 4; i++) drag(view, 300, 165);
        waitFor(() -> markers(view).containsKey("TJ010"));
        assertEquals(markers(view).size(), view.getChildCount()); // one marker a house, however often it came
        View marker = markers(view).get("TJ010");
        // The marker's bounds overlap the map, so it is on screen.
        assertTrue(marker.getLeft() < view.getWidth() && marker.getRight() > 0 && marker.getTop() < view.getHeight() && marker.getBottom() > 0);
        marker.performClick();
        // Tapping the marker starts a screen carrying that marker's houseCode.
        assertEquals("TJ010", nextStarted().getStringExtra("houseCode"));
    }

    @Test
    public void houseDetailAndPages() throws Exception {
        // Logged in, because a logged-out detail hides the commission, as callAndRecommend checks.
        login("13800000001", "123456");
        HouseDetailActivity d = detail("TJ001");
        for (String t : new String[]{"52000元/m²", "2%", "地铁房", "精装修", "成交一套额外奖励2000元", "天津市和平区南京路188号", "张经理", "认购享98折优惠", "加推楼盘"}) {
            assertTrue(t, shows(d, t));
        }
        // The album index reads position/total. Tapping page 1 moves it to 2/3 and opens the
        // full-screen viewer at the same index.
        assertEquals("1/3", text(d, R.id.id_img_index));
        tapPage((ViewPager) ((ViewGroup) d.findViewById(R.id.id_house_album)).getChildAt(0), 1);
        assertEquals("2/3", text(d, R.id.id_img_index));
        ViewPagerActivity full = next(d, ViewPagerActivity.class);
        assertEquals("2/3", text(full, R.id.id_img_index));

        // selling points and rules open and close
        for (int id : new int[]{R.id.id_house_selling_point, R.id.sell_list_view}) {
            View section = d.findViewById(id);
            // Each section hides its second item until 查看详情 expands it, and 收起 collapses it again
            // and brings back the expand link.
            String second = id == R.id.sell_list_view ? "带看规则" : "商业配套";
            assertTrue(texts(section, second).isEmpty());
            tapIn(section, "查看详情");
            assertFalse(texts(section, second).isEmpty());
            tapIn(section, "收起");
            assertTrue(texts(section, second).isEmpty());
            assertFalse(texts(section, "查看详情").isEmpty());
        }

        // house types: swipe, bars toggle, save picture
        ((ViewGroup) d.findViewById(R.id.house_type_recycler)).getChildAt(0).findViewById(R.id.house_image).performClick();
        HouseTypeActivity types = next(d, HouseTypeActivity.class);
        idle();
        // Title, counter, price and area are joined with spaces. Price 520 and area 100 from the
        // type data appear as 520万 and 100㎡.
        assertEquals("A户型 1/2 520万 100㎡", text(types, R.id.house_type_title) + " " + text(types, R.id.count) + " "
                + text(types, R.id.price) + " " + text(types, R.id.area));
        ViewPager pictures = (ViewPager) types.findViewById(R.id.id_picture_album);
        tapPage(pictures, 1); // swipe to B, tap it: the bars hide
        assertEquals("B户型 2/2 三室两厅", text(types, R.id.house_type_title) + " " + text(types, R.id.count) + " " + text(types, R.id.house_type));
        // One second of looper time lets the bar toggle take effect before its visibility is read.
        idleFor(1000);
        assertEquals(View.INVISIBLE, types.findViewById(R.id.id_action_layout).getVisibility());
        tapPage(pictures, 1);
        idleFor(1000);
        assertEquals(View.VISIBLE, types.findViewById(R.id.id_action_layout).getVisibility());
        File folder = new File(Environment.getExternalStorageDirectory(), "HouseTypePicture");
        // A plain file where the folder should be makes the save fail; once it is deleted, the
        // next save succeeds.
        assertTrue(folder.createNewFile()); // storage where the folder cannot be made: the save says it failed
        types.findViewById(R.id.save_picture).performClick();
        waitFor(() -> "保存失败".equals(toast()));
        folder.delete();
        types.findViewById(R.id.save_picture).performClick();
        waitFor(() -> "保存成功".equals(toast()));
        // a type with no price, area or house type yet: swiped to, it shows none of the type before
        ArrayList<Map<String, Object>> two = new ArrayList<>();
        two.add(new HashMap<>(Map.of("picUrl", "type/TJ001_a.png", "picName", "A户型", "price", "520", "acreage", "100", "houseType", "两室两厅")));
        two.add(new HashMap<>(Map.of("picUrl", "type/TJ001_c.png", "picName", "C户型")));
        // The type list is posted as a sticky EventBus event under TAG_HOUSETYPE_TAG before
        // HouseTypeActivity starts at position 0.
        EventBus.getDefault().postSticky(two, "TAG_HOUSETYPE_TAG");
        HouseTypeActivity bare = start(HouseTypeActivity.class, new Intent().putExtra("position", 0));
        ((ViewPager) bare.findViewById(R.id.id_picture_album)).setCurrentItem(1, false);
        // The brackets make empty texts visible, so [] [] [] means price, area and type are all
        // empty.
        assertEquals("C户型 2/2 [] [] []", text(bare, R.id.house_type_title) + " " + text(bare, R.id.count) + " ["
                + text(bare, R.id.price) + "] [" + text(bare, R.id.area) + "] [" + text(bare, R.id.house_type) + "]");

        // the rows and their pages
        Object[][] rows = {{R.id.house_info_layout, HouseInfoActivity.class, "开盘时间"}, {R.id.location_layout, PoiSearchActivity.class, "天津市和平区南京路188号"},
                {R.id.promotion_layout, PromotionActivity.class, "认购享98折优惠"}, {R.id.recommend_layout, AddtionListActivity.class, "3号楼-三室两厅-128-665"}};
        // Each row holds the layout to click, the page it must open, and a text that page must
        // show.
        for (Object[] row : rows) {
            d.findViewById((Integer) row[0]).performClick();
            Activity page = next(d, (Class<? extends Activity>) row[1]);
            waitFor(() -> shows(page, (String) row[2]));
        }
        // the city's houses around, ten a page: the 11th, the farthest, on the next
        d.findViewById(R.id.id_nearby_house).performClick();
        NearbyHouseListActivity nearby = next(d, NearbyHouseListActivity.class);
        waitFor(() -> shows(nearby, "小白楼公馆"));
        assertFalse(shows(nearby, "于家堡金融城"));
        RecyclerView nearbyList = (RecyclerView) nearby.findViewById(R.id.id_nearby_list);
        nearbyList.scrollBy(0, 100000);
        waitFor(() -> shows(nearby, "于家堡金融城"));
        assertEquals(11, nearbyList.getAdapter().getItemCount()); // the loading footer is gone
        // the houses around: the nearest first; one opens its own detail
        View around = d.findViewById(R.id.id_circum_house);
        // The first row of the block is the nearest house, 南京路壹号.
        assertEquals("南京路壹号", ((TextView) ((ViewGroup) around).getChildAt(0).findViewById(R.id.id_house_name)).getText().toString());
        ((ViewGroup) around).getChildAt(0).performClick();
        HouseDetailActivity other = next(d, HouseDetailActivity.class);
        // The new detail loads the tapped house, not the one it was opened from.
        waitFor(() -> "南京路壹号".equals(text(other, R.id.id_house_name)));
    }

    @Test
    public void collectHouse() {
        HouseDetailActivity out = detail("TJ002");
        out.findViewById(R.id.id_collect_layout).performClick();
        // Logged out, collecting starts LoginActivity instead of changing the icon.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login("13800000002", "123456");
        // Two rounds on fresh detail screens: the first turns ic_collect into ic_has_collect and
        // the second turns it back. Each new screen shows the state the previous round left.
        for (int i = 0; i < 2; i++) {
            HouseDetailActivity d = detail("TJ002");
            int from = i == 0 ? R.mipmap.ic_collect : R.mipmap.ic_has_collect, to = i == 0 ? R.mipmap.ic_has_collect : R.mipmap.ic_collect;
            assertEquals(from, icon(d));
            d.findViewById(R.id.id_collect_layout).performClick();
            waitFor(() -> icon(d) == to);
        }
        // After both rounds, the house shows as not collected.
        assertEquals(R.mipmap.ic_collect, icon(detail("TJ002")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareHouse() throws Exception {
        HouseDetailActivity out = detail("TJ001");
        out.findViewById(R.id.id_share).performClick();
        // Logged out, sharing is refused with a toast.
        assertEquals("请登录后分享", toast());
        login("13800000001", "123456");
        HouseDetailActivity d = detail("TJ001");
        // One second of looper time before the screenshot lets delayed UI work run.
        idleFor(1000);
        screenshot(d, "house-detail");
        d.findViewById(R.id.id_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        share.findViewById(R.id.id_share_wechat).performClick();
        idle();
        // The first ShareSDK log line must be for Wechat and carry the house title and the URL
        // built from ApiConfig.HOUSE_SHARE with TJ001. It must not contain the login cookie.
        String log = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(log, log.startsWith("Wechat ") && log.contains("title=海河华府")
                && log.contains("url=" + String.format(ApiConfig.HOUSE_SHARE, "TJ001")) && !log.contains(SharePTool.getCookie(d)));
    }

    @Test
    public void callAndRecommend() {
        HouseDetailActivity out = detail("TJ001");
        // Logged out, the commission text is replaced, and recommending sends the user to login
        // and finishes the detail.
        assertEquals("登录后可见", text(out, R.id.id_commission));
        out.findViewById(R.id.id_recommend_clients).performClick();
        assertEquals("请登录后再操作", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(out.isFinishing());

        login("13800000001", "123456");
        HouseDetailActivity d = detail("TJ001");
        d.findViewById(R.id.id_phone).performClick();
        // Calling first asks for CALL_PHONE; the grant is then delivered by hand with request code
        // 120, and the call intent follows.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
        nextStarted(); // the system's permission screen; the user allows
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        d.onRequestPermissionsResult(120, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted();
        // ACTION_CALL to the house's number, joined with its tel: data.
        assertEquals(Intent.ACTION_CALL + " tel:02258880001", call.getAction() + " " + call.getData());

        d.findViewById(R.id.id_recommend_clients).performClick();
        RecommendClientsActivity rec = next(d, RecommendClientsActivity.class);
        Intent in = rec.getIntent();
        assertEquals("TJ001 海河华府 2%", in.getStringExtra("houseCode") + " " + in.getStringExtra("houseName") + " " + in.getStringExtra("commission"));
        // The distance carries two decimals, for example 1.23km.
        assertTrue(in.getStringExtra("distance").matches("\\d+\\.\\d\\dkm"));
        assertTrue(shows(rec, "海河华府"));

        // Each row holds the login phone, the house code and the expected toast, and every refusal
        // must start nothing.
        String[][] refused = {{"13800000001", "TJ010", "项目未上线"}, {"13800000001", "TJ009", "渠道可不见"}, {"13800000003", "TJ001", "您已离职"}};
        for (String[] r : refused) {
            login(r[0], "123456");
            HouseDetailActivity h = detail(r[1]);
            h.findViewById(R.id.id_recommend_clients).performClick();
            assertEquals(r[2], toast());
            assertEquals(null, shadowOf(h).getNextStartedActivity());
        }
    }

    /**
     * Starts the detail for a house code and returns only after the name is filled and queued work
     * has run.
     */
    protected static HouseDetailActivity detail(String houseCode) {
        HouseDetailActivity d = start(HouseDetailActivity.class, new Intent(context(), HouseDetailActivity.class).putExtra("houseCode", houseCode));
        waitFor(() -> !((TextView) d.findViewById(R.id.id_house_name)).getText().toString().isEmpty());
        idle();
        return d;
    }

    /**
     * The resource id behind the collect icon tells a collected house from one that is not.
     */
    protected static int icon(HouseDetailActivity d) {
        return shadowOf(((ImageView) d.findViewById(R.id.id_collect_icon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Advances the main looper's clock by ms, running everything scheduled up to then.
     */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Marker views on the map by house code. */
    protected static Map<String, View> markers(MapView view) {
        // Only children tagged with a Marker count; if two share a code, the later child replaces
        // the earlier one in the map.
        Map<String, View> out = new HashMap<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            Object tag = view.getChildAt(i).getTag();
            if (tag instanceof Marker) out.put(((Marker) tag).getExtraInfo().getString("houseCode"), view.getChildAt(i));
        }
        return out;
    }

    /** A finger dragging the view by dx, dy from its centre. */
    protected static void drag(View v, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, each a tenth of the way: with dx 300, x steps by 30 until it is
        // 300 from the centre, and the finger lifts at 300 ms.
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** 全部楼盘 from the 首页 tab, located in Tianjin. */
    protected static AllHousesActivity allHouses() {
        // Location is granted and the home list must show 海河华府 before 全部楼盘 is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> shows(main, "海河华府"));
        main.findViewById(R.id.id_all_houses).performClick();
        return next(main, AllHousesActivity.class);
    }

    /** House names shown in the list, top to bottom. */
    protected static List<String> names(Activity a) {
        ViewGroup list = (ViewGroup) a.findViewById(R.id.id_home_recyclerview);
        List<String> out = new ArrayList<>();
        // Only attached children are read, so rows scrolled out are not listed, and children
        // without a name view, such as a footer, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.id_house_name);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /**
     * idle on both sides lets pending work run before the click and its effects settle after it.
     */
    protected static void tap(Activity a, String text) {
        idle();
        click(a, text);
        idle();
    }

    /** Taps the row of a shown ListView that reads the text. */
    protected static void pick(Activity a, String text) {
        idle();
        View v = texts(a.getWindow().getDecorView(), text).get(0);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        ListView lv = (ListView) v.getParent();
        int pos = lv.getPositionForView(v);
        // Uses the row's own position and id, as a user's tap on the row would.
        lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Throws instead of returning null, so a missing start fails right here; the intent read
        // is also taken off the queue.
        if (i == null) throw new AssertionError("no activity started");
        return i;
    }

    /** The list item (card) that shows the given house name. */
    protected static View card(Activity a, String name) {
        View v = texts(a.getWindow().getDecorView(), name).get(0);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    protected static void tapIn(View root, String text) {
        idle();
        View v = texts(root, text).get(0);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Shows page i of a ViewPager and taps it. */
    protected static void tapPage(ViewPager pager, int i) {
        pager.setCurrentItem(i, false);
        idle();
        for (int c = 0; c < pager.getChildCount(); c++) {
            // The shown page is the child whose left edge equals the pager's scroll offset; for
            // example, with pages 480 wide, page 1 sits at left 480 when scrollX is 480.
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                pager.getChildAt(c).performClick();
                return;
            }
        }
        // No child at the scroll offset means the requested page never came into view.
        throw new AssertionError("page " + i + " not shown");
    }
}
