/*
 * Robolectric tests for the login screens: code login, password login, third-party login with
 * phone binding, registration and password reset. Each test types into fields, clicks buttons,
 * waits for toasts, and then checks the result twice: in the screen's finishing state and in the
 * stored token, whose user it asks the server for. sendCode drives the send-code button and reads
 * the code the server issued, so the flows that need a code share one way to get it. The
 * validation tests click with fields in a set order to reach each check, which shows the order in
 * which each screen checks its input.
 */
package com.galrevel.property.customer;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrevel.property.customer.login.activity.BindingPhone;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.login.activity.ModifyPassword;
import com.galrevel.property.customer.login.activity.RegisterActivity;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2.1-J2.6: code and password login, third-party login with phone binding, register, password reset. */
public class LoginJobsTest extends AppTest {

    /**
     * setText replaces the whole field, so passing "" clears it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String pref(String key) {
        // Reads a stored preference with null as the default value.
        return SharePreUtils.getValue(RuntimeEnvironment.getApplication(), key, null);
    }

    /** The stand-in's user behind the stored token: its phone. */
    private static String phoneOfStoredToken() throws Exception {
        // Matching uid against the stored user_id ties the token to the stored user. Returning the
        // phone lets tests compare it with the number they logged in with.
        JsonObject me = call("center/getusercenter");
        assertEquals("200", me.get("code").getAsString());
        assertEquals(pref("user_id"), me.getAsJsonObject("data").get("uid").getAsString());
        return me.getAsJsonObject("data").get("phone_num").getAsString();
    }

    /** Types the phone, asks for a code and returns the code the stand-in sent. */
    private static String sendCode(Activity a, int phoneId, int sendId, String phone) {
        type(a, phoneId, phone);
        click(a, sendId);
        // This toast appears at once on click, before any reply arrives.
        assertTrue(ShadowToast.showedToast("正在获取验证码......"));
        waitForToast("验证码发送成功");
        TextView send = a.findViewById(sendId);
        // After success, the button is disabled and shows a countdown of digits followed by 秒.
        waitFor("countdown", () -> !send.isEnabled() && send.getText().toString().matches("\\d+秒"));
        // The code is read back from the server object for this phone.
        return server.lastCode(phone);
    }

    /**
     * Fills phone and password and clicks login without waiting, so callers wait for the toast
     * they expect.
     */
    private static void passwordLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.et_login_phone_and_passname, phone);
        type(login, R.id.et_login_code_and_password, password);
        click(login, R.id.tv_login_login_button);
    }

    @Test
    public void codeLoginStoresUserAndToken() throws Exception {
        String phone = "19960180101";
        LoginActivity login = start(LoginActivity.class);
        String code = sendCode(login, R.id.et_login_phone_and_passname, R.id.tv_login_phone_send_code, phone);
        type(login, R.id.et_login_code_and_password, code);
        click(login, R.id.tv_login_login_button);
        waitForToast("登录成功");
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());
        assertEquals(phone, phoneOfStoredToken());
    }

    @Test
    public void codeLoginChecksInputAndShowsServerMessage() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_login_phone_send_code);
        // With the phone empty, sending a code is refused on the client.
        assertEquals("请输入手机号！", toast());
        click(login, R.id.tv_login_login_button);
        // Each click leaves one more field missing or filled: both empty, then phone only, then
        // code only. This shows the order in which the screen checks its input.
        assertEquals("请输入有效果内容", toast());
        type(login, R.id.et_login_phone_and_passname, "19960180102");
        click(login, R.id.tv_login_login_button);
        assertEquals("请输入验证码", toast());
        type(login, R.id.et_login_phone_and_passname, "");
        type(login, R.id.et_login_code_and_password, "123456");
        click(login, R.id.tv_login_login_button);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_login_phone_and_passname, "19960180102");
        click(login, R.id.tv_login_login_button);
        // With both fields filled, "123456" reaches the server as a code it never issued, so its
        // error message is shown and no token is stored.
        waitForToast("验证码错误或已过期");
        assertFalse(login.isFinishing());
        assertNull(pref("token"));
    }

    @Test
    public void passwordLoginWithModeSwitchAndEyeToggle() throws Exception {
        String phone = "19960180201";
        // The account is created over HTTP without the UI. Sending a code first gives lastCode a
        // code to register with.
        post("user/sendcode", "user_mobile", phone);
        post("user/register", "phone", phone, "verify", server.lastCode(phone), "password", "secret88");
        LoginActivity login = start(LoginActivity.class);
        // Password mode shows the eye icon and the modify-password link and hides the send-code
        // button.
        click(login, R.id.tv_login_passuser_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_login_pass_isdisplay).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_login_pass_modfy_password).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tv_login_phone_send_code).getVisibility());
        EditText password = login.findViewById(R.id.et_login_code_and_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each click on the eye icon swaps between hidden and visible password text.
        click(login, R.id.iv_login_pass_isdisplay);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login, R.id.iv_login_pass_isdisplay);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A wrong password shows the server's message and keeps the screen open.
        passwordLogin(login, phone, "secret89");
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());
        passwordLogin(login, phone, "secret88");
        waitForToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals(phone, phoneOfStoredToken());
    }

    @Test
    public void thirdPartyLoginBindsPhoneThenLogsInDirectly() throws Exception {
        String phone = "19960180301";
        LoginActivity login = start(LoginActivity.class);
        // An account that is not yet bound opens BindingPhone, and the intent carries a non-null
        // third_id.
        click(login, R.id.iv_login_weixin);
        Intent intent = started(BindingPhone.class);
        assertSigned("user/thirdlogin");
        String thirdId = intent.getStringExtra("third_id");
        assertNotNull(thirdId);
        // Starting BindingPhone with the captured intent hands it the third_id.
        BindingPhone binding = start(BindingPhone.class, intent);
        String code = sendCode(binding, R.id.et_binding_phone, R.id.tv_binding_phone_send_code, phone);
        type(binding, R.id.et_binding_code, code);
        click(binding, R.id.tv_binding_login_button);
        // Binding finishes both the binding screen and the login screen that launched it.
        waitFor("login and binding closed", () -> binding.isFinishing() && login.isFinishing());
        assertEquals(phone, phoneOfStoredToken());
        String boundToken = pref("token");

        LoginActivity again = start(LoginActivity.class);
        // The same third-party account is now bound, so login goes straight through and no
        // activity is started. It issues a new token for the same user.
        click(again, R.id.iv_login_weixin);
        waitFor("bound WeChat login", again::isFinishing);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotEquals(boundToken, pref("token"));
        assertEquals(phone, phoneOfStoredToken());

        LoginActivity qq = start(LoginActivity.class);
        click(qq, R.id.iv_login_qq);
        // The second third-party button gets a different third_id, so it needs its own binding,
        // and the login screen stays open.
        String qqId = started(BindingPhone.class).getStringExtra("third_id");
        assertNotNull(qqId);
        assertNotEquals(thirdId, qqId);
        assertFalse(qq.isFinishing());
    }

    @Test
    public void bindingChecksInputAndShowsServerMessage() {
        // A third_id of "0" is not an authorization the server accepts, so a fully filled form
        // ends with the expired-authorization message.
        BindingPhone binding = start(BindingPhone.class, "third_id", "0");
        click(binding, R.id.tv_binding_phone_send_code);
        assertEquals("请输入手机号！", toast());
        click(binding, R.id.tv_binding_login_button);
        assertEquals("请输入有效内容", toast());
        type(binding, R.id.et_binding_phone, "19960180302");
        click(binding, R.id.tv_binding_login_button);
        assertEquals("请输入验证码", toast());
        type(binding, R.id.et_binding_phone, "");
        type(binding, R.id.et_binding_code, "123456");
        click(binding, R.id.tv_binding_login_button);
        assertEquals("请输入手机号", toast());
        type(binding, R.id.et_binding_phone, "19960180302");
        click(binding, R.id.tv_binding_login_button);
        waitForToast("授权已失效，请重新授权登录");
        assertFalse(binding.isFinishing());
        // The title's back button finishes the binding screen.
        click(binding, R.id.iv_title_return);
        assertTrue(binding.isFinishing());
    }

    @Test
    public void registerLogsInAndOpensMain() throws Exception {
        String phone = "19960180401";
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_login_phone_register);
        // RegisterActivity is started with the intent the login screen launched.
        RegisterActivity register = start(RegisterActivity.class, started(RegisterActivity.class));
        String code = sendCode(register, R.id.et_register_phone_and_passname, R.id.tv_register_phone_send_code, phone);
        type(register, R.id.et_register_code, code);
        type(register, R.id.et_register_passwored, "reg12345");
        click(register, R.id.tx_register_button_register);
        // A successful registration opens MainActivity and finishes the register screen.
        started(MainActivity.class);
        assertSigned("user/register");
        assertTrue(register.isFinishing());
        assertEquals(phone, phoneOfStoredToken());
        // The password given at registration works for account login.
        assertEquals("200", call("user/accountlogin", "phone", phone, "password", "reg12345").get("code").getAsString());
    }

    @Test
    public void registerChecksPhonePasswordLengthAndAgreement() {
        RegisterActivity register = start(RegisterActivity.class);
        // The phone is checked first, then the form, then the password length, then the agreement
        // box. The box starts checked, so its first click unchecks it.
        click(register, R.id.tv_register_phone_send_code);
        assertEquals("请输入手机号！", toast());
        click(register, R.id.tx_register_button_register);
        assertEquals("请输入有效信息", toast());
        type(register, R.id.et_register_phone_and_passname, "19960180402");
        type(register, R.id.et_register_code, "123456");
        // 5 and 17 characters both fail, and the length message comes before the agreement check.
        for (String password : new String[]{"12345", "12345678901234567"}) {
            type(register, R.id.et_register_passwored, password);
            click(register, R.id.tx_register_button_register);
            assertEquals("密码长度范围在6—16位", toast());
        }
        click(register, R.id.cb_register_ischeck);
        // 6 and 16 characters pass the length check, so the bounds 6 to 16 are inclusive, and the
        // unchecked box is reported next.
        for (String password : new String[]{"123456", "1234567890123456"}) {
            type(register, R.id.et_register_passwored, password);
            click(register, R.id.tx_register_button_register);
            assertEquals("请阅读用户服务协议并同意", toast());
        }
        // Re-checking the box lets the form reach the server, which rejects the unissued code.
        click(register, R.id.cb_register_ischeck);
        click(register, R.id.tx_register_button_register);
        waitForToast("验证码错误或已过期");
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        String phone = "19960180501";
        login(phone);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_login_passuser_login);
        // The reset screen is reached from the modify-password link shown in password mode.
        click(login, R.id.tv_login_pass_modify_password);
        ModifyPassword modify = start(ModifyPassword.class, started(ModifyPassword.class));
        click(modify, R.id.tv_modify_password_send_code);
        assertEquals("请输入手机号！", toast());
        String code = sendCode(modify, R.id.et_modify_password_phone, R.id.tv_modify_password_send_code, phone);
        type(modify, R.id.et_modify_password_code, code);
        click(modify, R.id.tv_modify_password_confirm);
        assertEquals("验证码发送成功", toast()); // confirm waits until every field is filled
        // Only once the new password is filled does confirm send the reset.
        type(modify, R.id.et_modify_password_password, "fresh777");
        click(modify, R.id.tv_modify_password_confirm);
        waitForToast("密码重置成功，请重新登录");
        assertSigned("user/resetpass");
        // A successful reset finishes the screen, and the new password then logs in.
        assertTrue(modify.isFinishing());

        LoginActivity again = start(LoginActivity.class);
        click(again, R.id.tv_login_passuser_login);
        passwordLogin(again, phone, "fresh777");
        waitForToast("登录成功");
        assertTrue(again.isFinishing());
    }
}
