/*
 * Tests the me tab of PLBMainActivity, opened through openTab at index 3. Logged out, every
 * personal cell leads to login and only news opens its screen. Logged in, the header shows the
 * user with card and real-name icons. A user without a custodian account is sent to the
 * account-opening page instead of the profile.
 */
package com.cybelix.android.cybelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cybelix.android.cybelix.BackendTestSupport;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.activity.PLBHuifuWebBrowserActivity;
import com.cybelix.android.cybelix.activity.PLBMainActivity;
import com.cybelix.android.cybelix.activity.PLBMeProfileInfoActivity;
import com.cybelix.android.cybelix.activity.PLBMeServePubActivity;
import com.cybelix.android.cybelix.activity.PLBUserLoginMainActivity;

import org.junit.Test;

public class PLBMainMeFragmentTest extends BackendTestSupport {

    private PLBMainActivity openMeTab() {
        return openTab(3, R.id.me_user_name);
    }

    @Test
    public void loggedOutEveryCellButNewsAsksForLogin() {
        PLBMainActivity activity = openMeTab();
        // With no user, the name line asks for login and the card icon is hidden.
        assertEquals("请先登录", text(activity, R.id.me_user_name));
        assertEquals(View.GONE, activity.findViewById(R.id.me_user_card_img).getVisibility());
        // Each of these five cells must start the login main screen; the news cell is the
        // exception.
        for (int cell : new int[]{R.id.me_cell_person_info, R.id.me_cell_safety, R.id.me_cell_invest_record,
                R.id.me_cell_trade, R.id.me_cell_setting}) {
            click(activity, cell);
            waitForStarted(PLBUserLoginMainActivity.class);
        }
        click(activity, R.id.me_cell_news);
        waitForStarted(PLBMeServePubActivity.class);
    }

    @Test
    public void loggedInShowsTheUserAndTheProfile() {
        logIn("13800000001", "123456");
        PLBMainActivity activity = openMeTab();
        assertEquals("张三", text(activity, R.id.me_user_name));
        // This user gets the _s variant of both icons, while the user in the next test gets
        // me_bankcard_n.
        assertEquals(R.drawable.me_bankcard_s, imageRes(activity.findViewById(R.id.me_user_card_img)));
        assertEquals(R.drawable.me_realname_s, imageRes(activity.findViewById(R.id.me_user_realname_img)));
        click(activity, R.id.me_cell_person_info);
        waitForStarted(PLBMeProfileInfoActivity.class);
    }

    @Test
    public void profileWithoutHuifuAccountOpensTheAccountPage() {
        logIn("13800000003", "111111");
        PLBMainActivity activity = openMeTab();
        // For this user the phone takes the name's place, shown with the _n card icon.
        assertEquals("13800000003", text(activity, R.id.me_user_name));
        assertEquals(R.drawable.me_bankcard_n, imageRes(activity.findViewById(R.id.me_user_card_img)));
        click(activity, R.id.me_cell_person_info);
        // The profile is refused with a snackbar, and the custodian registration page opens
        // instead, titled 汇付开户 and carrying usr_mp for this phone.
        waitForSnackbar(activity, "请先进行汇付天下开户");
        Intent browser = waitForStarted(PLBHuifuWebBrowserActivity.class);
        assertEquals("汇付开户", browser.getStringExtra("title"));
        String url = browser.getStringExtra("http");
        assertTrue(url, url.startsWith("http://www.bank-api.example/huifu/PLBHFRegister?") && url.contains("usr_mp=13800000003"));
    }
}
