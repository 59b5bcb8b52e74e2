package com.galrevel.property.customer;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.my.activity.HistoryAddress;
import com.galrevel.property.customer.order.activity.OrderConfirm;
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.galrevel.property.customer.order.activity.PhoneSelector;
import com.galrevel.property.customer.order.activity.RepairClassify;
import com.galrevel.property.customer.order.activityorderstate.OrderStatusNotWeet;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: the category browser, choosing a service, the order form. */
public class OrderingJobsTest extends AppTest {

    @Before
    public void freshOrder() {
        MyRepairApp.order_name = "";
        MyRepairApp.order_price = "";
        MyRepairApp.order_id = "";
        MyRepairApp.order_address_id = "";
        MyRepairApp.order_content_name = "";
        MyRepairApp.order_content_phone = "";
        MyRepairApp.order_content_address = "";
    }

    static String token() {
        return SharePreUtils.getValue(RuntimeEnvironment.getApplication(), "token", "0");
    }

    /** Adds an address of the logged-in user on the stand-in, as AddressNew sends it. */
    static void address(String name, String phone, String isDefault) throws Exception {
        post("center/adduseraddress", "token", token(), "name", name, "phone", phone, "address", name + "的家",
                "province", "110000", "city", "110100", "area", "110101", "is_default", isDefault);
    }

    static JsonObject orderInfo(String id) throws Exception {
        return new JsonParser().parse(post("center/getorderinfo", "token", token(), "oid", id)).getAsJsonObject().getAsJsonObject("data");
    }

    /** A small PNG in the cache dir, handed back by the platform picker as a file uri. */
    static Uri photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    static Intent service(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderSelector.class).putExtra("order_id", id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void layout(RecyclerView rv, int height) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, height);
    }

    /** Lays the list out and returns the item view at the adapter position. */
    static View item(RecyclerView rv, int position) {
        layout(rv, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** The left row drawn as checked (SortAdapter's highlight colour). */
    static int checkedRow(RecyclerView left) {
        int color = RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_text_4);
        for (int i = 0; i < left.getAdapter().getItemCount(); i++) {
            if (((TextView) item(left, i).findViewById(R.id.tv_sort_name)).getCurrentTextColor() == color) return i;
        }
        return -1;
    }

    /** The first row of the right pane in a 300px high window. */
    static int firstRight(RecyclerView right) {
        layout(right, 300);
        return ((LinearLayoutManager) right.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** A frame of the right pane: its header decoration reports the category on top. */
    static void draw(RecyclerView rv) {
        layout(rv, 300);
        rv.draw(new Canvas(Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void categoryBrowserPreselectsFollowsAndOpensServices() {
        RepairClassify a = start(RepairClassify.class, new Intent(RuntimeEnvironment.getApplication(), RepairClassify.class).putExtra("repair", "2"));
        RecyclerView left = a.findViewById(R.id.rv_repair_classify_lefr_name);
        waitFor("categories", () -> a.findViewById(R.id.rv_sort_detail) != null);
        RecyclerView right = a.findViewById(R.id.rv_sort_detail);
        // 电路维修 (second of six) is selected on the left and its header tops the right pane (水路维修 has 3 children)
        assertEquals(6, left.getAdapter().getItemCount());
        assertEquals(1, checkedRow(left));
        assertEquals(4, firstRight(right));
        draw(right);
        right.scrollToPosition(0);
        draw(right);
        assertEquals(0, checkedRow(left));
        item(left, 2).findViewById(R.id.tv_sort_name).performClick();
        assertEquals(7, firstRight(right));
        assertEquals(2, checkedRow(left));

        item(right, 11).performClick();
        Intent service = started(OrderSelector.class);
        assertEquals("401", service.getStringExtra("order_id"));
        assertEquals("空调维修", service.getStringExtra("name"));
        item(right, 16).performClick();
        assertEquals("601", started(PhoneSelector.class).getStringExtra("order_id"));
    }

    @Test
    public void serviceShowsItsPricesAndPickingSetsTheOrder() {
        OrderSelector a = start(OrderSelector.class, service("101").putExtra("name", "水龙头"));
        RecyclerView list = a.findViewById(R.id.rv_order_selector_view);
        waitFor("price list", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("水龙头维修", text(a, R.id.tv_titel_name));
        assertEquals(2, count(a, R.id.rv_order_selector_images));
        assertEquals(View.GONE, a.findViewById(R.id.tv_order_service_list_more).getVisibility());
        View first = item(list, 0);
        assertEquals("水龙头更换", text(first, R.id.tv_order_list_content));
        assertEquals("¥30", text(first, R.id.tv_order_list_price));
        assertEquals("¥50", text(first, R.id.tv_order_discount_price));
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.tv_order_discount_price).getVisibility());
        item(list, 1).findViewById(R.id.ll_order_select_list_layout).performClick();
        assertEquals("水龙头漏水维修", MyRepairApp.order_name);
        assertEquals("40", MyRepairApp.order_price);
        assertEquals("1012", MyRepairApp.order_id);
    }

    @Test
    public void clickableServiceShowsChipsAndTheirFourthLevel() {
        OrderSelector a = start(OrderSelector.class, service("401"));
        RecyclerView chips = a.findViewById(R.id.rv_order_selector_view_one);
        waitFor("chips", () -> chips.getAdapter().getItemCount() == 2);
        assertEquals(0, count(a, R.id.rv_order_selector_view));
        item(chips, 1).findViewById(R.id.tv_order_repair_appliance).performClick();
        assertEquals("4012", MyRepairApp.order_id);
        assertEquals("80", MyRepairApp.order_price);
        RecyclerView fourth = a.findViewById(R.id.rv_order_selector_view_1);
        waitFor("fourth level", () -> fourth.getAdapter().getItemCount() == 2);
        assertEquals("挂机清洗", text(item(fourth, 0), R.id.tv_order_list_content));
        assertEquals("¥80", text(item(fourth, 0), R.id.tv_order_list_price));
    }

    @Test
    public void moreThanFourItemsShowFourUntilMoreIsTapped() {
        OrderSelector a = start(OrderSelector.class, service("402"));
        waitFor("price list", () -> count(a, R.id.rv_order_selector_view) == 4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_order_service_list_more).getVisibility());
        click(a, R.id.tv_order_service_list_more);
        assertEquals(5, count(a, R.id.rv_order_selector_view));
        assertEquals(View.GONE, a.findViewById(R.id.tv_order_service_list_more).getVisibility());
    }

    @Test
    public void confirmAsksForLoginThenForAnItem() throws Exception {
        MyRepairApp.order_price = "40"; // picked on an earlier service
        OrderSelector a = start(OrderSelector.class, service("101"));
        RecyclerView list = a.findViewById(R.id.rv_order_selector_view);
        waitFor("price list", () -> list.getAdapter().getItemCount() == 3);
        click(a, R.id.tv_order_and_service_confirm);
        started(LoginActivity.class);
        login("13900000621");
        click(a, R.id.tv_order_and_service_confirm);
        waitForToast("请选择维修项目");
        item(list, 0).findViewById(R.id.ll_order_select_list_layout).performClick();
        SharePreUtils.putValue(a, "token", "expired");
        click(a, R.id.tv_order_and_service_confirm);
        started(LoginActivity.class);
    }

    @Test
    public void servicePopupOpensChatAndDialsTheHotline() {
        OrderSelector a = start(OrderSelector.class, service("101"));
        SharePreUtils.putValue(a, "user_name", "小王");
        click(a, R.id.iv_order_and_service_service);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_service_1).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, chat.getAction());
        assertEquals("小王", ((HashMap<?, ?>) chat.getSerializableExtra("clientInfo")).get("name"));
        click(a, R.id.iv_order_and_service_service);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_service_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_phone_confirm).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000-000", dial.getDataString());
    }

    @Test
    public void orderFormSubmitsAddressNumberRemarkAndPhotos() throws Exception {
        login("13900000631");
        address("张三", "13900000631", "1");
        OrderSelector s = start(OrderSelector.class, service("101"));
        RecyclerView list = s.findViewById(R.id.rv_order_selector_view);
        waitFor("price list", () -> list.getAdapter().getItemCount() == 3);
        item(list, 0).findViewById(R.id.ll_order_select_list_layout).performClick();
        click(s, R.id.tv_order_and_service_confirm);
        Intent form = started(OrderConfirm.class);
        assertEquals("1011", form.getStringExtra("name_id"));
        OrderConfirm c = start(OrderConfirm.class, form);
        waitFor("default address", () -> "张三".equals(text(c, R.id.tv_order_address_name)));
        assertEquals("30", text(c, R.id.tv_bottom_price_price));
        View row = item(c.findViewById(R.id.rv_item_order_content_view), 0);
        assertEquals("水龙头更换", text(row, R.id.tv_order_layout_item_name));
        row.findViewById(R.id.tv_order_layout_reduce).performClick();
        assertEquals("30", text(c, R.id.tv_bottom_price_price));
        row.findViewById(R.id.tv_order_layout_add).performClick();
        row.findViewById(R.id.tv_order_layout_add).performClick();
        row.findViewById(R.id.tv_order_layout_reduce).performClick();
        assertEquals("2", text(row, R.id.tv_order_layout_number));
        assertEquals("60", text(c, R.id.tv_bottom_price_price));
        ((EditText) c.findViewById(R.id.et_order_confirm_content)).setText("下午在家");

        RecyclerView grid = c.findViewById(R.id.rv_recycler_repairs);
        item(grid, 0).findViewById(R.id.tv_grid_image_add).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", photo("a.png"));
        clip.addItem(new ClipData.Item(photo("b.png")));
        picked.setClipData(clip);
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(3, grid.getAdapter().getItemCount());

        click(c, R.id.tv_bottom_price_label_confirm);
        JsonObject order = orderInfo(started(OrderStatusNotWeet.class).getStringExtra("order_id"));
        assertEquals("水龙头更换", order.getAsJsonObject("orderinfo").get("big_title").getAsString());
        assertEquals("2", order.getAsJsonObject("orderinfo").get("number").getAsString());
        assertEquals("张三", order.getAsJsonObject("address_info").get("name").getAsString());
        assertEquals("下午在家", order.getAsJsonObject("message").get("content").getAsString());
        assertEquals(2, order.getAsJsonObject("message").getAsJsonArray("img").size());
    }

    @Test
    public void changedAddressIsTheOneOrderedAndTheFormStartsAtOnePiece() throws Exception {
        login("13900000641");
        address("李四", "13900000641", "1");
        address("王五", "13900000642", "0");
        MyRepairApp.order_name = "开关更换";
        MyRepairApp.order_price = "25";
        MyRepairApp.order_content_number = "3"; // left by an earlier order
        ActivityController<OrderConfirm> controller = Robolectric.buildActivity(OrderConfirm.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderConfirm.class).putExtra("name_id", "2011")).setup();
        OrderConfirm c = controller.get();
        waitFor("default address", () -> "李四".equals(text(c, R.id.tv_order_address_name)));
        click(c, R.id.tv_oreder_address_modify);
        HistoryAddress h = start(HistoryAddress.class, started(HistoryAddress.class));
        RecyclerView addresses = h.findViewById(R.id.rv_address_history_view);
        waitFor("addresses", () -> addresses.getAdapter().getItemCount() == 2);
        View other = item(addresses, 0);
        assertEquals("王五", text(other, R.id.tv_new_address_name));
        other.findViewById(R.id.tv_new_address_address).performClick();
        assertTrue(h.isFinishing());
        controller.pause().stop().restart().start().resume();
        assertEquals("王五", text(c, R.id.tv_order_address_name));
        click(c, R.id.tv_bottom_price_label_confirm);
        JsonObject order = orderInfo(started(OrderStatusNotWeet.class).getStringExtra("order_id"));
        assertEquals("王五", order.getAsJsonObject("address_info").get("name").getAsString());
        assertEquals("1", order.getAsJsonObject("orderinfo").get("number").getAsString());
    }
}
