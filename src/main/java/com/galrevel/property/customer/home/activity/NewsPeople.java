package com.galrevel.property.customer.home.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galrevel.property.customer.R;

public class NewsPeople extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_people);
    }

}
