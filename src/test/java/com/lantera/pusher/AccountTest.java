/*
 * Drives the login, forgot-password and register screens through their widgets against the shared
 * stub backend, then checks toasts, started screens, the app's stored courier and the calls the
 * stub recorded. The helpers type into fields by view id and tap buttons. toastAfter polls
 * ShadowToast through waitFor until a toast other than the one given shows. ShadowToast keeps the
 * latest toast from step to step, so later steps in a flow pass the toast the previous step left
 * and wait for the new one instead of reading the old. Register reuses sendCode and submit because
 * Activity_Register is an Activity_ForgetPssword with the same field ids.
 */
package com.lantera.pusher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Login against the server, forgot password, register. */
public class AccountTest extends AppTest {

    /**
     * Sets the text straight on the view; the view with that id must be an EditText, or the cast
     * throws.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the newest toast text once one is showing that differs from before. With before
     * null, any toast counts.
     */
    private static String toastAfter(final String before) {
        return waitFor(new Callable<String>() {
            @Override
            public String call() {
                String toast = ShadowToast.getTextOfLatestToast();
                // Returning null tells waitFor to keep polling. A toast equal to before is the one
                // an earlier step left, so it counts as not yet shown.
                return toast == null || toast.equals(before) ? null : toast;
            }
        });
    }

    /**
     * Opens a fresh login screen, fills both fields and taps login without settling; the caller
     * waits for and checks whatever the tap led to.
     */
    private Activity_Login tryLogin(String phone, String password) {
        Activity_Login login = open(Activity_Login.class, null);
        type(login, R.id.edit_username, phone);
        type(login, R.id.edit_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginGoesToWorkRemembersTheNameAndOpensMain() {
        // Logging in must also put the courier to work: the first updateStatus call carries status
        // 1, and the stored courier's status becomes 1.
        loginAndOpenMain();
        assertEquals("1", SERVER.received("updateStatus").get(0).get("status"));
        assertEquals(1, MyApplication.getInstence().getUser_pusher().getStatus());

        // After logout, a new login screen still has PHONE in its username field, so the name
        // outlives the session.
        MyApplication.getInstence().LogOut_Pusher();
        Activity_Login login = open(Activity_Login.class, null);
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.edit_username)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // 111111 is not PASSWORD, so the stub refuses the login and the app shows its message as
        // the toast.
        tryLogin(PHONE, "111111");
        assertEquals("用户名或密码错误", toastAfter(null));
        // The refusal starts no screen and stores no courier.
        assertNull(started());
        assertNull(MyApplication.getInstence().getUser_pusher());
    }

    /**
     * Opens the given screen class, enters the phone and asks for a code, then asserts the
     * code-sent toast; that toast stays the latest for the caller's next toastAfter.
     */
    private Activity_ForgetPssword sendCode(Class<? extends Activity_ForgetPssword> screen, String phone) {
        Activity_ForgetPssword forget = open(screen, null);
        type(forget, R.id.loginaccount, phone);
        forget.findViewById(R.id.tv_btn_sendcode).performClick();
        assertEquals("验证码已发送", toastAfter(null));
        return forget;
    }

    /**
     * Types the same password into both password fields, adds the code and taps next; the caller
     * checks the toast that follows.
     */
    private void submit(Activity screen, String password, String code) {
        type(screen, R.id.edt_password, password);
        type(screen, R.id.edt_repassword, password);
        type(screen, R.id.edt_code, code);
        screen.findViewById(R.id.next).performClick();
    }

    @Test
    public void forgotPasswordSendsACodeCountsDownRefusesAWrongCodeThenSetsTheNewPassword() {
        Activity_Login login = open(Activity_Login.class, null);
        login.findViewById(R.id.tv_froget).performClick();
        // started() takes the intent off the shadow's list, so later checks only see newer starts.
        assertEquals(Activity_ForgetPssword.class.getName(), started().getComponent().getClassName());

        Activity_ForgetPssword forget = sendCode(Activity_ForgetPssword.class, PHONE);
        TextView send = forget.findViewById(R.id.tv_btn_sendcode);
        // Right after sending, the button counts down from 60 s and ignores taps. Idling the main
        // looper for 61 s runs out the countdown and restores both the label and clickability.
        assertEquals("60秒后重发", send.getText().toString());
        assertFalse(send.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isClickable());

        // codeFor returns the code the stub issued for this phone. The wrong code is chosen so it
        // can never match: 000000, unless that is the real code, in which case 111111.
        String code = SERVER.codeFor(PHONE);
        submit(forget, "abcdef", code.equals("000000") ? "111111" : "000000");
        // The code-sent toast is still the latest, so it is passed as before. A wrong code leaves
        // the screen open.
        assertEquals("验证码错误", toastAfter("验证码已发送"));
        assertFalse(forget.isFinishing());

        // The right code sets the new password and finishes the screen, and logging in with abcdef
        // then starts a screen.
        submit(forget, "abcdef", code);
        assertEquals("密码修改成功", toastAfter("验证码错误"));
        assertTrue(forget.isFinishing());

        tryLogin(PHONE, "abcdef");
        assertNotNull(nextScreen());
    }

    @Test
    public void forgotPasswordChecksThePhoneAndPasswordsBeforeSending() {
        Activity_ForgetPssword forget = open(Activity_ForgetPssword.class, null);
        // Sending with an empty phone field is refused before any request.
        forget.findViewById(R.id.tv_btn_sendcode).performClick();
        assertEquals(app().getString(R.string.string_please_input_phone), toastAfter(null));
        // 1380000000 has ten digits, one short of PHONE, and next refuses it as a malformed phone.
        type(forget, R.id.loginaccount, "1380000000");
        forget.findViewById(R.id.next).performClick();
        assertEquals(app().getString(R.string.string_please_input_error), toastAfter(null));
        type(forget, R.id.loginaccount, PHONE);
        // abc fails the length check; abcdef passes it, then the repeat abcdeg fails the match
        // check, then a missing code is refused.
        type(forget, R.id.edt_password, "abc");
        forget.findViewById(R.id.next).performClick();
        assertEquals(app().getString(R.string.string_input_length), toastAfter(null));
        type(forget, R.id.edt_password, "abcdef");
        type(forget, R.id.edt_repassword, "abcdeg");
        forget.findViewById(R.id.next).performClick();
        assertEquals(app().getString(R.string.string_pwd_not_consistent), toastAfter(null));
        type(forget, R.id.edt_repassword, "abcdef");
        forget.findViewById(R.id.next).performClick();
        assertEquals(app().getString(R.string.string_please_input_code), toastAfter(null));
        // No step of this chain reached the stub's setPWD_forget call.
        assertTrue(SERVER.received("setPWD_forget").isEmpty());
    }

    @Test
    public void registerFromLoginCreatesACourierWhoCanLogIn() {
        Activity_Login login = open(Activity_Login.class, null);
        login.findViewById(R.id.tv_register).performClick();
        // The register link on the login screen starts Activity_Register.
        assertEquals(Activity_Register.class.getName(), started().getComponent().getClassName());

        // 13700000009 is not yet registered on the stub, so a code is issued and registering with
        // it finishes the screen.
        Activity_ForgetPssword register = sendCode(Activity_Register.class, "13700000009");
        submit(register, "secret1", SERVER.codeFor("13700000009"));
        assertEquals("注册成功", toastAfter("验证码已发送"));
        assertTrue(register.isFinishing());

        // The new courier can log in at once with the password chosen at registration.
        tryLogin("13700000009", "secret1");
        assertNotNull(nextScreen());
    }

    @Test
    public void registerRefusesAPhoneAlreadyRegistered() {
        Activity_Register register = open(Activity_Register.class, null);
        // PHONE is already registered, so asking for a code is refused and the stub issues none,
        // which leaves codeFor null.
        type(register, R.id.loginaccount, PHONE);
        register.findViewById(R.id.tv_btn_sendcode).performClick();
        assertEquals("该手机号已注册", toastAfter(null));
        assertNull(SERVER.codeFor(PHONE));
    }
}
