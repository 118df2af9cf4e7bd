/*
 * Covers the account flows against the test backend: the login entry screen, password login,
 * two-step registration and two-step password recovery. Each first step checks the phone and
 * obtains a code, whose value the tests read back with sentCode. It then passes the phone and code
 * to its second step, which creates or resets the account. Results are proven outside the screens,
 * through the stored preferences, the user model held by PLBApplication and a fresh logIn with the
 * new password.
 */
package com.cybelix.android.cybelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cybelix.android.cybelix.BackendTestSupport;
import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBUserInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Login main, login, register and find password. */
public class PLBUserAccountTest extends BackendTestSupport {

    @Test
    public void loginMainOpensLoginAndRegisterAndClosesOnceLoggedIn() {
        // Kept as a controller so the same screen can be moved through its lifecycle after the
        // login.
        ActivityController<PLBUserLoginMainActivity> controller = Robolectric.buildActivity(PLBUserLoginMainActivity.class).setup();
        click(controller.get(), R.id.login_main_login_btn);
        waitForStarted(PLBUserLoginActivity.class);
        click(controller.get(), R.id.login_main_register_btn);
        waitForStarted(PLBUserRegisterActivity.class);

        logIn("13800000001", "123456");
        // The screen reacts to the login only when it returns to the front, so pause, stop and
        // restart must leave it finishing.
        controller.pause().stop().restart();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void loginStoresTheUserAndWrongPasswordIsRefused() {
        PLBUserLoginActivity activity = Robolectric.buildActivity(PLBUserLoginActivity.class).setup().get();
        type(activity, R.id.login_phone_txt, "13800000001");
        type(activity, R.id.login_pwd_txt, "wrong1");
        click(activity, R.id.login_btn);
        // Phone 13800000001 with a wrong password is refused with the wrong-credentials snackbar,
        // and the screen stays open for a retry.
        waitForSnackbar(activity, "账号密码不正确");

        type(activity, R.id.login_pwd_txt, "123456");
        click(activity, R.id.login_btn);
        // A correct login closes the screen and stores the phone, the name and, as USER_PWD, a
        // fixed 40-character hex value rather than the typed password. The same user also becomes
        // the application's user model.
        waitFor(activity::isFinishing);
        assertEquals("13800000001", stored("USER_PHONE"));
        assertEquals("7c4a8d09ca3762af61e59520943dc26494f8941b", stored("USER_PWD"));
        assertEquals("张三", stored("USR_NAME"));
        assertEquals("张三", PLBApplication.getInstance().getUserInfoModel().USR_NAME);

        click(activity, R.id.find_my_pwd_btn);
        waitForStarted(PLBUserFindPWDActivity.class);
    }

    /** Register's first screen up to the set-password screen that it opens. */
    private Intent registerPhone(String phone) throws Exception {
        // Types the code the backend reports as sent, so the step passes. The returned intent is
        // what the set-password test builds its screen from.
        PLBUserRegisterActivity activity = Robolectric.buildActivity(PLBUserRegisterActivity.class).setup().get();
        type(activity, R.id.register_phone_txt, phone);
        click(activity, R.id.register_get_phone_code_btn);
        waitForSnackbar(activity, "验证码已发送");
        type(activity, R.id.register_phone_code_txt, sentCode(activity));
        click(activity, R.id.register_next_btn);
        return waitForStarted(PLBUserRegisterSetPWDActivity.class);
    }

    @Test
    public void registerChecksThePhoneAndTheCode() throws Exception {
        PLBUserRegisterActivity activity = Robolectric.buildActivity(PLBUserRegisterActivity.class).setup().get();
        // Seven digits is not a valid phone, and 13800000001 already has an account; only the
        // unused 13900000011 gets a code.
        type(activity, R.id.register_phone_txt, "1380000");
        click(activity, R.id.register_get_phone_code_btn);
        waitForSnackbar(activity, "请输入正确的手机号");
        type(activity, R.id.register_phone_txt, "13800000001");
        click(activity, R.id.register_get_phone_code_btn);
        waitForSnackbar(activity, "该手机号已被注册");

        type(activity, R.id.register_phone_txt, "13900000011");
        click(activity, R.id.register_get_phone_code_btn);
        waitForSnackbar(activity, "验证码已发送");
        // The countdown may change the button only on the UI thread, so after a bare sleep it
        // still reads 获取验证码. The label matching 5\d, meaning 50 to 59 seconds left, shows only
        // after waitFor has run.
        Thread.sleep(1500);
        assertEquals("the countdown touches the button only on the UI thread", "获取验证码", text(activity, R.id.register_get_phone_code_btn));
        waitFor(() -> text(activity, R.id.register_get_phone_code_btn).matches("5\\ds后再次获取"));
        // Types whichever of 000000 and 111111 differs from the sent code, so the code is wrong
        // whatever the backend sent.
        type(activity, R.id.register_phone_code_txt, "000000".equals(sentCode(activity)) ? "111111" : "000000");
        click(activity, R.id.register_next_btn);
        waitForSnackbar(activity, "手机验证码不正确");

        type(activity, R.id.register_phone_code_txt, sentCode(activity));
        click(activity, R.id.register_next_btn);
        // The set-password intent carries the phone and the sent code in its "phone" and
        // "phonecode" extras.
        Intent next = waitForStarted(PLBUserRegisterSetPWDActivity.class);
        assertEquals("13900000011", next.getStringExtra("phone"));
        assertEquals(sentCode(activity), next.getStringExtra("phonecode"));
    }

    @Test
    public void registerSetPasswordCreatesTheUserWhoCanLogIn() throws Exception {
        PLBUserRegisterSetPWDActivity activity = Robolectric.buildActivity(PLBUserRegisterSetPWDActivity.class,
                registerPhone("13900000012")).setup().get();
        // Three characters fail the length check first. Then two seven-character passwords that
        // differ fail the match check.
        type(activity, R.id.register_set_pwd_1_txt, "abc");
        type(activity, R.id.register_set_pwd_2_txt, "abc");
        click(activity, R.id.register_set_pwd_btn);
        waitForSnackbar(activity, "密码请大于6位");
        type(activity, R.id.register_set_pwd_1_txt, "secret1");
        type(activity, R.id.register_set_pwd_2_txt, "secret2");
        click(activity, R.id.register_set_pwd_btn);
        waitForSnackbar(activity, "两次密码输入不一致");

        type(activity, R.id.register_set_pwd_2_txt, "secret1");
        click(activity, R.id.register_set_pwd_btn);
        // Matching passwords create the account and log it in, so the application's user model now
        // holds the new phone.
        waitFor(activity::isFinishing);
        assertEquals("13900000012", PLBApplication.getInstance().getUserInfoModel().USR_MP);

        // Clearing the user model logs out, so the following logIn has to succeed at the backend
        // with the new password.
        PLBApplication.getInstance().setUserInfoModel(new PLBUserInfoModel());
        logIn("13900000012", "secret1");
    }

    @Test
    public void findPasswordSetsANewPasswordAtTheBackend() throws Exception {
        PLBUserFindPWDActivity activity = Robolectric.buildActivity(PLBUserFindPWDActivity.class).setup().get();
        // An unregistered phone is refused, while 13800000004 has an account and gets a code.
        type(activity, R.id.find_phone_txt, "13900000099");
        click(activity, R.id.find_get_phone_code_btn);
        waitForSnackbar(activity, "该手机号未注册");
        type(activity, R.id.find_phone_txt, "13800000004");
        click(activity, R.id.find_get_phone_code_btn);
        waitForSnackbar(activity, "验证码已发送");
        type(activity, R.id.find_phone_code_txt, sentCode(activity));
        click(activity, R.id.find_next_btn);
        Intent next = waitForStarted(PLBUserFindPWDSetPWDActivity.class);
        assertEquals("13800000004", next.getStringExtra("phone"));

        // Copies the real intent and swaps only the code for one that differs from the sent one.
        // The backend then refuses it, and the message ends in [-2].
        Intent wrongCode = new Intent(next).putExtra("phonecode", "000000".equals(sentCode(activity)) ? "111111" : "000000");
        PLBUserFindPWDSetPWDActivity refused = Robolectric.buildActivity(PLBUserFindPWDSetPWDActivity.class, wrongCode).setup().get();
        type(refused, R.id.find_setpwd_txt_1, "333333");
        type(refused, R.id.find_setpwd_txt_2, "333333");
        click(refused, R.id.find_setpwd_btn);
        waitForSnackbar(refused, "验证码不匹配[-2]");

        // The untouched intent carries the right code, and the screen shows its phone. A reset
        // leaves no user logged in, so the final login proves the new password works.
        PLBUserFindPWDSetPWDActivity reset = Robolectric.buildActivity(PLBUserFindPWDSetPWDActivity.class, next).setup().get();
        assertEquals("13800000004", text(reset, R.id.find_setpwd_phone));
        type(reset, R.id.find_setpwd_txt_1, "333333");
        type(reset, R.id.find_setpwd_txt_2, "333333");
        click(reset, R.id.find_setpwd_btn);
        waitForSnackbar(reset, "找回密码成功");
        assertNull(PLBApplication.getInstance().getUserInfoModel().USR_MP);
        logIn("13800000004", "333333");
    }
}
