package com.galrevel.property.customer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrevel.property.customer.home.activity.NewActivity;
import com.galrevel.property.customer.home.activity.NewsActivity;
import com.galrevel.property.customer.home.activity.NewsService;
import com.galrevel.property.customer.home.activity.NewsString;
import com.galrevel.property.customer.home.activity.WebAvtivity;
import com.galrevel.property.customer.information.activity.WebInforLayout;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.order.activityorderstate.OrderContent;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.galrevel.property.customer.HomeJobsTest.addAddress;
import static com.galrevel.property.customer.HomeJobsTest.call;
import static com.galrevel.property.customer.HomeJobsTest.count;
import static com.galrevel.property.customer.HomeJobsTest.pull;
import static com.galrevel.property.customer.HomeJobsTest.row;
import static com.galrevel.property.customer.HomeJobsTest.text;
import static com.galrevel.property.customer.HomeJobsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message centre (JOBS.md §5): unread counts, chat, activity / service / system messages. */
public class MessageJobsTest extends AppTest {

    private static String orderFor(String address) throws Exception {
        return call("center/submitorder", "token", token(), "type", "1", "address_id", address, "status", "1").getAsJsonObject("data").get("order_id").getAsString();
    }

    private static JsonObject unread() throws Exception {
        return call("center/noticemessage", "token", token()).getAsJsonObject("data");
    }

    private static String shown(NewsActivity a, int id) {
        View v = a.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    @Test
    public void messageCentreNeedsLogin() {
        NewsActivity news = start(NewsActivity.class);
        // 应答到来之前点击仍进入列表；应答（M201）之后进入登录
        waitFor("login gate", () -> {
            news.findViewById(R.id.rl_news_3).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void messageCentreCountsCapAt99AndOpensChat() throws Exception {
        login("13900000201");
        SharePreUtils.putValue(RuntimeEnvironment.getApplication(), "user_name", "小王");
        String address = addAddress("丙", "1");
        for (int i = 0; i < 100; i++) orderFor(address);
        NewsActivity news = start(NewsActivity.class);
        waitFor("counts", () -> shown(news, R.id.tv_news_servie_number_3).equals("99"));
        assertEquals("订单待接单", ((TextView) news.findViewById(R.id.tv_news_service_new_conten_3)).getText().toString());
        assertEquals("2", shown(news, R.id.tv_news_servie_number_4));
        assertEquals("服务协议更新", ((TextView) news.findViewById(R.id.tv_news_service_new_content_4)).getText().toString());
        assertEquals("2", shown(news, R.id.tv_news_servie_number_2));
        click(news, R.id.rl_news_1);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, chat.getAction());
        assertTrue(chat.getStringExtra(Intent.EXTRA_TEXT).contains("name=小王"));
    }

    @Test
    public void activityMessagesPageAndOpen() throws Exception {
        login("13900000202");
        ActivityController<NewsActivity> centre = Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity news = centre.get();
        waitFor("activity count", () -> shown(news, R.id.tv_news_servie_number_2).equals("2"));
        click(news, R.id.rl_news_2);
        NewActivity list = start(NewActivity.class, started(NewActivity.class));
        RecyclerView rv = list.findViewById(R.id.rv_new_activity_view);
        int[] changes = new int[1];
        waitFor("activity messages", () -> count(rv) == 2);
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        assertEquals("春季家电清洗节", text(rv, 0, R.id.tv_news_setting_name));
        assertEquals("进行中", text(rv, 0, R.id.tv_new_activity_state));
        pull(list.findViewById(R.id.ptr_layout_activity), -400);
        waitFor("next page", () -> changes[0] == 1);
        assertEquals(2, count(rv));
        pull(list.findViewById(R.id.ptr_layout_activity), 400);
        waitFor("first page again", () -> changes[0] == 2);
        assertEquals(2, count(rv));
        row(rv, 0, R.id.ll_new_activity_layout).performClick();
        assertTrue(started(WebAvtivity.class).getStringExtra("link_url").endsWith("/h5/page/spring"));
        // 看过的活动消息回到消息中心后不再计数
        centre.pause().resume();
        waitFor("activity count gone", () -> news.findViewById(R.id.tv_news_servie_number_2).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void serviceMessageShowsContentAndATapMarksItReadAndOpensTheOrder() throws Exception {
        login("13900000203");
        String order = orderFor(addAddress("丁", "1"));
        NewsService s = start(NewsService.class);
        RecyclerView rv = s.findViewById(R.id.rv_news_service_view);
        waitFor("service messages", () -> count(rv) == 1);
        assertEquals("订单待接单", text(rv, 0, R.id.tv_setting_name));
        assertTrue(text(rv, 0, R.id.tv_setting_content).endsWith("已提交，正在为您派单"));
        assertEquals(View.VISIBLE, row(rv, 0, R.id.iv_news_setting_spot).getVisibility());
        row(rv, 0, R.id.ll_news_item_content_layout).performClick();
        assertEquals(order, started(OrderContent.class).getStringExtra("order_id"));
        assertEquals(0, unread().getAsJsonObject("service_msg").get("count").getAsInt());
    }

    @Test
    public void systemMessageTapMarksItReadAndOpensItsPage() throws Exception {
        login("13900000204");
        NewsString s = start(NewsString.class);
        RecyclerView rv = s.findViewById(R.id.rv_news_setting_view);
        waitFor("system messages", () -> count(rv) == 2);
        assertEquals("服务协议更新", text(rv, 0, R.id.tv_setting_name));
        assertEquals(View.VISIBLE, row(rv, 0, R.id.iv_news_setting_spot).getVisibility());
        row(rv, 0, R.id.ll_news_item_content_layout).performClick();
        assertTrue(started(WebInforLayout.class).getStringExtra("webView_url").endsWith("/h5/page/share"));
        assertEquals(1, unread().getAsJsonObject("system_msg").get("count").getAsInt());
        NewsString again = start(NewsString.class);
        RecyclerView rv2 = again.findViewById(R.id.rv_news_setting_view);
        waitFor("system messages again", () -> count(rv2) == 2);
        assertEquals(View.INVISIBLE, row(rv2, 0, R.id.iv_news_setting_spot).getVisibility());
        assertEquals(View.VISIBLE, row(rv2, 1, R.id.iv_news_setting_spot).getVisibility());
    }
}
