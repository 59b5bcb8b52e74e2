package com.galrevel.property.customer;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.activity.WebAvtivity;
import com.galrevel.property.customer.login.activity.ExhibitionActivity;
import com.galrevel.property.customer.login.activity.LogoActivity;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.main.WebViewMain;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.Permission;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J1.1-J1.3: the splash screens and MainActivity. */
public class StartJobsTest extends AppTest {

    /** Waits until the splash got its startup page (after its 3 s sleep) and shows it with the countdown. */
    private static LogoActivity splashShowingPage(ActivityController<LogoActivity> c) {
        LogoActivity logo = c.setup().get();
        TextView skip = logo.findViewById(R.id.tv_time_num);
        waitFor("countdown", () -> skip.getVisibility() == View.VISIBLE && skip.getText().toString().matches("[1-5]跳过"));
        ImageView image = logo.findViewById(R.id.tv_logo_exhibition);
        waitFor("startup image", () -> showsServerImage(image));
        return logo;
    }

    /** The view shows the image Glide loaded, not the placeholder from the layout. */
    private static boolean showsServerImage(ImageView v) {
        if (!(v.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        Bitmap p = BitmapFactory.decodeResource(v.getResources(), R.mipmap.image_exhibiton);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) != p.getPixel(p.getWidth() / 2, p.getHeight() / 2);
    }

    @Test
    public void splashShowsPageThenSkipOpensMain() {
        ActivityController<LogoActivity> c = Robolectric.buildActivity(LogoActivity.class);
        LogoActivity logo = splashShowingPage(c);
        click(logo, R.id.tv_time_num);
        startedAtOnce(MainActivity.class);
        assertTrue(logo.isFinishing());
        c.pause().stop().destroy(); // as the system does after finish()
    }

    @Test
    public void splashCountdownEndsInMain() {
        LogoActivity logo = splashShowingPage(Robolectric.buildActivity(LogoActivity.class));
        long shown = System.currentTimeMillis();
        started(MainActivity.class);
        assertTrue(System.currentTimeMillis() - shown > 3500);
        assertEquals("1跳过", ((TextView) logo.findViewById(R.id.tv_time_num)).getText().toString());
    }

    @Test
    public void splashImageOpensItsLink() {
        ActivityController<LogoActivity> c = Robolectric.buildActivity(LogoActivity.class);
        LogoActivity logo = splashShowingPage(c);
        click(logo, R.id.tv_logo_exhibition);
        Intent web = started(WebAvtivity.class);
        assertEquals(URL + "h5/page/spring", web.getStringExtra("link_url"));
        assertEquals("exhibition", web.getStringExtra("exhibition"));
        assertTrue(logo.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void splashWithoutPageGoesStraightToMain() throws Exception {
        Field f = BackendServer.class.getDeclaredField("d");
        f.setAccessible(true);
        JsonArray startup = ((JsonObject) f.get(server)).getAsJsonArray("startup");
        JsonArray saved = startup.deepCopy();
        for (int i = startup.size() - 1; i >= 0; i--)
            if (startup.get(i).getAsJsonObject().get("type").getAsString().equals("4")) startup.remove(i);
        try {
            LogoActivity logo = start(LogoActivity.class);
            started(MainActivity.class);
            assertTrue(logo.isFinishing());
            assertEquals(View.GONE, logo.findViewById(R.id.tv_time_num).getVisibility());
        } finally {
            while (startup.size() > 0) startup.remove(0);
            startup.addAll(saved);
        }
    }

    @Test
    public void exhibitionIsRegisteredAndOpensLinkOrMain() throws Exception {
        RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), ExhibitionActivity.class), 0);
        ActivityController<ExhibitionActivity> c = Robolectric.buildActivity(ExhibitionActivity.class).setup();
        ImageView image = c.get().findViewById(R.id.iv_exhibiton_image);
        waitFor("startup image", () -> showsServerImage(image));
        image.performClick();
        Intent web = started(WebAvtivity.class);
        assertEquals(URL + "h5/page/spring", web.getStringExtra("link_url"));
        assertEquals("exhibition", web.getStringExtra("exhibition"));
        c.pause().stop().destroy();

        ExhibitionActivity second = start(ExhibitionActivity.class);
        click(second, R.id.tv_time_num);
        startedAtOnce(MainActivity.class);
    }

    @Test
    public void mainTabsPopupAndDefaultAddress() throws Exception {
        String phone = "19960181301";
        login(phone);
        String token = com.galrevel.property.customer.tool.SharePreUtils.getValue(RuntimeEnvironment.getApplication(), "token", "");
        String[] addr = {"token", token, "name", "张三", "phone", phone, "province", "110000", "city", "110100", "area", "110105"};
        post("center/adduseraddress", concat(addr, "address", "建国路1号", "is_default", "1"));
        post("center/adduseraddress", concat(addr, "address", "朝阳路2号", "is_default", "0"));
        String answer = post("center/adduseraddress", concat(addr, "name", "李四", "address", "光华路3号", "is_default", "1"));
        String id = new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        MyRepairApp.order_address_id = "";

        MainActivity main = start(MainActivity.class);
        waitFor("default address", () -> id.equals(MyRepairApp.order_address_id));
        assertTrue(MyRepairApp.order_content_address.endsWith("光华路3号"));
        assertEquals("李四", MyRepairApp.order_content_name);
        assertEquals(phone, MyRepairApp.order_content_phone);

        Dialog[] popup = new Dialog[1];
        waitFor("popup", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(R.id.iv_news_activity_images) != null) popup[0] = d;
            return popup[0] != null;
        });
        popup[0].findViewById(R.id.iv_news_activity_images).performClick();
        Intent intent = started(WebViewMain.class);
        assertEquals(URL + "h5/page/newuser", intent.getStringExtra("url"));
        assertFalse(popup[0].isShowing());
        WebViewMain web = start(WebViewMain.class, intent);
        assertEquals(URL + "h5/page/newuser", shadowOf((WebView) web.findViewById(R.id.vb_main_view)).getLastLoadedUrl());

        ViewPager pager = main.findViewById(R.id.vp_main_pager);
        click(main, R.id.rb_main_button_3);
        assertEquals(2, pager.getCurrentItem());
        click(main, R.id.rb_main_button_2);
        assertEquals(1, pager.getCurrentItem());
        click(main, R.id.rb_main_button_1);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = start(MainActivity.class);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("再按一次退出", toast());
            try {
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                fail("second back did not exit");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** The click itself started it (the countdown would only later). */
    private static void startedAtOnce(Class<?> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    private static String[] concat(String[] a, String... b) {
        String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
