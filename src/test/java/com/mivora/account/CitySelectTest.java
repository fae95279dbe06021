/*
 * Tests choosing a city from the home screen's city label. open clicks the label, saves the intent
 * MainActivity sent in the static toCity, and waits until the city list has an adapter. The test
 * checks the letter and city rows and that a side-bar touch scrolls the list and toasts the
 * letter. It then checks that tapping a city returns it as an OK result, which MainActivity shows
 * once it is handed back. Finally, reopening the screen must list that city exactly once under the
 * history header.
 */
package com.mivora.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.CitySelectActivity;
import com.mivora.activity.common.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Choose a city from the 首页 city label: lettered list, side bar, history row. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CitySelectTest extends AppTest {

    /**
     * open sets this and the test reads it later: the result from the city screen can only be
     * handed back to MainActivity through receiveResult with this same request intent.
     */
    static Intent toCity;

    static CitySelectActivity open(MainActivity main) throws Exception {
        main.findViewById(R.id.id_location_city).performClick();
        toCity = shadowOf(main).peekNextStartedActivity();
        CitySelectActivity city = next(main, CitySelectActivity.class);
        ListView list = (ListView) city.findViewById(R.id.id_city_list);
        // The adapter may not be set yet when the screen starts, so callers only read the list
        // once it exists.
        waitFor(() -> list.getAdapter() != null);
        return city;
    }

    /** A short screen, so that the list of three cities must scroll. */
    static void layOut(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(260, View.MeasureSpec.EXACTLY));
        // Measuring and laying out the decor view by hand at 480 by 260 gives the side bar and
        // list real sizes, and the touch below depends on them.
        root.layout(0, 0, 480, 260);
    }

    @Test
    public void picksCityAndKeepsItInHistory() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        CitySelectActivity city = open(main);
        ListView list = (ListView) city.findViewById(R.id.id_city_list);
        for (String s : new String[]{"B", "北京市", "S", "上海市", "T", "天津市"}) assertTrue(s, shows(city, s));
        // Before any pick, the history list shows no city text at all.
        assertTrue(texts(city.findViewById(R.id.recycler_view), "市").isEmpty());

        View bar = city.findViewById(R.id.side_bar);
        layOut(city);
        assertEquals(0, list.getFirstVisiblePosition());
        // The row height is the smaller of a third of the bar and 24dp. For example, a bar 240
        // tall at density 1 gives min(80, 24) = 24, so touching at y = 36 lands in the middle of
        // the second letter, S, whose section starts at list position 1.
        int row = Math.min(bar.getHeight() / 3, (int) (24 * city.getResources().getDisplayMetrics().density));
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, row * 1.5f, 0));
        // A second layout pass lets the scroll caused by the touch show up in
        // getFirstVisiblePosition.
        layOut(city);
        assertEquals(1, list.getFirstVisiblePosition());
        assertEquals("S", toast());

        click(city, "上海市");
        assertTrue(city.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        Intent back = shadowOf(city).getResultIntent();
        assertEquals("上海市", back.getStringExtra("city"));
        // Handing the result back with the saved request makes MainActivity update its label,
        // which the next line checks.
        shadowOf(main).receiveResult(toCity, Activity.RESULT_OK, back);
        assertEquals("上海市", ((TextView) main.findViewById(R.id.id_location_city)).getText().toString());

        CitySelectActivity again = open(main);
        screenshot(again, "city-select");
        assertTrue(shows(again, "历史访问城市"));
        // Exactly one history row reads 上海市, so a city picked once is listed once.
        assertEquals(1, texts(again.findViewById(R.id.recycler_view), "上海市").size());
    }
}
