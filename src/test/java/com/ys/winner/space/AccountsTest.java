/*
 * Drives the account screens under Robolectric against the test server, judging each flow by the
 * exact toast it shows, the preferences it leaves (ID, phone, username_password) and the forms the
 * server recorded. Most tests start from a freshly numbered phone made by register, so accounts
 * never collide, and login and tapFor carry the repeated steps. tapFor taps a view and waits for
 * one exact toast. Tests that point winner.server at a dead port or raise the server's app version
 * restore them in finally blocks, so later tests meet the normal server.
 */
package com.ys.winner.space;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ys.winner.space.activity.lesson.MainLessonActivity;
import com.ys.winner.space.activity.login.ForgetPsdActivity;
import com.ys.winner.space.activity.login.LoginActivity;
import com.ys.winner.space.activity.login.RegisterActivity;
import com.ys.winner.space.activity.login.WelcomeActivity;
import com.ys.winner.space.activity.main.MainActivity;
import com.ys.winner.space.config.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.WinnerServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts through the app's screens against the back-end replacement: auto-login and update check,
 * register, login, QQ/WeChat login, forgotten password and logout (jobs 2-6 and 14).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * A password the screens accept; "123" is the contrasting one that trips their length check.
     */
    private static final String PSD = "secret1";
    /**
     * The full network-failure toast of the account and drawer screens; CenterTest's screens show
     * the shorter "连接网络失败".
     */
    private static final String NET_FAIL = "连接网络失败，请检查网络设置";

    @Test
    public void welcomeLogsInAgainAndOffersTheUpdate() {
        WinnerServer server = Phone.server();
        String phone = register(PSD);
        login(phone, PSD);
        String id = pref("ID");
        // Dropping only ID keeps the saved phone,password pair, which the welcome screen must use
        // to log in again and recover the very same ID.
        MySharedPreferences.remove(RuntimeEnvironment.getApplication(), "ID");
        assertEquals(MainActivity.class, Phone.next(Phone.launch(WelcomeActivity.class)).getClass());
        assertEquals(id, pref("ID"));
        assertEquals(phone + "," + PSD, pref("username_password"));

        // A server version above the app's makes the welcome screen ask about an update; the
        // finally block puts 1 back so no other test meets the dialog.
        server.setAppVersion(2, null);
        try {
            Activity welcome = Phone.launch(WelcomeActivity.class);
            AlertDialog dialog = dialogAfter(null);
            assertEquals("有新版本更新！马上更新？", shadowOf(dialog).getTitle().toString());
            // The neutral button is the update choice: it opens the APK download URL with a VIEW
            // intent and finishes the welcome screen.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            Phone.settle();
            Intent download = shadowOf(welcome).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(server.baseUrl() + "/sst/download/winner.apk", download.getDataString());
            assertTrue(welcome.isFinishing());

            welcome = Phone.launch(WelcomeActivity.class);
            // Passing the first dialog makes the wait return only a newly shown one, not the
            // dialog from the previous launch.
            dialog = dialogAfter(dialog);
            dialog.onBackPressed(); // the dialog waits for an answer
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertEquals(MainActivity.class, Phone.next(welcome).getClass());
        } finally {
            server.setAppVersion(1, null);
        }

        // a saved password the back end refuses: logged out, then the main screen
        MySharedPreferences.save(RuntimeEnvironment.getApplication(), "username_password", phone + ",wrong1");
        // With the refused pair the welcome screen still reaches the main screen, but only after
        // clearing both ID and the saved pair.
        assertEquals(MainActivity.class, Phone.next(Phone.launch(WelcomeActivity.class)).getClass());
        assertNull(pref("ID"));
        assertNull(pref("username_password"));
    }

    @Test
    public void registerFromTheLoginScreenWithTheCaptchaAndItsCountdown() {
        Activity login = Phone.launch(LoginActivity.class);
        Phone.tap(login, R.id.login_to_register);
        Activity reg = Phone.next(login);
        String phone = Phone.newNumber();
        box(reg, R.id.input_phone).setText(phone);
        // Once the code is sent, the button becomes a "N秒后重发" countdown and stops taking clicks;
        // idling the main looper 61 seconds must run it out and restore the label and
        // clickability.
        tapFor(reg, R.id.register_getCaptcha, "发送验证码成功");
        Button get = reg.findViewById(R.id.register_getCaptcha);
        assertTrue(get.getText().toString().matches("\\d+秒后重发"));
        assertFalse(get.isClickable());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", get.getText().toString());
        assertTrue(get.isClickable());

        // The server hands back the code it generated for this phone, so the right captcha can be
        // typed.
        box(reg, R.id.input_captcha).setText(Phone.server().captcha(phone));
        box(reg, R.id.input_psd).setText(PSD);
        // The optional referrer phone must reach the server as the 002 form's "groom" field.
        box(reg, R.id.recommend_phone).setText("13900000000");
        tapFor(reg, R.id.btn_register, "注册成功");
        assertTrue(reg.isFinishing());
        // Registration saves the phone, which the login screen later uses to prefill its phone
        // box.
        assertEquals(phone, pref("phone"));
        Map<String, String> form = Phone.last("002");
        assertEquals(PSD, form.get("Password"));
        assertEquals("13900000000", form.get("groom"));
    }

    @Test
    public void registerRefusesBadInputWrongCaptchaAndATakenPhone() {
        Activity reg = Phone.launch(RegisterActivity.class);
        tapFor(reg, R.id.register_getCaptcha, "请输入手机号");
        tapFor(reg, R.id.btn_register, "请填写必填项信息");
        // Each box gets one fault; fixing them one at a time shows the order of the checks: phone
        // format, then password length, then captcha length.
        box(reg, R.id.input_phone).setText("2390000000");
        box(reg, R.id.input_psd).setText("123");
        box(reg, R.id.input_captcha).setText("123");
        tapFor(reg, R.id.btn_register, "手机号格式不正确");
        box(reg, R.id.input_phone).setText(Phone.newNumber());
        tapFor(reg, R.id.btn_register, "密码长度不能小于6");
        box(reg, R.id.input_psd).setText(PSD);
        tapFor(reg, R.id.btn_register, "验证码必须是6位");
        // A five-digit phone gets the send-failure toast and no countdown, since the button stays
        // clickable.
        box(reg, R.id.input_phone).setText("12345");
        tapFor(reg, R.id.register_getCaptcha, "发送验证码失败");
        assertTrue(reg.findViewById(R.id.register_getCaptcha).isClickable());
        // The next 001 answer is an empty JSON object, which the screen reports as a parse error,
        // again without starting the countdown.
        Phone.server().replyNext("001", "{}");
        tapFor(reg, R.id.register_getCaptcha, "解析错误");
        assertTrue(reg.findViewById(R.id.register_getCaptcha).isClickable());

        String phone = Phone.newNumber();
        box(reg, R.id.input_phone).setText(phone);
        tapFor(reg, R.id.register_getCaptcha, "发送验证码成功");
        // other gives a six-digit code that differs from the real one, so only the server's
        // captcha comparison can fail.
        box(reg, R.id.input_captcha).setText(other(Phone.server().captcha(phone)));
        tapFor(reg, R.id.btn_register, "验证码不正确");
        assertTrue(reg.findViewById(R.id.btn_register).isClickable());
        assertFalse(reg.isFinishing());

        // register opens its own register screen, so this screen only receives an already-taken
        // phone; both the captcha request and the registration refuse it.
        box(reg, R.id.input_phone).setText(register(PSD));
        tapFor(reg, R.id.register_getCaptcha, "该手机号已被注册");
        tapFor(reg, R.id.btn_register, "该手机号已被注册");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void loginFromTheDrawerThenTheDrawerShowsTheUser() {
        String phone = register(PSD);
        Phone.server();
        // Built through a controller rather than Phone.launch so this same MainActivity can be
        // paused and resumed later, making it reload the user.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Phone.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_tv_unLogin).getVisibility());
        Phone.tap(main, R.id.drawer_tv_toCenter);
        Activity login = Phone.next(main);
        // The login screen is prefilled with the phone that registration saved.
        assertEquals(phone, box(login, R.id.text_input_phone).getText().toString());
        box(login, R.id.text_input_psd).setText(PSD);
        tapFor(login, R.id.btn_login, "登录成功");
        assertTrue(login.isFinishing());
        assertEquals(phone + "," + PSD, pref("username_password"));
        assertTrue(pref("ID").matches("\\d+"));
        // EWM holds a URL whose path includes the QR-code name built from this user's ID.
        assertTrue(pref("EWM").contains("/sst/img/qrcode-" + pref("ID")));

        // Pausing and resuming makes the drawer reload; the name arrives after a request, so the
        // check waits for it.
        controller.pause().resume();
        TextView name = main.findViewById(R.id.drawer_tv_name);
        Phone.until("the user in the drawer", () -> phone.equals(name.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_rl_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.drawer_tv_unLogin).getVisibility());
    }

    @Test
    public void loginRefusesEmptyBoxesUnknownPhoneAndWrongPassword() {
        String phone = register(PSD);
        Activity login = Phone.launch(LoginActivity.class);
        // Cleared first, because the screen prefills the phone from the last registration.
        box(login, R.id.text_input_phone).setText("");
        tapFor(login, R.id.btn_login, "请填写手机号");
        box(login, R.id.text_input_phone).setText(Phone.newNumber());
        tapFor(login, R.id.btn_login, "请填写密码");
        box(login, R.id.text_input_psd).setText(PSD);
        // A phone never registered, with a valid password, is refused by the server as unknown.
        tapFor(login, R.id.btn_login, "手机号码不存在");
        box(login, R.id.text_input_phone).setText(phone);
        box(login, R.id.text_input_psd).setText("wrong1");
        // After a wrong password the button stays usable, the screen stays open and no ID is
        // saved.
        tapFor(login, R.id.btn_login, "密码错误");
        assertTrue(login.findViewById(R.id.btn_login).isClickable());
        assertFalse(login.isFinishing());
        assertNull(pref("ID"));
    }

    @Test
    public void qqAndWeChatLoginThroughTheStandIn() {
        List<String> ids = new ArrayList<>();
        String name = null;
        // QQ, then WeChat, then QQ again: the third login must map to the first account, and the
        // WeChat one to a different account.
        for (int button : new int[]{R.id.login_qq, R.id.login_wechat, R.id.login_qq}) {
            Activity login = Phone.launch(LoginActivity.class);
            tapFor(login, button, "授权成功，正在为您跳转");
            assertTrue(login.isFinishing());
            // The last 094 form is the third-party login; its telephone becomes the saved phone,
            // and its name fills the password half of the saved pair.
            Map<String, String> form = Phone.last("094");
            name = form.get("name");
            assertEquals(form.get("telephone"), pref("phone"));
            assertEquals(pref("phone") + "," + name, pref("username_password"));
            ids.add(pref("ID"));
        }
        assertEquals(ids.get(0), ids.get(2));
        assertNotEquals(ids.get(0), ids.get(1));
        assertTrue(name.startsWith("QQ"));

        // the next start logs the QQ account in again and the drawer shows its name (018)
        MySharedPreferences.remove(RuntimeEnvironment.getApplication(), "ID");
        // With ID removed, the welcome screen logs in again from the saved phone,name pair of the
        // last QQ login and restores that account's ID.
        Activity main = Phone.next(Phone.launch(WelcomeActivity.class));
        assertEquals(ids.get(0), pref("ID"));
        TextView shown = main.findViewById(R.id.drawer_tv_name);
        // A copy of name that is effectively final, since the loop reassigned name and a lambda
        // may only capture such locals.
        String expected = name;
        Phone.until("the QQ name in the drawer", () -> expected.equals(shown.getText().toString()));
    }

    @Test
    public void forgottenPasswordThenLoginWithTheNewOne() {
        String phone = register(PSD);
        Activity login = Phone.launch(LoginActivity.class);
        Phone.tap(login, R.id.login_to_forget_psd);
        Activity forget = Phone.next(login);
        Phone.type(forget, R.id.forget_phone, phone);
        tapFor(forget, R.id.forget_getCaptcha, "发送验证码成功");
        Button get = forget.findViewById(R.id.forget_getCaptcha);
        assertTrue(get.getText().toString().matches("\\d+秒后重发"));
        assertFalse(get.isClickable());
        Phone.type(forget, R.id.forget_captcha, Phone.server().captcha(phone));
        Phone.type(forget, R.id.forget_psd, "newpass1");
        // The reset succeeds and the forget screen finishes, which leaves the earlier login screen
        // underneath to be used again.
        tapFor(forget, R.id.forget_ok, "密码重置成功，请重新登录");
        assertTrue(forget.isFinishing());

        box(login, R.id.text_input_phone).setText(phone);
        box(login, R.id.text_input_psd).setText(PSD);
        // The old password is now refused and only the new one logs in.
        tapFor(login, R.id.btn_login, "密码错误");
        box(login, R.id.text_input_psd).setText("newpass1");
        tapFor(login, R.id.btn_login, "登录成功");
        assertEquals(phone + ",newpass1", pref("username_password"));
    }

    @Test
    public void forgottenPasswordRefusesBadInputUnknownPhoneAndWrongCaptcha() {
        String phone = register(PSD);
        Activity forget = Phone.launch(ForgetPsdActivity.class);
        tapFor(forget, R.id.forget_getCaptcha, "请输入手机号");
        tapFor(forget, R.id.forget_ok, "请填写必填项信息");
        // One fault per box again; the forget screen checks in the same order as registration:
        // phone format, password length, captcha length.
        Phone.type(forget, R.id.forget_phone, "2390000000");
        Phone.type(forget, R.id.forget_captcha, "123");
        Phone.type(forget, R.id.forget_psd, "123");
        tapFor(forget, R.id.forget_ok, "手机号格式不正确");
        Phone.type(forget, R.id.forget_phone, phone);
        tapFor(forget, R.id.forget_ok, "密码长度不能小于6");
        Phone.type(forget, R.id.forget_psd, "newpass1");
        tapFor(forget, R.id.forget_ok, "验证码必须是6位");
        Phone.type(forget, R.id.forget_phone, Phone.newNumber());
        // A phone unknown to the server gets no code, and no countdown starts.
        tapFor(forget, R.id.forget_getCaptcha, "该手机号未注册");
        assertTrue(forget.findViewById(R.id.forget_getCaptcha).isClickable());

        Phone.type(forget, R.id.forget_phone, phone);
        tapFor(forget, R.id.forget_getCaptcha, "发送验证码成功");
        // A wrong code fails at the reset, leaving the button usable and the screen open.
        Phone.type(forget, R.id.forget_captcha, other(Phone.server().captcha(phone)));
        tapFor(forget, R.id.forget_ok, "验证码不正确");
        assertTrue(forget.findViewById(R.id.forget_ok).isClickable());
        assertFalse(forget.isFinishing());
        login(phone, PSD); // the old password still holds
    }

    @Test
    public void logoutFromTheDrawersOfMainLessonsAndTopics() {
        String phone = register(PSD);
        login(phone, PSD);
        Activity main = Phone.launch(MainActivity.class);
        // The lesson and event screens each have a drawer with logout. Logging out there finishes
        // that screen and clears ID and the saved pair but keeps the phone, so the loop logs in
        // again before the next entry.
        for (int entry : new int[]{R.id.drawer_btn_lesson, R.id.drawer_btn_event}) {
            Phone.tap(main, entry);
            Activity screen = Phone.next(main);
            tapFor(screen, R.id.drawer_btn_logout, "退出成功");
            assertTrue(screen.isFinishing());
            assertNull(pref("ID"));
            assertNull(pref("username_password"));
            assertEquals(phone, pref("phone"));
            login(phone, PSD);
        }
        // Logout from the main screen's own drawer switches the drawer to the logged-out view. The
        // button still takes taps, and a second one only says the user is not logged in.
        tapFor(main, R.id.drawer_btn_logout, "退出成功");
        assertNull(pref("ID"));
        assertEquals(View.GONE, main.findViewById(R.id.drawer_rl_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_tv_unLogin).getVisibility());
        assertTrue(main.findViewById(R.id.drawer_btn_logout).isClickable());
        tapFor(main, R.id.drawer_btn_logout, "您还未登录哦亲");
        // The logout forms carry the phone kept in preferences.
        assertEquals(phone, Phone.last("031").get("telephone"));
    }

    @Test
    public void unreachableBackEndLeavesTheButtonsUsable() {
        String phone = register(PSD);
        login(phone, PSD);
        // All four screens are opened and filled while the server answers, so only the taps below
        // meet the dead address.
        Activity main = Phone.launch(MainActivity.class);
        Activity lessons = Phone.launch(MainLessonActivity.class);
        Activity reg = Phone.launch(RegisterActivity.class);
        box(reg, R.id.input_phone).setText(Phone.newNumber());
        Activity login = Phone.launch(LoginActivity.class);
        box(login, R.id.text_input_psd).setText(PSD);
        String old = System.getProperty("winner.server");
        // Nothing listens on port 1 of the loopback address, so every request from here on fails
        // to connect.
        System.setProperty("winner.server", "http://127.0.0.1:1");
        try {
            tapFor(main, R.id.drawer_btn_logout, NET_FAIL);
            assertTrue(main.findViewById(R.id.drawer_btn_logout).isClickable());
            tapFor(lessons, R.id.drawer_btn_logout, NET_FAIL);
            assertTrue(lessons.findViewById(R.id.drawer_btn_logout).isClickable());
            assertEquals(phone + "," + PSD, pref("username_password"));
            tapFor(reg, R.id.register_getCaptcha, NET_FAIL);
            assertTrue(reg.findViewById(R.id.register_getCaptcha).isClickable());
            tapFor(login, R.id.btn_login, NET_FAIL);
            assertTrue(login.findViewById(R.id.btn_login).isClickable());
            assertFalse(login.isFinishing());
            String id = pref("ID");
            // Failing to reach the server, the welcome screen keeps both the ID and the saved pair
            // rather than logging the user out.
            assertEquals(MainActivity.class, Phone.next(Phone.launch(WelcomeActivity.class)).getClass());
            assertEquals(id, pref("ID")); // the saved login waits for the network
            assertEquals(phone + "," + PSD, pref("username_password"));
            tapFor(login, R.id.login_qq, NET_FAIL);
            // The most recent dialog, shown during the attempt, must be closed again after the
            // failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restored before the last QQ tap, which needs the server again.
            System.setProperty("winner.server", old);
        }
        tapFor(login, R.id.login_qq, "授权成功，正在为您跳转"); // the QQ account is still authorised
        assertTrue(login.isFinishing());
    }

    /** Registers a new phone on the register screen (001, 002) and gives it back. */
    private static String register(String psd) {
        // Returns a phone the server has not yet seen, so each caller gets a separate account.
        String phone = Phone.newNumber();
        Activity reg = Phone.launch(RegisterActivity.class);
        box(reg, R.id.input_phone).setText(phone);
        // The code is requested before it is read from the server, the same order the screen's own
        // flow uses.
        tapFor(reg, R.id.register_getCaptcha, "发送验证码成功");
        box(reg, R.id.input_captcha).setText(Phone.server().captcha(phone));
        box(reg, R.id.input_psd).setText(psd);
        tapFor(reg, R.id.btn_register, "注册成功");
        return phone;
    }

    /** Logs in on the login screen (003). */
    private static void login(String phone, String psd) {
        // The phone must already be registered with this password, or the wait for "登录成功" never
        // ends.
        Activity login = Phone.launch(LoginActivity.class);
        box(login, R.id.text_input_phone).setText(phone);
        box(login, R.id.text_input_psd).setText(psd);
        tapFor(login, R.id.btn_login, "登录成功");
    }

    /** Taps a view and waits for the toast it brings. */
    private static void tapFor(Activity activity, int id, String toast) {
        // Clearing Robolectric's recorded toasts first means an earlier toast with the same text
        // cannot end the wait early.
        ShadowToast.reset();
        Phone.tap(activity, id);
        Phone.until("toast " + toast, () -> toast.equals(Phone.toast()));
    }

    private static AlertDialog dialogAfter(AlertDialog previous) {
        // Waits for a dialog other than previous that is not a ProgressDialog, which is itself an
        // AlertDialog; a progress spinner shown meanwhile is skipped.
        Phone.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText box(Activity activity, int layout) {
        // The ids passed here name TextInputLayouts, and the cast only holds for those, which is
        // why the forget screen's plain boxes are filled with Phone.type instead.
        return ((TextInputLayout) activity.findViewById(layout)).getEditText();
    }

    private static String other(String captcha) {
        // Always returns six digits that differ from captcha: "000000", or "111111" when captcha
        // is itself "000000".
        return "000000".equals(captcha) ? "111111" : "000000";
    }

    private static String pref(String key) {
        // Absent keys come back as null, which the assertNull checks after a logout depend on.
        return MySharedPreferences.getValueByKey(RuntimeEnvironment.getApplication(), key);
    }
}
