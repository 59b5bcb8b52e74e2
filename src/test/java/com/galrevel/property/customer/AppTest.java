package com.galrevel.property.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galrevel.property.customer.tool.SharePreUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in (stubs/server), started once in this JVM. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected static final String URL = System.getProperty("backend.url", "http://127.0.0.1:8686/");
    protected static BackendServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(URI.create(URL).getPort());
        }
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

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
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

    /** Logs a user in through the backend (code login) and stores user_id and token as LoginActivity does. */
    protected static void login(String phone) throws Exception {
        post("user/sendcode", "user_mobile", phone);
        String answer = post("user/verifylogin", "phone", phone, "verify", server.lastCode(phone));
        com.google.gson.JsonObject data = new com.google.gson.JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data");
        SharePreUtils.putValue(RuntimeEnvironment.getApplication(), "user_id", data.get("user_id").getAsString());
        SharePreUtils.putValue(RuntimeEnvironment.getApplication(), "token", data.get("token").getAsString());
    }

    /** Writes a PNG of the activity's window under the build dir's screens/ (target/screens). */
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
