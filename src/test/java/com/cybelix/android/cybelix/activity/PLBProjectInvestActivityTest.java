/*
 * Drives the invest screen for a logged-in user. Each test opens the activity for a project built
 * by the project helper, types an amount and presses next. It then checks either the custodian
 * tender URL handed to the browser activity or the snackbar for a refused amount. The
 * before-method logs in ahead of every test, so each amount is judged for that user.
 */
package com.cybelix.android.cybelix.activity;

import static org.junit.Assert.assertTrue;

import com.cybelix.android.cybelix.BackendTestSupport;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PLBProjectInvestActivityTest extends BackendTestSupport {

    @Before
    public void logInFirst() {
        logIn("13800000001", "123456");
    }

    /**
     * Passes the project to the activity through the intent that with builds. setup takes the
     * activity through its start-up lifecycle before it is returned.
     */
    private PLBProjectInvestActivity open(PLBProjectInfoModel project) {
        return Robolectric.buildActivity(PLBProjectInvestActivity.class,
                with(PLBProjectInvestActivity.class, project)).setup().get();
    }

    private void invest(PLBProjectInvestActivity activity, String amount) {
        type(activity, R.id.invest_input_money, amount);
        click(activity, R.id.invest_next_btn);
    }

    @Test
    public void validAmountOpensTheCustodiansTenderPage() {
        PLBProjectInvestActivity activity = open(project("B001"));
        invest(activity, "200");
        // The tender URL travels in the "http" extra. The typed "200" must come out as
        // trx_amt=200.00, with two decimals, next to the bid number and id=1.
        String url = waitForStarted(PLBHuifuWebBrowserActivity.class).getStringExtra("http");
        assertTrue(url, url.startsWith("http://www.bank-api.example/huifu/InitiativeTender?"));
        assertTrue(url, url.contains("bid_num=B001") && url.contains("trx_amt=200.00") && url.contains("id=1"));
    }

    @Test
    public void eachAmountCheckShowsItsMessage() {
        PLBProjectInfoModel project = project("B003");
        // A minimum of 1000 lets "500" pass the multiple-of-100 check yet fail the minimum. "150"
        // fails both checks and must show the multiple message, so that check comes first. "6000"
        // must show the balance message instead. Each case opens its own activity, so a snackbar
        // from an earlier case is not the one a later wait finds.
        project.MIN_AMT = 1000;
        PLBProjectInvestActivity empty = open(project);
        invest(empty, "");
        waitForSnackbar(empty, "请输入投标金额");
        PLBProjectInvestActivity point = open(project);
        invest(point, ".");
        waitForSnackbar(point, "请输入投标金额");
        PLBProjectInvestActivity over = open(project);
        invest(over, "6000");
        waitForSnackbar(over, "余额不足,请先充值");
        PLBProjectInvestActivity odd = open(project);
        invest(odd, "150");
        waitForSnackbar(odd, "投标金额必须为 100元整数倍");
        PLBProjectInvestActivity under = open(project);
        invest(under, "500");
        waitForSnackbar(under, "起投金额 1000.0元");
    }
}
