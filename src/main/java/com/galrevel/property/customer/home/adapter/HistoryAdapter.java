/*
 * Reads the saved history as a JSON string list and hands that same list to HotLabel for display;
 * add() edits it in place, saves it back and redraws.
 */
package com.galrevel.property.customer.home.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.tool.SharePreUtils;

import java.util.List;

/**
 * 搜索历史：和热门搜索一样是一列关键词，点击再搜一次。
 * 最近搜的在前，存在SharedPreferences的"search_history"里。
 */
public class HistoryAdapter extends HotLabel {
    private Context context;
    private List<String> history;

    public HistoryAdapter(Context context) {
        super(context);
        this.context = context;
        history = JSON.parseArray(SharePreUtils.getValue(context, "search_history", "[]"), String.class);
        setData(history);
    }

    //记下一次搜索
    public void add(String keyWord) {
        // Removing first keeps each keyword only once, e.g. [a, b, c] plus b gives [b, a, c].
        history.remove(keyWord);
        history.add(0, keyWord);
        SharePreUtils.putValue(context, "search_history", JSON.toJSONString(history));
        notifyDataSetChanged();
    }
}
