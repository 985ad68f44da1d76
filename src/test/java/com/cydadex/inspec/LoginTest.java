/*
 * Robolectric tests for password and SMS-code login, registration, forgotten-password reset,
 * password change from the Me tab, and logout, checked through toasts, finishing activities and
 * the values stored through SharedPreferencesUtils. Each test follows the intents the app starts
 * and opens those screens itself, types straight into the EditTexts, and reads the verification
 * code from BackendStub.codes for the phone number it used. Input-validation toasts are read right
 * after the click, while replies from the backend are awaited with waitForToast. Tests that change
 * a password work on an account from newUser, whose returned map shows the change afterwards.
 */
package com.cydadex.inspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydadex.inspec.subject.login.ForgetPwdActivity;
import com.cydadex.inspec.subject.login.LoginActivity;
import com.cydadex.inspec.subject.login.PhoneLogingActivity;
import com.cydadex.inspec.subject.login.RegietActivity;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspect.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.BackendStub;

/** Jobs 26-31: password and SMS-code login, register, password reset and change, log out. */
public class LoginTest extends AppTest {

    /**
     * Polls nextStarted until an intent for cls appears; intents for other classes seen in the
     * meantime are consumed and skipped.
     */
    private Intent started(Class<?> cls) {
        Intent[] in = new Intent[1];
        waitUntil(cls.getSimpleName(), () -> (in[0] = nextStarted()) != null && in[0].getComponent() != null
                && in[0].getComponent().getClassName().equals(cls.getName()));
        return in[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and checks the toast it shows at once. */
    private static void clickToasts(Activity a, int id, String toast) {
        // No wait happens here, so the toast must be shown during the click itself, before any
        // request is sent.
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private SharedPreferencesUtils prefs() {
        // A new wrapper is made on each call, so it reads the values stored at that moment.
        return new SharedPreferencesUtils(app);
    }

    /** Taps 获取验证码 and waits for the countdown; returns the code the backend sent. */
    private static String getCode(Activity a, String phone) {
        type(a, R.id.et_user, phone);
        Button get = a.findViewById(R.id.btn_getnote);
        get.performClick();
        // The button text turns into a count such as "59s" and the button stays unclickable while
        // it runs; the code returned is null if none was recorded for phone.
        waitUntil("countdown", () -> get.getText().toString().matches("\\d+s"));
        assertFalse(get.isClickable());
        return BackendStub.codes.get(phone);
    }

    private LoginActivity loginScreen() {
        return start(LoginActivity.class);
    }

    private static void login(LoginActivity a, String phone, String pwd, String toast) {
        type(a, R.id.et_user, phone);
        type(a, R.id.et_pwd, pwd);
        a.findViewById(R.id.btn_login).performClick();
        waitForToast(toast);
    }

    private static void changePassword(ForgetPwdActivity f, String code, String pwd) {
        // Fills the code and both password fields the same, then expects the success toast and the
        // screen to finish.
        type(f, R.id.et_verify, code);
        type(f, R.id.et_pwd, pwd);
        type(f, R.id.et_pwd2, pwd);
        f.findViewById(R.id.btn_up).performClick();
        waitForToast("修改成功");
        assertTrue(f.isFinishing());
    }

    @Test
    public void logsInWithPassword() {
        MainFragmentActivity main = start(MainFragmentActivity.class);
        View prompt = main.findViewById(R.id.tv_login);
        prompt.performClick();
        LoginActivity a = start(LoginActivity.class, started(LoginActivity.class));
        // Empty phone, empty password, a wrong password and a network failure each toast in turn,
        // and none of them sets islogin.
        clickToasts(a, R.id.btn_login, "手机号不能为空");
        type(a, R.id.et_user, EXPERT);
        clickToasts(a, R.id.btn_login, "密码不能为空");
        login(a, EXPERT, "000000", "手机号或密码错误");
        withBackendDown(() -> login(a, EXPERT, PASSWORD, app.getString(R.string.msg_network)));
        assertFalse(prefs().getBooParam("islogin", false));

        // The user denied the phone-state permission asked for at start.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The TelephonyManager shadow refuses phone-state reads as well, so login must succeed
        // without that permission.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        login(a, EXPERT, PASSWORD, "登录成功");
        assertTrue(a.isFinishing());
        // A successful login returns result code 11 and stores the id, name, identity and flag;
        // the main screen then hides its prompt and switches the question button to the home_reply
        // icon.
        assertEquals(11, shadowOf(a).getResultCode());
        assertTrue(prefs().getBooParam("islogin", false));
        assertEquals("10001", prefs().getStringParam("user_id", ""));
        assertEquals("王专家", prefs().getStringParam("name", ""));
        assertEquals("0", prefs().getStringParam("identity", ""));
        assertEquals("f10001", prefs().getStringParam("flag", ""));
        waitUntil("login prompt hidden", () -> prompt.getVisibility() == View.GONE);
        assertEquals(R.mipmap.home_reply, shadowOf(main.findViewById(R.id.btn_question).getBackground()).getCreatedFromResId());
    }

    @Test
    public void logsInWithSmsCode() {
        LoginActivity a = loginScreen();
        // This link finishes the password screen and opens the SMS login screen.
        a.findViewById(R.id.phone_login).performClick();
        assertTrue(a.isFinishing());
        PhoneLogingActivity p = start(PhoneLogingActivity.class, started(PhoneLogingActivity.class));
        clickToasts(p, R.id.btn_getnote, "请输入手机号");
        // A short number gets the format toast, and an unregistered number gets the not-registered
        // toast from the backend.
        type(p, R.id.et_user, "1380000");
        clickToasts(p, R.id.btn_getnote, "请输入正确的手机号");
        type(p, R.id.et_user, "13899999999");
        p.findViewById(R.id.btn_getnote).performClick();
        waitForToast("该手机号未注册");

        String code = getCode(p, USER);
        clickToasts(p, R.id.btn_login, "请输入验证码");
        // Appending a digit makes the code wrong.
        type(p, R.id.et_pwd, code + "0");
        clickToasts(p, R.id.btn_login, "验证码错误");
        // After 61 seconds the countdown has ended: the button shows the retry text and can be
        // clicked again, and the earlier code still logs in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Button get = p.findViewById(R.id.btn_getnote);
        assertEquals("重新获取验证码", get.getText().toString());
        assertTrue(get.isClickable());

        type(p, R.id.et_pwd, code);
        p.findViewById(R.id.btn_login).performClick();
        waitForToast("登录成功");
        assertTrue(p.isFinishing());
        assertEquals("10002", prefs().getStringParam("user_id", ""));
        assertTrue(prefs().getBooParam("islogin", false));
    }

    @Test
    public void registersAndLogsIn() {
        LoginActivity a = loginScreen();
        a.findViewById(R.id.login_regist).performClick();
        RegietActivity r = start(RegietActivity.class, started(RegietActivity.class));
        // Builds "137" plus eight zero-padded digits of System.nanoTime() modulo 100000000, so a
        // value ending 12345678 gives 13712345678; the number changes from run to run.
        String phone = String.format("137%08d", System.nanoTime() % 100000000L);
        clickToasts(r, R.id.btn_up, "请输入昵称");
        type(r, R.id.et_nickname, "新用户");
        clickToasts(r, R.id.btn_up, "请输入手机号");
        type(r, R.id.et_user, "137");
        clickToasts(r, R.id.btn_up, "请输入正确的手机号");
        // The number of the existing USER account is refused when a code is requested.
        type(r, R.id.et_user, USER);
        r.findViewById(R.id.btn_getnote).performClick();
        waitForToast("该手机号已注册");

        String code = getCode(r, phone);
        clickToasts(r, R.id.btn_up, "请输入验证码");
        type(r, R.id.et_verify, code + "0");
        clickToasts(r, R.id.btn_up, "验证码错误");
        type(r, R.id.et_verify, code);
        clickToasts(r, R.id.btn_up, "请输入密码");
        type(r, R.id.et_pwd, "654321");
        clickToasts(r, R.id.btn_up, "请输入确认密码");
        type(r, R.id.et_pwd2, "654320");
        clickToasts(r, R.id.btn_up, "两次输入的密码不一致");
        type(r, R.id.et_pwd2, "654321");
        r.findViewById(R.id.btn_up).performClick();
        waitForToast("注册成功");
        assertTrue(r.isFinishing());
        // Registering finishes the screen without logging in.
        assertFalse(prefs().getBooParam("islogin", false));

        // The login screen opened earlier is still in use for logging in with the new account.
        login(a, phone, "654321", "登录成功");
        assertEquals("新用户", prefs().getStringParam("name", ""));
        assertEquals(phone, prefs().getStringParam("phone", ""));
    }

    @Test
    public void resetsForgottenPassword() {
        String phone = (String) newUser().get("phone");
        LoginActivity a = loginScreen();
        a.findViewById(R.id.tv_forget).performClick();
        ForgetPwdActivity f = start(ForgetPwdActivity.class, started(ForgetPwdActivity.class));
        String code = getCode(f, phone);
        clickToasts(f, R.id.btn_up, "请输入验证码");
        type(f, R.id.et_verify, code + "0");
        clickToasts(f, R.id.btn_up, "验证码错误");
        type(f, R.id.et_verify, code);
        type(f, R.id.et_pwd, "111111");
        clickToasts(f, R.id.btn_up, "请输入确认密码");
        type(f, R.id.et_pwd2, "222222");
        clickToasts(f, R.id.btn_up, "两次输入的密码不一致");

        changePassword(f, code, "111111");
        // Only the new password is accepted after the reset.
        login(a, phone, PASSWORD, "手机号或密码错误");
        login(a, phone, "111111", "登录成功");
    }

    @Test
    public void changesPasswordFromTheMeTab() {
        MainFragmentActivity main = start(MainFragmentActivity.class);
        main.findViewById(R.id.ll_me).performClick();
        waitUntil("Me tab", () -> main.findViewById(R.id.viewpwd) != null);
        // The change-password row only toasts while logged out.
        clickToasts(main, R.id.viewpwd, "请登录");

        Map<String, Object> user = newUser();
        loginAs((String) user.get("phone"));
        main.findViewById(R.id.viewpwd).performClick();
        ForgetPwdActivity f = start(ForgetPwdActivity.class, started(ForgetPwdActivity.class));
        // The phone field starts empty even for a logged-in user.
        assertEquals("", ((TextView) f.findViewById(R.id.et_user)).getText().toString());
        changePassword(f, getCode(f, (String) user.get("phone")), "333333");
        // The account map from newUser is expected to hold the new password after the change.
        assertEquals("333333", user.get("pwd"));
    }

    @Test
    public void logsOutFromTheMeTab() {
        loginAs(USER);
        MainFragmentActivity main = start(MainFragmentActivity.class);
        View prompt = main.findViewById(R.id.tv_login);
        assertEquals(View.GONE, prompt.getVisibility());
        main.findViewById(R.id.ll_me).performClick();
        waitUntil("header", () -> main.findViewById(R.id.username) != null
                && "张三".equals(((TextView) main.findViewById(R.id.username)).getText().toString()));
        View logout = main.findViewById(R.id.return_login);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定退出登录？"));
        // Cancelling closes the dialog and keeps the user logged in.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBooParam("islogin", false));

        logout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming clears islogin, resets the header name, hides the logout row and brings back
        // the login prompt.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBooParam("islogin", false));
        assertEquals("请登录", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals(View.GONE, logout.getVisibility());
        waitUntil("login prompt back", () -> prompt.getVisibility() == View.VISIBLE);
        // performClick still runs on the hidden row, which then shows the not-logged-in toast.
        clickToasts(main, R.id.return_login, "您还未登录");
    }
}
