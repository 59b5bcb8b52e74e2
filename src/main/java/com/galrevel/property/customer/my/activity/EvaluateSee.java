/*
 * Opens a screen for viewing review content. onCreate sets the layout and title, then calls
 * initView and initData, which are both empty, so the layout alone defines what appears.
 */
package com.galrevel.property.customer.my.activity;

import android.os.Bundle;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;

//查看评价内容的页面
public class EvaluateSee extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_see);
        setTitle();
        initView();
        initData();
    }



    private void initView() {

    }

    private void initData() {

    }
}
