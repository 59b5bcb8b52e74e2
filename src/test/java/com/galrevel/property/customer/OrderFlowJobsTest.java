/*
 * Robolectric tests for the order screens after submission: the five OrderState tabs and the
 * screen each status opens, the waiting screen with share, cancel and polling, the worker screen,
 * the in-progress and suspended screens, the detail screen and the stored evaluation. Orders are
 * made through order(category[, status]), and a test reads them back as rows on a tab. opens()
 * clicks a view and returns the order_id of the screen that started, which ties each row to the
 * order it was made from. Status screens poll every 5 s and log under "getorderstatus".
 * firstPollAnswered lets a test change the order only after one poll has answered.
 */
package com.galrevel.property.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders after submission: the five order tabs and their status routing, waiting, cancel, worker, in progress, detail, evaluation view. */
public class OrderFlowJobsTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        newUser("1860400");
    }

    /** Clicks the view in the row and returns the screen it opened with its order_id. */
    static String opens(View row, int id, Class<?> cls) {
        // started asserts that the activity of the given class was opened.
        row.findViewById(id).performClick();
        return started(cls).getStringExtra("order_id");
    }

    static View tab(OrderState a, int i) {
        ViewPager pager = a.findViewById(R.id.vp_order_state_pager);
        // Asserting the pager's current page checks that the state extra selected the expected
        // tab. The row views come from that page fragment's contentView.
        assertEquals(i, pager.getCurrentItem());
        return ((BaseFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i)).contentView;
    }

    static OrderState orders(String state) {
        // State "5" selects tab 0 and "1" to "4" select tabs 1 to 4.
        return start(OrderState.class, "state", state);
    }

    /** The screen's first status poll (5 s after it opened) has answered and opened nothing. */
    static void firstPollAnswered() {
        // After 5 s the first poll has been sent. Waiting for its log and seeing no started
        // activity makes a later status change the only cause of a move.
        idle(5);
        waitFor("first poll", () -> !ShadowLog.getLogsForTag("getorderstatus").isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // J9.1 全部: every status opens its own screen; newest first.
    @Test
    public void wholeTabRoutesEachStatus() throws Exception {
        String[] st = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        Class<?>[] to = {OrderStatusNotWeet.class, OrderConductContent.class, OrderContent.class, OrderConductContent.class, OrderWaitPaymentActivity.class,
                OrderContent.class, EvaluateOrderActivity.class, OrderContent.class, ConfirmPayment.class, OrderSuspend.class, OrderSuspend.class};
        String[] ids = new String[st.length];
        // Status "0" is a fresh order("1011"), and the others are created with their status. to[i]
        // is the screen expected for st[i].
        for (int i = 0; i < st.length; i++) ids[i] = st[i].equals("0") ? order("1011") : order("4011", st[i]);
        OrderState a = orders("5");
        RecyclerView rv = rows(tab(a, 0), R.id.rv_order_whole_layout, st.length);
        for (int i = 0; i < st.length; i++) {
            // The list is newest first, so the i-th order made sits at row 10 - i; the status "4"
            // order, for example, is at row 6.
            int p = st.length - 1 - i;
            assertEquals(ids[i], opens(row(rv, p), R.id.ll_order_state_whole_layout, to[i]));
        }
        // These are the rows of the status 4, 6 and 7 orders.
        View paid = row(rv, st.length - 1 - 4), rate = row(rv, st.length - 1 - 6), done = row(rv, st.length - 1 - 7);
        assertEquals("空调加氟", text(paid, R.id.tv_order_state_whole_name));
        assertEquals("120.00(预估)", text(paid, R.id.tv_order_state_whole_price));
        assertEquals(ids[4], opens(paid, R.id.tv_order_state_whole_payment, OrderWaitPaymentActivity.class));
        assertEquals(ids[6], opens(rate, R.id.tv_order_state_whole_evaluate, EvaluateOrderActivity.class));
        // Buying again from a finished order opens OrderSelector with "401".
        assertEquals("401", opens(done, R.id.tv_order_state_whole_purchase, OrderSelector.class));
    }

    // J9.1 进行中 / 待付款 / 已完成 / 待评价: each tab lists its kind and routes as its adapter says.
    @Test
    public void otherTabsListTheirKindAndRoute() throws Exception {
        String wait = order("1011"), on = order("4011", "3"), hung = order("4011", "10"), pay = order("4011", "4"), cash = order("4011", "8"),
                rate = order("4011", "6"), rated = order("4011", "7"), failed = order("4011", "5");
        OrderState a = orders("1");
        // Tab 1 holds the orders with status 0, 3 and 10, newest first, so the status 10 order
        // made last of the three comes first.
        RecyclerView rv = rows(tab(a, 1), R.id.rv_order_conduct_layout, 3);
        assertEquals(hung, opens(row(rv, 0), R.id.ll_order_state_whole_layout, OrderWOrkerReceipt.class));
        assertEquals(on, opens(row(rv, 1), R.id.ll_order_state_whole_layout, OrderConductContent.class));
        assertEquals(wait, opens(row(rv, 2), R.id.ll_order_state_whole_layout, OrderStatusNotWeet.class));

        rv = rows(tab(orders("2"), 2), R.id.rv_order_wait_payment_layout, 2);
        // Tab 2 holds statuses 4 and 8. The status 8 row's pay button opens ConfirmPayment, while
        // the status 4 row opens the payment screen from its body.
        assertEquals(cash, opens(row(rv, 0), R.id.tv_order_state_whole_payment, ConfirmPayment.class));
        assertEquals(pay, opens(row(rv, 1), R.id.ll_order_state_whole_layout, OrderWaitPaymentActivity.class));

        // Tab 3 holds statuses 5, 6 and 7, newest first. Only the status 7 row shows the
        // view-evaluation text.
        rv = rows(tab(orders("3"), 3), R.id.rv_order_complete_layout, 3);
        assertEquals("查看评价", text(row(rv, 1), R.id.tv_order_state_whole_purchase));
        assertEquals(failed, opens(row(rv, 0), R.id.ll_order_state_whole_layout, OrderContent.class));
        assertEquals(rated, opens(row(rv, 1), R.id.tv_order_state_whole_purchase, OrderEvaluateInformation.class));
        assertEquals(rate, opens(row(rv, 2), R.id.tv_order_state_whole_purchase, EvaluateOrderActivity.class));
        assertEquals("401", opens(row(rv, 2), R.id.tv_order_state_whole_evaluate_content, OrderSelector.class));

        // Tab 4 holds only the status 6 order. Its evaluate button and its body open different
        // screens.
        rv = rows(tab(orders("4"), 4), R.id.rv_order_evaluate_layout, 1);
        assertEquals(rate, opens(row(rv, 0), R.id.tv_order_state_whole_evaluate, EvaluateOrderActivity.class));
        assertEquals(rate, opens(row(rv, 0), R.id.ll_order_state_whole_layout, OrderContent.class));
    }

    // J9.1 paging: 20 a page; pulling up at the end loads the next page.
    @Test
    public void wholeTabLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 21; i++) order("1011");
        View list = tab(orders("5"), 0);
        // 21 orders fill a first page of 20, and the pull up adds the 21st row.
        rows(list, R.id.rv_order_whole_layout, 20);
        pull(list.findViewById(R.id.ptr_order_whole_layout), -800);
        rows(list, R.id.rv_order_whole_layout, 21);
    }

    // J9.1 a recycled row: the holder of an order to pay, bound to an order in service, shows no pay button.
    @Test
    public void recycledWholeRowKeepsNoButtonOfItsLastOrder() throws Exception {
        // The status 4 order is made first, so it ends at row 1 with a pay button. Row 0 is the
        // status 1 order.
        order("4011", "4");
        order("4011", "1");
        RecyclerView rv = rows(tab(orders("5"), 0), R.id.rv_order_whole_layout, 2);
        RecyclerView.ViewHolder h = rv.getChildViewHolder(row(rv, 1));
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(h, 0);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.tv_order_state_whole_payment).getVisibility());
    }

    // J9.1 a stale login: the list opens LoginActivity.
    @Test
    public void listWithoutLoginOpensLogin() {
        // The token "none" is rejected, so the list opens LoginActivity.
        SharePreUtils.putValue(RuntimeEnvironment.getApplication(), "token", "none");
        orders("5");
        started(LoginActivity.class);
    }

    // J9.1 opened without a state: the 全部 tab.
    @Test
    public void ordersWithoutAStateOpenTheWholeTab() {
        // No state extra opens tab 0.
        tab(start(OrderState.class), 0);
    }

    // J9.2 waiting: the order shown, the countdown runs; a share is logged; cancel with reasons cancels and opens 进行中.
    @Test
    public void waitingOrderSharesAndCancelsWithReasons() throws Exception {
        String id = order("1011");
        OrderStatusNotWeet a = start(OrderStatusNotWeet.class, "order_id", id);
        waitText(a, R.id.tv_order_status_name, "水龙头更换");
        // The phone shows only its first three and last four digits.
        assertEquals("139****5678", text(a, R.id.tv_order_address_phone));
        String left = text(a, R.id.tv_not_weet_time);
        // The remaining time starts between 04:00 and 05:59.
        assertTrue(left, left.matches("0[45]:[0-5]\\d"));
        idle(2);
        // mm:ss has a fixed width, so comparing the strings orders them by time.
        assertTrue(text(a, R.id.tv_not_weet_time).compareTo(left) < 0); // mm:ss counts down
        click(a, R.id.tv_help_button);
        // The help button makes the server log a share, read back through shareTitle.
        waitFor("share log", () -> shareTitle(id).equals("好友已帮砍1次"));

        click(a, R.id.tv_not_weet_order_candel);
        // The confirm prompt comes first and leads to a sheet of 5 reasons. Rows 1 and 3 are
        // chosen before the sheet is confirmed.
        dialog(R.id.tv_cancelprompt_confirm).findViewById(R.id.tv_cancelprompt_confirm).performClick();
        Dialog sheet = dialog(R.id.rv_order_cancel_label);
        RecyclerView tags = rows(sheet.getWindow().getDecorView(), R.id.rv_order_cancel_label, 5);
        tap(tags, 1, R.id.tv_dialog_order_cancel_text);
        tap(tags, 3, R.id.tv_dialog_order_cancel_text);
        sheet.findViewById(R.id.tv_order_cancel_confirm).performClick();
        // Cancelling opens the order list on state "1" and shows the cancelled toast, and the
        // server then reports the cancelled status.
        assertEquals("1", started(OrderState.class).getStringExtra("state"));
        assertEquals("订单已取消", toast());
        assertEquals("已取消", orderInfo(id).getAsJsonObject("orderinfo").get("status_title").getAsString());
    }

    // J9.2 cancel confirmed before the reasons have come: none is sent, the backend asks for one.
    @Test
    public void cancelBeforeTheReasonsHaveCome() throws Exception {
        String id = order("1011");
        synchronized (server) { // the stand-in answers nothing while its lock is held
            OrderStatusNotWeet a = start(OrderStatusNotWeet.class, "order_id", id);
            click(a, R.id.tv_not_weet_order_candel);
            dialog(R.id.tv_cancelprompt_confirm).findViewById(R.id.tv_cancelprompt_confirm).performClick();
            // Both dialogs are confirmed while the reasons cannot have loaded, so the request
            // leaves with no reason and the server asks for one.
            dialog(R.id.tv_order_cancel_confirm).findViewById(R.id.tv_order_cancel_confirm).performClick();
        }
        waitForToast("请选择取消原因");
    }

    static String shareTitle(String id) {
        try {
            // The checked exception is wrapped so the method can be called inside a waitFor
            // lambda.
            return orderInfo(id).getAsJsonObject("price_info").get("share_title").getAsString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // J9.2 from a list (order_type): customer-service text; polling moves on to the worker once accepted.
    @Test
    public void waitingOrderMovesOnOnceAccepted() throws Exception {
        String id = order("1011");
        // order_type "1" shows the customer-service text.
        OrderStatusNotWeet a = start(OrderStatusNotWeet.class, "order_id", id, "order_type", "1");
        assertEquals("客服将立即电话联系您，给您安排优质工人，敬请留意！", text(a, R.id.tv_not_weet_service));
        firstPollAnswered();
        // Setting status 1 after the first poll means the next poll, 5 s later, opens the worker
        // screen and finishes this one.
        post("worker/advance", "order_id", id, "status", "1");
        idle(5);
        assertEquals(id, started(OrderWOrkerReceipt.class).getStringExtra("order_id"));
        assertTrue(a.isFinishing());
    }

    // J9.3 worker on the way: worker, stars, tags, skills, two markers, call; polling moves on to payment.
    @Test
    public void workerShownCalledAndPaymentFollows() throws Exception {
        String id = order("4011", "1");
        OrderWOrkerReceipt a = start(OrderWOrkerReceipt.class, "order_id", id);
        waitText(a, R.id.tv_worker_content_name, "王师傅"); // set after the two map markers are placed
        View root = a.getWindow().getDecorView();
        assertEquals("已接326单", text(root, R.id.tv_worker_content_order_num));
        // The fifth star is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_worker_stars_5).getVisibility());
        assertEquals("技术专业", text(row(rows(root, R.id.rv_worker_receipt_evaluate, 3), 1), R.id.tv_evaluate_label_name));
        assertEquals("电路维修", text(row(rows(root, R.id.rv_worker_receipt_skill, 3), 1), R.id.tv_evaluate_label_name));

        click(a, R.id.iv_worker_content_phone);
        // The phone icon opens a dialog with the worker's number. Confirming starts ACTION_DIAL
        // with a tel: URI of that number.
        Dialog d = dialog(R.id.tv_dialog_urgent_phone);
        assertEquals("13800000001", text(d.getWindow().getDecorView(), R.id.tv_dialog_urgent_phone));
        d.findViewById(R.id.tv_dialog_phone_confirm).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        firstPollAnswered();
        // Status 4 moves the worker screen on to payment at the next poll.
        post("worker/advance", "order_id", id, "status", "4");
        idle(5);
        assertEquals(id, started(OrderWaitPaymentActivity.class).getStringExtra("order_id"));
    }

    // J9.3 leaving the worker screen releases its map: AMap's render threads end.
    @Test
    public void workerScreenReleasesItsMap() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderWOrkerReceipt.class).putExtra("order_id", order("4011", "1"));
        // The activity is built with a controller so the test can drive pause, stop and destroy
        // itself.
        ActivityController<OrderWOrkerReceipt> c = Robolectric.buildActivity(OrderWOrkerReceipt.class, i).setup();
        // Waiting for a render thread to exist first means the later count of zero shows that they
        // ended.
        waitFor("map render thread", () -> mapThreads() > 0);
        c.pause().stop().destroy();
        waitFor("map threads to end", () -> mapThreads() == 0);
    }

    static long mapThreads() {
        // Counts live threads whose name contains "GlRender".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().contains("GlRender")).count();
    }

    // J9.4 / J9.5 in progress and suspended orders show their order.
    @Test
    public void conductAndSuspendShowTheirOrder() throws Exception {
        OrderConductContent c = start(OrderConductContent.class, "order_id", order("4011", "3"));
        // Status 3 shows the in-progress state, and status 10 shows the suspended state.
        waitText(c, R.id.tv_order_content_conduct_state, "服务中");
        assertEquals("空调加氟", text(c, R.id.tv_order_state_whole_name));
        assertEquals("尽快上门", text(c, R.id.tv_order_content_conduct_time));
        OrderSuspend s = start(OrderSuspend.class, "order_id", order("4012", "10"));
        waitText(s, R.id.tv_order_content_conduct_state, "已挂起");
        assertEquals("空调清洗", text(s, R.id.tv_order_state_whole_name));
    }

    // J9.10 detail: shown; copy number; service; buy again hands the category; delete leaves the lists.
    @Test
    public void finishedOrderDetailCopyServiceAgainDelete() throws Exception {
        // A second finished order is kept, so after the delete the whole tab must show exactly
        // that one.
        String keep = order("1011", "7"), id = order("4011", "7");
        OrderContent a = start(OrderContent.class, "order_id", id);
        String num = orderInfo(id).getAsJsonObject("orderinfo").get("order_num").getAsString();
        waitText(a, R.id.tv_item_order_numbers, num);
        assertEquals("已评价", text(a, R.id.tv_order_content_conduct_state));
        click(a, R.id.tv_order_capay);
        // Copying puts the order number on the clipboard and shows a toast.
        assertEquals(num, ((android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已成功复制订单编号", toast());
        click(a, R.id.tv_order_2);
        started(com.galrevel.property.customer.my.activity.ServiceActivity.class);
        // opens() is given the decor view because the buy-again button sits on the screen, not in
        // a row.
        assertEquals("401", opens(a.getWindow().getDecorView(), R.id.tv_order_1, OrderSelector.class));
        click(a, R.id.tv_order_3);
        waitForToast("订单已删除");
        assertTrue(a.isFinishing());
        RecyclerView rv = rows(tab(orders("5"), 0), R.id.rv_order_whole_layout, 1);
        assertEquals(keep, opens(row(rv, 0), R.id.ll_order_state_whole_layout, OrderContent.class));
    }

    // J9.11 the stored evaluation: stars and tag names.
    @Test
    public void evaluationShownWithStarsAndTags() throws Exception {
        String id = order("4011", "6");
        // The comment rates service 4 and worker 2 with tags 1 and 3. That gives two tag rows,
        // stars up to the fourth for service and up to the second for the worker.
        call("center/ordercomment", "oid", id, "server", "4", "worker", "2", "tags", "1,3", "is_coupon", "0");
        OrderEvaluateInformation a = start(OrderEvaluateInformation.class, "order_id", id);
        RecyclerView rv = rows(a.getWindow().getDecorView(), R.id.rv_order_evaluate_label_view, 2);
        assertEquals("态度很好", text(row(rv, 1), R.id.tv_evaluate_label_name));
        assertEquals(R.mipmap.stars_true, star(a, R.id.iv_stars_service_4));
        assertEquals(R.mipmap.stars_false, star(a, R.id.iv_stars_service_5));
        assertEquals(R.mipmap.stars_true, star(a, R.id.iv_stars_worker_2));
        assertEquals(R.mipmap.stars_false, star(a, R.id.iv_stars_worker_3));
    }

    static int star(Activity a, int id) {
        // Gives the star image's resource id, so a filled star and an empty one can be told apart.
        return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
