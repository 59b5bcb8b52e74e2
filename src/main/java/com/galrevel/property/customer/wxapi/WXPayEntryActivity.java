/*
 * Receives the WeChat SDK's payment response: each incoming intent goes to the IWXAPI, which calls
 * back onResp, where a pay response shows a toast, opens OrderCompletePay on success and closes
 * this screen.
 */
package com.galrevel.property.customer.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.order.activityorderstate.OrderCompletePay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信SDK把OrderWaitPaymentActivity发起的支付结果交到这里
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        msgApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest intent when the activity is reused,
        // and that intent goes to the SDK the same way as in onCreate.
        setIntent(intent);
        msgApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are handled here; any other type leaves the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 为支付成功，与支付宝的"9000"一样进入支付完成页
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(WXPayEntryActivity.this, OrderCompletePay.class);
                // The order id comes from the static MyRepairApp.WX_order_id rather than from the
                // response, so it must be set before the payment starts.
                intent.putExtra("order_id", MyRepairApp.WX_order_id);
                startActivity(intent);
            } else {
                Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
            // Finishing after either outcome removes this screen from the back stack.
            finish();
        }
    }
}
