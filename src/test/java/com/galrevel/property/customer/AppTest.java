package com.galrevel.property.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.tool.ActivityClose;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in (stubs/server), started once in this JVM.
 * Every test class shares this one sandbox config: the server is a static of the sandbox's class loader,
 * so no test class may add its own @Config, @GraphicsMode or @LooperMode (a second sandbox would start a
 * second server on the same port).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected static final String URL = System.getProperty("backend.url", "http://127.0.0.1:8686/");
    protected static BackendServer server;
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(URI.create(URL).getPort());
        }
    }

    /** The screens of a test are destroyed after it, so none stays registered (EventBus, ActivityClose) into the next. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> c : screens) {
            try {
                c.close();
            } catch (RuntimeException ignored) {
            }
        }
        screens.clear();
        ActivityClose.getInstance().exit();
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * Moves the main looper's clock on (the screens' delayed polls). Keep a test with MainActivity under 2 s of
     * looper time: a second round of its AMap location (interval 2 s) leaves the SDK's statics so that later tests
     * get no location answer.
     */
    protected static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the screen with the given string extras (name, value, ...). */
    protected static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return start(cls, intent);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The screen comes to the front again (the one started over it closed). */
    protected static void back(Activity a) {
        for (ActivityController<?> c : screens) if (c.get() == a) c.pause().stop().restart().start().resume();
    }

    /** Waits for the next activity the app starts and checks its class. */
    protected static Intent started(Class<?> cls) {
        Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName(), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!cls.getName().equals(next[0].getComponent().getClassName())) fail("started " + next[0]);
        return next[0];
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void waitText(Activity a, int id, String value) {
        waitFor(value, () -> value.equals(text(a, id)));
    }

    // ---------------------------------------------------------------- lists, gestures, dialogs, photos

    protected static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Waits until the list under root holds n rows. */
    protected static RecyclerView rows(View root, int id, int n) {
        RecyclerView rv = root.findViewById(id);
        waitFor(n + " rows", () -> count(rv) == n);
        return rv;
    }

    protected static void layout(RecyclerView rv, int height) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, height);
    }

    /** Lays the whole list out and gives row i. */
    protected static View row(RecyclerView rv, int i) {
        layout(rv, 20000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static void tap(RecyclerView rv, int i, int id) {
        row(rv, i).findViewById(id).performClick();
    }

    /** Pulls a PullToRefreshLayout down at the top (dy > 0: refresh) or up at the bottom (dy < 0: load more) and runs its 800 ms delay. */
    protected static void pull(View ptr, float dy) {
        if (dy < 0) ((ViewGroup) ptr).getChildAt(0).scrollBy(0, 1 << 20);
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500 + dy, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    /** The last shown dialog holding the view (MainActivity's home popup may show at any time, so not just the latest dialog). */
    protected static Dialog dialog(int id) {
        Dialog[] d = new Dialog[1];
        waitFor("dialog", () -> (d[0] = ShadowDialog.getShownDialogs().stream()
                .filter(x -> x.isShowing() && x.findViewById(id) != null).reduce((a, b) -> b).orElse(null)) != null);
        return d[0];
    }

    /** Picks gallery photos: taps "从相册中选取" if the photo dialog shows, then answers the picker the screen started with small PNGs. */
    protected static void pickPhotos(Activity a, String... names) throws Exception {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> gallery = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(gallery, "从相册中选取", View.FIND_VIEWS_WITH_TEXT);
            if (d.isShowing() && !gallery.isEmpty()) gallery.get(0).performClick();
        }
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), picked = new Intent();
        for (String name : names) {
            File f = new File(a.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (picked.getData() == null) picked.setData(Uri.fromFile(f));
            else if (picked.getClipData() == null) picked.setClipData(ClipData.newRawUri("", picked.getData()));
            if (picked.getClipData() != null) picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
    }

    // ---------------------------------------------------------------- the backend stand-in

    /** A form POST to the backend stand-in, as another app (the worker's) or the user's earlier sessions would send it. */
    protected static String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** post(...) with the stored token first (later pairs win), the answer parsed. */
    protected static JsonObject call(String path, String... kv) throws Exception {
        String[] all = concat(new String[]{"token", SharePreUtils.getValue(RuntimeEnvironment.getApplication(), "token", "")}, kv);
        return new JsonParser().parse(post(path, all)).getAsJsonObject();
    }

    static String[] concat(String[] a, String... b) {
        String[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Logs a user in through the backend (code login) and stores user_id and token as LoginActivity does. */
    protected static void login(String phone) throws Exception {
        post("user/sendcode", "user_mobile", phone);
        JsonObject data = call("user/verifylogin", "phone", phone, "verify", server.lastCode(phone)).getAsJsonObject("data");
        SharePreUtils.putValue(RuntimeEnvironment.getApplication(), "user_id", data.get("user_id").getAsString());
        SharePreUtils.putValue(RuntimeEnvironment.getApplication(), "token", data.get("token").getAsString());
    }

    private static int users;

    /** Logs a new user in (phone: prefix + a counter) with a default address without the out-of-area fee. */
    protected static void newUser(String prefix) throws Exception {
        login(String.format("%s%04d", prefix, ++users));
        address("张三", "address", "幸福路8号", "area", "110105", "address_area", "1", "is_default", "1");
    }

    /** Adds an address of the logged-in user as AddressNew sends it (北京市东城区 {name}路1号 unless kv says otherwise); gives its id. */
    protected static String address(String name, String... kv) throws Exception {
        return call("center/adduseraddress", concat(new String[]{"name", name, "phone", "13912345678", "address", name + "路1号",
                "province", "110000", "city", "110100", "area", "110101"}, kv)).getAsJsonObject("data").get("id").getAsString();
    }

    /** Submits an order of the service item on the user's first address and moves it through the worker's statuses. */
    protected static String order(String item, String... statuses) throws Exception {
        String aid = call("center/getuseraddresslist").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        String id = call("center/submitorder", "address_id", aid, "detail_type", item, "number", "1").getAsJsonObject("data").get("order_id").getAsString();
        for (String s : statuses) post("worker/advance", "order_id", id, "status", s);
        return id;
    }

    protected static JsonObject orderInfo(String id) throws Exception {
        return call("center/getorderinfo", "oid", id).getAsJsonObject("data");
    }

    protected static String status(String id) throws Exception {
        return call("center/getorderstatus", "oid", id).getAsJsonObject("data").get("status").getAsString();
    }

    /** The last call to path signed every field it sent: sign is the MD5 of their key-sorted JSON, as the backend checks it. */
    protected static void assertSigned(String path) {
        Map<String, String> sent;
        synchronized (server) {
            sent = new TreeMap<>(server.received.get(path));
        }
        String sign = sent.remove("sign");
        assertEquals(path + " sign", MD5.getMD5(JSON.toJSONString(sent)), sign);
    }

    /** The stand-in's data.json as loaded (its field d is package-private): a test may change it under synchronized (server) and must put it back. */
    protected static JsonObject data() throws Exception {
        Field f = BackendServer.class.getDeclaredField("d");
        f.setAccessible(true);
        return (JsonObject) f.get(server);
    }

    /** Writes a PNG of the activity's window under the build dir's screens/. */
    protected static void screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File(System.getProperty("build.dir", "target"), "screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
