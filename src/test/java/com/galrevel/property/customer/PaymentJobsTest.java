package com.galrevel.property.customer;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrevel.property.customer.base.BaseFragment;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.my.activity.DiscountReceive;
import com.galrevel.property.customer.order.activity.OrderSelectDiscount;
import com.galrevel.property.customer.order.activity.RepairClassify;
import com.galrevel.property.customer.order.activityorderstate.ConfirmPayment;
import com.galrevel.property.customer.order.activityorderstate.EvaluateOrderActivity;
import com.galrevel.property.customer.order.activityorderstate.OrderCompletePay;
import com.galrevel.property.customer.order.activityorderstate.OrderContent;
import com.galrevel.property.customer.order.activityorderstate.OrderWaitPaymentActivity;
import com.galrevel.property.customer.wxapi.WXPayEntryActivity;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paying an order (coupons, cash, Alipay, WeChat), waiting for the cash to be confirmed, evaluating, the coupon earned. */
public class PaymentJobsTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        MyRepairApp.order_price = "";
        MyRepairApp.order_discount_type = "";
        MyRepairApp.order_discount_ischeck = "";
        newUser("1860401");
    }

    /** Opens the coupon screen from the payment screen, picks the usable coupon in row i and confirms. */
    static void pick(OrderWaitPaymentActivity pay, int i) {
        click(pay, R.id.ll_order_discount_layout);
        OrderSelectDiscount d = start(OrderSelectDiscount.class, started(OrderSelectDiscount.class));
        View yes = ((BaseFragment) d.getSupportFragmentManager().getFragments().get(0)).contentView;
        tap(rows(yes, R.id.rv_discount_yes_layout, 3), i, R.id.ll_discout_item_layout);
        yes.findViewById(R.id.tv_button_check).performClick();
    }

    // J9.6 + J8.1 price details; the first usable coupon applied; a picked coupon applied on return:
    // the total less the coupon's deduction, as the backend charges (type 3 "8" is 八折 of the service
    // fee, type 1 a fixed amount, type 2 pays 0). A free order pays as 201.
    @Test
    public void couponsAppliedAsTheBackendCharges() throws Exception {
        String id = order("4011", "1");
        post("worker/advance", "order_id", id, "status", "4", "price", "100", "peijian", "30", "chaoqu", "20");
        OrderWaitPaymentActivity a = start(OrderWaitPaymentActivity.class, "order_id", id);
        waitText(a, R.id.tv_order_discout_pay_youhui, "已抵扣20.0元");
        assertEquals("¥100.00", text(a, R.id.tv_order_price_price));
        assertEquals("¥30.00", text(a, R.id.tv_order_price_peijian_price));
        assertEquals("¥20.00", text(a, R.id.tv_order_price_chaoqu_price));
        assertEquals("¥130.0", text(a, R.id.tv_order_price_total_price));
        assertEquals("¥130.0", text(a, R.id.tv_order_pay_price));

        pick(a, 1);
        assertEquals("已抵扣10.0元", text(a, R.id.tv_order_discout_pay_youhui));
        assertEquals("¥140.0", text(a, R.id.tv_order_pay_price));
        pick(a, 2);
        assertEquals("已抵扣150.00元", text(a, R.id.tv_order_discout_pay_youhui));
        assertEquals("¥0", text(a, R.id.tv_order_pay_price));

        click(a, R.id.ll_pay_mode_2);
        click(a, R.id.tv_order_pay_goto);
        assertEquals(id, started(OrderCompletePay.class).getStringExtra("order_id"));
        assertEquals("订单已支付，请评价本次服务", toast());
        assertEquals("6", status(id));
    }

    // J8.1 coupon rows bound again (recycled, or refreshed): the extra text only on type 3, the pick stays checked.
    @Test
    public void couponRowsBoundAgainShowTheirOwnTypeAndPick() throws Exception {
        MyRepairApp.order_discount_id = order("4011", "4");
        OrderSelectDiscount d = start(OrderSelectDiscount.class);
        RecyclerView rv = rows(((BaseFragment) d.getSupportFragmentManager().getFragments().get(0)).contentView, R.id.rv_discount_yes_layout, 3);
        tap(rv, 1, R.id.ll_discout_item_layout);
        RecyclerView.ViewHolder h = rv.getChildViewHolder(row(rv, 0));
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(h, 1);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.tv_discout_text).getVisibility());
        android.widget.ImageView mark = h.itemView.findViewById(R.id.iv_discout_ischeck);
        assertEquals(R.mipmap.address_history_isdefault_true, org.robolectric.Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    // J9.6 no usable coupon (both tabs of J8.1), cash → ConfirmPayment; J9.7 polls until the worker confirms.
    @Test
    public void cashPaymentWaitsForTheWorker() throws Exception {
        String id = order("1011", "4");
        OrderWaitPaymentActivity a = start(OrderWaitPaymentActivity.class, "order_id", id);
        waitText(a, R.id.tv_order_discout_pay_youhui, "0张可用");
        assertEquals("¥30.00", text(a, R.id.tv_order_pay_price));
        click(a, R.id.ll_order_discount_layout);
        OrderSelectDiscount d = start(OrderSelectDiscount.class, started(OrderSelectDiscount.class));
        ((ViewPager) d.findViewById(R.id.vp_order_discount_layout)).setCurrentItem(1);
        View no = ((BaseFragment) d.getSupportFragmentManager().getFragments().get(1)).contentView;
        assertEquals("新人立减券", text(row(rows(no, R.id.rv_discount_yes_layout, 3), 1), R.id.tv_discout_category));
        assertEquals(0, count(((BaseFragment) d.getSupportFragmentManager().getFragments().get(0)).contentView.findViewById(R.id.rv_discount_yes_layout)));

        click(a, R.id.ll_pay_mode_2);
        click(a, R.id.tv_order_pay_goto);
        ConfirmPayment c = start(ConfirmPayment.class, started(ConfirmPayment.class));
        assertEquals("8", status(id));
        waitText(c, R.id.tv_confirm_pay_price, "30.00");
        idle(3);
        assertEquals("等待工人确认收款", text(c, R.id.iv_confirm_status_name));
        post("worker/advance", "order_id", id, "status", "6");
        idle(3);
        waitText(c, R.id.iv_confirm_status_name, "支付成功");
        click(c, R.id.tv_confirm_pay_order_content);
        assertEquals(id, started(OrderContent.class).getStringExtra("order_id"));
        click(c, R.id.tv_confirm_pay_main);
        started(MainActivity.class);
    }

    // J9.6 online: Alipay's billing answers unpaid, WeChat's SDK is called; copy the order number.
    @Test
    public void onlinePaymentsAndCopyNumber() throws Exception {
        String id = order("4011", "4");
        OrderWaitPaymentActivity a = start(OrderWaitPaymentActivity.class, "order_id", id);
        String num = orderInfo(id).getAsJsonObject("orderinfo").get("order_num").getAsString();
        waitText(a, R.id.tv_order_state_whole_pay_price, num);
        click(a, R.id.tv_order_state_whole_copy);
        assertEquals(num, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());

        click(a, R.id.ll_pay_mode_1);
        click(a, R.id.tv_order_pay_goto);
        Dialog d = dialog(R.id.ll_dialog_pay_ali);
        assertEquals("选择支付方式", text(d.getWindow().getDecorView(), R.id.tv_titel_name));
        d.findViewById(R.id.ll_dialog_pay_ali).performClick();
        waitForToast("支付失败");
        MyRepairApp.WX_order_id = "";
        d.findViewById(R.id.ll_dialog_pay_weicha).performClick();
        waitForToast("正在启动微信支付");
        assertEquals(id, MyRepairApp.WX_order_id);
        assertEquals("4", status(id));

        // WeChat hands its result to the registered wxapi.WXPayEntryActivity; no WeChat app here, so the test hands it
        assertTrue(a.getPackageManager().getActivityInfo(new ComponentName(a, a.getPackageName() + ".wxapi.WXPayEntryActivity"), 0).exported);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity wx = start(WXPayEntryActivity.class);
        wx.onResp(resp);
        assertEquals("支付失败", toast());
        assertTrue(wx.isFinishing());
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        start(WXPayEntryActivity.class).onResp(resp);
        assertEquals(id, started(OrderCompletePay.class).getStringExtra("order_id"));
    }

    // J9.6 pay tapped before the order has come: nothing is paid.
    @Test
    public void payBeforeTheOrderHasCome() throws Exception {
        String id = order("4011", "4");
        synchronized (server) { // the stand-in answers nothing while its lock is held
            click(start(OrderWaitPaymentActivity.class, "order_id", id), R.id.tv_order_pay_goto);
            assertEquals("未获取到订单信息", toast());
        }
    }

    /** Clicks the star views and the submit button, and checks the toast each step shows. */
    static void checks(View root, int go, int[] clicks, String[] toasts) {
        for (int i = 0; i < toasts.length; i++) {
            if (clicks[i] != 0) root.findViewById(clicks[i]).performClick();
            root.findViewById(go).performClick();
            assertEquals(toasts[i], toast());
        }
    }

    // J9.8 rate at once after paying: the evaluation checks, the stored evaluation, J8.3 the coupon earned.
    @Test
    public void completePayRatesAndReceivesCoupon() throws Exception {
        String id = order("4011", "6");
        OrderCompletePay a = start(OrderCompletePay.class, "order_id", id);
        waitText(a, R.id.tv_complete_pay_price, "120.00");
        View dialog = dialog(R.id.rv_evaluate_recycler).getWindow().getDecorView();
        RecyclerView tags = rows(dialog, R.id.rv_evaluate_recycler, 6);
        checks(dialog, R.id.tv_evaluate_go, new int[]{0, R.id.iv_worker_stars_4, R.id.iv_service_stars_5},
                new String[]{"请进行星级评价", "请对服务进行星级评价", "请选择评价标签"});
        tap(tags, 0, R.id.tv_evaluate_label_name);
        dialog.findViewById(R.id.tv_evaluate_go).performClick();
        DiscountReceive r = start(DiscountReceive.class, started(DiscountReceive.class));
        JsonObject c = call("center/getordercomment", "oid", id).getAsJsonObject("data");
        assertEquals("5 4 [\"准时上门\"]", c.get("stars") + " " + c.get("worker_stars") + " " + c.get("tags_title"));

        waitText(r, R.id.tv_used_not_category, "评价奖励券");
        assertEquals("15", text(r, R.id.tv_used_not_price));
        assertEquals("满0可用", text(r, R.id.tv_used_not_limit));
        click(r, R.id.iv_used_not_use);
        started(RepairClassify.class);
        click(r, R.id.tv_button_main);
        started(MainActivity.class);
    }

    // J9.9 rated and sent before the tags have come: asks for a tag.
    @Test
    public void evaluateBeforeTheTagsHaveCome() throws Exception {
        String id = order("4011", "6");
        synchronized (server) { // the stand-in answers nothing while its lock is held
            View root = start(EvaluateOrderActivity.class, "order_id", id).getWindow().getDecorView();
            checks(root, R.id.tv_evaluate_button, new int[]{R.id.iv_stars_service_3, R.id.iv_stars_worker_2},
                    new String[]{"请对工人进行星级评价", "请选择评价标签"});
        }
    }

    // J9.9 evaluate from the lists: the checks, then the evaluation is stored and the coupon screen opens.
    @Test
    public void evaluateOrderChecksAndStores() throws Exception {
        String id = order("4011", "6");
        EvaluateOrderActivity a = start(EvaluateOrderActivity.class, "order_id", id);
        View root = a.getWindow().getDecorView();
        RecyclerView tags = rows(root, R.id.rv_order_evaluate_label_view, 6);
        checks(root, R.id.tv_evaluate_button, new int[]{0, R.id.iv_stars_service_3, R.id.iv_stars_worker_2},
                new String[]{"请进行星级评价", "请对工人进行星级评价", "请选择评价标签"});
        tap(tags, 1, R.id.tv_evaluate_label_name);
        tap(tags, 4, R.id.tv_evaluate_label_name);
        click(a, R.id.tv_evaluate_button);
        started(DiscountReceive.class);
        JsonObject c = call("center/getordercomment", "oid", id).getAsJsonObject("data");
        assertEquals("3 2 [\"技术专业\",\"干净整洁\"]", c.get("stars") + " " + c.get("worker_stars") + " " + c.get("tags_title"));
        assertEquals("7", status(id));
    }
}
