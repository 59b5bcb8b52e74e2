package com.galrevel.property.customer.base;

public  interface UiInterface{

        void initView();//视图

        void initData();//数据

        void initListener();//监听

        int getContentView();//布局
}
