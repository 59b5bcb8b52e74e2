/*
 * Support screen with a back link and two contact options. initView wires all three rows to this
 * activity's one onClick, which picks an action by view id: back finishes the screen, online opens
 * a chat screen built by the Meiqia SDK with the stored user name attached, and phone shows a
 * confirm dialog whose confirm button opens the dialer on a fixed number. No state is kept between
 * clicks, and each tap on phone builds a new dialog.
 */
package com.galrevel.property.customer.my.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

/**
 * 客服中心：在线客服（美洽）和电话客服
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up views that exist only
        // once this layout is inflated.
        setContentView(R.layout.activity_service);
        setTitle();
        initView();
    }

    private void initView() {
        LinearLayout mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mTitle_name.setText("客服中心");
        mTitle_return.setOnClickListener(this);
        findViewById(R.id.ll_service_online).setOnClickListener(this);
        findViewById(R.id.ll_service_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_return:
                finishActivity();
                break;
            case R.id.ll_service_online:
                //在线客服
                HashMap<String, String> clientInfo = new HashMap<>();
                // The user name comes from shared preferences under "user_name". If none is
                // stored, the literal fallback label is sent as the chat name instead of null.
                clientInfo.put("name", SharePreUtils.getValue(this, "user_name", "获取失败"));
                // The client info map is handed to the SDK's intent builder, so the chat screen
                // opens already tagged with this user's name.
                Intent intent = new MQIntentBuilder(this).setClientInfo(clientInfo).build();
                startActivity(intent);
                break;
            case R.id.ll_service_phone:
                //电话客服
                dialogPhone();
                break;
        }
    }

    /**
     * 拨打电话号码的dialog
     */
    private void dialogPhone() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_urgent_order_phone, null);
        TextView mConfirm = (TextView) view.findViewById(R.id.tv_dialog_phone_confirm);
        TextView mCancel = (TextView) view.findViewById(R.id.tv_dialog_phone_cancel);
        final Dialog dialog = new Dialog(this, R.style.Dialog_FS);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width is 80% of the screen width, multiplied before dividing so integer math keeps the
        // value: 1080 px gives 1080*8 = 8640, then /10 = 864 px. Dividing first (8/10) would give
        // 0. The value is written into the window's attribute object before show().
        layoutParams.width = getResources().getDisplayMetrics().widthPixels * 8 / 10;
        dialog.show();
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so it is not still showing when the user returns
                // from the dialer. ACTION_DIAL only pre-fills the number, so the user still places
                // the call and no call permission is needed.
                dialog.dismiss();
                //拨号：激活系统的拨号组件
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-0000-000")));
            }
        });
    }
}
