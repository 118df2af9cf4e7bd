/*
 * Tests the home tab of PLBMainActivity. The recommended project fetched on start is drawn into
 * the home card, and the category shortcut and invest button start their screens. Answers that
 * carry no project leave the card invisible behind a request-error snackbar.
 */
package com.cybelix.android.cybelix.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.cybelix.android.cybelix.BackendTestSupport;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.activity.PLBMainActivity;
import com.cybelix.android.cybelix.activity.PLBProjectCategoryListActivity;
import com.cybelix.android.cybelix.activity.PLBProjectInvestActivity;
import com.cybelix.android.cybelix.activity.PLBUserLoginMainActivity;
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PLBMainHomeFragmentTest extends BackendTestSupport {

    @Test
    public void homeShowsRecommendedProjectAndOpensItsScreens() {
        PLBMainActivity activity = Robolectric.buildActivity(PLBMainActivity.class).setup().get();
        // B001 fills the card: rate, amount with one decimal and unit, term in months, state label
        // and the type_xin icon.
        waitFor(() -> "信用宝001号".equals(text(activity, R.id.home_project_name)));
        assertEquals("8.5", text(activity, R.id.home_project_yearincome));
        assertEquals("100000.0 元", text(activity, R.id.home_project_bought));
        assertEquals("3 个月", text(activity, R.id.home_project_deadline));
        assertEquals("投资中", text(activity, R.id.home_project_invest_btn));
        assertEquals(R.drawable.type_xin, imageRes(activity.findViewById(R.id.home_project_type)));

        click(activity, R.id.top_project_c_dybao);
        // nextStarted is read directly, so the click must start the category list at once, with
        // 抵押宝 as its type.
        Intent category = nextStarted();
        assertEquals(PLBProjectCategoryListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("抵押宝", category.getStringExtra("type"));

        // Logged out, invest leads to the login main screen. After logIn it starts the invest
        // screen with B001 in the "p" extra.
        click(activity, R.id.home_project_invest_btn);
        assertEquals(PLBUserLoginMainActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn("13800000001", "123456");
        click(activity, R.id.home_project_invest_btn);
        Intent invest = nextStarted();
        assertEquals(PLBProjectInvestActivity.class.getName(), invest.getComponent().getClassName());
        assertEquals("B001", ((PLBProjectInfoModel) invest.getSerializableExtra("p")).BID_NUM);
    }

    @Test
    public void anAnswerWithoutAProjectShowsARequestError() throws Exception {
        // Three answers without a project: an empty body, an empty JSON object, and a content
        // field holding rs "0" encoded by enSecureString. The last is readable by the app but
        // still has no project.
        String[] answers = {"", "{}", "{\"content\":\"" + VHLHttpClientManager.enSecureString("{\"rs\":\"0\"}") + "\"}"};
        for (String answer : answers) {
            backendAnswers(200, answer);
            // Each answer gets a fresh main activity whose project body must stay invisible.
            // backendBack restores the normal backend before the next round.
            PLBMainActivity activity = Robolectric.buildActivity(PLBMainActivity.class).setup().get();
            waitForSnackbar(activity, "请求错误,请稍后再试");
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.home_project_body).getVisibility());
            backendBack();
        }
    }
}
