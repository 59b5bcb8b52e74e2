package com.galrevel.property.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrevel.property.customer.base.BaseFragment;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.order.activity.OrderEvaluateInformation;
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.galrevel.property.customer.order.activity.OrderState;
import com.galrevel.property.customer.order.activityorderstate.ConfirmPayment;
import com.galrevel.property.customer.order.activityorderstate.EvaluateOrderActivity;
import com.galrevel.property.customer.order.activityorderstate.OrderConductContent;
import com.galrevel.property.customer.order.activityorderstate.OrderContent;
import com.galrevel.property.customer.order.activityorderstate.OrderStatusNotWeet;
import com.galrevel.property.customer.order.activityorderstate.OrderSuspend;
import com.galrevel.property.customer.order.activityorderstate.OrderWOrkerReceipt;
import com.galrevel.property.customer.order.activityorderstate.OrderWaitPaymentActivity;
import com.galrevel.property.customer.tool.SharePreUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders after submission: the five order tabs and their status routing, waiting, cancel, worker, in progress, detail, evaluation view. */
public class OrderFlowJobsTest extends AppTest {

    private static int users;

    @Before
    public void setUp() throws Exception {
        newUser("1860400");
    }

    /** A fresh user (with the stand-in's welcome coupons) and a default address without the out-of-area fee. */
    static void newUser(String prefix) throws Exception {
        login(String.format("%s%04d", prefix, ++users));
        post("center/adduseraddress", "token", token(), "name", "张三", "phone", "13912345678", "address", "幸福路8号",
                "province", "110000", "city", "110100", "area", "110105", "address_area", "1", "is_default", "1");
    }

    static String token() {
        return SharePreUtils.getValue(RuntimeEnvironment.getApplication(), "token", "0");
    }

    static JsonObject call(String path, String... kv) throws Exception {
        String[] all = new String[kv.length + 2];
        all[0] = "token";
        all[1] = token();
        System.arraycopy(kv, 0, all, 2, kv.length);
        return new JsonParser().parse(post(path, all)).getAsJsonObject();
    }

    /** Submits an order of the service item on the user's default address and moves it through the worker's statuses. */
    static String order(String item, String... statuses) throws Exception {
        String aid = call("center/getuseraddresslist").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        String id = call("center/submitorder", "address_id", aid, "detail_type", item, "number", "1").getAsJsonObject("data").get("order_id").getAsString();
        for (String s : statuses) post("worker/advance", "order_id", id, "status", s);
        return id;
    }

    static String status(String id) throws Exception {
        return call("center/getorderstatus", "oid", id).getAsJsonObject("data").get("status").getAsString();
    }

    static Intent with(Class<?> cls, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("order_id", id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitText(Activity a, int id, String value) {
        waitFor(value, () -> value.equals(text(a.getWindow().getDecorView(), id)));
    }

    /** Shows the list's rows and waits until it holds n of them. */
    static RecyclerView rows(View root, int id, int n) {
        RecyclerView rv = root.findViewById(id);
        waitFor(n + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        return rv;
    }

    static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Clicks the view in the row and returns the screen it opened with its order_id. */
    static String tap(View row, int id, Class<?> cls) {
        row.findViewById(id).performClick();
        return started(cls).getStringExtra("order_id");
    }

    static View tab(OrderState a, int i) {
        ViewPager pager = a.findViewById(R.id.vp_order_state_pager);
        assertEquals(i, pager.getCurrentItem());
        return ((BaseFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i)).contentView;
    }

    static OrderState orders(String state) {
        return start(OrderState.class, new Intent(RuntimeEnvironment.getApplication(), OrderState.class).putExtra("state", state));
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // J9.1 全部: every status opens its own screen; newest first.
    @Test
    public void wholeTabRoutesEachStatus() throws Exception {
        String[] st = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        Class<?>[] to = {OrderStatusNotWeet.class, OrderConductContent.class, OrderContent.class, OrderConductContent.class, OrderWaitPaymentActivity.class,
                OrderContent.class, EvaluateOrderActivity.class, OrderContent.class, ConfirmPayment.class, OrderSuspend.class, OrderSuspend.class};
        String[] ids = new String[st.length];
        for (int i = 0; i < st.length; i++) ids[i] = st[i].equals("0") ? order("1011") : order("4011", st[i]);
        OrderState a = orders("5");
        RecyclerView rv = rows(tab(a, 0), R.id.rv_order_whole_layout, st.length);
        for (int i = 0; i < st.length; i++) {
            int p = st.length - 1 - i;
            assertEquals(ids[i], tap(row(rv, p), R.id.ll_order_state_whole_layout, to[i]));
        }
        View paid = row(rv, st.length - 1 - 4), rate = row(rv, st.length - 1 - 6), done = row(rv, st.length - 1 - 7);
        assertEquals("空调加氟", text(paid, R.id.tv_order_state_whole_name));
        assertEquals("120.00(预估)", text(paid, R.id.tv_order_state_whole_price));
        assertEquals(ids[4], tap(paid, R.id.tv_order_state_whole_payment, OrderWaitPaymentActivity.class));
        assertEquals(ids[6], tap(rate, R.id.tv_order_state_whole_evaluate, EvaluateOrderActivity.class));
        assertEquals("401", tap(done, R.id.tv_order_state_whole_purchase, OrderSelector.class));
    }

    // J9.1 进行中 / 待付款 / 已完成 / 待评价: each tab lists its kind and routes as its adapter says.
    @Test
    public void otherTabsListTheirKindAndRoute() throws Exception {
        String wait = order("1011"), on = order("4011", "3"), hung = order("4011", "10"), pay = order("4011", "4"), cash = order("4011", "8"),
                rate = order("4011", "6"), rated = order("4011", "7"), failed = order("4011", "5");
        OrderState a = orders("1");
        RecyclerView rv = rows(tab(a, 1), R.id.rv_order_conduct_layout, 3);
        assertEquals(hung, tap(row(rv, 0), R.id.ll_order_state_whole_layout, OrderWOrkerReceipt.class));
        assertEquals(on, tap(row(rv, 1), R.id.ll_order_state_whole_layout, OrderConductContent.class));
        assertEquals(wait, tap(row(rv, 2), R.id.ll_order_state_whole_layout, OrderStatusNotWeet.class));

        rv = rows(tab(orders("2"), 2), R.id.rv_order_wait_payment_layout, 2);
        assertEquals(cash, tap(row(rv, 0), R.id.tv_order_state_whole_payment, ConfirmPayment.class));
        assertEquals(pay, tap(row(rv, 1), R.id.ll_order_state_whole_layout, OrderWaitPaymentActivity.class));

        rv = rows(tab(orders("3"), 3), R.id.rv_order_complete_layout, 3);
        assertEquals("查看评价", text(row(rv, 1), R.id.tv_order_state_whole_purchase));
        assertEquals(failed, tap(row(rv, 0), R.id.ll_order_state_whole_layout, OrderContent.class));
        assertEquals(rated, tap(row(rv, 1), R.id.tv_order_state_whole_purchase, OrderEvaluateInformation.class));
        assertEquals(rate, tap(row(rv, 2), R.id.tv_order_state_whole_purchase, EvaluateOrderActivity.class));
        assertEquals("401", tap(row(rv, 2), R.id.tv_order_state_whole_evaluate_content, OrderSelector.class));

        rv = rows(tab(orders("4"), 4), R.id.rv_order_evaluate_layout, 1);
        assertEquals(rate, tap(row(rv, 0), R.id.tv_order_state_whole_evaluate, EvaluateOrderActivity.class));
        assertEquals(rate, tap(row(rv, 0), R.id.ll_order_state_whole_layout, OrderContent.class));
    }

    // J9.1 paging: 20 a page; pulling up at the end loads the next page.
    @Test
    public void wholeTabLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 21; i++) order("1011");
        View list = tab(orders("5"), 0);
        rows(list, R.id.rv_order_whole_layout, 20).scrollToPosition(19);
        idle(1);
        View ptr = list.findViewById(R.id.ptr_order_whole_layout);
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 900}, {android.view.MotionEvent.ACTION_MOVE, 100}, {android.view.MotionEvent.ACTION_UP, 100}})
            ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        idle(1);
        rows(list, R.id.rv_order_whole_layout, 21);
    }

    // J9.1 a stale login: the list opens LoginActivity.
    @Test
    public void listWithoutLoginOpensLogin() {
        SharePreUtils.putValue(RuntimeEnvironment.getApplication(), "token", "none");
        orders("5");
        started(LoginActivity.class);
    }

    // J9.2 waiting: the order shown; a share is logged; cancel asks a reason, then cancels and opens 进行中.
    @Test
    public void waitingOrderSharesAndCancelsWithReasons() throws Exception {
        String id = order("1011");
        OrderStatusNotWeet a = start(OrderStatusNotWeet.class, with(OrderStatusNotWeet.class, id));
        waitText(a, R.id.tv_order_status_name, "水龙头更换");
        assertEquals("139****5678", text(a.getWindow().getDecorView(), R.id.tv_order_address_phone));
        click(a, R.id.tv_help_button);
        waitFor("share log", () -> shareTitle(id).equals("好友已帮砍1次"));

        click(a, R.id.tv_not_weet_order_candel);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancelprompt_confirm).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView tags = rows(sheet.getWindow().getDecorView(), R.id.rv_order_cancel_label, 5);
        sheet.findViewById(R.id.tv_order_cancel_confirm).performClick();
        waitForToast("请选择取消原因");
        assertEquals("0", status(id));
        row(tags, 1).findViewById(R.id.tv_dialog_order_cancel_text).performClick();
        row(tags, 3).findViewById(R.id.tv_dialog_order_cancel_text).performClick();
        sheet.findViewById(R.id.tv_order_cancel_confirm).performClick();
        assertEquals("1", started(OrderState.class).getStringExtra("state"));
        assertEquals("订单已取消", toast());
        assertEquals("已取消", call("center/getorderinfo", "oid", id).getAsJsonObject("data").getAsJsonObject("orderinfo").get("status_title").getAsString());
    }

    static String shareTitle(String id) {
        try {
            return call("center/getorderinfo", "oid", id).getAsJsonObject("data").getAsJsonObject("price_info").get("share_title").getAsString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // J9.2 from a list (order_type): customer-service text; polling moves on to the worker once accepted.
    @Test
    public void waitingOrderMovesOnOnceAccepted() throws Exception {
        String id = order("1011");
        OrderStatusNotWeet a = start(OrderStatusNotWeet.class, with(OrderStatusNotWeet.class, id).putExtra("order_type", "1"));
        assertEquals("客服将立即电话联系您，给您安排优质工人，敬请留意！", text(a.getWindow().getDecorView(), R.id.tv_not_weet_service));
        idle(5);
        post("worker/advance", "order_id", id, "status", "1");
        idle(5);
        assertEquals(id, started(OrderWOrkerReceipt.class).getStringExtra("order_id"));
        assertTrue(a.isFinishing());
    }

    // J9.3 worker on the way: worker, stars, tags, skills, two markers, call; polling moves on to payment.
    @Test
    public void workerShownCalledAndPaymentFollows() throws Exception {
        String id = order("4011", "1");
        OrderWOrkerReceipt a = start(OrderWOrkerReceipt.class, with(OrderWOrkerReceipt.class, id));
        waitText(a, R.id.tv_worker_content_name, "王师傅"); // set after the two map markers are placed
        View root = a.getWindow().getDecorView();
        assertEquals("已接326单", text(root, R.id.tv_worker_content_order_num));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_worker_stars_5).getVisibility());
        assertEquals("技术专业", text(row(rows(root, R.id.rv_worker_receipt_evaluate, 3), 1), R.id.tv_evaluate_label_name));
        assertEquals("电路维修", text(row(rows(root, R.id.rv_worker_receipt_skill, 3), 1), R.id.tv_evaluate_label_name));

        click(a, R.id.iv_worker_content_phone);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("13800000001", text(d.getWindow().getDecorView(), R.id.tv_dialog_urgent_phone));
        d.findViewById(R.id.tv_dialog_phone_confirm).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        post("worker/advance", "order_id", id, "status", "4");
        idle(5);
        assertEquals(id, started(OrderWaitPaymentActivity.class).getStringExtra("order_id"));
    }

    // J9.4 / J9.5 in progress and suspended orders show their order.
    @Test
    public void conductAndSuspendShowTheirOrder() throws Exception {
        OrderConductContent c = start(OrderConductContent.class, with(OrderConductContent.class, order("4011", "3")));
        waitText(c, R.id.tv_order_content_conduct_state, "服务中");
        assertEquals("空调加氟", text(c.getWindow().getDecorView(), R.id.tv_order_state_whole_name));
        assertEquals("尽快上门", text(c.getWindow().getDecorView(), R.id.tv_order_content_conduct_time));
        OrderSuspend s = start(OrderSuspend.class, with(OrderSuspend.class, order("4012", "10")));
        waitText(s, R.id.tv_order_content_conduct_state, "已挂起");
        assertEquals("空调清洗", text(s.getWindow().getDecorView(), R.id.tv_order_state_whole_name));
    }

    // J9.10 detail: shown; copy number; service; buy again hands the category; delete leaves the lists.
    @Test
    public void finishedOrderDetailCopyServiceAgainDelete() throws Exception {
        String keep = order("1011", "7"), id = order("4011", "7");
        OrderContent a = start(OrderContent.class, with(OrderContent.class, id));
        String num = call("center/getorderinfo", "oid", id).getAsJsonObject("data").getAsJsonObject("orderinfo").get("order_num").getAsString();
        waitText(a, R.id.tv_item_order_numbers, num);
        assertEquals("已评价", text(a.getWindow().getDecorView(), R.id.tv_order_content_conduct_state));
        click(a, R.id.tv_order_capay);
        assertEquals(num, ((android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已成功复制订单编号", toast());
        click(a, R.id.tv_order_2);
        started(com.galrevel.property.customer.my.activity.ServiceActivity.class);
        assertEquals("401", tap(a.getWindow().getDecorView(), R.id.tv_order_1, OrderSelector.class));
        click(a, R.id.tv_order_3);
        waitForToast("订单已删除");
        assertTrue(a.isFinishing());
        RecyclerView rv = rows(tab(orders("5"), 0), R.id.rv_order_whole_layout, 1);
        assertEquals(keep, tap(row(rv, 0), R.id.ll_order_state_whole_layout, OrderContent.class));
    }

    // J9.11 the stored evaluation: stars and tag names.
    @Test
    public void evaluationShownWithStarsAndTags() throws Exception {
        String id = order("4011", "6");
        call("center/ordercomment", "oid", id, "server", "4", "worker", "2", "tags", "1,3", "is_coupon", "0");
        OrderEvaluateInformation a = start(OrderEvaluateInformation.class, with(OrderEvaluateInformation.class, id));
        RecyclerView rv = rows(a.getWindow().getDecorView(), R.id.rv_order_evaluate_label_view, 2);
        assertEquals("态度很好", text(row(rv, 1), R.id.tv_evaluate_label_name));
        assertEquals(R.mipmap.stars_true, star(a, R.id.iv_stars_service_4));
        assertEquals(R.mipmap.stars_false, star(a, R.id.iv_stars_service_5));
        assertEquals(R.mipmap.stars_true, star(a, R.id.iv_stars_worker_2));
        assertEquals(R.mipmap.stars_false, star(a, R.id.iv_stars_worker_3));
    }

    static int star(Activity a, int id) {
        return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
