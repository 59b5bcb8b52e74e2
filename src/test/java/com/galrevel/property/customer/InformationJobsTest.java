/*
 * Robolectric tests that drive the information tab of MainActivity: they open the tab, switch
 * topic tabs, read the titles shown in each tab's RecyclerView, pull to page and refresh, pick a
 * sort from a popup, and open an article. Tab index 0 to 3 picks both the list from LISTS and the
 * pull layout from PULLS at the same position, so the two arrays must follow the tab order. The
 * chosen sort lives in the static MyRepairApp.information, which resetSort sets back before each
 * test. Helpers wait for an exact row count or a new log entry, not a fixed delay, because rows
 * appear only after a response has arrived.
 */
package com.galrevel.property.customer;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.information.activity.WebInforLayout;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** §11: the information tab — news by topic with paging, sorting through the popup, reading an article. */
public class InformationJobsTest extends AppTest {

    /**
     * List ids by tab position; index 0 is the all-topics list that openInformation waits on.
     */
    private static final int[] LISTS = {R.id.rl_infor_gragment_layout_1, R.id.rl_infor_gragment_layout_2,
            R.id.rl_infor_gragment_layout_3, R.id.rl_infor_gragment_layout_4};
    /**
     * Pull layouts at the same index as LISTS. A negative distance pulls up to load the next page,
     * and a positive one pulls down to refresh.
     */
    private static final int[] PULLS = {R.id.prl_order_list_1, R.id.ptr_ingor_layout_2, R.id.ptr_infor_layout_3, R.id.ptl_infor_layout_4};
    // data.json 的资讯：按时间倒序
    private static final List<String> ALL_BY_TIME = Arrays.asList("家电维修行业标准发布", "夏季空调清洗优惠开始", "下水道堵塞的预防方法",
            "我们的服务覆盖范围扩大了", "智能门锁市场快速增长", "水龙头漏水怎么办", "冬季暖气片如何放气");

    /**
     * The sort is a static field, so a test that leaves it at "hot" would reorder every list in
     * the tests that run after it.
     */
    @Before
    public void resetSort() {
        MyRepairApp.information = "time";
    }

    @Test
    public void eachTopicTabListsItsOwnNewsAndARowOpensTheArticle() {
        MainActivity main = openInformation();
        // With the time sort, tab 0 holds all seven items in the order of ALL_BY_TIME.
        assertEquals(ALL_BY_TIME, titles(main, 0));
        View first = row(list(main, 0), 0);
        assertEquals("阅读量·95", text(first, R.id.tv_infor_layout_number));
        assertEquals("2018-06-12 14:00", text(first, R.id.tv_infor_layout_time));

        // The row counts passed to selectTab, 2 + 3 + 2 = 7, match the seven items on tab 0, so
        // each item belongs to exactly one topic tab.
        assertEquals(Arrays.asList("夏季空调清洗优惠开始", "我们的服务覆盖范围扩大了"), titles(selectTab(main, 1, 2), 1));
        assertEquals(Arrays.asList("下水道堵塞的预防方法", "水龙头漏水怎么办", "冬季暖气片如何放气"), titles(selectTab(main, 2, 3), 2));
        assertEquals(Arrays.asList("家电维修行业标准发布", "智能门锁市场快速增长"), titles(selectTab(main, 3, 2), 3));

        // Row 1 of tab 2 is an article row, and clicking it starts WebInforLayout with a
        // webView_url made from URL and the news id.
        row(list(main, 2), 1).performClick();
        assertEquals(URL + "h5/news/3", started(WebInforLayout.class).getStringExtra("webView_url"));
    }

    // 修修动态、维修常识、行业动态 (type 1, 2, 3), each with 21 news: a page of 20 and one of 1
    @Test
    public void loadMoreAppendsTheNextPageAndRefreshStartsAgain() throws Exception {
        // The news array is live data of the server object, so it is changed only while holding
        // that object's lock.
        JsonArray news = data().getAsJsonArray("news");
        int n = news.size();
        synchronized (server) {
            // data.json already holds 2 news for types 1 and 3 and 3 for type 2, so i starts at
            // that count and stops before 21. For example, type 2 gets 3 + 18 = 21 and type 1 gets
            // 2 + 19 = 21. Each new id is 100 * type + i, such as 203 for type 2 and i = 3.
            for (int type = 1; type <= 3; type++)
                for (int i = type == 2 ? 3 : 2; i < 21; i++)
                    news.add(new JsonParser().parse(String.format("{id:'%d',type:'%d',title:'资讯%d-%d',img:'',read_num:%d,ctime:'2018-03-%02d 10:00',content:''}", 100 * type + i, type, type, i, i, i)));
        }
        try {
            MainActivity main = openInformation();
            for (int tab : new int[]{1, 2, 3}) {
                // With 21 news, the first page shows 20 rows.
                List<String> page0 = titles(selectTab(main, tab, 20), tab);
                View layout = main.findViewById(PULLS[tab]);
                pull(layout, -600);   // 上拉加载：第 1 页只有余下的一条
                waitFor("next page", () -> count(list(main, tab)) == 21);
                List<String> all = titles(main, tab);
                assertEquals(page0, all.subList(0, 20));
                // Exactly 21 distinct titles shows that the appended page repeats no row of page
                // 0.
                assertEquals(21, new HashSet<>(all).size());
                pull(layout, 600);    // 下拉刷新：回到第 0 页并替换
                waitFor("first page again", () -> count(list(main, tab)) == 20);
                assertEquals(page0, titles(main, tab));
            }
        } finally {
            // The finally block truncates news back to its original size n, even when an assertion
            // fails, so the added items never reach another test.
            synchronized (server) {
                while (news.size() > n) news.remove(n);
            }
        }
    }

    @Test
    public void sortPopupReloadsEveryTabByHeatThenByTime() {
        // Tab 2 is opened first and holds 3 rows under the time sort.
        MainActivity main = selectTab(openInformation(), 2, 3);
        loadMore(main, 2);   // 先上拉加载过一页（空页）：换排序仍从第 0 页替换

        // Choosing the amount entry stores "hot" in MyRepairApp.information and reloads the tabs.
        chooseSort(main, R.id.tv_popup_window_amount);
        assertEquals("hot", MyRepairApp.information);
        // The reloads of tab 2 and tab 0 are answered separately, so the wait checks both first
        // titles.
        waitFor("tabs by heat", () -> "水龙头漏水怎么办".equals(firstTitle(main, 2)) && "水龙头漏水怎么办".equals(firstTitle(main, 0)));
        assertEquals(Arrays.asList("水龙头漏水怎么办", "下水道堵塞的预防方法", "冬季暖气片如何放气"), titles(main, 2));
        assertEquals(Arrays.asList("水龙头漏水怎么办", "夏季空调清洗优惠开始", "下水道堵塞的预防方法", "智能门锁市场快速增长",
                "我们的服务覆盖范围扩大了", "冬季暖气片如何放气", "家电维修行业标准发布"), titles(main, 0));

        // a tab opened after the choice, and a tab shown again, keep the chosen sort
        assertEquals(Arrays.asList("智能门锁市场快速增长", "家电维修行业标准发布"), titles(selectTab(main, 3, 2), 3));
        // Going back to tab 0 still shows 7 rows, and they stay in heat order rather than being
        // reloaded by time.
        selectTab(main, 0, 7);
        assertEquals("水龙头漏水怎么办", firstTitle(main, 0));
        // Tabs 0 and 3 each make a request for page 1 before the switch back to the time sort.
        loadMore(main, 0);
        loadMore(main, 3);

        chooseSort(main, R.id.tv_popup_window_time);
        assertEquals("time", MyRepairApp.information);
        // Tabs 0, 2 and 3 are all checked, because each must go back to page 0 in time order.
        waitFor("tabs by time", () -> "下水道堵塞的预防方法".equals(firstTitle(main, 2)) && "家电维修行业标准发布".equals(firstTitle(main, 0))
                && "家电维修行业标准发布".equals(firstTitle(main, 3)));
        assertEquals(ALL_BY_TIME, titles(main, 0));
        assertEquals(Arrays.asList("家电维修行业标准发布", "智能门锁市场快速增长"), titles(main, 3));
    }

    @Test
    public void articlePageGivesTheTitleAndItsButtonOpensTheCategory() throws Exception {
        String url = URL + "h5/news/3";
        WebInforLayout web = start(WebInforLayout.class, "webView_url", url);
        WebView view = web.findViewById(R.id.wb_load_web_view);
        // The activity loads the exact URL it received as an extra.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        String html;   // WebView 在 Robolectric 下不运行页面：取页面正文，替它报标题、点按钮
        // The same URL is fetched over HTTP, so the test reads the real page body that the WebView
        // would have shown.
        try (InputStream in = new URL(url).openStream()) { html = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        String title = find(html, "<title>(.*?)</title>");
        // The test calls the WebChromeClient that the activity registered, as a running page
        // would, and the activity copies the title into its header.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        assertEquals("水龙头漏水怎么办", text(web, R.id.tv_titel_name));

        // The activity exposes this object to page scripts under the name "android". getMethod
        // finds showCategory by reflection, and setAccessible lets the call go through even when
        // the declaring class is not public.
        Object android = shadowOf(view).getJavascriptInterface("android");
        Method showCategory = android.getClass().getMethod("showCategory", String.class);
        showCategory.setAccessible(true);
        // A null category gives the failure toast, and the article stays open.
        showCategory.invoke(android, (String) null);
        assertEquals("获取页面数据失败，请稍后再试！", toast());
        assertFalse(web.isFinishing());

        // The argument comes from the page's own showCategory('...') call. It opens OrderSelector
        // with order_id "101" and finishes the article screen.
        showCategory.invoke(android, find(html, "showCategory\\('([^']*)'\\)"));
        assertEquals("101", started(OrderSelector.class).getStringExtra("order_id"));
        assertTrue(web.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity openInformation() {
        MainActivity main = start(MainActivity.class);
        // The second bottom button switches MainActivity to the information tab, and the helper
        // returns once the all-topics list has at least one row.
        click(main, R.id.rb_main_button_2);
        waitFor("全部专题", () -> count(list(main, 0)) > 0);
        return main;
    }

    private static MainActivity selectTab(MainActivity main, int tab, int rows) {
        TabLayout tabs = main.findViewById(R.id.tl_main_information_title);
        ((View) tabs.getTabAt(tab).getCustomView().getParent()).performClick();
        waitFor("tab " + tab, () -> count(list(main, tab)) == rows);
        return main;
    }

    /** 上拉加载下一页（这里是空页），等它的回应 */
    private static void loadMore(MainActivity main, int tab) {
        // Tab 0 logs under "informaction1" and tab 3 under "informaction4". An empty page changes
        // no row count, so the helper counts the log entries before the pull and waits for a new
        // one.
        String tag = "informaction" + (tab + 1);
        int n = ShadowLog.getLogsForTag(tag).size();
        pull(main.findViewById(PULLS[tab]), -600);
        waitFor("page 1 of tab " + tab, () -> ShadowLog.getLogsForTag(tag).size() > n);
    }

    private static void chooseSort(MainActivity main, int id) {
        click(main, R.id.iv_title_screen);
        // The popup opened by the title's screen button is found as the application's latest
        // PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        // Choosing an entry must also close the popup.
        assertFalse(popup.isShowing());
    }

    private static RecyclerView list(MainActivity main, int tab) {
        return main.findViewById(LISTS[tab]);
    }

    private static List<String> titles(MainActivity main, int tab) {
        List<String> l = new ArrayList<>();
        // Each title comes from the tv_infor_layout_title of the row at that position, and the
        // list is looked up again on every step.
        for (int i = 0; i < count(list(main, tab)); i++) l.add(text(row(list(main, tab), i), R.id.tv_infor_layout_title));
        return l;
    }

    private static String firstTitle(MainActivity main, int tab) {
        // The helper returns null for an empty list, so waitFor conditions can compare with equals
        // before any row has arrived.
        return count(list(main, tab)) > 0 ? titles(main, tab).get(0) : null;
    }

    /**
     * The helper fails the test with the regex as its message when nothing matches, and it returns
     * group 1, so every regex passed in needs one capture group.
     */
    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex, m.find());
        return m.group(1);
    }
}
