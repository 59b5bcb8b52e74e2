/*
 * Inherits UserEvaluateTable unchanged, so skill labels get the same row layout, colours and
 * setData behaviour.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;

/**
 * 接单师傅信息里的师傅的技能，只显示（与评价标签同样的标签列表）
 */
public class WorkerSkillTable extends UserEvaluateTable {

    public WorkerSkillTable(Context context) {
        super(context);
    }
}
