package com.cybelix.android.cybelix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cybelix.android.cybelix.provider.Sha1;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Runs each job test against the backend stand-in, with helpers to wait for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestSupport {

    @Before
    public void startBackend() throws Exception {
        BackendStub.start();
    }

    /** Runs the main looper until the condition holds (the stand-in's answer has landed). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the Snackbar that an activity shows, or null. */
    public static String snackbar(Activity activity) {
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public static void waitForSnackbar(Activity activity, String expected) {
        waitFor(() -> expected.equals(snackbar(activity)));
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in the way the login screen does: phone and password hash stored, the user fetched. */
    public static void logIn(String phone, String password) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
                .putString("USER_PHONE", phone).putString("USER_PWD", Sha1.SHA1Digest(password)).commit();
        PLBApplication.getInstance().getUserInfoModel().refreshUserInfo(phone, Sha1.SHA1Digest(password));
        waitFor(() -> phone.equals(PLBApplication.getInstance().getUserInfoModel().USR_MP));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable resource an ImageView shows. */
    public static int imageRes(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
