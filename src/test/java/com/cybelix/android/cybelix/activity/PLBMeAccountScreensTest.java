package com.cybelix.android.cybelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cybelix.android.cybelix.BackendTestSupport;
import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBUserInfoModel;
import com.cybelix.android.cybelix.provider.Sha1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Profile, safety, change password and settings. */
public class PLBMeAccountScreensTest extends BackendTestSupport {

    @Test
    public void profileShowsTheUsersFields() {
        logIn("13800000001", "123456");
        PLBMeProfileInfoActivity activity = Robolectric.buildActivity(PLBMeProfileInfoActivity.class).setup().get();
        assertEquals("13800000001", text(activity, R.id.profile_phone));
        assertEquals("zhangsan@example.com", text(activity, R.id.profile_email));
        assertEquals("6000060000000001", text(activity, R.id.profile_huifu_id));
        assertEquals("张三", text(activity, R.id.profile_real_name));
        assertEquals("110101199001011234", text(activity, R.id.profile_real_number));
    }

    /**
     * Taps the change-password cell, then takes the latest AlertDialog, types into the EditText
     * inside its custom view and presses the positive button.
     */
    private void confirmOldPassword(PLBMeSafeActivity activity, String password) {
        click(activity, R.id.safe_change_pwd_cell);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) ((FrameLayout) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        input.setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void safetyChecksTheOldPasswordBeforeChangingIt() {
        logIn("13800000001", "123456");
        PLBMeSafeActivity activity = Robolectric.buildActivity(PLBMeSafeActivity.class).setup().get();
        assertEquals("13800000001", text(activity, R.id.safe_phone));
        // A wrong old password leaves the user on this screen with a Snackbar.
        confirmOldPassword(activity, "654321");
        waitForSnackbar(activity, "原密码不正确");
        // The correct password, tried next in the same activity, opens the change-password screen.
        confirmOldPassword(activity, "123456");
        waitForStarted(PLBUserChangePWDActivity.class);
    }

    @Test
    public void changePasswordStoresTheNewHashThatLoginThenTakes() {
        logIn("13800000002", "654321");
        PLBUserChangePWDActivity activity = Robolectric.buildActivity(PLBUserChangePWDActivity.class).setup().get();
        assertEquals("13800000002", text(activity, R.id.change_pwd_phone));
        type(activity, R.id.change_pwd_txt_1, "765432");
        type(activity, R.id.change_pwd_txt_2, "765432");
        click(activity, R.id.change_pwd_btn);
        waitForSnackbar(activity, "修改密码成功");
        // The new password is stored as its SHA-1 hex, the same form that logIn writes.
        assertEquals(Sha1.SHA1Digest("765432"), stored("USER_PWD"));
        PLBApplication.getInstance().setUserInfoModel(new PLBUserInfoModel());
        logIn("13800000002", "765432");
    }

    @Test
    public void settingsOpenAboutAndLogOut() {
        logIn("13800000001", "123456");
        PLBSettingActivity activity = Robolectric.buildActivity(PLBSettingActivity.class).setup().get();
        click(activity, R.id.setting_aboutme_cell);
        waitForStarted(PLBAboutMeActivity.class);
        click(activity, R.id.setting_exit_cell);
        // Logging out leaves both stored credentials empty and the held model without a phone;
        // stored() also gives "" for a missing key.
        assertEquals("", stored("USER_PHONE"));
        assertEquals("", stored("USER_PWD"));
        assertNull(PLBApplication.getInstance().getUserInfoModel().USR_MP);

        // A new launcher on tab 3, the me tab, then shows the login prompt in place of a user
        // name.
        assertEquals("请先登录", text(openTab(3, R.id.me_user_name), R.id.me_user_name));
    }
}
