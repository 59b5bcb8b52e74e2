/*
 * Tests the phone repair order flow: choosing a phone model, picking its faults, and confirming
 * the order with an address, a description and photos. Each screen is started on the Intent the
 * previous screen launched, so every step sees only the extras that the earlier screen set. Order
 * state lives in static fields of MyRepairApp that outlive any activity: the order id, name and
 * address id, and the phone_fault list. The @Before method empties these fields before every test.
 * The last test covers a separate screen of collapsible fault groups.
 */
package com.galrevel.property.customer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.activity.HistoryAddress;
import com.galrevel.property.customer.order.activity.OrderConfirm;
import com.galrevel.property.customer.order.activity.PhoneFaultSelcetor;
import com.galrevel.property.customer.order.activity.PhoneFaultSelcetor2;
import com.galrevel.property.customer.order.activity.PhoneOrderConfirm;
import com.galrevel.property.customer.order.activity.PhoneSelector;
import com.galrevel.property.customer.order.activityorderstate.OrderStatusNotWeet;
import com.galrevel.property.customer.order.analysis.PhoneFaultContent;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: phone repair orders, model -> faults -> order form. */
public class PhoneOrderJobsTest extends AppTest {

    /**
     * The static order fields would otherwise carry one test's picks into the next. The third test
     * adds to phone_fault directly and expects a single content row, so any faults left in the
     * list would change what the confirm screen shows.
     */
    @Before
    public void freshOrder() {
        MyRepairApp.order_id = "";
        MyRepairApp.order_name = "";
        MyRepairApp.order_address_id = "";
        MyRepairApp.phone_fault.clear();
    }

    @Test
    public void phoneOrderGoesFromModelThroughFaultsToTheOrder() throws Exception {
        login("13900000651");
        address("赵六", "phone", "13900000651", "is_default", "1");
        // an earlier order form stored the default address the phone form shows
        waitText(start(OrderConfirm.class), R.id.tv_order_address_name, "赵六");

        // This id differs from the extra passed below, and the forwarded id checked later is 6012.
        // That shows the model screen does not reuse this earlier static value.
        MyRepairApp.order_id = "1011"; // picked on an earlier service
        PhoneSelector p = start(PhoneSelector.class, "order_id", "601");
        // Waits for the model list to hold three rows before anything is tapped.
        RecyclerView models = rows(p.getWindow().getDecorView(), R.id.rv_phone_selector_layout, 3);
        // Pressing next before any model is picked must start no screen, which the following
        // assertNull checks.
        click(p, R.id.tv_phone_selector_next);
        assertNull(shadowOf(p).getNextStartedActivity());
        // Picks the second row (index 1). The name forwarded next is "iPhone 8", so that is the
        // model in this row.
        tap(models, 1, R.id.tv_phone_model_name);
        click(p, R.id.tv_phone_selector_next);
        // The picked model's id and name travel to the fault screen as the order_id and order_name
        // extras.
        Intent faults = started(PhoneFaultSelcetor.class);
        assertEquals("6012", faults.getStringExtra("order_id"));
        assertEquals("iPhone 8", faults.getStringExtra("order_name"));

        PhoneFaultSelcetor f = start(PhoneFaultSelcetor.class, faults);
        // The fault grid has six entries, all on the same row id that the model list uses for its
        // text.
        RecyclerView grid = rows(f.getWindow().getDecorView(), R.id.rv_phone_fault_layout, 6);
        // With no fault picked, next only shows the toast below and starts nothing.
        click(f, R.id.tv_phone_fault_next);
        waitForToast("请选择维修故障！");
        // Picks faults 0 and 3. The placed order's small_title later reads "屏幕碎裂、进水", so the
        // picked names are joined with "、" in grid order.
        tap(grid, 0, R.id.tv_phone_model_name);
        tap(grid, 3, R.id.tv_phone_model_name);
        click(f, R.id.tv_phone_fault_next);
        Intent order = started(PhoneOrderConfirm.class);
        // The confirm screen receives the model id under a different key, name_id, not order_id.
        assertEquals("6012", order.getStringExtra("name_id"));
        // back on the model screen, next without a new pick stays there
        click(p, R.id.tv_phone_selector_next);
        assertNull(shadowOf(p).getNextStartedActivity());

        // The confirm screen takes its address from the static order fields that OrderConfirm
        // filled earlier in this test.
        PhoneOrderConfirm c = start(PhoneOrderConfirm.class, order);
        assertEquals("赵六", text(c, R.id.tv_order_address_name));
        assertEquals("13900000651", text(c, R.id.tv_order_address_phone));
        // There is one content row for each picked fault: two picks give two rows.
        assertEquals(2, count(c.findViewById(R.id.rv_item_order_content_view)));
        View row = row(c.findViewById(R.id.rv_item_order_content_view), 1);
        assertEquals("进水", text(row, R.id.tv_order_layout_item_name));
        assertEquals("iPhone 8", text(row, R.id.tv_order_layout_name));
        // Each row shows the fault name, the model name and the price text "面议".
        assertEquals("面议", text(row, R.id.tv_order_layout_price));
        ((EditText) c.findViewById(R.id.et_order_confirm_content)).setText("屏幕下半边不亮");
        // Tapping the first photo slot opens the picker, and pickPhotos supplies one image, so the
        // placed order carries exactly one img entry.
        click(c, R.id.iv_repair_image_1);
        pickPhotos(c, "screen.png");

        click(c, R.id.tv_bottom_price_label_confirm);
        // Confirming starts the order status screen with the new order's id. orderInfo reads that
        // order back so its stored fields can be checked.
        JsonObject placed = orderInfo(started(OrderStatusNotWeet.class).getStringExtra("order_id"));
        // big_title puts the brand and a space in front of the model name forwarded from the model
        // screen.
        assertEquals("苹果 iPhone 8", placed.getAsJsonObject("orderinfo").get("big_title").getAsString());
        assertEquals("屏幕碎裂、进水", placed.getAsJsonObject("orderinfo").get("small_title").getAsString());
        assertEquals("赵六", placed.getAsJsonObject("address_info").get("name").getAsString());
        assertEquals("屏幕下半边不亮", placed.getAsJsonObject("message").get("content").getAsString());
        assertEquals(1, placed.getAsJsonObject("message").getAsJsonArray("img").size());
    }

    // J7.1 the picked model stays highlighted when the list is bound again (scroll, refresh).
    @Test
    public void pickedModelStaysHighlightedWhenBoundAgain() {
        PhoneSelector p = start(PhoneSelector.class, "order_id", "601");
        RecyclerView models = rows(p.getWindow().getDecorView(), R.id.rv_phone_selector_layout, 3);
        tap(models, 1, R.id.tv_phone_model_name);
        // The row is fetched once after the tap, before the rebind forced on the next line.
        row(models, 1);
        // Rebinds every visible row, as a scroll or a refresh would.
        models.getAdapter().notifyDataSetChanged();
        android.widget.TextView picked = row(models, 1).findViewById(R.id.tv_phone_model_name);
        // White text is how a picked model shows. A rebind that lost the pick would show a
        // different colour.
        assertEquals(android.graphics.Color.WHITE, picked.getCurrentTextColor());
    }

    @Test
    public void phoneOrderWithoutSavedAddressPicksOneFromTheAddressBook() throws Exception {
        login("13900000652");
        // This address has no is_default flag, and @Before emptied order_address_id, so the
        // confirm screen starts with no address.
        address("孙七", "phone", "13900000652");
        // The fault is added straight to the shared list, which lets the confirm screen be opened
        // without going through the model and fault screens.
        PhoneFaultContent fault = new PhoneFaultContent();
        fault.setCategory_id("902");
        MyRepairApp.phone_fault.add(fault);
        PhoneOrderConfirm c = start(PhoneOrderConfirm.class, "name_id", "6012");
        // With no address chosen, the address block is hidden and only the add row shows.
        assertEquals(View.GONE, c.findViewById(R.id.rl_order_address_content).getVisibility());
        // a photo in the second slot only; confirmed before an address is picked
        click(c, R.id.iv_repair_image_2);
        pickPhotos(c, "back.png");
        click(c, R.id.tv_bottom_price_label_confirm);
        // Confirming without an address shows this toast and places no order.
        waitForToast("请选择服务地址");
        click(c, R.id.ll_order_address_add);
        // The add row starts HistoryAddress, and that activity is run on the started Intent.
        HistoryAddress h = start(HistoryAddress.class, started(HistoryAddress.class));
        // The book has one address. Tapping its address text picks it, and the screen closes
        // itself, as the next assertion checks.
        row(rows(h.getWindow().getDecorView(), R.id.rv_address_history_view, 1), 0).findViewById(R.id.tv_new_address_address).performClick();
        assertTrue(h.isFinishing());
        // Back on the confirm screen, the picked address replaces the add row.
        back(c);
        assertEquals(View.VISIBLE, c.findViewById(R.id.rl_order_address_content).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.ll_order_address_add).getVisibility());
        assertEquals("孙七", text(c, R.id.tv_order_address_name));
        click(c, R.id.tv_bottom_price_label_confirm);
        JsonObject placed = orderInfo(started(OrderStatusNotWeet.class).getStringExtra("order_id"));
        // The photo sits only in the second slot, yet the order still carries exactly one image.
        assertEquals(1, placed.getAsJsonObject("message").getAsJsonArray("img").size());
    }

    @Test
    public void faultGroupsScreenOpensAGroup() {
        // This screen is started with no extras. It shows five groups whose titles start with "+"
        // while closed and "-" while open.
        PhoneFaultSelcetor2 a = start(PhoneFaultSelcetor2.class);
        RecyclerView groups = a.findViewById(R.id.rv_fault_recycler);
        assertEquals(5, count(groups));
        assertEquals("+第0个手机大故障分类", text(row(groups, 0), R.id.tv_fault_item_title));
        tap(groups, 0, R.id.tv_fault_item_title);
        View open = row(groups, 0);
        assertEquals("-第0个手机大故障分类", text(open, R.id.tv_fault_item_title));
        // An opened group shows its five items in a nested list inside the same row.
        assertEquals(5, count(open.findViewById(R.id.rv_rv_fault_item_layout)));
    }
}
