/*
 * Checks the screens that move money through the custodian for a logged-in user. Recharge and
 * withdraw validate the typed amount against the balance of 5000.0, and bank cards are listed with
 * bank name, last four digits and icon. Each accepted action starts PLBHuifuWebBrowserActivity
 * with a custodian URL in its "http" extra. The last test builds that browser directly and checks
 * that it shows the title extra and loads the URL extra.
 */
package com.cybelix.android.cybelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.cybelix.android.cybelix.BackendTestSupport;
import com.cybelix.android.cybelix.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Recharge, withdraw, bank cards and the custodian's browser. */
public class PLBWealthScreensTest extends BackendTestSupport {

    /**
     * Waits for the browser to be started and returns the URL it was given.
     */
    private static String custodianUrl() {
        return waitForStarted(PLBHuifuWebBrowserActivity.class).getStringExtra("http");
    }

    @Test
    public void rechargeChecksTheAmountThenOpensNetSave() {
        logIn("13800000001", "123456");
        PLBWealthRechargeActivity activity = Robolectric.buildActivity(PLBWealthRechargeActivity.class).setup().get();
        // The balance is drawn with one decimal and a unit.
        assertEquals("5000.0 元", text(activity, R.id.wealth_recharge_money));
        click(activity, R.id.wealth_recharge_next_btn);
        waitForSnackbar(activity, "请输入充值金额");
        // A lone point counts as no amount, the same as an empty field.
        type(activity, R.id.wealth_recharge_input_txt, ".");
        click(activity, R.id.wealth_recharge_next_btn);
        waitForSnackbar(activity, "请输入充值金额");
        // 9.5 is below the 10 minimum, while 12.5 passes and is sent as money=12.50, with two
        // decimals.
        type(activity, R.id.wealth_recharge_input_txt, "9.5");
        click(activity, R.id.wealth_recharge_next_btn);
        waitForSnackbar(activity, "充值金额需要大于 10 元");
        type(activity, R.id.wealth_recharge_input_txt, "12.5");
        click(activity, R.id.wealth_recharge_next_btn);
        String url = custodianUrl();
        assertTrue(url, url.startsWith("http://www.bank-api.example/huifu/NetSave?") && url.contains("money=12.50"));
    }

    @Test
    public void withdrawChecksTheBalanceThenOpensCash() {
        logIn("13800000001", "123456");
        PLBWealthWithdrawActivity activity = Robolectric.buildActivity(PLBWealthWithdrawActivity.class).setup().get();
        assertEquals("5000.0 元", text(activity, R.id.wealth_withdraw_money));
        click(activity, R.id.wealth_withdraw_next_btn);
        waitForSnackbar(activity, "请输入提现金额");
        type(activity, R.id.wealth_withdraw_input_txt, ".");
        click(activity, R.id.wealth_withdraw_next_btn);
        waitForSnackbar(activity, "请输入提现金额");
        // 5000.01 exceeds the 5000 balance by one cent and is refused, while exactly 5000 is
        // accepted and sent as money=5000.00.
        type(activity, R.id.wealth_withdraw_input_txt, "5000.01");
        click(activity, R.id.wealth_withdraw_next_btn);
        waitForSnackbar(activity, "提现金额不能大于余额");
        type(activity, R.id.wealth_withdraw_input_txt, "5000");
        click(activity, R.id.wealth_withdraw_next_btn);
        String url = custodianUrl();
        assertTrue(url, url.startsWith("http://www.bank-api.example/huifu/Cash?") && url.contains("money=5000.00"));
    }

    @Test
    public void cardsAreListedAndAQuickCardStopsAddingAnother() {
        logIn("13800000001", "123456");
        PLBWealthCardsActivity activity = Robolectric.buildActivity(PLBWealthCardsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.wealth_cards_listview);
        // The first user has two cards, so the list has two child rows, and the first row shows
        // 工商银行, 1234 and the icbc icon. Holding a quick card blocks adding another one.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("工商银行", text(activity, R.id.card_bank));
        assertEquals("1234", text(activity, R.id.card_no_4));
        assertEquals(R.drawable.icbc, imageRes(activity.findViewById(R.id.card_bank_img)));
        click(activity, R.id.wealth_cards_add_btn);
        waitForSnackbar(activity, "当前已经绑定快捷卡,无法再绑定其他银行卡");

        // The second user has one card and may add another, so the add button starts the bind-card
        // page with that user's usr_cust_id.
        logIn("13800000002", "654321");
        PLBWealthCardsActivity other = Robolectric.buildActivity(PLBWealthCardsActivity.class).setup().get();
        waitFor(() -> ((ListView) other.findViewById(R.id.wealth_cards_listview)).getChildCount() == 1);
        assertEquals("农业银行", text(other, R.id.card_bank));
        click(other, R.id.wealth_cards_add_btn);
        String url = custodianUrl();
        assertTrue(url, url.startsWith("http://www.bank-api.example/huifu/UserBindCard?") && url.contains("usr_cust_id=6000060000000002"));
    }

    @Test
    public void browserLoadsTheUrlUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PLBHuifuWebBrowserActivity.class)
                .putExtra("http", "http://www.bank-api.example/huifu/Cash?id=1").putExtra("title", "提现");
        PLBHuifuWebBrowserActivity activity = Robolectric.buildActivity(PLBHuifuWebBrowserActivity.class, intent).setup().get();
        assertEquals("提现", activity.getSupportActionBar().getTitle().toString());
        assertEquals("http://www.bank-api.example/huifu/Cash?id=1",
                shadowOf((WebView) activity.findViewById(R.id.huifu_web_view)).getLastLoadedUrl());
    }
}
