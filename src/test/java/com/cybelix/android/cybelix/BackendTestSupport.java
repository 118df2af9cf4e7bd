package com.cybelix.android.cybelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cybelix.android.cybelix.activity.PLBMainActivity;
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;
import com.cybelix.android.cybelix.provider.Sha1;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

import com.sun.net.httpserver.HttpServer;

/** Runs each screen test against the backend stand-in, with helpers to wait for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestSupport {

    private HttpServer replacement;
    /** How many requests backendAnswers' server has answered. */
    protected final AtomicInteger answered = new AtomicInteger();

    @Before
    public void startBackend() throws Exception {
        BackendStub.start();
    }

    /** Until backendBack(), a plain server takes the stand-in's place and gives every request this answer. */
    public void backendAnswers(int status, String body) throws Exception {
        Field server = BackendStub.class.getDeclaredField("server");
        server.setAccessible(true);
        ((HttpServer) server.get(null)).stop(0);
        server.set(null, null);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        replacement = HttpServer.create(new InetSocketAddress("127.0.0.1", BackendStub.PORT), 0);
        replacement.createContext("/", exchange -> {
            answered.incrementAndGet();
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        replacement.start();
    }

    /** Starts the stand-in again, on its seed data, in place of backendAnswers' server. */
    @After
    public void backendBack() throws Exception {
        if (replacement != null) {
            replacement.stop(0);
            replacement = null;
            BackendStub.start();
        }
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

    /** Waits until one of the Snackbars that the activity shows has the text. */
    public static void waitForSnackbar(Activity activity, String expected) {
        waitFor(() -> hasSnackbar(activity.getWindow().getDecorView(), expected));
    }

    private static boolean hasSnackbar(View view, String expected) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return expected.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasSnackbar(((ViewGroup) view).getChildAt(i), expected)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the launcher on one of its tabs and waits until the tab shows the view. */
    public static PLBMainActivity openTab(int position, int viewId) {
        PLBMainActivity activity = Robolectric.buildActivity(PLBMainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(position).select();
        waitFor(() -> activity.findViewById(viewId) != null);
        return activity;
    }

    /** Waits for the next activity that the app starts. */
    public static Intent waitForStarted(Class<?> activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(activity.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The data rows a list shows, without its loading footer. */
    public static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    /** Pulls a SwipeRefreshLayout down, as a person's gesture does: its listener runs. */
    public static void pullDown(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A project as a list hands it on; the screens refresh it from the stand-in. */
    public static PLBProjectInfoModel project(String bidNum) {
        PLBProjectInfoModel project = new PLBProjectInfoModel();
        project.BID_NUM = bidNum;
        project.BID_NAME = bidNum;
        project.BID_STATE = "投资中";
        project.PRD_TYPE = "信用宝";
        project.TERM_UNIT = "月";
        project.BORR_AMT = 100000;
        return project;
    }

    public static Intent with(Class<?> activity, PLBProjectInfoModel project) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("p", project);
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

    /** The phone code that the stand-in sent to a register or find-password screen. */
    public static String sentCode(Activity activity) throws Exception {
        Field code = activity.getClass().getDeclaredField("phoneCode");
        code.setAccessible(true);
        return (String) code.get(activity);
    }

    public static String stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE).getString(key, "");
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
