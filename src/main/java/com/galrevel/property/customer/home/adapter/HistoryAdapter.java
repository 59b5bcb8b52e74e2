package com.galrevel.property.customer.home.adapter;

import android.content.Context;

/**
 * 搜索历史：和热门搜索一样是一列关键词，点击再搜一次。
 * 项目里没有保存搜索历史的地方，所以没有数据，列表为空。
 */
public class HistoryAdapter extends HotLabel {

    public HistoryAdapter(Context context) {
        super(context);
    }
}
