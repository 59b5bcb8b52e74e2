/*
 * Drives the ordering screens under Robolectric: the category browser, the service price and chip
 * lists, the order form and the address picker. Each test opens an activity with extras through
 * the inherited start helper and waits for loaded data with waitFor, rows or waitText. It then
 * taps rows or buttons and asserts on views, on started intents and on the order the backend
 * stores. Picking a price row writes the chosen item into static fields on MyRepairApp, which the
 * form screen reads later, so freshOrder blanks seven of them before every test to keep one test's
 * pick out of the next.
 */
package com.galrevel.property.customer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: the category browser, choosing a service, the order form. */
public class OrderingJobsTest extends AppTest {

    @Before
    public void freshOrder() {
        // Empty strings mean nothing is picked. order_content_number is not blanked here, so the
        // last test sets it itself.
        MyRepairApp.order_name = "";
        MyRepairApp.order_price = "";
        MyRepairApp.order_id = "";
        MyRepairApp.order_address_id = "";
        MyRepairApp.order_content_name = "";
        MyRepairApp.order_content_phone = "";
        MyRepairApp.order_content_address = "";
    }

    /** The left row drawn as checked (SortAdapter's highlight colour). */
    static int checkedRow(RecyclerView left) {
        // The highlight colour is resolved once, and a row counts as checked only when its name
        // colour equals it exactly.
        int color = RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_text_4);
        for (int i = 0; i < left.getAdapter().getItemCount(); i++) {
            if (((TextView) row(left, i).findViewById(R.id.tv_sort_name)).getCurrentTextColor() == color) return i;
        }
        // -1 means no row carries the highlight, so an index assertion fails rather than matching
        // some default.
        return -1;
    }

    /** The first row of the right pane in a 300px high window. */
    static int firstRight(RecyclerView right) {
        // A fixed 300px height makes the first visible position depend only on the scroll offset.
        // With the second category preselected it is 4: the first header and its 3 children fill
        // positions 0 to 3.
        layout(right, 300);
        // The cast assumes a LinearLayoutManager on the right pane, and -1 comes back when no row
        // is laid out.
        return ((LinearLayoutManager) right.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** A frame of the right pane: its header decoration reports the category on top. */
    static void draw(RecyclerView rv) {
        layout(rv, 300);
        // Drawing runs the item decorations, which is where the header decoration moves the left
        // check; layout alone does not draw them.
        rv.draw(new Canvas(Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void categoryBrowserPreselectsFollowsAndOpensServices() {
        // The repair extra of "2" preselects the second category, which is index 1 on the left.
        RepairClassify a = start(RepairClassify.class, "repair", "2");
        RecyclerView left = a.findViewById(R.id.rv_repair_classify_lefr_name);
        // The right pane exists only after the categories load, so it is looked up after the wait.
        waitFor("categories", () -> a.findViewById(R.id.rv_sort_detail) != null);
        RecyclerView right = a.findViewById(R.id.rv_sort_detail);
        // 电路维修 (second of six) is selected on the left and its header tops the right pane (水路维修 has 3 children)
        assertEquals(6, left.getAdapter().getItemCount());
        assertEquals(1, checkedRow(left));
        assertEquals(4, firstRight(right));
        // The first frame draws the preselected state. After scrolling to 0, the second frame has
        // to move the left check back to row 0.
        draw(right);
        right.scrollToPosition(0);
        draw(right);
        assertEquals(0, checkedRow(left));
        tap(left, 2, R.id.tv_sort_name);
        // Tapping the third category jumps to its header at 7, so the second category spans header
        // 4 plus children 5 and 6.
        assertEquals(7, firstRight(right));
        assertEquals(2, checkedRow(left));

        // Row 11 opens OrderSelector with the item's id and name, while row 16 opens
        // PhoneSelector, so the target screen depends on the item clicked.
        row(right, 11).performClick();
        Intent service = started(OrderSelector.class);
        assertEquals("401", service.getStringExtra("order_id"));
        assertEquals("空调维修", service.getStringExtra("name"));
        row(right, 16).performClick();
        assertEquals("601", started(PhoneSelector.class).getStringExtra("order_id"));
    }

    @Test
    public void serviceShowsItsPricesAndPickingSetsTheOrder() {
        OrderSelector a = start(OrderSelector.class, "order_id", "101", "name", "水龙头");
        RecyclerView list = a.findViewById(R.id.rv_order_selector_view);
        // Service 101 has three price rows, fewer than four, so the "more" link stays GONE.
        waitFor("price list", () -> count(list) == 3);
        assertEquals("水龙头维修", text(a, R.id.tv_titel_name));
        assertEquals(2, count(a.findViewById(R.id.rv_order_selector_images)));
        assertEquals(View.GONE, a.findViewById(R.id.tv_order_service_list_more).getVisibility());
        View first = row(list, 0);
        assertEquals("水龙头更换", text(first, R.id.tv_order_list_content));
        assertEquals("¥30", text(first, R.id.tv_order_list_price));
        assertEquals("¥50", text(first, R.id.tv_order_discount_price));
        // Row 0 has a discount price and row 1 has none, which is the pair the rebinding test
        // relies on.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_order_discount_price).getVisibility());
        // The tap stores the item's name, price and id in MyRepairApp: 40 and 1012 here.
        tap(list, 1, R.id.ll_order_select_list_layout);
        assertEquals("水龙头漏水维修", MyRepairApp.order_name);
        assertEquals("40", MyRepairApp.order_price);
        assertEquals("1012", MyRepairApp.order_id);
    }

    @Test
    public void clickableServiceShowsChipsAndTheirFourthLevel() {
        // Service 401 has no plain price list. It shows two chips instead, and picking one sets
        // the order and fills a fourth-level list.
        OrderSelector a = start(OrderSelector.class, "order_id", "401");
        RecyclerView chips = rows(a.getWindow().getDecorView(), R.id.rv_order_selector_view_one, 2);
        assertEquals(0, count(a.findViewById(R.id.rv_order_selector_view)));
        tap(chips, 1, R.id.tv_order_repair_appliance);
        assertEquals("4012", MyRepairApp.order_id);
        assertEquals("80", MyRepairApp.order_price);
        RecyclerView fourth = rows(a.getWindow().getDecorView(), R.id.rv_order_selector_view_1, 2);
        assertEquals("挂机清洗", text(row(fourth, 0), R.id.tv_order_list_content));
        assertEquals("¥80", text(row(fourth, 0), R.id.tv_order_list_price));
    }

    // J6.2 price rows bound again (recycled, or refreshed): each shows its own old price, the pick stays marked.
    @Test
    public void priceRowsBoundAgainShowTheirOwnOldPriceAndPick() {
        OrderSelector a = start(OrderSelector.class, "order_id", "101");
        RecyclerView list = rows(a.getWindow().getDecorView(), R.id.rv_order_selector_view, 3);
        tap(list, 1, R.id.ll_order_select_list_layout);
        // Binding row 1's holder to position 0 mimics recycling: the discount view hidden for row
        // 1 must show again for row 0. Binding it back to 1 must show the pick mark, because row 1
        // was tapped.
        RecyclerView.ViewHolder h = list.getChildViewHolder(row(list, 1));
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(h, 0);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.tv_order_discount_price).getVisibility());
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(h, 1);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.iv_order_list_istrue).getVisibility());

        OrderSelector b = start(OrderSelector.class, "order_id", "401");
        tap(rows(b.getWindow().getDecorView(), R.id.rv_order_selector_view_one, 2), 1, R.id.tv_order_repair_appliance);
        RecyclerView fourth = rows(b.getWindow().getDecorView(), R.id.rv_order_selector_view_1, 2);
        // The same recycling check on the fourth-level list, moving row 1's holder to position 0.
        h = fourth.getChildViewHolder(row(fourth, 1));
        ((RecyclerView.Adapter) fourth.getAdapter()).onBindViewHolder(h, 0);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.tv_order_discount_price).getVisibility());
    }

    @Test
    public void moreThanFourItemsShowFourUntilMoreIsTapped() {
        OrderSelector a = start(OrderSelector.class, "order_id", "402");
        // Service 402 has five items, but only four rows show until "more" is tapped, and then the
        // link hides.
        waitFor("price list", () -> count(a.findViewById(R.id.rv_order_selector_view)) == 4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_order_service_list_more).getVisibility());
        click(a, R.id.tv_order_service_list_more);
        assertEquals(5, count(a.findViewById(R.id.rv_order_selector_view)));
        assertEquals(View.GONE, a.findViewById(R.id.tv_order_service_list_more).getVisibility());
    }

    @Test
    public void confirmAsksForLoginThenForAnItem() throws Exception {
        // A price left from an earlier service must not count as a pick here, so after login the
        // confirm still asks for an item.
        MyRepairApp.order_price = "40"; // picked on an earlier service
        OrderSelector a = start(OrderSelector.class, "order_id", "101");
        RecyclerView list = rows(a.getWindow().getDecorView(), R.id.rv_order_selector_view, 3);
        // There is no login yet, so confirm opens LoginActivity first.
        click(a, R.id.tv_order_and_service_confirm);
        started(LoginActivity.class);
        login("13900000621");
        click(a, R.id.tv_order_and_service_confirm);
        waitForToast("请选择维修项目");
        tap(list, 0, R.id.ll_order_select_list_layout);
        // Overwriting the stored token mimics an expired session, and confirm sends the user back
        // to login even with an item picked.
        SharePreUtils.putValue(a, "token", "expired");
        click(a, R.id.tv_order_and_service_confirm);
        started(LoginActivity.class);
    }

    @Test
    public void servicePopupOpensChatAndDialsTheHotline() {
        OrderSelector a = start(OrderSelector.class, "order_id", "101");
        // The stored user name travels in the clientInfo map of the chat intent.
        SharePreUtils.putValue(a, "user_name", "小王");
        click(a, R.id.iv_order_and_service_service);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_service_1).performClick();
        assertEquals("小王", ((HashMap<?, ?>) shadowOf(a).getNextStartedActivity().getSerializableExtra("clientInfo")).get("name"));
        click(a, R.id.iv_order_and_service_service);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_service_2).performClick();
        // Confirming the phone dialog starts ACTION_DIAL, which only fills the dialler and places
        // no call.
        dialog(R.id.tv_dialog_phone_confirm).findViewById(R.id.tv_dialog_phone_confirm).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000-000", dial.getDataString());
    }

    @Test
    public void orderFormSubmitsAddressNumberRemarkAndPhotos() throws Exception {
        login("13900000631");
        // A default address lets the form fill its address without the user choosing one.
        address("张三", "is_default", "1");
        OrderSelector s = start(OrderSelector.class, "order_id", "101");
        tap(rows(s.getWindow().getDecorView(), R.id.rv_order_selector_view, 3), 0, R.id.ll_order_select_list_layout);
        click(s, R.id.tv_order_and_service_confirm);
        Intent form = started(OrderConfirm.class);
        // name_id carries the id of the tapped row 0, 1011.
        assertEquals("1011", form.getStringExtra("name_id"));
        OrderConfirm c = start(OrderConfirm.class, form);
        waitText(c, R.id.tv_order_address_name, "张三");
        assertEquals("30", text(c, R.id.tv_bottom_price_price));
        View row = row(c.findViewById(R.id.rv_item_order_content_view), 0);
        assertEquals("水龙头更换", text(row, R.id.tv_order_layout_item_name));
        // Trace: the form starts at 1 piece for 30. Reducing at 1 keeps 1, two adds make 3, one
        // reduce makes 2, so the total is 2 × 30 = 60.
        row.findViewById(R.id.tv_order_layout_reduce).performClick();
        assertEquals("30", text(c, R.id.tv_bottom_price_price));
        row.findViewById(R.id.tv_order_layout_add).performClick();
        row.findViewById(R.id.tv_order_layout_add).performClick();
        row.findViewById(R.id.tv_order_layout_reduce).performClick();
        assertEquals("2", text(row, R.id.tv_order_layout_number));
        assertEquals("60", text(c, R.id.tv_bottom_price_price));
        ((EditText) c.findViewById(R.id.et_order_confirm_content)).setText("下午在家");

        RecyclerView grid = c.findViewById(R.id.rv_recycler_repairs);
        tap(grid, 0, R.id.tv_grid_image_add);
        // After two photos are picked, the grid holds three cells, one more than the photos.
        pickPhotos(c, "a.png", "b.png");
        assertEquals(3, count(grid));

        click(c, R.id.tv_bottom_price_label_confirm);
        // The id in the started status screen's intent is used to read back the stored order and
        // check each submitted field.
        JsonObject order = orderInfo(started(OrderStatusNotWeet.class).getStringExtra("order_id"));
        assertEquals("水龙头更换", order.getAsJsonObject("orderinfo").get("big_title").getAsString());
        assertEquals("2", order.getAsJsonObject("orderinfo").get("number").getAsString());
        assertEquals("张三", order.getAsJsonObject("address_info").get("name").getAsString());
        assertEquals("下午在家", order.getAsJsonObject("message").get("content").getAsString());
        assertEquals(2, order.getAsJsonObject("message").getAsJsonArray("img").size());
    }

    // J6.5 the item row bound again (scroll, refresh) keeps its quantity, and the total stays price x quantity.
    @Test
    public void orderFormRowBoundAgainKeepsQuantityAndTotal() {
        MyRepairApp.order_name = "开关更换";
        MyRepairApp.order_price = "25";
        OrderConfirm c = start(OrderConfirm.class, "name_id", "2011");
        RecyclerView items = c.findViewById(R.id.rv_item_order_content_view);
        row(items, 0).findViewById(R.id.tv_order_layout_add).performClick();
        // A fresh holder from createViewHolder, bound to position 0, must show the quantity kept
        // by the adapter (2 after one add), not a default.
        RecyclerView.ViewHolder h = items.getAdapter().createViewHolder(items, 0);
        ((RecyclerView.Adapter) items.getAdapter()).onBindViewHolder(h, 0);
        assertEquals("2", text(h.itemView, R.id.tv_order_layout_number));
        // Reducing through the rebound holder gives 1 piece, so the total is 25 × 1 = 25.
        h.itemView.findViewById(R.id.tv_order_layout_reduce).performClick();
        assertEquals("25", text(c, R.id.tv_bottom_price_price));
    }

    @Test
    public void changedAddressIsTheOneOrderedAndTheFormStartsAtOnePiece() throws Exception {
        login("13900000641");
        address("李四", "is_default", "1");
        address("王五", "is_default", "0");
        MyRepairApp.order_name = "开关更换";
        MyRepairApp.order_price = "25";
        // The leftover count of 3 must not carry over, and the stored order has number 1.
        MyRepairApp.order_content_number = "3"; // left by an earlier order
        OrderConfirm c = start(OrderConfirm.class, "name_id", "2011");
        waitText(c, R.id.tv_order_address_name, "李四");
        click(c, R.id.tv_oreder_address_modify);
        // The picker is started from the intent the modify tap fired, so the form stays the
        // caller.
        HistoryAddress h = start(HistoryAddress.class, started(HistoryAddress.class));
        View other = row(rows(h.getWindow().getDecorView(), R.id.rv_address_history_view, 2), 1);
        assertEquals("王五", text(other, R.id.tv_new_address_name));
        // Tapping the address text selects that address and finishes the picker.
        other.findViewById(R.id.tv_new_address_address).performClick();
        assertTrue(h.isFinishing());
        // Back on the form, the picked address replaces the default one and is the one submitted.
        back(c);
        assertEquals("王五", text(c, R.id.tv_order_address_name));
        click(c, R.id.tv_bottom_price_label_confirm);
        JsonObject order = orderInfo(started(OrderStatusNotWeet.class).getStringExtra("order_id"));
        assertEquals("王五", order.getAsJsonObject("address_info").get("name").getAsString());
        assertEquals("1", order.getAsJsonObject("orderinfo").get("number").getAsString());
    }
}
