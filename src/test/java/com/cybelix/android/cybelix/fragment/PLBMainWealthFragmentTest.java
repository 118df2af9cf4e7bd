package com.cybelix.android.cybelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;

import com.cybelix.android.cybelix.BackendTestSupport;
import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.activity.PLBHuifuWebBrowserActivity;
import com.cybelix.android.cybelix.activity.PLBMainActivity;
import com.cybelix.android.cybelix.activity.PLBUserLoginMainActivity;
import com.cybelix.android.cybelix.activity.PLBWealthCardsActivity;
import com.cybelix.android.cybelix.activity.PLBWealthRechargeActivity;
import com.cybelix.android.cybelix.activity.PLBWealthWithdrawActivity;
import com.cybelix.android.cybelix.domain.PLBUserInfoModel;

import org.junit.Test;

public class PLBMainWealthFragmentTest extends BackendTestSupport {

    private static final int[] ITEMS = {R.id.wealth_item_recharge, R.id.wealth_item_withdraw, R.id.wealth_item_huifu, R.id.wealth_item_cards};

    private PLBMainActivity openWealthTab() {
        return openTab(2, R.id.wealth_all_money);
    }

    @Test
    public void wealthShowsTheUsersMoneyAndRefreshesByLoggingInAgain() throws Exception {
        logIn("13800000001", "123456");
        PLBMainActivity activity = openWealthTab();
        assertEquals("12000.0", text(activity, R.id.wealth_all_money));
        assertEquals("88.5", text(activity, R.id.wealth_currentM_money));
        assertEquals("320.75", text(activity, R.id.wealth_c_sum_money));

        PLBUserInfoModel before = PLBApplication.getInstance().getUserInfoModel();
        pullDown((SwipeRefreshLayout) activity.findViewById(R.id.wealth_refreshLayout));
        waitFor(() -> PLBApplication.getInstance().getUserInfoModel() != before);
        assertEquals("13800000001", PLBApplication.getInstance().getUserInfoModel().USR_MP);

        click(activity, R.id.wealth_item_recharge);
        waitForStarted(PLBWealthRechargeActivity.class);
        click(activity, R.id.wealth_item_withdraw);
        waitForStarted(PLBWealthWithdrawActivity.class);
        click(activity, R.id.wealth_item_cards);
        waitForStarted(PLBWealthCardsActivity.class);
        click(activity, R.id.wealth_item_huifu);
        String url = waitForStarted(PLBHuifuWebBrowserActivity.class).getStringExtra("http");
        assertTrue(url, url.startsWith("http://www.bank-api.example/huifu/UserLogin?") && url.contains("usr_cust_id=6000060000000001"));
    }

    @Test
    public void loggedOutOrWithoutHuifuAccountTheItemsLeadElsewhere() {
        PLBMainActivity loggedOut = openWealthTab();
        for (int item : ITEMS) {
            click(loggedOut, item);
            waitForStarted(PLBUserLoginMainActivity.class);
        }

        logIn("13800000003", "111111");
        PLBMainActivity noAccount = openWealthTab();
        for (int item : ITEMS) {
            click(noAccount, item);
            String url = waitForStarted(PLBHuifuWebBrowserActivity.class).getStringExtra("http");
            assertTrue(url, url.startsWith("http://www.bank-api.example/huifu/PLBHFRegister?"));
        }
        waitForSnackbar(noAccount, "请先进行汇付天下开户");
    }
}
