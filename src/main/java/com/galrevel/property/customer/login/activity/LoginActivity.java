/*
 * Runs the login screen. The same two input fields serve either phone-plus-SMS-code login or
 * account-plus-password login, and WeChat and QQ sign-in go through ShareSDK. Every click lands in
 * onClick, which uses loginState to choose the request. Each request builds a signature: its
 * fields are copied into a LinkedHashMap in the order sortMap returns, serialised with fastjson
 * and hashed with MD5, then sent through Retrofit with the same fields plus sign. On a "200" reply
 * the user id and token go to SharePreUtils and the screen finishes. A third-party "M218" reply
 * opens BindingPhone instead, and the send-code button runs a 60-second countdown on a worker
 * thread that updates the UI through mHandler.
 */
package com.galrevel.property.customer.login.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.base.PermissionListener;
import com.galrevel.property.customer.login.analysis.Accountlogin;
import com.galrevel.property.customer.login.analysis.Sendcode;
import com.galrevel.property.customer.login.analysis.Thirdlogin;
import com.galrevel.property.customer.tool.ActivityClose;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.IEditTextChangeListener;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.galrevel.property.customer.tool.StatusBarUtils;
import com.galrevel.property.customer.tool.WorksSizeCheckUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录界面
 */
@SuppressWarnings("ALL")
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {


    private ImageView mReturn, mWeixin, mQq, mPass_isdisplay;
    private TextView mPhone_login, mPhone_sendcode, mPhone_register,
            mPassuser_login, mPass_register, mPass_modify_password, mPhone_sendvoice;

    /**
     * Built while the activity is constructed, so the no-argument Handler binds to that thread's
     * looper and the countdown's posted runnables touch the views there.
     */
    private Handler mHandler = new Handler();
    private View mPhone_line, mPassuser_line;

    private EditText phone_and_passname, phone_and_password;
    private TextView mLogin_button;
    private LinearLayout mPhone_layoutvoice;
    private ProgressDialog progressDialog;
    private RelativeLayout mPass_modfy;
    //密码隐藏和关闭判断语句
    private int isPassWord = 0;

    //是验证码登录还是密码登录判断语句
    private int loginState = 0;

    /**
     * Every signed request reads its nonce from BaseApp.number and its timestamp from
     * BaseApp.currentTime.
     */
    private MyRepairApp BaseApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must find the views before initListener attaches handlers and
        // initData toggles the password field and binds the button colour.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Hands this activity to ActivityClose's shared instance.
        ActivityClose.getInstance().addActivity(this);
        /**
         * 沉浸式状态栏
         */
        StatusBarUtils.with(this).init();
        //初始控件
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-binds the login button's colour watcher when the screen comes back, for example after
        // RegisterActivity or ModifyPassword is closed.
        isNull();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any countdown updates still queued on mHandler so they do not run against a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }


    @SuppressLint("WrongViewCast")
    protected void initView() {
        // 下部分布局
        mReturn = findViewById(R.id.iv_login_return);
        mWeixin = findViewById(R.id.iv_login_weixin);
        mQq = findViewById(R.id.iv_login_qq);
        // 手机登录模块
        mPhone_login = findViewById(R.id.tv_login_phone_login);
        mPhone_sendcode = findViewById(R.id.tv_login_phone_send_code);
        mPhone_sendvoice = findViewById(R.id.tv_login_send_voice);
        mPhone_register = findViewById(R.id.tv_login_phone_register);
        mPhone_line = findViewById(R.id.view_login_phone_line);
        mPhone_layoutvoice = findViewById(R.id.ll_login_voice_layout);


        // 密码登录模块
        mPass_isdisplay = findViewById(R.id.iv_login_pass_isdisplay);
        mPass_modfy = findViewById(R.id.rl_login_pass_modfy_password);
        mPassuser_login = findViewById(R.id.tv_login_passuser_login);
        mPassuser_line = findViewById(R.id.view_login_passuser_line);
        mPass_register = findViewById(R.id.tv_login_pass_register);
        mPass_modify_password = findViewById(R.id.tv_login_pass_modify_password);

        //全部模块
        phone_and_passname = findViewById(R.id.et_login_phone_and_passname);
        phone_and_password = findViewById(R.id.et_login_code_and_password);
        mLogin_button = findViewById(R.id.tv_login_login_button);
    }

    /**
     * Every listener is this activity, so all clicks arrive in onClick; mPhone_sendvoice and
     * mPhone_layoutvoice get no handler here.
     */
    protected void initListener() {
        // 下部分
        mReturn.setOnClickListener(this);
        mWeixin.setOnClickListener(this);
        mQq.setOnClickListener(this);
        // 登录
        mLogin_button.setOnClickListener(this);

        // 手机登录模块
        mPhone_login.setOnClickListener(this);
        mPhone_register.setOnClickListener(this);
        mPhone_sendcode.setOnClickListener(this);
        // 密码登录模块
        mPassuser_login.setOnClickListener(this);
        mPass_isdisplay.setOnClickListener(this);
        mPass_register.setOnClickListener(this);
        mPass_modify_password.setOnClickListener(this);

    }

    protected void initData() {
        // isPassWord starts at 0, so this first call takes the else branch: the second field is
        // masked, the icon becomes password_hide and isPassWord becomes 1.
        setPasswordDisplay();
        isNull();

    }


    @Override
    public void onClick(View view) {
        Intent intent;
        // Both register entries, one per mode, open the same RegisterActivity.
        switch (view.getId()) {

            case R.id.iv_login_pass_isdisplay:
                setPasswordDisplay();

                break;
            case R.id.iv_login_return:
                finishActivity();
                break;
            case R.id.tv_login_phone_login:
                setPhoneLogin();
                break;
            case R.id.tv_login_passuser_login:
                setPassLogin();
                break;
            case R.id.tv_login_phone_send_code:
                sendCode();
                break;

            case R.id.tv_login_login_button:
                // loginState is 0 in code mode (set by setPhoneLogin) and 1 in password mode (set
                // by setPassLogin). Code mode validates both fields first; password mode passes
                // the raw field text straight to postPasswordLogin.
                if (loginState == 0) {
                    judgeCodeLogin();
                } else {
                    postPasswordLogin(phone_and_passname.getText().toString(),
                            phone_and_password.getText().toString());
                }
                break;

            case R.id.tv_login_pass_register:
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                baseStartActivity(intent);

                break;
            case R.id.tv_login_pass_modify_password:
                baseStartActivity(new Intent(LoginActivity.this, ModifyPassword.class));
                break;

            case R.id.tv_login_phone_register:
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                baseStartActivity(intent);
                break;

            case R.id.iv_login_weixin:
                WechatLogin();
                break;
            case R.id.iv_login_qq:
                qqLogin();
                break;
            default:
                break;
        }
    }

    /**
     * isPassWord 1 means the field is masked. A tap then shows plain text, swaps the icon to
     * password_display and stores 0; from 0 it masks again and stores 1.
     */
    private void setPasswordDisplay() {
        if (isPassWord == 1) {
            mPass_isdisplay.setImageResource(R.mipmap.password_display);
            isPassWord = 0;
            //设置密码可见
            phone_and_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPass_isdisplay.setImageResource(R.mipmap.password_hide);
            isPassWord = 1;
            //设置密码不可见
            phone_and_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void ifAuthorization() {
        // Asks BaseActivity's requestRunPermission for SEND_SMS. On grant it toasts and calls
        // sendCode, which starts the countdown and the request; on denial it toasts each denied
        // permission name in turn.
        requestRunPermission(new String[]{"android.permission.SEND_SMS"}, new PermissionListener() {
            @Override
            public void onGranted() {
                LoginActivity.this.Toast("已经打开发送短信权限");
                LoginActivity.this.sendCode();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    LoginActivity.this.Toast("权限被拒绝：" + permission);
                }
            }
        });
    }

    //三方登录
    private void WechatLogin() {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        // Clears the stored WeChat authorisation first, so the isAuthValid check below sees the
        // fresh state before showUser is reached.
        plat.removeAccount(true);
        plat.SSOSetting(false);//设置false表示使用SSO授权方式
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                //第三方登录获取的Token和openId。以及第三方登录的类型
                if (platform.getDb().exportData() != null) {
                    ifbindingPhone("weixin", platform.getDb().getUserId(), platform.getDb().getToken());
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // Logs and toasts the platform name, db, id, listener and version; the throwable
                // itself is not included.
                Log.d("WX登录异常信息===", "onError: " + platform.getName() + " " + platform.getDb() + "    " + platform.getId() + "  " +
                        platform.getPlatformActionListener() + " " + platform.getVersion());
                LoginActivity.this.Toast("WX登录异常：" + "onError: " + platform.getName() + " " + platform.getDb() + "    " + platform.getId() + "  " +
                        platform.getPlatformActionListener() + " " + platform.getVersion());
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.d("WX登录取消信息===", "onCancel: " + platform.getName());
                LoginActivity.this.Toast("WX登录取消 ");
            }
        });
        if (plat.isClientValid()) {//判断是否存在授权凭条的客户端
            Toast("有授权客户端");
        }
        if (plat.isAuthValid()) {//判断是否已经存在授权状态，可以使用该方法
            Toast("已经授权过了");
        } else {
            // Fetches the platform user. The result comes back through the listener set above,
            // whose onComplete calls ifbindingPhone with "weixin".
            plat.showUser(null);
        }
    }

    //QQ登录
    private void qqLogin(){
        // Same flow as WechatLogin but with third_type "qq". Errors and cancels are only logged,
        // and both validity checks have empty branches except the call to showUser.
        Platform plat = ShareSDK.getPlatform(QQ.NAME);
        plat.removeAccount(true);
        plat.SSOSetting(false);//设置false表示使用SSO授权方式
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                Log.e("platfor_id ==",platform.getDb().getUserId());
                //第三方登录获取的Token和openId。以及第三方登录的类型
                if (platform.getDb().exportData() != null) {
                    ifbindingPhone("qq", platform.getDb().getUserId(), platform.getDb().getToken());
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.d("QQ登录异常信息===", "onError: " + platform.getName() + " " + platform.getDb() + "    " + platform.getId() + "  " +
                        platform.getPlatformActionListener() + " " + platform.getVersion());
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.d("QQ登录取消信息===", "onCancel: " + platform.getName());
            }
        });

        if (plat.isClientValid()) {//判断是否存在授权凭条的客户端
        }
        if (plat.isAuthValid()) {//判断是否已经存在授权状态，可以使用该方法
        } else {
            plat.showUser(null);
        }
    }


    /**
     * Signs and posts a third-party login with seven fields: nonce, appid, timestamp, third_type,
     * third_token, openid and phone_type "2". The signing copy is ordered by sortMap, so the JSON
     * text, and therefore its MD5, follows that order instead of HashMap iteration order.
     */
    private void ifbindingPhone(String thirdType, String user_id, String token) {
        //生成签名随机数
        randomNum();
        //生成签名时间戳
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", BaseApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", BaseApp.currentTime);
        jsonMap.put("third_type", thirdType);
        jsonMap.put("third_token",token);
        jsonMap.put("openid",user_id);
        jsonMap.put("phone_type","2");
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);


        // The sent map repeats the same seven values plus sign. Its own order does not matter
        // because the signature is already fixed.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", BaseApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", BaseApp.currentTime);
        map.put("third_type",thirdType);
        map.put("third_token",token);
        map.put("openid",user_id);
        map.put("phone_type","2");
        map.put("sign", sign);
        Log.e("map", map.keySet().toString());

        Call<Thirdlogin> thirdloginCall = HttpUtil.getInterface().thirdlogin(map);
        thirdloginCall.enqueue(new Callback<Thirdlogin>() {
            @Override
            public void onResponse(Call<Thirdlogin> call, Response<Thirdlogin> response) {
                // For a non-2xx HTTP reply Retrofit's body() is null, so getCode throws. The catch
                // only prints the stack trace and the user sees nothing.
                try {
                    Thirdlogin thirdlogin = response.body();
                    String code = thirdlogin.getCode();
                    if (code.equals("200")) {
                        // A success stores user_id and token, then calls setTagAndAlias, and
                        // finish closes the screen.
                        SharePreUtils.putValue(LoginActivity.this, "user_id", String.valueOf(thirdlogin.getData().getUser_id()));
                        SharePreUtils.putValue(LoginActivity.this, "token", String.valueOf(thirdlogin.getData().getToken()));
                        setTagAndAlias();
                        finish();
                    } else if (code.equals("M218")) {
                        Intent intent = new Intent(LoginActivity.this, BindingPhone.class);
                        //第三方标识
                        intent.putExtra("third_id",thirdlogin.getData().getThird_id());

                        startActivity(intent);
                    } else {
                        Toast(thirdlogin.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<Thirdlogin> call, Throwable t) {
                Toast("登录请求异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断点击Edittext以外的区域隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. If isShouldHideInput decides the touch warrants it for the
        // focused view, the keyboard is hidden, and the event then goes through the normal
        // Activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判断是否有没有内容，设置登录按钮背景和字体颜色
     */
    private void isNull() {
        // The helper watches both fields and is given the login button. The callback receives the
        // content flag WorksSizeCheckUtil computes for them.
        WorksSizeCheckUtil.textChangeListener mtextChangeListener = new WorksSizeCheckUtil.textChangeListener(mLogin_button);
        mtextChangeListener.addAllEditText(phone_and_passname, phone_and_password);
        // setChangeListener is called on the class, so the callback is set statically rather than
        // on the mtextChangeListener instance.
        WorksSizeCheckUtil.setChangeListener(new IEditTextChangeListener() {
            @Override
            public void textChange(boolean isHasContent) {
                if (isHasContent) {
                    // With content the button uses button_background_12 and white text; without
                    // it, button_background_1 and grey #999999.
                    mLogin_button.setBackgroundResource(R.drawable.button_background_12);
                    mLogin_button.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    mLogin_button.setBackgroundResource(R.drawable.button_background_1);
                    mLogin_button.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // Only an empty phone field is rejected; any non-empty text, such as "123", starts the
        // countdown and the request.
        if (phone_and_passname.getText().toString().length() == 0) {
            Toast("请输入手机号！");
        } else {
            // The countdown starts before the request is sent, so the button stays disabled for
            // the full 60 seconds even if the request fails.
            Thread thread = new Thread(new MyCountDownTimer());
            thread.start();
            Toast("正在获取验证码......");
            postSendCode(phone_and_passname.getText().toString());
        }
    }


    /**
     * 密码登录界面
     */
    private void setPassLogin() {
        // Switches to account-plus-password mode. The button is reset to the grey look and both
        // fields are cleared, so text typed in code mode is not sent as a password.
        loginState = 1;
        mLogin_button.setBackgroundResource(R.drawable.button_background_1);
        mLogin_button.setTextColor(Color.parseColor("#999999"));
        phone_and_passname.getText().clear();
        phone_and_password.getText().clear();
        // Re-binds the colour watcher after the fields are cleared.
        isNull();
        mPassuser_login.setTextColor(Color.parseColor("#429AFA"));
        mPassuser_line.setBackgroundColor(Color.parseColor("#429AFA"));
        mPhone_login.setTextColor(Color.parseColor("#999999"));


        mPassuser_line.setVisibility(View.VISIBLE);
        mPhone_line.setVisibility(View.INVISIBLE);
        mPhone_register.setVisibility(View.INVISIBLE);
        // Hides the send-code and voice controls and shows the eye icon and the modify-password
        // row.
        mPhone_sendcode.setVisibility(View.GONE);

        mPhone_layoutvoice.setVisibility(View.GONE);
        mPass_isdisplay.setVisibility(View.VISIBLE);
        mPass_modfy.setVisibility(View.VISIBLE);

        phone_and_passname.setHint("请输入账号");
        phone_and_password.setHint("请输入密码");
    }

    /**
     * 手机验证码登录界面
     */
    private void setPhoneLogin() {
        // Switches back to SMS-code mode with the same reset: loginState 0, grey button and both
        // fields cleared before the watcher is bound again.
        loginState = 0;
        mLogin_button.setBackgroundResource(R.drawable.button_background_1);
        mLogin_button.setTextColor(Color.parseColor("#999999"));
        phone_and_passname.getText().clear();
        phone_and_password.getText().clear();
        isNull();
        mPhone_login.setTextColor(Color.parseColor("#429AFA"));
        mPhone_line.setBackgroundColor(Color.parseColor("#429AFA"));
        mPassuser_login.setTextColor(Color.parseColor("#999999"));

        mPhone_line.setVisibility(View.VISIBLE);
        mPassuser_line.setVisibility(View.INVISIBLE);
        mPhone_sendcode.setVisibility(View.VISIBLE);
        mPhone_layoutvoice.setVisibility(View.VISIBLE);
        mPhone_register.setVisibility(View.VISIBLE);
        mPass_isdisplay.setVisibility(View.GONE);
        mPass_modfy.setVisibility(View.GONE);

        phone_and_passname.setHint("请输入手机号");
        phone_and_password.setHint("请输入验证码");

        // Code mode shows its field unmasked whatever the password eye state was.
        phone_and_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * 发送验证码的正式请求
     */
    private void postSendCode(String phone) {
        //生成签名随机数
        randomNum();
        //生成签名时间戳
        currentTime();

        // Signs nonce, appid, timestamp and user_mobile the same way as the login requests; only a
        // "200" code counts as sent.
        JSONObject jsonObj = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", BaseApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", BaseApp.currentTime);
        jsonMap.put("user_mobile", phone);

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            Log.e("jsonMap", m.toString());
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);


        Map<String, String> map = new HashMap<>();
        map.put("nonce", BaseApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", BaseApp.currentTime);
        map.put("user_mobile", phone);
        map.put("sign", sign);
        Call<Sendcode> sendcodeCall = HttpUtil.getInterface().sendcode(map);
        sendcodeCall.enqueue(new Callback<Sendcode>() {
            @Override
            public void onResponse(Call<Sendcode> call, Response<Sendcode> response) {
                try {
                    Sendcode sendcode = response.body();
                    String code = sendcode.getCode();
                    String message = sendcode.getMessage();
                    if (code.equals("200")) {
                        Toast("验证码发送成功");
                    } else {
                        // For any other code the server's message is shown as is.
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null body or a missing code lands here, and a parse-error toast is shown.
                    Toast("验证码解析数据异常");
                }
            }

            @Override
            public void onFailure(Call<Sendcode> call, Throwable t) {
                Toast("验证码请求异常");
            }
        });
    }

    /**
     * Both fields empty produces one combined prompt. With only the phone filled and the code
     * empty, the third branch asks for the code; postCodeLogin runs only when both fields have
     * text.
     */
    private void judgeCodeLogin() {

        boolean phoneEmpty = phone_and_passname.getText().toString().length() == 0;
        boolean codeEmpty = phone_and_password.getText().toString().length() == 0;
        // The single & evaluates both flags, which are already computed booleans, so the result
        // matches &&.
        if (phoneEmpty & codeEmpty) {
            Toast("请输入有效果内容");
        } else if (phone_and_passname.getText().toString().length() == 0) {
            Toast("请输入手机号");
        } else if (phone_and_password.getText().toString().length() == 0) {
            Toast("请输入验证码");
        } else {
            postCodeLogin();
        }

    }

    /**
     * 手机验证码登录
     */
    private void postCodeLogin() {
        //生成签名随机数
        randomNum();
        //生成签名时间戳
        currentTime();

        Log.e("number", BaseApp.number);

        JSONObject jsonObj = new JSONObject();
        // The signed fields are nonce, appid, timestamp, phone and verify. The final order still
        // comes from sortMap, not from this LinkedHashMap's insertion order.
        Map<String, String> jsonMap = new LinkedHashMap<>();
        jsonMap.put("nonce", BaseApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", BaseApp.currentTime);
        jsonMap.put("phone", phone_and_passname.getText().toString());
        jsonMap.put("verify", phone_and_password.getText().toString());

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            Log.e("jsonMap", m.toString());
            currentMap.put(m.getKey(), m.getValue());
        }
        Log.e("currentMap", currentMap.toString());
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);


        // The sent map carries the same five values read again from the fields plus sign, so the
        // fields must not change between signing and sending.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", BaseApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", BaseApp.currentTime);
        map.put("sign", sign);
        map.put("phone", phone_and_passname.getText().toString());
        map.put("verify", phone_and_password.getText().toString());
        Log.e("sign", map.toString());
        Call<Accountlogin> verifyloginCall = HttpUtil.getInterface().verifylogin(map);
        verifyloginCall.enqueue(new Callback<Accountlogin>() {
            @Override
            public void onResponse(Call<Accountlogin> call, Response<Accountlogin> response) {
                try {
                    Accountlogin accountlogin = response.body();
                    String code = accountlogin.getCode();
                    String message = accountlogin.getMessage();
                    // On "200" the user id and token are stored as strings. Here finish runs
                    // before setTagAndAlias, while the other two login paths call them the other
                    // way round.
                    if (code.equals("200")) {
                        Toast("登录成功");
                        Accountlogin.DataBean data = accountlogin.getData();
                        Log.e("datalogin", data.toString());
                        SharePreUtils.putValue(LoginActivity.this, "user_id", String.valueOf(data.getUser_id()));
                        SharePreUtils.putValue(LoginActivity.this, "token", String.valueOf(data.getToken()));
                        finish();
                        setTagAndAlias();
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    // Any exception, including a null body, ends in a generic failure toast.
                    Toast("登录获取异常");
                }
            }

            @Override
            public void onFailure(Call<Accountlogin> call, Throwable t) {
                Log.e("exception", t.toString());
                Toast("登录请求异常");

            }
        });
    }

    /**
     * 账号密码登录
     *
     * @param name
     * @param password
     */

    private void postPasswordLogin(String name, String password) {
        //生成签名随机数
        randomNum();
        //生成签名时间戳
        currentTime();

        // Account login signs nonce, appid, timestamp, password and phone. The account field's
        // text goes out under the "phone" key.
        JSONObject jsonObj = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", BaseApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", BaseApp.currentTime);
        jsonMap.put("password", password);
        jsonMap.put("phone", name);
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);


        Map<String, String> map = new HashMap<>();
        map.put("nonce", BaseApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", BaseApp.currentTime);
        map.put("phone", name);
        map.put("password", password);
        map.put("sign", sign);
        Log.e("sign", sign);
        Call<Accountlogin> accountloginCall = HttpUtil.getInterface().accountlogin(map);
        accountloginCall.enqueue(new Callback<Accountlogin>() {
            @Override
            public void onResponse(Call<Accountlogin> call, Response<Accountlogin> response) {
                try {
                    Accountlogin accountLoginpass = response.body();
                    String code = accountLoginpass.getCode();
                    String message = accountLoginpass.getMessage();
                    // Same success handling as code login: store user_id and token, call
                    // setTagAndAlias, then finish; any other code shows the server's message.
                    if (code.equals("200")) {
                        Toast("登录成功");
                        SharePreUtils.putValue(LoginActivity.this, "user_id", String.valueOf(accountLoginpass.getData().getUser_id()));
                        SharePreUtils.putValue(LoginActivity.this, "token", String.valueOf(accountLoginpass.getData().getToken()));
                        setTagAndAlias();
                        finish();
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    Toast("登录获取异常");
                }
            }

            @Override
            public void onFailure(Call<Accountlogin> call, Throwable t) {
                Toast("登录请求异常");
                Log.e("exception", t.toString());
            }
        });
    }


    /**
     * Counts down 60 ticks on a worker thread started by sendCode. Every view change is posted to
     * mHandler so it runs on the handler's thread, not the worker.
     */
    private class MyCountDownTimer implements Runnable {
        private int time = 60; // 循环次数

        @Override
        public void run() {

            while (time > 0) {
                // The posted runnable reads time when it runs, not when it is posted. The worker
                // sleeps a second before decrementing, so the label shows 60, 59 and so on down to
                // 1.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPhone_sendcode.setEnabled(false);
                        mPhone_sendcode.setText(time + "秒");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                time--;
            }

            // Once time reaches 0, the button is enabled again and its original label restored.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPhone_sendcode.setEnabled(true);
                    mPhone_sendcode.setText("获取验证码");
                }
            });
        }

    }

    /**
     * Handles results delivered to the activity itself as a platform listener. Only
     * ACTION_USER_INFOR is acted on: the user id is read from the platform database, logged and
     * toasted.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        if (action == Platform.ACTION_USER_INFOR) {//获取用户信息，输出所有授权信息
            PlatformDb platDB = platform.getDb();
            String token =platDB.getToken();
            String sex = platDB.getUserGender();
            String iconUrl = platDB.getUserIcon();
            String id = platDB.getUserId();
            String name = platDB.getUserName();
            Log.e("platDB",platDB.getUserId());
            Toast(platDB.getUserId());
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
