/*
 * Tests the user centre, MainActivity's third tab, and the screens its rows open. Most tests log
 * in with a phone number, open the tab through myTab, wait for the profile name to arrive, then
 * tap a row and run the started screen on its Intent. Results are checked on the screens and,
 * where data is saved, by reading it back from the server: the user centre, the feedback store, or
 * the last code sent. The @Before method resets two static MyRepairApp fields that screens in
 * these tests can change. One test fakes a step sensor, and another calls a WebView's JavaScript
 * bridge through reflection.
 */
package com.galrevel.property.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.login.activity.ModifyPassword;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.my.activity.CouponActivity;
import com.galrevel.property.customer.my.activity.CouponExplain;
import com.galrevel.property.customer.my.activity.EvaluateContent;
import com.galrevel.property.customer.my.activity.IntegralContent;
import com.galrevel.property.customer.my.activity.IntegralInfo;
import com.galrevel.property.customer.my.activity.MotionStatisticsActivity;
import com.galrevel.property.customer.my.activity.MyContent;
import com.galrevel.property.customer.my.activity.MyInfo;
import com.galrevel.property.customer.my.activity.OpinionFeedBack;
import com.galrevel.property.customer.my.activity.PhoneModify;
import com.galrevel.property.customer.my.activity.ServiceActivity;
import com.galrevel.property.customer.my.activity.SettingSystem;
import com.galrevel.property.customer.my.activity.WebViewActivity;
import com.galrevel.property.customer.my.fragment.AlreadyUsedFragment;
import com.galrevel.property.customer.order.activity.OrderEvaluateInformation;
import com.galrevel.property.customer.order.activity.RepairClassify;
import com.galrevel.property.customer.order.activityorderstate.EvaluateOrderActivity;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre (MyFragment, MainActivity's third tab) and the screens it opens. */
public class UserCentreJobsTest extends AppTest {

    /**
     * Both fields are static and outlive each test, so they are set back to known values first.
     */
    @Before
    public void reset() {
        MyRepairApp.activity_source = "1";
        MyRepairApp.opinionLabel = "";
    }

    /** MainActivity with its third tab shown. */
    static MainActivity myTab() {
        // The third radio button switches MainActivity to the user centre tab.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_main_button_3);
        return main;
    }

    @Test
    public void headerThenDailySignInOnceADay() throws Exception {
        login("13700000101");
        MainActivity main = myTab();
        // The default name is 用户 followed by the last four digits of the phone: 13700000101 gives
        // 用户0101.
        waitText(main, R.id.tv_fragment_my_name, "用户0101");
        assertEquals("签到", text(main, R.id.tv_fragment_my_sgin));
        click(main, R.id.tv_fragment_my_sgin);
        // Signing in shows a dialog with the points gained, five here.
        Dialog d = dialog(R.id.tv_dialog_my_sgin_number);
        assertEquals("签到成功，获得5积分", text(d.getWindow().getDecorView(), R.id.tv_dialog_my_sgin_number));
        d.findViewById(R.id.tv_dialog_my_sgin_confirm).performClick();
        // After the dialog is closed, the button reads 已签到.
        assertEquals("已签到", text(main, R.id.tv_fragment_my_sgin));
        click(main, R.id.tv_fragment_my_sgin);
        // A second tap on the same day only shows this toast.
        waitForToast("今天已经签到过了，明天再来吧");
        // A new MainActivity loads the signed-in state again and shows 已签到.
        MainActivity later = myTab();
        waitText(later, R.id.tv_fragment_my_sgin, "已签到");
        // the points page shows the sign-in
        click(main, R.id.rl_main_my_tool_2);
        IntegralContent points = start(IntegralContent.class, started(IntegralContent.class));
        // The points page shows a total of 5 and one record of +5 from the sign-in.
        waitText(points, R.id.tv_integral_number, "5");
        RecyclerView list = points.findViewById(R.id.rv_integral_content_list);
        assertEquals(1, count(list));
        assertEquals("+5", text(row(list, 0), R.id.tv_integral_content_number));
        click(points, R.id.tv_integral_explain);
        IntegralInfo page = start(IntegralInfo.class, started(IntegralInfo.class));
        // The points explanation is a local asset page.
        assertEquals("file:///android_asset/integral_info.html", shadowOf((WebView) page.findViewById(R.id.wv_service_view)).getLastLoadedUrl());
    }

    @Test
    public void headTapBeforeTheProfileArrives() throws Exception {
        login("13700000108");
        MainActivity main;
        synchronized (server) { // the stand-in answers nothing until the block ends
            main = myTab();
            // This tap comes before the profile has arrived. The test then checks that a tap made
            // after the profile arrives still opens MyContent.
            click(main, R.id.iv_fragment_my_head);
        }
        waitText(main, R.id.tv_fragment_my_name, "用户0108");
        click(main, R.id.iv_fragment_my_head);
        // With the profile loaded, tapping the head opens MyContent.
        started(MyContent.class);
    }

    @Test
    public void notLoggedInProtectedEntriesOpenLogin() {
        MainActivity main = myTab();
        // until getusercenter answers the entries still open their screens
        waitFor("login gate", () -> {
            // Clicks the first tool row again on each poll until it opens LoginActivity, which
            // shows the login check has taken effect.
            main.findViewById(R.id.rl_main_my_tool_1).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        // Each of these entries must open LoginActivity while the user is logged out.
        int[] gated = {R.id.iv_fragment_my_head, R.id.tv_fragment_my_sgin, R.id.rl_main_my_tool_2, R.id.rl_main_my_tool_3,
                R.id.rl_main_my_tool_4, R.id.ll_fragment_order_1, R.id.ll_fragment_order_2, R.id.ll_fragment_order_3,
                R.id.ll_fragment_order_4, R.id.ll_fragment_order_5};
        for (int id : gated) {
            click(main, id);
            // started() also consumes the Intent, so each click in the loop is checked on its own.
            started(LoginActivity.class);
        }
        assertEquals("未登录", text(main, R.id.tv_fragment_my_name));
    }

    @Test
    public void profileNameSexAvatarSaved() throws Exception {
        login("13700000102");
        MainActivity main = myTab();
        waitText(main, R.id.tv_fragment_my_name, "用户0102");
        click(main, R.id.iv_fragment_my_head);
        MyContent content = start(MyContent.class, started(MyContent.class));
        // The phone number is masked to its first three and last four digits: 13700000102 gives
        // 137****0102.
        assertEquals("137****0102", text(content, R.id.tv_my_content_phone));
        click(content, R.id.ll_my_content_password);
        started(ModifyPassword.class);
        click(content, R.id.ll_my_content_info);
        MyInfo info = start(MyInfo.class, started(MyInfo.class));
        ((EditText) info.findViewById(R.id.et_my_info_name)).setText("小王");
        // The choice made here is saved on the server as sex "2", as the check below shows.
        click(info, R.id.tv_my_info_nv);
        // avatar from the gallery through the AvatarStudio dialog
        click(info, R.id.iv_my_info_image);
        pickPhotos(info, "picked.png");
        click(info, R.id.tv_my_info_modify);
        waitForToast("用户信息修改成功");
        // A successful save closes both the info screen and the profile screen beneath it.
        assertTrue(info.isFinishing() && content.isFinishing());
        waitText(main, R.id.tv_fragment_my_name, "小王");
        // Reads the saved profile back from the server to check the sex and the uploaded avatar
        // path.
        JsonObject user = call("center/getusercenter").getAsJsonObject("data");
        assertEquals("2", user.get("sex").getAsString());
        assertTrue(user.get("face").getAsString().contains("/img/up/"));
    }

    @Test
    public void phoneModifyChangesTheBoundPhone() throws Exception {
        login("13700000103");
        // The screen is opened straight away with the phone number in its extra, skipping the user
        // centre.
        MyContent content = start(MyContent.class, "phone_num", "13700000103");
        click(content, R.id.ll_my_content_phone);
        PhoneModify modify = start(PhoneModify.class, started(PhoneModify.class));
        assertEquals("137****0103", text(modify, R.id.tv_phone_modify_phone));
        click(modify, R.id.tv_phone_modify_confirm);
        // Input is checked in order: the phone number first, then the code, and each failure shows
        // its own toast.
        assertEquals("请输入手机号！", toast());
        ((EditText) modify.findViewById(R.id.et_phone_modify_phone)).setText("13700000113");
        click(modify, R.id.tv_phone_modify_confirm);
        assertEquals("请输入验证码！", toast());
        click(modify, R.id.tv_phone_modify_send_code);
        waitForToast("验证码发送成功");
        ((EditText) modify.findViewById(R.id.et_phone_modify_code)).setText(server.lastCode("13700000113"));
        click(modify, R.id.tv_phone_modify_confirm);
        waitForToast("手机号修改成功");
        // A successful change closes both screens and stores the new number on the server.
        assertTrue(modify.isFinishing() && content.isFinishing());
        assertEquals("13700000113", call("center/getusercenter").getAsJsonObject("data").get("phone_num").getAsString());
    }

    @Test
    public void couponTabsDetailsAndUse() throws Exception {
        login("13700000104");
        MainActivity main = myTab();
        waitText(main, R.id.tv_fragment_my_name, "用户0104");
        click(main, R.id.rl_main_my_tool_1);
        CouponActivity coupons = start(CouponActivity.class, started(CouponActivity.class));
        // Waits for the three unused coupons.
        RecyclerView unused = rows(coupons.getWindow().getDecorView(), R.id.rv_not_user_pager, 3);
        assertEquals("空调清洗八折券", text(row(unused, 0), R.id.tv_used_not_category));
        // A coupon with no minimum shows "任何金额可用". A coupon with a minimum shows the amount, as in
        // the next row.
        assertEquals("任何金额可用", text(row(unused, 0), R.id.tv_used_not_limit));
        assertEquals("满50元可用", text(row(unused, 1), R.id.tv_used_not_limit));
        // The expand icon reveals the usage details inside the same row.
        tap(unused, 0, R.id.iv_used_not_use_content);
        assertEquals(View.VISIBLE, row(unused, 0).findViewById(R.id.ll_used_not_use_content).getVisibility());
        // Using a coupon opens RepairClassify.
        tap(unused, 0, R.id.iv_used_not_use);
        started(RepairClassify.class);
        // nothing used yet: the stand-in answers "暂无优惠券" and the tab shows its fail layout
        TabLayout tabs = coupons.findViewById(R.id.tl_coupon_layout);
        tabs.getTabAt(1).select();
        // The used tab's view is found through its fragment, because its fail layout lives there
        // and not in the activity's layout.
        View usedTab = coupons.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AlreadyUsedFragment).findFirst().get().getView();
        waitFor("used tab fail layout", () -> usedTab.findViewById(R.id.nsv_fail_layout).getVisibility() == View.VISIBLE);
        tabs.getTabAt(2).select();
        // The expired tab lists one coupon.
        rows(coupons.getWindow().getDecorView(), R.id.rv_used_expired_layout, 1);
        click(coupons, R.id.iv_title_screen_1);
        CouponExplain explain = start(CouponExplain.class, started(CouponExplain.class));
        assertEquals("file:///android_asset/discount_info.html", shadowOf((WebView) explain.findViewById(R.id.wb_coupon_content)).getLastLoadedUrl());
    }

    @Test
    public void evaluationTabsCountAndOpenTheirScreens() throws Exception {
        login("13700000105");
        // Adds an address first, then two orders with different states. The counts below show that
        // one is pending evaluation and the other is already evaluated.
        address("王");
        String pending = order("1011", "6"), done = order("1011", "7");
        EvaluateContent ev = start(EvaluateContent.class);
        TabLayout tabs = ev.findViewById(R.id.tl_evaluate_content_tab);
        waitFor("tab titles", () -> tabs.getTabCount() == 2);
        // Each tab title carries its count in brackets.
        assertEquals("待评价(1)", text(tabs.getTabAt(0).getCustomView(), R.id.tv_oreder_state_name));
        assertEquals("已评价(1)", text(tabs.getTabAt(1).getCustomView(), R.id.tv_oreder_state_name));
        // The pending row's button opens EvaluateOrderActivity for the pending order.
        tap(rows(ev.getWindow().getDecorView(), R.id.rv_evaluate_stay_layout, 1), 0, R.id.tv_order_state_whole_payment);
        assertEquals(pending, started(EvaluateOrderActivity.class).getStringExtra("order_id"));
        tabs.getTabAt(1).select();
        // The evaluated row opens the stored evaluation of the other order.
        tap(rows(ev.getWindow().getDecorView(), R.id.rv_evaluate_already_layout, 1), 0, R.id.tv_evaluate_already_see);
        assertEquals(done, started(OrderEvaluateInformation.class).getStringExtra("order_id"));
    }

    @Test
    public void serviceRowOpensChatAndCall() throws Exception {
        MainActivity main = myTab();
        click(main, R.id.rl_main_my_tool_6);
        ServiceActivity service = start(ServiceActivity.class, started(ServiceActivity.class));
        // The name is stored before the click, because the chat entry reads it when tapped.
        SharePreUtils.putValue(service, "user_name", "小王");
        click(service, R.id.ll_service_online);
        // The chat screen receives a HashMap extra, clientInfo, whose name comes from that stored
        // value.
        assertEquals("小王", ((HashMap<?, ?>) shadowOf(service).getNextStartedActivity().getSerializableExtra("clientInfo")).get("name"));
        click(service, R.id.ll_service_phone);
        // The phone row asks for confirmation in a dialog before dialing.
        dialog(R.id.tv_dialog_phone_confirm).findViewById(R.id.tv_dialog_phone_confirm).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000-000", dial.getDataString());
    }

    @Test
    public void settingsShowVersionAndFeedbackIsStored() throws Exception {
        login("13700000106");
        MainActivity main = myTab();
        click(main, R.id.rl_main_my_tool_7);
        SettingSystem setting = start(SettingSystem.class, started(SettingSystem.class));
        // The version shown here is "1.0".
        assertEquals("1.0", text(setting, R.id.tv_setting_version));
        click(setting, R.id.ll_setting_opinion);
        OpinionFeedBack feedback = start(OpinionFeedBack.class, started(OpinionFeedBack.class));
        ((EditText) feedback.findViewById(R.id.et_opinion_content)).setText("希望增加夜间服务");
        ((EditText) feedback.findViewById(R.id.et_opinion_contact_mode)).setText("13700000106");
        RecyclerView labels = feedback.findViewById(R.id.rv_opinion_labe);
        // The feedback screen offers four labels, and the third one is picked.
        assertEquals(4, count(labels));
        row(labels, 2).performClick();
        click(feedback, R.id.tv_opinion_submit);
        waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // The server records each piece of feedback, and the last entry holds the contact typed
        // above.
        assertEquals("13700000106", server.advices.get(server.advices.size() - 1).get("contact_way"));
    }

    @Test
    public void motionRowCountsTodaysSteps() {
        // A step detector is registered with the shadow before the screen opens, so the activity
        // finds one when it starts.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor step = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(step);
        MainActivity main = myTab();
        click(main, R.id.rl_main_my_tool_8);
        MotionStatisticsActivity motion = start(MotionStatisticsActivity.class, started(MotionStatisticsActivity.class));
        assertEquals("0", text(motion, R.id.tv_motion_step_number));
        // Sends two events with a value of 1 to every listener, which brings the count from 0 to
        // 2.
        for (int i = 0; i < 2; i++) {
            for (SensorEventListener l : shadowOf(sensors).getListeners()) {
                l.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(step).setValues(new float[]{1f}).build());
            }
        }
        assertEquals("2", text(motion, R.id.tv_motion_step_number));
        // today's count is kept when the screen opens again
        assertEquals("2", text(start(MotionStatisticsActivity.class), R.id.tv_motion_step_number));
    }

    @Test
    public void invitationPageLoadsAndShares() throws Exception {
        login("13700000107");
        MainActivity main = myTab();
        click(main, R.id.rl_main_my_tool_5);
        WebViewActivity web = start(WebViewActivity.class, started(WebViewActivity.class));
        WebView view = web.findViewById(R.id.wb_layout_web_view);
        // The user id stored at login becomes the uid in the invitation URL.
        String uid = SharePreUtils.getValue(web, "user_id", "");
        waitFor("invitation page", () -> (URL + "h5/page/invite?uid=" + uid).equals(shadowOf(view).getLastLoadedUrl()));
        // a link in the page loads in the view
        WebResourceRequest link = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(URL + "h5/page/share?uid=" + uid) : null);
        // Returning false leaves the page to load inside the WebView.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        // the page's button calls android.showCategory(...), which shares; the app's share callback logs the result
        Object bridge = shadowOf(view).getJavascriptInterface("android");
        // The method is looked up on the bridge object's own class and made accessible, so the
        // call works whatever that class's visibility.
        Method show = bridge.getClass().getDeclaredMethod("showCategory", String.class);
        show.setAccessible(true);
        show.invoke(bridge, "invite");
        // Sharing finishes asynchronously; the wait ends when the ShareSDK log shows 分享成功.
        waitFor("share completed", () -> ShadowLog.getLogsForTag("ShareSDK").stream().anyMatch(l -> l.msg.contains("分享成功")));
    }
}
