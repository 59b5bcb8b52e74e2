/*
 * Tests the home tab of MainActivity under Robolectric against the shared backend server that
 * AppTest starts. Most tests open the home screen through home(), which waits for the category and
 * recommended lists to fill and then empties the queue of started activities. A test then taps
 * views, pulls the list or picks from dialogs, and checks the next started activity's extras, list
 * counts, or the order data the backend returns. The reset before each test clears the app's
 * static address fields, which would otherwise carry over between tests in the one shared sandbox.
 */
package com.galrevel.property.customer;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.activity.AddressSelect;
import com.galrevel.property.customer.home.activity.NewsActivity;
import com.galrevel.property.customer.home.activity.SearchActivity;
import com.galrevel.property.customer.home.analysis.MapAddressList;
import com.galrevel.property.customer.information.activity.WebInforLayout;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.my.activity.AddressNew;
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.galrevel.property.customer.order.activity.RepairClassify;
import com.galrevel.property.customer.order.activityorderstate.OrderStatusNotWeet;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab (JOBS.md §3): banner, categories, recommended services, layout switch, location, urgent order. */
public class HomeJobsTest extends AppTest {

    /**
     * MyRepairApp's statics outlive each test because every test class runs in the same sandbox
     * class loader, so an address picked in one test would show up in the next.
     */
    @Before
    public void reset() {
        MyRepairApp.address_id = "";
        MyRepairApp.locationAddress = "";
    }

    /** Moves the clock on: the AMap SDK's own threads wait on it. */
    static boolean tick() {
        // Each waitFor poll that calls this moves the main looper 100 ms on, so a condition met
        // after 5 polls has advanced looper time by 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Always true so it can lead an && in a waitFor condition and run before the real check.
        return true;
    }

    static MainActivity home() {
        MainActivity main = start(MainActivity.class);
        // Both lists holding rows means the home data has arrived; the loop after this drains the
        // permission requests MainActivity starts, so a later started(...) sees only the activity
        // a tap opens.
        waitFor("home lists", () -> count(main.findViewById(R.id.rv_main_home_classfiy)) > 0 && count(main.findViewById(R.id.rv_main_project_content)) > 0);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // MainActivity 的权限申请
        return main;
    }

    @Test
    public void homeShowsBannerCategoriesAndRecommendsAndPullReloads() {
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.rv_main_home_classfiy), project = main.findViewById(R.id.rv_main_project_content),
                simple = main.findViewById(R.id.rv_main_simple_content);
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.xb_viewpaget_images)).getChildAt(0);
        // Banner data comes from the network, so the page count is polled instead of read once.
        waitFor("banner", () -> banner.getAdapter().getCount() == 3);
        // Checks that the recommended-services request carried a sign computed from all its other
        // fields.
        assertSigned("index/recserver");
        // Six categories and five recommended items in each layout are what the backend's data
        // yields; row 0's names come from it too.
        assertEquals(6, count(grid));
        assertEquals("水路维修", text(row(grid, 0), R.id.tv_main_classfiy_name));
        assertEquals(5, count(project));
        assertEquals(5, count(simple));
        assertEquals("水龙头维修", text(row(project, 0), R.id.tv_main_project_name));
        int[] changes = new int[3];
        RecyclerView[] lists = {grid, project, simple};
        for (int i = 0; i < 3; i++) {
            // The anonymous observer needs an effectively final copy of the loop index.
            final int k = i;
            lists[i].getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    changes[k]++;
                }
            });
        }
        // A positive dy pulls down at the top, the refresh path, and pull already runs the 800 ms
        // delay.
        pull(main.findViewById(R.id.ptr_refresh_layout_1), 400);
        // Every adapter reporting at least one change means all three lists were reloaded, not
        // just one.
        waitFor("reload", () -> changes[0] > 0 && changes[1] > 0 && changes[2] > 0);
    }

    @Test
    public void homeTapsOpenBannerCategoryServicesMessagesAndSearch() {
        MainActivity main = home();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.xb_viewpaget_images)).getChildAt(0);
        // Pages are waited for as laid-out children so both child 0 and child 1 can be clicked.
        waitFor("banner pages", () -> banner.getChildCount() >= 2);
        banner.getChildAt(0).performClick();
        // The first banner page opens the order screen for item 101, the second a web page whose
        // URL ends in the page path.
        assertEquals("101", started(OrderSelector.class).getStringExtra("order_id"));
        banner.getChildAt(1).performClick();
        assertTrue(started(WebInforLayout.class).getStringExtra("webView_url").endsWith("/h5/page/spring"));

        // Row 1 of the category grid opens the repair list with repair "2".
        tap(main.findViewById(R.id.rv_main_home_classfiy), 1, R.id.ll_classify_order_layout);
        assertEquals("2", started(RepairClassify.class).getStringExtra("repair"));
        tap(main.findViewById(R.id.rv_main_project_content), 0, R.id.ll_maim_project_content);
        // A recommended row passes its name, item id and an image URL to the order screen.
        Intent order = started(OrderSelector.class);
        assertEquals("水龙头维修", order.getStringExtra("name"));
        assertEquals("101", order.getStringExtra("order_id"));
        assertTrue(order.getStringExtra("image_url").contains("/img/"));
        tap(main.findViewById(R.id.rv_main_simple_content), 1, R.id.ll_maim_project_content);
        assertEquals("102", started(OrderSelector.class).getStringExtra("order_id"));
        click(main, R.id.iv_mian_title_news);
        started(NewsActivity.class);
        click(main, R.id.iv_main_fragment_search);
        started(SearchActivity.class);
    }

    @Test
    public void layoutSwitchFlipsAndIsKept() {
        MainActivity main = home();
        // click already idles the looper; idle(1) then runs the delayed work, staying under the 2
        // s limit AppTest gives for MainActivity.
        click(main, R.id.iv_main_title_simple);
        idle(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.sv_view_simple).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nsv_view_repair).getVisibility());
        // A second MainActivity shows the simple layout too, so the choice outlives the screen
        // that made it.
        MainActivity again = home();
        assertEquals(View.VISIBLE, again.findViewById(R.id.sv_view_simple).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.nsv_view_repair).getVisibility());
    }

    @Test
    public void locationFailsWithoutAMapAndAPickSetsTheTitle() {
        // With location permissions granted MainActivity starts the AMap location, which fails in
        // this JVM and logs under AmapError.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start(MainActivity.class);
        waitFor("home location error branch", () -> tick() && !ShadowLog.getLogsForTag("AmapError").isEmpty());
        click(main, R.id.ll_main_title_location);
        Intent intent = started(AddressSelect.class);
        // After the failed location the title text passed on as the address is 定位中.
        assertEquals("定位中", intent.getStringExtra("address"));
        // Robolectric does not launch started intents, so the test starts AddressSelect itself
        // with the recorded intent.
        AddressSelect select = start(AddressSelect.class, intent);
        ((TextView) select.findViewById(R.id.et_map_input_address)).setText("望京");
        click(select, R.id.tv_address_list);
        // onCreate searches too when the home page knew its city; each failed search logs under "i"
        int searches = intent.getStringExtra("city") == null ? 1 : 2;
        waitFor("poi search error branch", () -> tick() && ShadowLog.getLogsForTag("i").size() == searches);
        RecyclerView list = select.findViewById(R.id.rv_map_address_open);
        // The failed search leaves the list empty, so a row is put into the adapter directly.
        assertEquals(0, count(list));
        ((MapAddressList) list.getAdapter()).setData(new ArrayList<>(Collections.singletonList(new PoiItem("B0", new LatLonPoint(39.99, 116.47), "望京SOHO", "望京街10号"))));
        tap(list, 0, R.id.ll_location_address_layout);
        // Tapping a result closes the picker, and back(main) resumes the home screen, which then
        // shows the picked name in its title.
        assertTrue(select.isFinishing());
        back(main);
        assertEquals("望京SOHO", ((TextView) main.findViewById(R.id.tv_address_location)).getText().toString());
        // Destroying the screens here, not only after the test, lets it check that AddressSelect's
        // own location client stops once destroyed.
        destroyScreens();
        waitFor("address page's location stopped", () -> !select.mlocationClient.isStarted());
    }

    @Test
    public void urgentOrderFromDialogAndFromPageIcons() throws Exception {
        login("13900000101");
        // The first address is the default and the second is not, so the dialog lists them in that
        // order.
        address("甲", "is_default", "1");
        address("乙", "is_default", "0");
        MainActivity main = home();
        click(main, R.id.tv_home_fragment_urgent);
        // dialog(id) takes the last showing dialog with that view, since the home popup may also
        // be open.
        Dialog kinds = dialog(R.id.iv_dialog_urgent_shui);
        kinds.findViewById(R.id.iv_dialog_urgent_shui).performClick();
        Dialog addresses = dialog(R.id.rv_urgent_order_liset);
        RecyclerView list = rows(addresses.getWindow().getDecorView(), R.id.rv_urgent_order_liset, 2);
        assertEquals("北京市东城区甲路1号", text(row(list, 0), R.id.tv_urgent_address_name));
        addresses.findViewById(R.id.tv_urgent_order_add).performClick();
        // The add button opens AddressNew with address id "0".
        assertEquals("0", started(AddressNew.class).getStringExtra("address_id"));
        // Picking row 1 means the order must go to 乙, not the default.
        tap(list, 1, R.id.ll_itemt_laytou);
        addresses.findViewById(R.id.tv_urgent_order_goto).performClick();
        String id = started(OrderStatusNotWeet.class).getStringExtra("order_id");
        // Going to the order closes both the address dialog and the kinds dialog.
        assertFalse(addresses.isShowing() || kinds.isShowing());
        JsonObject info = orderInfo(id);
        assertEquals("紧急水路维修", info.getAsJsonObject("orderinfo").get("big_title").getAsString());
        assertEquals("1", info.getAsJsonObject("orderinfo").get("order_status").getAsString());
        assertEquals("北京市东城区乙路1号", info.getAsJsonObject("address_info").get("address").getAsString());

        // the default is preselected again, not the row picked in the dialog before
        click(main, R.id.iv_dialog_urgent_qita_1);
        // The page icon opens the address dialog directly, with no kinds dialog first.
        Dialog again = dialog(R.id.rv_urgent_order_liset);
        // The rows are only laid out, not tapped, so the order uses whatever row is preselected.
        row(rows(again.getWindow().getDecorView(), R.id.rv_urgent_order_liset, 2), 0);
        again.findViewById(R.id.tv_urgent_order_goto).performClick();
        info = orderInfo(started(OrderStatusNotWeet.class).getStringExtra("order_id"));
        assertEquals("其他紧急维修", info.getAsJsonObject("orderinfo").get("big_title").getAsString());
        assertEquals("2", info.getAsJsonObject("orderinfo").get("order_status").getAsString());
        assertEquals("北京市东城区甲路1号", info.getAsJsonObject("address_info").get("address").getAsString());
    }

    @Test
    public void urgentOrderNeedsLogin() {
        MainActivity main = home();
        click(main, R.id.iv_dialog_urgent_shui_1);
        // Without a stored token the icon sends the user to login.
        started(LoginActivity.class);
        // The address dialog was created, since findFirst().get() finds it, yet it is not showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.rv_urgent_order_liset) != null).findFirst().get().isShowing());
    }
}
