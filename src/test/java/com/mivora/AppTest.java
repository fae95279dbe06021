package com.mivora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivora.base.OkHttpClientManager;
import com.mivora.common.CustomToast;
import com.mivora.server.BackendServer;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs the app's screens under Robolectric against the backend stand-in (stubs/server) on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, and replaced by a new server before each test.
     */
    protected static BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start();
    }

    /** CustomToast skips a text equal to the last one until its timer runs; a new test starts with none shown. */
    @Before
    public void forgetLastToast() throws Exception {
        // Reaches a private static field by reflection, so renaming msg in CustomToast breaks this
        // setup.
        Field msg = CustomToast.class.getDeclaredField("msg");
        msg.setAccessible(true);
        msg.set(null, "");
    }

    /** Lets the main looper run (network callbacks, EventBus, postDelayed) until the condition holds or 10 s pass. */
    protected static void waitFor(Callable<Boolean> condition) {
        // The 10 s limit is wall-clock time. Each round moves the looper clock 50 ms, then sleeps
        // 20 ms so network threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Assertion errors pass through unchanged, and other exceptions from the condition are
            // wrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the activity that the given one started, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This consumes the started intent, so a second call returns the next one.
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) throw new AssertionError("no activity started");
        if (!expected.getName().equals(i.getComponent().getClassName()))
            throw new AssertionError("started " + i.getComponent().getClassName());
        return start(expected, i);
    }

    /** Hands a finished screen's result back to the screen that started it, as Android would. */
    protected static void result(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    protected static List<TextView> texts(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View v, String text, List<TextView> out) {
        // Invisible and gone subtrees are skipped. Text matches on a substring.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) out.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, out);
    }

    protected static boolean shows(Activity a, String text) {
        return !texts(a.getWindow().getDecorView(), text).isEmpty();
    }

    protected static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    protected static void click(View root, String text) {
        List<TextView> found = texts(root, text);
        if (found.isEmpty()) throw new AssertionError("no view shows " + text);
        View v = found.get(0);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** Saves a picture of the activity's screen under target/. */
    protected static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        // The screen is a fixed 480×800 px. The target directory must exist, or FileOutputStream
        // throws.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Logs in through LoginActivity as the user would (phone and password typed, 登录 pressed). */
    protected static void login(String phone, String password) {
        Activity a = start(com.mivora.activity.common.LoginActivity.class, new Intent());
        ((TextView) a.findViewById(R.id.id_user_name)).setText(phone);
        ((TextView) a.findViewById(R.id.id_pass_word)).setText(password);
        a.findViewById(R.id.id_login_btn).performClick();
        waitFor(a::isFinishing);
    }

    /** Text of the latest toast (CustomToast shows its text in a custom view), or null; then lets the toast pass (1.6 s). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Prefers the message view of the custom toast layout and falls back to plain toast text.
        TextView m = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.message);
        String text = m != null ? m.getText().toString() : ShadowToast.getTextOfLatestToast();
        if (text != null) {
            // Moving the clock 1.6 s lets the toast's timer run out, so the same text can be shown
            // again in a later step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            ShadowToast.reset();
        }
        return text;
    }

    /** Pulls the view (a SwipeRefreshLayout) down by 400 px with the finger, as to refresh. */
    protected static void pullDown(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // The finger stays at x = 10 and moves y from 10 to 200 to 400. All events share one
        // timestamp.
        int[][] moves = {{android.view.MotionEvent.ACTION_DOWN, 10}, {android.view.MotionEvent.ACTION_MOVE, 200},
                {android.view.MotionEvent.ACTION_MOVE, 400}, {android.view.MotionEvent.ACTION_UP, 400}};
        for (int[] m : moves) v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
    }

    /**
     * Runs the step while the requests whose URL contains this text fail: no answer (code 0), the server's {code, message}
     * (code > 0), or the answer held back until the step has run (code < 0).
     */
    protected static void failing(String url, int code, Runnable step) {
        List<Interceptor> chain = OkHttpClientManager.getInstance().getClient().interceptors();
        CountDownLatch stepRun = new CountDownLatch(1);
        Interceptor fail = c -> {
            if (!c.request().urlString().contains(url)) return c.proceed(c.request());
            if (code == 0) throw new IOException("network down");
            try {
                // For code < 0 the request waits until the step has finished, then goes through.
                // If 20 s pass first, it gets the error body with that negative code.
                if (code < 0 && stepRun.await(20, TimeUnit.SECONDS)) return c.proceed(c.request());
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The response is HTTP 200 carrying the given code, the message and null data. Only
            // code 0 fails at the network level.
            return new Response.Builder().request(c.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(
                    MediaType.parse("application/json"), "{\"code\":" + code + ",\"message\":\"服务器繁忙\",\"data\":null}")).build();
        };
        // Adding the interceptor at index 0 makes it run before the client's other interceptors.
        chain.add(0, fail);
        try {
            step.run();
        } finally {
            chain.remove(fail);
            // The latch is released after removal, so a held request proceeds without meeting this
            // interceptor again.
            stepRun.countDown();
        }
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
