/*
 * Tests the splash screens and MainActivity's first steps. Tests involving LogoActivity wait for
 * the startup page and its countdown, then check the three ways out: the skip tap, the countdown
 * running out, or the image link. Tests that need a different startup list edit the shared server
 * data while holding the server lock, and put the same entries back afterwards. MainActivity is
 * checked for picking the default address and showing its popup. The back-to-exit test turns
 * System.exit into a catchable exception through a temporary SecurityManager.
 */
package com.galrevel.property.customer;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J1.1-J1.3: the splash screens and MainActivity. */
public class StartJobsTest extends AppTest {

    /** Waits until the splash got its startup page (after its 3 s sleep) and shows it with the countdown. */
    private static LogoActivity splashShowingPage() {
        LogoActivity logo = start(LogoActivity.class);
        TextView skip = logo.findViewById(R.id.tv_time_num);
        // The countdown text is one digit from 1 to 5 followed by 跳过, so the wait ends on any tick
        // once the page is shown.
        waitFor("countdown", () -> skip.getVisibility() == View.VISIBLE && skip.getText().toString().matches("[1-5]跳过"));
        ImageView image = logo.findViewById(R.id.tv_logo_exhibition);
        // The layout placeholder shows at first, so the test waits until the centre pixel differs
        // from it.
        waitFor("startup image", () -> showsServerImage(image));
        return logo;
    }

    /** The view shows the image Glide loaded, not the placeholder from the layout. */
    private static boolean showsServerImage(ImageView v) {
        // Before any bitmap is set, the drawable may be of another type, which counts as not
        // loaded yet.
        if (!(v.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        Bitmap p = BitmapFactory.decodeResource(v.getResources(), R.mipmap.image_exhibiton);
        // Only the centre pixel is compared. For a 100×60 bitmap that is pixel (50, 30). A loaded
        // image whose centre matches the placeholder's would read as not loaded.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) != p.getPixel(p.getWidth() / 2, p.getHeight() / 2);
    }

    @Test
    public void splashShowsPageThenSkipOpensMain() {
        LogoActivity logo = splashShowingPage();
        // Skip must start MainActivity during the click itself, which startedAtOnce checks without
        // waiting.
        click(logo, R.id.tv_time_num);
        startedAtOnce(MainActivity.class);
        assertTrue(logo.isFinishing());
    }

    @Test
    public void splashCountdownOpensMainAndCloses() {
        LogoActivity logo = splashShowingPage();
        // With no tap, MainActivity only comes once the countdown runs out.
        started(MainActivity.class);
        assertTrue(logo.isFinishing());
    }

    @Test
    public void backDuringSplashWaitOpensNothing() {
        // setup() runs the activity through create, start and resume, so the splash's wait is
        // already under way.
        ActivityController<LogoActivity> c = Robolectric.buildActivity(LogoActivity.class).setup();
        c.get().onBackPressed();
        // The activity is torn down right after back, while its wait is still pending.
        c.pause().stop().destroy();
        // Waits 4.5 s, longer than the splash's 3 s sleep. Any delayed start would have happened
        // by then, yet none may appear.
        long end = System.currentTimeMillis() + 4500;
        waitFor("the splash's wait", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void splashImageOpensItsLink() {
        LogoActivity logo = splashShowingPage();
        click(logo, R.id.tv_logo_exhibition);
        Intent web = started(WebAvtivity.class);
        // The link is read from the startup data and handed to WebAvtivity with an "exhibition"
        // marker extra.
        assertEquals(URL + "h5/page/spring", web.getStringExtra("link_url"));
        assertEquals("exhibition", web.getStringExtra("exhibition"));
        assertTrue(logo.isFinishing());
    }

    @Test
    public void splashWithoutPageGoesStraightToMain() throws Exception {
        // The array is the one the server answers from, so edits show up at once. The deep copy is
        // kept so the original entries can be restored.
        JsonArray startup = data().getAsJsonArray("startup"), saved = startup.deepCopy();
        // Holding the server lock keeps the server from reading the list mid-edit.
        synchronized (server) {
            // Walks backwards so that removing an entry does not shift the ones not yet checked.
            // With types [4, 1, 4], it removes index 2 and then index 0, leaving [1].
            for (int i = startup.size() - 1; i >= 0; i--)
                if (startup.get(i).getAsJsonObject().get("type").getAsString().equals("4")) startup.remove(i);
        }
        try {
            LogoActivity logo = start(LogoActivity.class);
            started(MainActivity.class);
            assertTrue(logo.isFinishing());
            // With no page to show, the countdown view stays hidden.
            assertEquals(View.GONE, logo.findViewById(R.id.tv_time_num).getVisibility());
        } finally {
            // The same array object is refilled in place, not replaced, so the server keeps
            // reading the restored list.
            synchronized (server) {
                while (startup.size() > 0) startup.remove(0);
                startup.addAll(saved);
            }
        }
    }

    @Test
    public void exhibitionIsRegisteredAndOpensLinkOrMain() throws Exception {
        // getActivityInfo throws if the activity is not in the manifest, so this call alone checks
        // that it is registered.
        RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), ExhibitionActivity.class), 0);
        ImageView image = start(ExhibitionActivity.class).findViewById(R.id.iv_exhibiton_image);
        waitFor("startup image", () -> showsServerImage(image));
        image.performClick();
        Intent web = started(WebAvtivity.class);
        assertEquals(URL + "h5/page/spring", web.getStringExtra("link_url"));
        assertEquals("exhibition", web.getStringExtra("exhibition"));

        // A second instance checks the other way out: its skip view opens MainActivity during the
        // click.
        ExhibitionActivity second = start(ExhibitionActivity.class);
        click(second, R.id.tv_time_num);
        startedAtOnce(MainActivity.class);
        assertTrue(second.isFinishing());
    }

    @Test
    public void mainPopupAndDefaultAddress() throws Exception {
        String phone = "19960181301";
        login(phone);
        // Two addresses carry the default flag. The later one, the third address, is the one
        // expected below.
        address("张三", "phone", phone, "address", "建国路1号", "is_default", "1");
        address("张三", "phone", phone, "address", "朝阳路2号", "is_default", "0");
        String id = address("李四", "phone", phone, "address", "光华路3号", "is_default", "1");
        // Emptied so the wait below can only pass once MainActivity has set the id itself.
        MyRepairApp.order_address_id = "";

        start(MainActivity.class);
        waitFor("default address", () -> id.equals(MyRepairApp.order_address_id));
        // Only the ending is checked, matching the street entered above.
        assertTrue(MyRepairApp.order_content_address.endsWith("光华路3号"));
        assertEquals("李四", MyRepairApp.order_content_name);
        assertEquals(phone, MyRepairApp.order_content_phone);

        // dialog() returns the shown dialog that contains this view, which here is the new-user
        // popup.
        Dialog popup = dialog(R.id.iv_news_activity_images);
        popup.findViewById(R.id.iv_news_activity_images).performClick();
        Intent intent = started(WebViewMain.class);
        assertEquals(URL + "h5/page/newuser", intent.getStringExtra("url"));
        // Tapping the image opens its page and closes the popup.
        assertFalse(popup.isShowing());
        WebViewMain web = start(WebViewMain.class, intent);
        // The Intent's url extra is what the WebView loads.
        assertEquals(URL + "h5/page/newuser", shadowOf((WebView) web.findViewById(R.id.vb_main_view)).getLastLoadedUrl());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = start(MainActivity.class);
        // System.exit is caught through a SecurityManager (still allowed, deprecated, on Java 17)
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, so only exit is affected.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception carrying the status, which the test can
                // catch instead of the JVM stopping.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The first back only shows the toast.
            assertEquals("再按一次退出", toast());
            try {
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                // If the second back returns normally, no exit happened.
                fail("second back did not exit");
            } catch (SecurityException e) {
                // The app exits with status 0.
                assertEquals("exit 0", e.getMessage());
            }
        } finally {
            // Restores the previous manager so later tests and the runner can exit normally.
            System.setSecurityManager(before);
        }
    }

    /** The click itself started it (the countdown would only later). */
    private static void startedAtOnce(Class<?> cls) {
        // Takes the next started Intent without waiting, so only an activity started during the
        // click itself is seen, not one started later by the countdown.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }
}
