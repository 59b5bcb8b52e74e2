/*
 * Builds the user-center tab: it fetches the signed-in user's profile, shows the avatar, name and
 * daily sign-in button, and routes taps on the order and tool entries to other screens.
 * postUserContent is the one path that refreshes the screen. It runs from initData, on every
 * onResume and whenever a UserInfoEvent arrives, and its response sets isLogin, which every
 * login-gated tap reads. Tapping the sign-in button calls postDailysignin, and its success opens a
 * dialog whose confirm marks the button as signed. Both requests are signed the same way, from a
 * nonce, a timestamp, the fixed appid and the stored token.
 */
package com.galrevel.property.customer.my.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseFragment;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.my.activity.CouponActivity;
import com.galrevel.property.customer.my.activity.EvaluateContent;
import com.galrevel.property.customer.my.activity.HistoryAddress;
import com.galrevel.property.customer.my.activity.IntegralContent;
import com.galrevel.property.customer.my.activity.MotionStatisticsActivity;
import com.galrevel.property.customer.my.activity.MyContent;
import com.galrevel.property.customer.my.activity.ServiceActivity;
import com.galrevel.property.customer.my.activity.SettingSystem;
import com.galrevel.property.customer.my.activity.WebViewActivity;
import com.galrevel.property.customer.my.adapter.UserCenter;
import com.galrevel.property.customer.my.analysis.Dailysignin;
import com.galrevel.property.customer.my.event.UserInfoEvent;
import com.galrevel.property.customer.order.activity.OrderState;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.galrevel.property.customer.tool.StatusBarUtils;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tools 1 to 4 require login; tools 5 to 8 open their screen directly.
     */
    private RelativeLayout mTool_1, mTool_2, mTool_3, mTool_4, mTool_5, mTool_6, mTool_7, mTool_8;
    private LinearLayout mOrder_1, mOrder_2, mOrder_3, mOrder_4, mOrder_5;
    private TextView mMy_sgin, mMy_name;
    private CircleTextImageView mMy_head;
    /**
     * Holds the last profile returned with code 200 and stays null until then, so an avatar tap
     * while isLogin is true but no profile has loaded does nothing.
     */
    private UserCenter.DataBean data;
    private boolean is_signIn = false;
    private String signIn;
    /**
     * Starts true, so gated taps open their screens before the first response arrives; it becomes
     * false only on code M201 or M202 and returns to true on code 200.
     */
    private boolean isLogin = true;

    @Override
    public int getContentView() {
        return R.layout.fragment_main_my;
    }

    @Override
    public void initView() {
        mTool_1 = contentView.findViewById(R.id.rl_main_my_tool_1);
        mTool_2 = contentView.findViewById(R.id.rl_main_my_tool_2);
        mTool_3 = contentView.findViewById(R.id.rl_main_my_tool_3);
        mTool_4 = contentView.findViewById(R.id.rl_main_my_tool_4);
        mTool_5 = contentView.findViewById(R.id.rl_main_my_tool_5);
        mTool_6 = contentView.findViewById(R.id.rl_main_my_tool_6);
        mTool_7 = contentView.findViewById(R.id.rl_main_my_tool_7);
        mTool_8 = contentView.findViewById(R.id.rl_main_my_tool_8);
        mOrder_1 = contentView.findViewById(R.id.ll_fragment_order_1);
        mOrder_2 = contentView.findViewById(R.id.ll_fragment_order_2);
        mOrder_3 = contentView.findViewById(R.id.ll_fragment_order_3);
        mOrder_4 = contentView.findViewById(R.id.ll_fragment_order_4);
        mOrder_5 = contentView.findViewById(R.id.ll_fragment_order_5);
        mMy_sgin = contentView.findViewById(R.id.tv_fragment_my_sgin);
        mMy_head = contentView.findViewById(R.id.iv_fragment_my_head);
        mMy_name = contentView.findViewById(R.id.tv_fragment_my_name);
    }

    @Override
    public void initData() {

        StatusBarUtils.with(getActivity()).setColor(getResources().getColor(R.color.view_background_3)).init();
        // The check comes first because EventBus throws if the same subscriber registers twice, so
        // a repeated initData stays harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        postUserContent();
    }

    @Override
    public void initListener() {
        mTool_1.setOnClickListener(this);
        mTool_2.setOnClickListener(this);
        mTool_3.setOnClickListener(this);
        mTool_4.setOnClickListener(this);
        mTool_5.setOnClickListener(this);
        mTool_6.setOnClickListener(this);
        mTool_7.setOnClickListener(this);
        mTool_8.setOnClickListener(this);
        mMy_sgin.setOnClickListener(this);
        mOrder_1.setOnClickListener(this);
        mOrder_2.setOnClickListener(this);
        mOrder_3.setOnClickListener(this);
        mOrder_4.setOnClickListener(this);
        mOrder_5.setOnClickListener(this);
        mMy_head.setOnClickListener(this);
    }

    /**
     * Refetches on every resume, so the name, avatar, sign-in state and isLogin match the server
     * again after the user returns from any screen opened here.
     */
    @Override
    public void onResume() {
        super.onResume();
        postUserContent();
    }

    /**
     * Pairs with the guarded register in initData, so the bus drops its reference to this fragment
     * when it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because postUserContent's callback updates views; the event's
     * content is not read, and any posted UserInfoEvent triggers a full refetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(UserInfoEvent userInfoEvent) {
        postUserContent();
    }

    /**
     * When isLogin is false, a login-gated entry opens LoginActivity instead of its own screen.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Each of the five order entries opens OrderState with its own "state" extra, from "1"
            // to "5"; order entry 3, for example, opens OrderState with state "3".
            case R.id.ll_fragment_order_1:
                if (isLogin) {
                    intent = new Intent(getActivity(), OrderState.class);
                    intent.putExtra("state", "1");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_fragment_order_2:
                if (isLogin) {
                    intent = new Intent(getActivity(), OrderState.class);
                    intent.putExtra("state", "2");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_fragment_order_3:
                if (isLogin) {
                    intent = new Intent(getActivity(), OrderState.class);
                    intent.putExtra("state", "3");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_fragment_order_4:
                if (isLogin) {
                    intent = new Intent(getActivity(), OrderState.class);
                    intent.putExtra("state", "4");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_fragment_order_5:
                if (isLogin) {
                    intent = new Intent(getActivity(), OrderState.class);
                    intent.putExtra("state", "5");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // Passes the cached profile fields as extras. If the user is logged in but no profile
            // has loaded yet, neither branch runs and the tap is ignored.
            case R.id.iv_fragment_my_head:
                if (isLogin && data != null) {
                    Intent intent_my_content = new Intent(getActivity(), MyContent.class);
                    intent_my_content.putExtra("uid", data.getUid());
                    intent_my_content.putExtra("phone_num", data.getPhone_num());
                    intent_my_content.putExtra("r_name", data.getR_name());
                    intent_my_content.putExtra("face", data.getFace());
                    intent_my_content.putExtra("sex", data.getSex());
                    intent_my_content.putExtra("password", data.getPassword());
                    startActivity(intent_my_content);
                } else if (!isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // Only sends the sign-in request; the button changes to the signed style when the
            // success dialog's confirm is tapped, not here.
            case R.id.tv_fragment_my_sgin:
                if (isLogin) {
                    postDailysignin();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // Tools 8, 5, 6 and 7 open without any login check.
            case R.id.rl_main_my_tool_8:
                Intent intent_motion = new Intent(getActivity(), MotionStatisticsActivity.class);
                startActivity(intent_motion);
                break;
            case R.id.rl_main_my_tool_1:
                if (isLogin) {
                    Intent intent_1 = new Intent(getActivity(), CouponActivity.class);

                    startActivity(intent_1);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.rl_main_my_tool_2:
                if (isLogin) {
                    Intent integral_content = new Intent(getActivity(), IntegralContent.class);
                    startActivity(integral_content);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.rl_main_my_tool_3:
                if (isLogin) {
                    Intent evaluate = new Intent(getActivity(), EvaluateContent.class);
                    startActivity(evaluate);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.rl_main_my_tool_4:
                if (isLogin) {
                    //从用户中心进入地址管理，不是下单选择地址
                    MyRepairApp.activity_source = "1";
                    Intent address = new Intent(getActivity(), HistoryAddress.class);
                    startActivity(address);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.rl_main_my_tool_5:
                Intent intent_web = new Intent(getActivity(), WebViewActivity.class);
                startActivity(intent_web);
                break;
            case R.id.rl_main_my_tool_6:
                Intent intent_service = new Intent(getActivity(), ServiceActivity.class);
                startActivity(intent_service);
                break;
            case R.id.rl_main_my_tool_7:
                Intent intent_setting = new Intent(getActivity(), SettingSystem.class);
                startActivity(intent_setting);
                break;
        }
    }

    /**
     * Fetches the profile and applies it. The four parameters go into jsonMap, sortMap fixes their
     * order, and the MD5 of that ordered JSON text becomes "sign". The request map is then built
     * from the same values plus the sign, so the sign covers exactly what is sent.
     */
    private void postUserContent() {
        // randomNum and currentTime run before MyRepairApp.number and currentTime are read, and
        // both maps below use those same two values.
        randomNum();
        currentTime();
        JSONObject jsonUserdata = new JSONObject();

        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // If no token is stored, the literal "0" is signed and sent.
        jsonMap.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        // Rebuilt as a LinkedHashMap because a HashMap's iteration order, and so the JSON that
        // fastjson produces, would not follow the order that sortMap returns.
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        map.put("sign", sign);
        Log.e("map", map.keySet().toString());
        HttpUtil.getInterface().getUserCenter(map).enqueue(new Callback<UserCenter>() {
            @Override
            public void onResponse(Call<UserCenter> call, Response<UserCenter> response) {
                // A null body or null code throws inside the try and ends in the generic error
                // toast rather than a crash.
                try {
                    UserCenter userCenter = response.body();
                    String code = userCenter.getCode();
                    String message = userCenter.getMessage();
                    if (code.equals("200")) {
                        isLogin = true;
                        data = userCenter.getData();
                        Log.e("userInfo", data.toString());
                        setUserContent(data);
                    } else if (code.equals("M201") | code.equals("M202")) {
                        isLogin = false;
                        setDefaultInfo();
                    } else {
                        // Any other code only shows the server message and leaves isLogin and data
                        // unchanged.
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取个人信息错误！");
                }
            }

            @Override
            public void onFailure(Call<UserCenter> call, Throwable t) {
                Toast("请求个人信息异常！");
            }
        });
    }

    /**
     * Only restyles the sign button to the unsigned look; setUserContent uses the same three calls
     * when is_sign is "0".
     */
    private void setDefaultInfo() {
        mMy_sgin.setText("签到");
        mMy_sgin.setTextColor(Color.parseColor("#FFFFFF"));
        mMy_sgin.setBackgroundResource(R.drawable.button_background_3);
    }

    /**
     * The Glide load is skipped when face is empty, so the layout's own avatar stays in place. A
     * null face or null is_sign throws here, and the caller's catch handles it.
     */
    private void setUserContent(UserCenter.DataBean data) {
        //添加数据
        if (data.getFace().toString().length() != 0) {
            // The avatar is circle-cropped, and image_head shows while the image loads and when
            // the load fails.
            RequestOptions options = new RequestOptions()
                    .optionalCircleCrop()
                    .placeholder(R.mipmap.image_head)
                    .error(R.mipmap.image_head);
            Glide.with(this).load(data.getFace()).apply(options).into(mMy_head);
        }
        mMy_name.setText(data.getR_name());
        mMy_name.setTextColor(getResources().getColor(R.color.color_text_5));
        // is_sign "0" gives the white unsigned button; any other value, including an empty string,
        // gives the grey signed style.
        if (data.getIs_sign().equals("0")) {
            mMy_sgin.setText("签到");
            mMy_sgin.setTextColor(Color.parseColor("#FFFFFF"));
            mMy_sgin.setBackgroundResource(R.drawable.button_background_3);
        } else {
            mMy_sgin.setText("已签到");
            mMy_sgin.setTextColor(Color.parseColor("#666666"));
            mMy_sgin.setBackgroundResource(R.drawable.button_background_3_1);
        }

    }

    /**
     * Signs and sends the same four parameters the same way as postUserContent. On code 200 the
     * response's remark is shown in a dialog, other codes only toast the message, and a network
     * failure is ignored without any notice.
     */
    private void postDailysignin() {
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        map.put("sign", sign);
        Log.e("map", map.keySet().toString());
        HttpUtil.getInterface().dailysignin(map).enqueue(new Callback<Dailysignin>() {
            @Override
            public void onResponse(Call<Dailysignin> call, Response<Dailysignin> response) {
                try {
                    Dailysignin dailysignin = response.body();
                    String code = dailysignin.getCode();
                    String message = dailysignin.getMessage();
                    if (code.equals("200")) {
                        showSignDialog(dailysignin.getData().getRemark());
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    // A null body or null data stops here with only a stack trace and no message
                    // to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Dailysignin> call, Throwable t) {

            }
        });
    }

    /**
     * Inflates dialog_my_sgin, puts the server remark into its number text, and shows the dialog
     * in the Dialog_FS style with no title.
     */
    private void showSignDialog(String remark) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_my_sgin, null);
        TextView mDialog_confirm = view.findViewById(R.id.tv_dialog_my_sgin_confirm);
        TextView mDialog_sgin = view.findViewById(R.id.tv_dialog_my_sgin_number);
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_FS);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        mDialog_sgin.setText(remark);
        dialog.show();
        // The button switches to the signed style only when confirm is tapped. If the dialog is
        // cancelled another way, the button keeps its unsigned look until the next
        // postUserContent.
        mDialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMy_sgin.setText("已签到");
                mMy_sgin.setTextColor(Color.parseColor("#666666"));
                mMy_sgin.setBackgroundResource(R.drawable.button_background_3_1);
                dialog.dismiss();
            }
        });
    }


}
