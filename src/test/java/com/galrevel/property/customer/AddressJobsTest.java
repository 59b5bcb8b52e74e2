package com.galrevel.property.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.my.activity.AddressNew;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.my.activity.HistoryAddress;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book (HistoryAddress) and the address form (AddressNew) with its region picker. */
public class AddressJobsTest extends AppTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Screens of a test are destroyed after it: a live AddressNew keeps taking CityEvents. */
    @After
    public void destroy() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
        opened.add(c);
        return c.get();
    }

    @Before
    public void reset() {
        MyRepairApp.activity_source = "1";
        MyRepairApp.city_grade = "1";
        MyRepairApp.city_id = "1";
    }

    static String row(RecyclerView rv, int i, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
    }

    static void tap(RecyclerView rv, int i, int id) {
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id).performClick();
    }

    static JsonArray addresses() throws Exception {
        String answer = post("center/getuseraddresslist", "token", UserCentreJobsTest.token());
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonArray("data");
    }

    static String addAddress(String name, String phone, String area, String tags) throws Exception {
        return UserCentreJobsTest.data(post("center/adduseraddress", "token", UserCentreJobsTest.token(), "name", name, "phone", phone,
                "address", "1号楼", "province", "110000", "city", "110100", "area", area, "tags", tags)).get("id").getAsString();
    }

    /** Opens the region picker and taps province, city and area by row; returns the dialog. */
    static Dialog pickRegion(AddressNew form, int province, int city, int area) {
        click(form, R.id.ll_news_address_city);
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(R.id.rv_city_region_choice);
        waitFor("provinces", () -> UserCentreJobsTest.rows(list) == 3);
        tap(list, province, R.id.tv_region_list_name);
        waitFor("cities", () -> UserCentreJobsTest.rows(list) == 1);
        tap(list, city, R.id.tv_region_list_name);
        waitFor("areas", () -> UserCentreJobsTest.rows(list) == 4);
        tap(list, area, R.id.tv_region_list_name);
        return d;
    }

    @Test
    public void addAddressWithRegionPicker() throws Exception {
        login("13700000201");
        ActivityController<HistoryAddress> book = Robolectric.buildActivity(HistoryAddress.class).setup();
        opened.add(book);
        click(book.get(), R.id.tv_address_history_new_address);
        Intent intent = started(AddressNew.class);
        assertEquals("0", intent.getStringExtra("address_id"));
        AddressNew form = open(AddressNew.class, intent);
        ((EditText) form.findViewById(R.id.et_news_address_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_news_address_phone)).setText("13700000201");
        ((EditText) form.findViewById(R.id.et_news_address_address)).setText("建国路1号");
        click(form, R.id.tv_news_address_preservation);
        assertEquals("请完善地址信息", toast());
        Dialog d = pickRegion(form, 0, 0, 2);
        assertEquals("朝阳区", ((TextView) d.findViewById(R.id.tv_city_select_area)).getText().toString());
        d.findViewById(R.id.tv_city_region_determine).performClick();
        assertEquals("北京市北京市朝阳区", ((TextView) form.findViewById(R.id.tv_news_address_city)).getText().toString());
        click(form, R.id.tv_label_2);
        click(form, R.id.iv_news_address_isdefault);
        click(form, R.id.tv_news_address_preservation);
        // AMap's servers can't be reached: the geocode fails and the address is saved at "0.00,0.00"
        waitForToast("地址添加成功");
        assertTrue(form.isFinishing());
        JsonObject saved = addresses().get(0).getAsJsonObject();
        assertEquals("北京市朝阳区建国路1号", saved.get("address").getAsString());
        assertEquals("2", saved.get("tags").getAsString());
        assertEquals("1", saved.get("address_type").getAsString());
        // back on the address book the list reloads
        book.pause().stop().restart().start().resume();
        RecyclerView rv = book.get().findViewById(R.id.rv_address_history_view);
        waitFor("address row", () -> UserCentreJobsTest.rows(rv) == 1);
        assertEquals("137****0201", row(rv, 0, R.id.tv_new_address_phone));
        assertEquals("北京市朝阳区建国路1号", row(rv, 0, R.id.tv_new_address_address));
    }

    @Test
    public void addressWithoutTagIsSaved() throws Exception {
        login("13700000202");
        AddressNew form = open(AddressNew.class, new Intent().putExtra("address_id", "0"));
        ((EditText) form.findViewById(R.id.et_news_address_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_news_address_phone)).setText("13700000202");
        ((EditText) form.findViewById(R.id.et_news_address_address)).setText("中关村1号");
        pickRegion(form, 0, 0, 3).findViewById(R.id.tv_city_region_determine).performClick();
        click(form, R.id.tv_news_address_preservation);
        waitForToast("地址添加成功");
        assertEquals("北京市海淀区中关村1号", addresses().get(0).getAsJsonObject().get("address").getAsString());
    }

    @Test
    public void regionPickerReopenedStartsAtProvinces() throws Exception {
        login("13700000203");
        AddressNew form = open(AddressNew.class, new Intent().putExtra("address_id", "0"));
        click(form, R.id.ll_news_address_city);
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(R.id.rv_city_region_choice);
        waitFor("provinces", () -> UserCentreJobsTest.rows(list) == 3);
        tap(list, 2, R.id.tv_region_list_name);
        waitFor("cities of 河北省", () -> UserCentreJobsTest.rows(list) == 2);
        assertEquals("保定市", row(list, 1, R.id.tv_region_list_name));
        d.findViewById(R.id.iv_city_region_close).performClick();
        // opened again after leaving it half way
        click(form, R.id.ll_news_address_city);
        RecyclerView again = ShadowDialog.getLatestDialog().findViewById(R.id.rv_city_region_choice);
        waitFor("provinces again", () -> UserCentreJobsTest.rows(again) == 3);
        assertEquals("河北省", row(again, 2, R.id.tv_region_list_name));
    }

    @Test
    public void listSetDefaultDeleteAndEdit() throws Exception {
        login("13700000204");
        addAddress("王五", "13700000001", "110101", "1");
        String second = addAddress("赵六", "13700000002", "110108", "3");
        HistoryAddress book = open(HistoryAddress.class, new Intent());
        RecyclerView rv = book.findViewById(R.id.rv_address_history_view);
        waitFor("two rows", () -> UserCentreJobsTest.rows(rv) == 2);
        assertEquals("赵六", row(rv, 0, R.id.tv_new_address_name));
        assertEquals("137****0002", row(rv, 0, R.id.tv_new_address_phone));
        assertEquals("3", row(rv, 0, R.id.tv_new_address_label));
        // set the second as default
        tap(rv, 0, R.id.ll_new_adddress_settings);
        waitForToast("已设置为默认地址，请重新刷新列表");
        waitFor("default moved", () -> second.equals(SharePreUtils.getValue(book, "address_id", "")) && UserCentreJobsTest.rows(rv) == 2);
        assertEquals("1", addresses().get(0).getAsJsonObject().get("address_type").getAsString());
        // the phone order form shows the default address from these prefs
        assertEquals("赵六", SharePreUtils.getValue(book, "name", ""));
        // delete the first
        tap(rv, 1, R.id.ll_new_address_delete);
        waitForToast("该地址信息已删除，请重新刷新列表");
        waitFor("one row", () -> UserCentreJobsTest.rows(rv) == 1);
        assertEquals(1, addresses().size());
        // edit the one left
        tap(rv, 0, R.id.ll_new_address_edit);
        Intent edit = started(AddressNew.class);
        assertEquals(second, edit.getStringExtra("address_id"));
        AddressNew form = open(AddressNew.class, edit);
        waitFor("old address", () -> ((TextView) form.findViewById(R.id.et_news_address_name)).getText().toString().equals("赵六"));
        assertEquals("北京市北京市海淀区", ((TextView) form.findViewById(R.id.tv_news_address_city)).getText().toString());
        ((EditText) form.findViewById(R.id.et_news_address_address)).setText("2号楼");
        click(form, R.id.tv_news_address_preservation);
        waitForToast("地址添加成功");
        JsonObject saved = addresses().get(0).getAsJsonObject();
        assertEquals("北京市海淀区2号楼", saved.get("address").getAsString());
        assertEquals("3", saved.get("tags").getAsString());
    }

    @Test
    public void pickModeHandsTheAddressToTheOrder() throws Exception {
        login("13700000205");
        String id = addAddress("孙七", "13700000003", "110105", "2");
        MyRepairApp.activity_source = "2";
        HistoryAddress book = open(HistoryAddress.class, new Intent());
        RecyclerView rv = book.findViewById(R.id.rv_address_history_view);
        waitFor("row", () -> UserCentreJobsTest.rows(rv) == 1);
        tap(rv, 0, R.id.tv_new_address_address);
        assertEquals(id, MyRepairApp.order_address_id);
        assertEquals("孙七", MyRepairApp.order_content_name);
        assertEquals("13700000003", MyRepairApp.order_content_phone);
        assertEquals("北京市朝阳区1号楼", MyRepairApp.order_content_address);
        assertTrue(book.isFinishing());
    }

    @Test
    public void addressBookFromTheUserCentreIsNotPickMode() throws Exception {
        login("13700000207");
        addAddress("周八", "13700000004", "110105", "1");
        MyRepairApp.activity_source = "2"; // left by an earlier order form
        MainActivity main = UserCentreJobsTest.myTab();
        click(main, R.id.rl_main_my_tool_4);
        HistoryAddress book = open(HistoryAddress.class, started(HistoryAddress.class));
        RecyclerView rv = book.findViewById(R.id.rv_address_history_view);
        waitFor("row", () -> UserCentreJobsTest.rows(rv) == 1);
        tap(rv, 0, R.id.tv_new_address_address);
        assertFalse(book.isFinishing());
    }

    @Test
    public void addressBookWithoutLoginOpensLogin() {
        open(HistoryAddress.class, new Intent());
        started(LoginActivity.class);
    }

    @Test
    public void listLoadsTwentyAPage() throws Exception {
        login("13700000206");
        for (int i = 0; i < 21; i++) addAddress("用户" + i, "13700000010", "110101", "1");
        HistoryAddress book = open(HistoryAddress.class, new Intent());
        RecyclerView rv = book.findViewById(R.id.rv_address_history_view);
        waitFor("first page", () -> UserCentreJobsTest.rows(rv) == 20);
        View ptr = book.findViewById(R.id.ptr_history_fresh_layout);
        pull(ptr, -400);
        waitFor("next page appended", () -> UserCentreJobsTest.rows(rv) == 21);
        assertEquals("用户0", row(rv, 20, R.id.tv_new_address_name));
        pull(ptr, 400);
        waitFor("refreshed to the first page", () -> UserCentreJobsTest.rows(rv) == 20);
    }

    /** Pulls the PullToRefreshLayout down (dy > 0) or up (dy < 0) and runs its 800 ms delay. */
    static void pull(View ptr, float dy) {
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500 + dy, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
