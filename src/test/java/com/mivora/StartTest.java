/*
 * Drives the app's launch end to end under Robolectric. It finds the launcher activity through the
 * package manager and shows that backing out of the splash early starts nothing. It then lets a
 * second splash run until it hands over to MainActivity and finishes. On the main screen it walks
 * the three tabs, checking that each tab tag maps to its fragment class, and returns to the first
 * tab for a screenshot.
 */
package com.mivora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TabHost;

import com.mivora.activity.common.MainActivity;
import com.mivora.activity.home.HomeFragment;
import com.mivora.activity.manage.ManageFragment;
import com.mivora.activity.mine.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The start: the launcher from the manifest, the splash, then the main screen with its three tabs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void appStartsFromLauncherToMainTabs() throws Exception {
        // The launcher class is looked up rather than named, so the test follows whichever
        // activity the manifest marks with MAIN and LAUNCHER for this package.
        ResolveInfo launcher = context().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.mivora"), 0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> left = Robolectric.buildActivity(cls, new Intent(Intent.ACTION_MAIN)).setup();
        left.get().onBackPressed(); // back within the splash's two seconds: no main screen comes after
        left.pause().stop().destroy();
        // Three seconds of looper time is longer than the splash's delay, so a pending hand-over
        // would already have run before the check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity is null here, so the closed splash never started a main screen.
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        Activity splash = Robolectric.buildActivity(cls, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());

        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        assertTrue(shows(main, "首页") && shows(main, "管理") && shows(main, "个人"));
        Class<?>[] fragments = {HomeFragment.class, ManageFragment.class, MineFragment.class};
        for (int i = 0; i < 3; i++) {
            tabs.setCurrentTab(i);
            idle();
            // Index i must give fragments[i]; for example, index 2 must resolve through the
            // support fragment manager to MineFragment.
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getClass());
        }
        // The screenshot is taken back on the first tab, so it shows the home fragment.
        tabs.setCurrentTab(0);
        idle();
        screenshot(main, "start");
    }
}
