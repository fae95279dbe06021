/*
 * Tests the settings screen reached from the third tab: a file put in the image disk cache must
 * make the size show in KB or MB with two decimals, clearing must bring it to 0B, and the about
 * screen must show the app name and version.
 */
package com.mivora.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.mine.AboutUsActivity;
import com.mivora.activity.mine.SettingActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Settings from the 个人 tab: the image cache's size and clearing it, and 关于我们 with the app's version. */
public class SettingTest extends AppTest {

    @Test
    public void imageCacheIsShownAndClearedAndAboutUsShowsTheVersion() throws Exception {
        File cache = new File(context().getCacheDir(), "image_manager_disk_cache"); // Glide's disk cache
        cache.mkdirs();
        // 3 * 1024 + 512 = 3584 bytes, 3.5 KB, so the shown size is above zero before clearing.
        Files.write(new File(cache, "picture.0").toPath(), new byte[3 * 1024 + 512]);
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle();
        click(main, "设置");
        SettingActivity setting = next(main, SettingActivity.class);
        TextView size = (TextView) setting.findViewById(R.id.cache_size);
        assertTrue(size.getText().toString().matches("[0-9]+\\.[0-9]{2}(KB|MB)")); // with the home tab's pictures, if any
        click(setting, "清除缓存");
        assertEquals("清除完成!", toast());
        // After clearing, the same TextView must read '0B', with no decimals.
        assertEquals("0B", size.getText().toString());

        click(setting, "关于我们");
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        // The app name and the version are separated by three spaces.
        assertEquals("示例应用   1.0.0", ((TextView) about.findViewById(R.id.id_version)).getText().toString());
    }
}
