/*
 * Tests the search screen and the keyword result screen. The search screen shows hot keywords
 * loaded from the server and a search history that survives a new SearchActivity instance. Each
 * search, whether from a hot keyword, a history row or typed text, starts HotLabelContent with the
 * word in the keyWord extra. The result screen lists matching services and news, opens their
 * detail screens, and can search again in place.
 */
package com.galrevel.property.customer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galrevel.property.customer.home.activity.HotLabelContent;
import com.galrevel.property.customer.home.activity.SearchActivity;
import com.galrevel.property.customer.information.activity.WebInforLayout;
import com.galrevel.property.customer.order.activity.OrderSelector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (JOBS.md §4): hot keywords, history, keyword search of services and news. */
public class SearchJobsTest extends AppTest {

    /**
     * Types the word, taps search, and returns the keyWord extra of the HotLabelContent Intent
     * that the tap started. This lets callers check what was forwarded while adding to the
     * history.
     */
    private static String search(SearchActivity s, String keyWord) {
        ((EditText) s.findViewById(R.id.et_search_edit_content)).setText(keyWord);
        click(s, R.id.tv_search_text_to);
        return started(HotLabelContent.class).getStringExtra("keyWord");
    }

    @Test
    public void searchShowsHotKeywordsAndKeepsHistory() {
        SearchActivity s = start(SearchActivity.class);
        RecyclerView hot = s.findViewById(R.id.rv_search_hot_label), history = s.findViewById(R.id.rv_search_history);
        // Hot keywords load asynchronously, so the test waits until all five rows are present.
        waitFor("hot keywords", () -> count(hot) == 5);
        assertEquals("水龙头", text(row(hot, 0), R.id.tv_search_label));
        // Tapping the third hot keyword searches for it, but the history stays empty. Only typed
        // searches are recorded.
        tap(hot, 2, R.id.tv_search_label);
        assertEquals("开锁", started(HotLabelContent.class).getStringExtra("keyWord"));
        assertEquals(0, count(history));

        ((EditText) s.findViewById(R.id.et_search_edit_content)).setText("");
        click(s, R.id.tv_search_text_to);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, count(history));

        // Three searches with one word repeated leave two entries, with the latest first.
        // Searching 管道, then 空调, then 管道 gives [管道, 空调], so a repeat moves to the top instead of
        // adding a duplicate.
        assertEquals("管道", search(s, "管道"));
        assertEquals("空调", search(s, "空调"));
        assertEquals("管道", search(s, "管道"));
        assertEquals(2, count(history));
        assertEquals("管道", text(row(history, 0), R.id.tv_search_label));

        // A fresh SearchActivity still shows both entries, so the history is stored beyond the
        // first instance.
        SearchActivity again = start(SearchActivity.class);
        RecyclerView kept = again.findViewById(R.id.rv_search_history);
        assertEquals(2, count(kept));
        // Tapping the second history row searches its word again.
        tap(kept, 1, R.id.tv_search_label);
        assertEquals("空调", started(HotLabelContent.class).getStringExtra("keyWord"));
    }

    @Test
    public void keywordSearchShowsServicesAndNews() {
        HotLabelContent c = start(HotLabelContent.class, "keyWord", "水龙头");
        RecyclerView services = c.findViewById(R.id.rv_hot_label_list_order), news = c.findViewById(R.id.rv_hot_label_list_service);
        // Results arrive asynchronously. The service list and the news list each hold one match
        // for 水龙头.
        waitFor("results", () -> count(services) == 1 && count(news) == 1);
        assertEquals(View.VISIBLE, c.findViewById(R.id.tv_label_1).getVisibility());
        assertEquals(View.VISIBLE, c.findViewById(R.id.tv_label_2).getVisibility());
        assertEquals("水龙头维修", text(row(services, 0), R.id.tv_order_layout_name));
        // The service price is shown with a "(预估)" suffix.
        assertEquals("30.00(预估)", text(row(services, 0), R.id.tv_order_layout_price));
        assertEquals("水龙头漏水怎么办", text(row(news, 0), R.id.tv_infor_layout_title));
        // Opening a service passes its name, its id and an image URL under the server's /img/ path
        // to OrderSelector.
        tap(services, 0, R.id.ll_itemt_layout);
        Intent order = started(OrderSelector.class);
        assertEquals("水龙头维修", order.getStringExtra("name"));
        assertEquals("101", order.getStringExtra("order_id"));
        assertTrue(order.getStringExtra("image_url").contains("/img/"));
        // A news row opens its page in WebInforLayout at a URL under /h5/news/.
        tap(news, 0, R.id.ll_infor_layout);
        assertTrue(started(WebInforLayout.class).getStringExtra("webView_url").contains("/h5/news/"));

        ((EditText) c.findViewById(R.id.et_hot_label_edit_content)).setText("管道疏通");
        click(c, R.id.tv_hot_label_text_to);
        waitFor("services only", () -> c.findViewById(R.id.tv_label_2).getVisibility() == View.GONE);
        assertEquals("管道疏通", text(row(services, 0), R.id.tv_order_layout_name));
        assertEquals(0, count(news));

        ((EditText) c.findViewById(R.id.et_hot_label_edit_content)).setText("火箭");
        click(c, R.id.tv_hot_label_text_to);
        waitForToast("没有找到与“火箭”相关的内容");
        assertEquals(0, count(services) + count(news));
    }
}
