/*
 * Robolectric tests for the message centre. They cover the unread badges on NewsActivity, the chat
 * entry, and the activity, service and system message lists. Data is set up with login, address
 * and order calls before a screen opens. unread() reads the counts from center/noticemessage, so a
 * test can check on the server side that a tap marked a message read. shown() treats a hidden
 * badge as an empty string.
 */
package com.galrevel.property.customer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galrevel.property.customer.home.activity.NewActivity;
import com.galrevel.property.customer.home.activity.NewsActivity;
import com.galrevel.property.customer.home.activity.NewsService;
import com.galrevel.property.customer.home.activity.NewsString;
import com.galrevel.property.customer.home.activity.WebAvtivity;
import com.galrevel.property.customer.home.adapter.NewActivityAdapter;
import com.galrevel.property.customer.home.analysis.Messagelist1;
import com.galrevel.property.customer.information.activity.WebInforLayout;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.order.activityorderstate.OrderContent;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message centre (JOBS.md §5): unread counts, chat, activity / service / system messages. */
public class MessageJobsTest extends AppTest {

    private static JsonObject unread() throws Exception {
        // Holds one object per message kind, each with a count field.
        return call("center/noticemessage").getAsJsonObject("data");
    }

    /** The count badge's text, "" while hidden. */
    private static String shown(NewsActivity a, int id) {
        // Returning "" for a hidden badge lets waitFor compare with equals without a null check.
        return a.findViewById(id).getVisibility() == View.VISIBLE ? text(a, id) : "";
    }

    @Test
    public void messageCentreNeedsLogin() {
        // This test never logs in.
        NewsActivity news = start(NewsActivity.class);
        // 应答到来之前点击仍进入列表；应答（M201）之后进入登录
        waitFor("login gate", () -> {
            // Each pass clicks again and takes the next started activity. The wait ends only once
            // a click opens LoginActivity instead of the list.
            news.findViewById(R.id.rl_news_3).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void messageCentreCountsCapAt99AndOpensChat() throws Exception {
        login("13900000201");
        SharePreUtils.putValue(RuntimeEnvironment.getApplication(), "user_name", "小王");
        address("丙", "is_default", "1");
        // Each of the 100 orders adds a service message, and the badge shows 99 rather than 100.
        for (int i = 0; i < 100; i++) order("1011");
        NewsActivity news = start(NewsActivity.class);
        waitFor("counts", () -> shown(news, R.id.tv_news_servie_number_3).equals("99"));
        assertEquals("订单待接单", text(news, R.id.tv_news_service_new_conten_3));
        assertEquals("2", shown(news, R.id.tv_news_servie_number_4));
        assertEquals("服务协议更新", text(news, R.id.tv_news_service_new_content_4));
        assertEquals("2", shown(news, R.id.tv_news_servie_number_2));
        // The chat entry passes a clientInfo HashMap whose name is the stored user_name.
        click(news, R.id.rl_news_1);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("小王", ((HashMap<?, ?>) chat.getSerializableExtra("clientInfo")).get("name"));
    }

    @Test
    public void activityMessagesPageAndOpen() throws Exception {
        login("13900000202");
        NewsActivity news = start(NewsActivity.class);
        waitFor("activity count", () -> shown(news, R.id.tv_news_servie_number_2).equals("2"));
        click(news, R.id.rl_news_2);
        NewActivity list = start(NewActivity.class, started(NewActivity.class));
        RecyclerView rv = rows(list.getWindow().getDecorView(), R.id.rv_new_activity_view, 2);
        // A one-element array lets the anonymous observer bump a count that the waitFor lambdas
        // read.
        int[] changes = new int[1];
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        assertEquals("春季家电清洗节", text(row(rv, 0), R.id.tv_news_setting_name));
        assertEquals("进行中", text(row(rv, 0), R.id.tv_new_activity_state));
        // Pulling up gives one onChanged call while the list stays at 2 rows, so the next page
        // adds nothing.
        pull(list.findViewById(R.id.ptr_layout_activity), -400);
        waitFor("next page", () -> changes[0] == 1);
        assertEquals(2, count(rv));
        // The refresh notifies again and shows the same 2 rows.
        pull(list.findViewById(R.id.ptr_layout_activity), 400);
        waitFor("first page again", () -> changes[0] == 2);
        assertEquals(2, count(rv));
        tap(rv, 0, R.id.ll_new_activity_layout);
        assertTrue(started(WebAvtivity.class).getStringExtra("link_url").endsWith("/h5/page/spring"));

        // 没有图片的一行不沿用这个行视图上一次加载的图片
        waitFor("row images", () -> shownRes(row(rv, 0)) != R.mipmap.iamge_fail_2 && shownRes(row(rv, 1)) != R.mipmap.iamge_fail_2);
        ((NewActivityAdapter) rv.getAdapter()).setData(new ArrayList<>(Collections.singletonList(new Messagelist1())));
        assertEquals(R.mipmap.iamge_fail_2, shownRes(row(rv, 0)));
    }

    private static int shownRes(View row) {
        // Gives the drawable's resource id through its shadow.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_new_activity_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void serviceMessageShowsContentAndATapMarksItReadAndOpensTheOrder() throws Exception {
        login("13900000203");
        address("丁");
        // Creating an order adds one unread service message.
        String order = order("1011");
        NewsService s = start(NewsService.class);
        RecyclerView rv = rows(s.getWindow().getDecorView(), R.id.rv_news_service_view, 1);
        assertEquals("订单待接单", text(row(rv, 0), R.id.tv_setting_name));
        assertTrue(text(row(rv, 0), R.id.tv_setting_content).endsWith("已提交，正在为您派单"));
        // The visible spot marks the message unread. Tapping it opens the order and brings the
        // service count to 0.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.iv_news_setting_spot).getVisibility());
        tap(rv, 0, R.id.ll_news_item_content_layout);
        assertEquals(order, started(OrderContent.class).getStringExtra("order_id"));
        assertEquals(0, unread().getAsJsonObject("service_msg").get("count").getAsInt());
    }

    @Test
    public void systemMessageTapMarksItReadAndOpensItsPage() throws Exception {
        login("13900000204");
        RecyclerView rv = rows(start(NewsString.class).getWindow().getDecorView(), R.id.rv_news_setting_view, 2);
        assertEquals("服务协议更新", text(row(rv, 0), R.id.tv_setting_name));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.iv_news_setting_spot).getVisibility());
        tap(rv, 0, R.id.ll_news_item_content_layout);
        assertTrue(started(WebInforLayout.class).getStringExtra("webView_url").endsWith("/h5/page/share"));
        // Tapping the first of two system messages leaves 1 unread.
        assertEquals(1, unread().getAsJsonObject("system_msg").get("count").getAsInt());
        RecyclerView rv2 = rows(start(NewsString.class).getWindow().getDecorView(), R.id.rv_news_setting_view, 2);
        // Reopening the list hides only the tapped row's spot, with INVISIBLE.
        assertEquals(View.INVISIBLE, row(rv2, 0).findViewById(R.id.iv_news_setting_spot).getVisibility());
        assertEquals(View.VISIBLE, row(rv2, 1).findViewById(R.id.iv_news_setting_spot).getVisibility());
    }
}
