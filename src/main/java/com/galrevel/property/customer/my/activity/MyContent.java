/*
 * Personal-center menu that reads the user's id, phone, name, avatar, sex and password from the
 * launching intent and passes the values each screen needs to MyInfo, ModifyPassword or
 * PhoneModify. The phone is shown masked, while the original value is what gets forwarded.
 */
package com.galrevel.property.customer.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.login.activity.ModifyPassword;
import com.galrevel.property.customer.tool.ActivityClose;

public class MyContent extends BaseActivity implements View.OnClickListener{

    private LinearLayout mTitle_return;
    private LinearLayout mMy_info;
    private LinearLayout mMy_password;
    private LinearLayout mMy_phone;
    private TextView mPhone;

    /**
     * Each of these is null when the launching intent lacks that extra.
     */
    private String uid;
    private String phone_num;
    private String r_name;
    private String face;
    private String sex;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_content);
        ActivityClose.getInstance().addActivity(this);
        Intent intent = getIntent();
        // Extras are read before initView because initView formats phone_num; if the intent does
        // not carry phone_num, the replaceAll call there throws.
        if(intent != null){
            uid = intent.getStringExtra("uid");
            phone_num = intent.getStringExtra("phone_num");
            r_name = intent.getStringExtra("r_name");
            face = intent.getStringExtra("face");
            sex = intent.getStringExtra("sex");
            password = intent.getStringExtra("password");
        }
        setTitle();
        initView();
        initData();
    }

    private void initView(){
        mTitle_return = (LinearLayout)findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView)findViewById(R.id.tv_titel_name);
        mMy_info = (LinearLayout)findViewById(R.id.ll_my_content_info);
        mMy_password = (LinearLayout)findViewById(R.id.ll_my_content_password);
        mMy_phone = (LinearLayout)findViewById(R.id.ll_my_content_phone);
        mPhone = (TextView)findViewById(R.id.tv_my_content_phone);
        mTitle_name.setText("个人中心");
        mTitle_return.setOnClickListener(this);
        mMy_info.setOnClickListener(this);
        mMy_password.setOnClickListener(this);
        mMy_phone.setOnClickListener(this);
        // 手机号中间四位打码显示
        mPhone.setText(phone_num.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

    }

    private void initData(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title_return:
                finishActivity();
                break;
            case R.id.ll_my_content_info:
                // MyInfo receives only the avatar, name and sex.
                Intent intent_info = new Intent(this,MyInfo.class);
                intent_info.putExtra("face",face);
                intent_info.putExtra("r_name",r_name);
                intent_info.putExtra("sex",sex);
                baseStartActivity(intent_info);
                break;
            case R.id.ll_my_content_password:
                Intent intent_modify = new Intent(this,ModifyPassword.class);
                // The password from the launching intent is passed on unchanged.
                intent_modify.putExtra("password",password);
                baseStartActivity(intent_modify);
                break;
            case R.id.ll_my_content_phone:
                Intent intent_phone = new Intent(this,PhoneModify.class);
                // The unmasked number is passed, not the masked text shown on screen.
                intent_phone.putExtra("phone_num",phone_num);
                baseStartActivity(intent_phone);
                break;
        }
    }
}
