/*
 * Drives the address book and the address form through the UI and checks the results both on the
 * screens and in the server's stored addresses. Each test that needs a user logs in with its own
 * phone number, then starts screens, clicks, and waits for toasts and list sizes. addresses()
 * reads the server's list directly, so saved data can be checked apart from what the screens show.
 */
package com.galrevel.property.customer;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.my.activity.AddressNew;
import com.galrevel.property.customer.my.activity.HistoryAddress;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The address book (HistoryAddress) and the address form (AddressNew) with its region picker. */
public class AddressJobsTest extends AppTest {

    /**
     * MyRepairApp fields are static, so setting them before every test keeps one test's leftovers,
     * such as activity_source, from steering the next.
     */
    @Before
    public void reset() {
        MyRepairApp.activity_source = "1";
        MyRepairApp.city_grade = "1";
        MyRepairApp.city_id = "1";
    }

    /**
     * Returns the data array of a center/getuseraddresslist call, giving the addresses as stored
     * rather than as shown.
     */
    static JsonArray addresses() throws Exception {
        return call("center/getuseraddresslist").getAsJsonArray("data");
    }

    /**
     * Rows of the region list inside the picker dialog, where n is the row count that step
     * expects.
     */
    static RecyclerView regions(Dialog d, int n) {
        return rows(d.getWindow().getDecorView(), R.id.rv_city_region_choice, n);
    }

    @Test
    public void addAddressWithRegionPicker() throws Exception {
        login("13700000201");
        HistoryAddress book = start(HistoryAddress.class);
        click(book, R.id.tv_address_history_new_address);
        Intent intent = started(AddressNew.class);
        // address_id 0 marks a new address, while an edit carries the saved id, as the later test
        // shows.
        assertEquals("0", intent.getStringExtra("address_id"));
        AddressNew form = start(AddressNew.class, intent);
        ((EditText) form.findViewById(R.id.et_news_address_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_news_address_phone)).setText("13700000201");
        ((EditText) form.findViewById(R.id.et_news_address_address)).setText("建国路1号");
        // Saving before a region is picked is refused with a toast.
        click(form, R.id.tv_news_address_preservation);
        assertEquals("请完善地址信息", toast());
        // a province alone is no region
        click(form, R.id.ll_news_address_city);
        Dialog half = dialog(R.id.rv_city_region_choice);
        // Tapping the first of three provinces leaves a single city; confirming at that level is
        // refused, and the region label stays empty.
        tap(regions(half, 3), 0, R.id.tv_region_list_name);
        regions(half, 1);
        half.findViewById(R.id.tv_city_region_determine).performClick();
        assertEquals("请选择具体的区域！", toast());
        assertEquals("", text(form, R.id.tv_news_address_city));
        // province -> city -> area
        click(form, R.id.ll_news_address_city);
        Dialog d = dialog(R.id.rv_city_region_choice);
        tap(regions(d, 3), 0, R.id.tv_region_list_name);
        tap(regions(d, 1), 0, R.id.tv_region_list_name);
        // Province, city, then the third of four areas: the label repeats 北京市 for province and
        // city, while the stored address below carries it once, followed by the street.
        tap(regions(d, 4), 2, R.id.tv_region_list_name);
        assertEquals("朝阳区", text(d.getWindow().getDecorView(), R.id.tv_city_select_area));
        d.findViewById(R.id.tv_city_region_determine).performClick();
        assertEquals("北京市北京市朝阳区", text(form, R.id.tv_news_address_city));
        click(form, R.id.iv_news_address_isdefault);
        // no tag chosen; AMap's servers can't be reached: the geocode fails and the address is saved at "0.00,0.00"
        click(form, R.id.tv_news_address_preservation);
        // No tag was chosen, so the stored tags are empty, and the default toggle clicked above
        // stores address_type 1.
        waitForToast("地址添加成功");
        assertSigned("center/adduseraddress");
        // A successful save closes the form.
        assertTrue(form.isFinishing());
        JsonObject saved = addresses().get(0).getAsJsonObject();
        assertEquals("北京市朝阳区建国路1号", saved.get("address").getAsString());
        assertEquals("", saved.get("tags").getAsString());
        assertEquals("1", saved.get("address_type").getAsString());
        // back on the address book the list reloads
        back(book);
        RecyclerView rv = rows(book.getWindow().getDecorView(), R.id.rv_address_history_view, 1);
        // The list masks the middle four digits, so 13700000201 shows as 137****0201.
        assertEquals("137****0201", text(row(rv, 0), R.id.tv_new_address_phone));
        assertEquals("北京市朝阳区建国路1号", text(row(rv, 0), R.id.tv_new_address_address));
    }

    @Test
    public void regionPickerReopenedStartsAtProvinces() throws Exception {
        login("13700000203");
        AddressNew form = start(AddressNew.class, "address_id", "0");
        click(form, R.id.ll_news_address_city);
        Dialog d = dialog(R.id.rv_city_region_choice);
        // Tapping the third province, 河北省, loads its two cities through a signed
        // index/getregionlist call, the second city being 保定市.
        tap(regions(d, 3), 2, R.id.tv_region_list_name);
        assertEquals("保定市", text(row(regions(d, 2), 1), R.id.tv_region_list_name)); // cities of 河北省
        assertSigned("index/getregionlist");
        d.findViewById(R.id.iv_city_region_close).performClick();
        // opened again after leaving it half way
        click(form, R.id.ll_news_address_city);
        // After closing the picker half way and reopening it, the picker is back at the three
        // provinces rather than the cities of 河北省.
        assertEquals("河北省", text(row(regions(dialog(R.id.rv_city_region_choice), 3), 2), R.id.tv_region_list_name));
    }

    @Test
    public void listSetDefaultDeleteAndEdit() throws Exception {
        login("13700000204");
        address("王五", "phone", "13700000001", "tags", "1");
        // Area 110108 is what later shows as 北京市北京市海淀区 when this address is edited; tag codes 1
        // and 3 show as 家 and 学校.
        String second = address("赵六", "phone", "13700000002", "area", "110108", "tags", "3");
        HistoryAddress book = start(HistoryAddress.class);
        RecyclerView rv = rows(book.getWindow().getDecorView(), R.id.rv_address_history_view, 2);
        // the default (the first saved) comes first; labels show by name
        assertEquals("家", text(row(rv, 0), R.id.tv_new_address_label));
        assertEquals("赵六", text(row(rv, 1), R.id.tv_new_address_name));
        assertEquals("137****0002", text(row(rv, 1), R.id.tv_new_address_phone));
        assertEquals("学校", text(row(rv, 1), R.id.tv_new_address_label));
        // set the second as default
        tap(rv, 1, R.id.ll_new_adddress_settings);
        waitForToast("已设置为默认地址，请重新刷新列表");
        assertSigned("center/modifydefaultaddress");
        // The wait covers both the prefs, where address_id now holds the second address, and the
        // list, reloaded with both rows.
        waitFor("default moved", () -> second.equals(SharePreUtils.getValue(book, "address_id", "")) && count(rv) == 2);
        // After the move, the server's first address carries address_type 1, the default marker.
        assertEquals("1", addresses().get(0).getAsJsonObject().get("address_type").getAsString());
        // the phone order form shows the default address from these prefs
        assertEquals("赵六", SharePreUtils.getValue(book, "name", ""));
        // delete the first
        tap(rv, 1, R.id.ll_new_address_delete);
        // Row 1 is now 王五, pushed down when 赵六 became the default, so deleting it leaves only 赵六.
        waitForToast("该地址信息已删除，请重新刷新列表");
        assertSigned("center/deluseraddress");
        waitFor("one row", () -> count(rv) == 1);
        assertEquals(1, addresses().size());
        // edit the one left, with another tag
        tap(rv, 0, R.id.ll_new_address_edit);
        Intent edit = started(AddressNew.class);
        assertEquals(second, edit.getStringExtra("address_id"));
        AddressNew form = start(AddressNew.class, edit);
        // The form fills in the saved address after it starts, so the test waits for the name
        // before reading the region.
        waitFor("old address", () -> text(form, R.id.et_news_address_name).equals("赵六"));
        assertEquals("北京市北京市海淀区", text(form, R.id.tv_news_address_city));
        ((EditText) form.findViewById(R.id.et_news_address_address)).setText("2号楼");
        // Choosing the second label stores its name, 公司, as tags rather than a code.
        click(form, R.id.tv_label_2);
        click(form, R.id.tv_news_address_preservation);
        waitForToast("地址添加成功");
        JsonObject saved = addresses().get(0).getAsJsonObject();
        assertEquals("北京市海淀区2号楼", saved.get("address").getAsString());
        assertEquals("公司", saved.get("tags").getAsString());
    }

    @Test
    public void addressBookFromTheUserCentreIsNotPickMode() throws Exception {
        login("13700000207");
        address("周八");
        MyRepairApp.activity_source = "2"; // left by an earlier order form
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_main_button_3);
        click(main, R.id.rl_main_my_tool_4);
        HistoryAddress book = start(HistoryAddress.class, started(HistoryAddress.class));
        tap(rows(book.getWindow().getDecorView(), R.id.rv_address_history_view, 1), 0, R.id.tv_new_address_address);
        // The book stays open after a row is tapped: opened from the user centre, it doesn't act
        // as a picker even though activity_source is 2.
        assertFalse(book.isFinishing());
    }

    @Test
    public void addressBookWithoutLoginOpensLogin() {
        // Without a login, starting the book redirects to the login screen.
        start(HistoryAddress.class);
        started(LoginActivity.class);
    }

    @Test
    public void listLoadsTwentyAPage() throws Exception {
        login("13700000206");
        // 21 addresses make one full page of 20 plus one row on the next page.
        for (int i = 0; i < 21; i++) address("用户" + i);
        HistoryAddress book = start(HistoryAddress.class);
        RecyclerView rv = rows(book.getWindow().getDecorView(), R.id.rv_address_history_view, 20);
        View ptr = book.findViewById(R.id.ptr_history_fresh_layout);
        // Pulling with a negative distance loads the next page, and pulling with a positive one
        // refreshes from the first.
        pull(ptr, -400);
        waitFor("next page appended", () -> count(rv) == 21);
        assertEquals("用户1", text(row(rv, 20), R.id.tv_new_address_name)); // the default, 用户0, comes first
        // back from another screen the list reloads from its first page
        back(book);
        // Returning to the book reloads from page one and drops the appended row; paging then
        // works the same as before.
        waitFor("reloaded to the first page", () -> count(rv) == 20);
        pull(ptr, -400);
        waitFor("next page appended again", () -> count(rv) == 21);
        assertEquals("用户1", text(row(rv, 20), R.id.tv_new_address_name));
        pull(ptr, 400);
        waitFor("refreshed to the first page", () -> count(rv) == 20);
    }
}
