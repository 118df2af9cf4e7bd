package com.cybelix.android.cybelix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.cybelix.android.cybelix.BackendTestSupport;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.refresh.VHLRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** My invest records, trade flow and news, each paged. */
public class PLBMeRecordsTest extends BackendTestSupport {

    @Before
    public void logInFirst() {
        // Runs before every test, so each screen requests this user's records.
        logIn("13800000001", "123456");
    }

    /**
     * Waits for the first page of 15 rows, then selects row 14, the last one. That scrolls the
     * list to its end, so VHLRefreshListView's onScroll asks for the next page. rows() leaves out
     * the loading footer, so the count is data rows only.
     */
    private static VHLRefreshListView pagedThrough(Activity activity, int listId, int total) {
        VHLRefreshListView list = (VHLRefreshListView) activity.findViewById(listId);
        waitFor(() -> rows(list) == 15);
        list.setSelection(14);
        waitFor(() -> rows(list) == total);
        return list;
    }

    @Test
    public void investRecordsPageAndOpenTheirDetail() {
        PLBMeInvestRecordActivity activity = Robolectric.buildActivity(PLBMeInvestRecordActivity.class).setup().get();
        // findViewById returns the first matching cell in the tree, so the field checks below read
        // the first record.
        waitFor(() -> rows((VHLRefreshListView) activity.findViewById(R.id.me_invest_record_list)) == 15);
        waitFor(() -> activity.findViewById(R.id.me_invest_cell_name) != null);
        assertEquals("信用宝001号", text(activity, R.id.me_invest_cell_name));
        assertEquals("已还清", text(activity, R.id.me_invest_cell_state));
        // Invest amounts are shown as outgoing, with a minus sign, as in -100.
        assertEquals("-100", text(activity, R.id.me_invest_cell_money));
        assertEquals(R.drawable.type_xin_r, imageRes(activity.findViewById(R.id.me_invest_cell_type_image)));
        VHLRefreshListView list = pagedThrough(activity, R.id.me_invest_record_list, 19);

        // Position 1 is the second record; the detail values below belong to it.
        list.performItemClick(null, 1, 1);
        Intent intent = waitForStarted(PLBMeInvestRecordDetailActivity.class);
        // Robolectric only records the started intent, so the detail activity is built from that
        // intent here.
        PLBMeInvestRecordDetailActivity detail = Robolectric.buildActivity(PLBMeInvestRecordDetailActivity.class, intent).setup().get();
        assertEquals("还款中", text(detail, R.id.invest_detail_state));
        assertEquals("-200", text(detail, R.id.invest_detail_money));
        assertEquals("B008", text(detail, R.id.invest_detail_type));
        assertEquals("100000", text(detail, R.id.invest_detail_p_money));
        assertEquals("9%", text(detail, R.id.invest_detail_p_year));
        assertEquals("1 年", text(detail, R.id.invest_detail_p_borr_term));
        assertEquals("52000 元", text(detail, R.id.invest_detail_p_sykt));
        assertEquals("2016-07-02 10:01:00", text(detail, R.id.invest_detail_p_itime));
        assertEquals(R.drawable.type_zai_r, imageRes(detail.findViewById(R.id.invest_detail_type_image)));
    }

    @Test
    public void tradeFlowPagesWithSignedAmountsAndOpensTheDetail() {
        PLBMeTradeFlowActivity activity = Robolectric.buildActivity(PLBMeTradeFlowActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.trade_money) != null);
        // Trade amounts keep their sign and one decimal, so a recharge reads +50.0 and the failed
        // withdrawal below reads -300.0.
        assertEquals("+50.0", text(activity, R.id.trade_money));
        assertEquals(R.drawable.trade_recharge, imageRes(activity.findViewById(R.id.trade_type_image)));
        VHLRefreshListView list = pagedThrough(activity, R.id.me_trade_flow_list, 20);

        // Position 5 in the seed data is a withdrawal that failed.
        list.performItemClick(null, 5, 5);
        Intent intent = waitForStarted(PLBMeTradeFlowDetailActivity.class);
        PLBMeTradeFlowDetailActivity detail = Robolectric.buildActivity(PLBMeTradeFlowDetailActivity.class, intent).setup().get();
        assertEquals("提现", text(detail, R.id.trade_detail_type));
        assertEquals("失败", text(detail, R.id.invest_detail_state));
        assertEquals("-300.0", text(detail, R.id.invest_detail_money));
        assertEquals(R.drawable.trade_withdraw_e, imageRes(detail.findViewById(R.id.trade_detail_type_image)));
    }

    @Test
    public void newsPagesToItsEndAndOpensAnItem() {
        PLBMeServePubActivity activity = Robolectric.buildActivity(PLBMeServePubActivity.class).setup().get();
        // After reaching 20 rows, the screen also shows its no-more-data Snackbar.
        VHLRefreshListView list = pagedThrough(activity, R.id.me_serve_pub_list, 20);
        waitForSnackbar(activity, "没有更多数据了");

        // Position 16 lies on the second page, so the click opens an item that arrived through
        // paging.
        list.performItemClick(null, 16, 16);
        Intent intent = waitForStarted(PLBMeServePubDetailActivity.class);
        PLBMeServePubDetailActivity detail = Robolectric.buildActivity(PLBMeServePubDetailActivity.class, intent).setup().get();
        assertEquals("平台公告第4期", text(detail, R.id.serve_pub_detail_title));
        assertEquals("第4期公告正文：平台运营情况说明。", text(detail, R.id.serve_pub_detail_content));
    }

    /** News, trade flow and invest records: each screen's list, its refresh layout and its row count. */
    private static final int[][] PAGED = {{R.id.me_serve_pub_list, R.id.me_serve_pub_refresh, 20},
            {R.id.me_trade_flow_list, R.id.me_trade_flow_refresh, 20},
            {R.id.me_invest_record_list, R.id.me_invest_record_refresh, 19}};

    /**
     * Builds one screen of each kind in the order of the PAGED rows, so screens[i] goes with
     * PAGED[i].
     */
    private static Activity[] pagedScreens() {
        return new Activity[] {
                Robolectric.buildActivity(PLBMeServePubActivity.class).setup().get(),
                Robolectric.buildActivity(PLBMeTradeFlowActivity.class).setup().get(),
                Robolectric.buildActivity(PLBMeInvestRecordActivity.class).setup().get()};
    }

    @Test
    public void afterTheEndPagingStopsUntilAPullDownStartsOver() throws Exception {
        Activity[] screens = pagedScreens();
        for (int i = 0; i < screens.length; i++) {
            int total = PAGED[i][2];
            VHLRefreshListView list = pagedThrough(screens[i], PAGED[i][0], total);
            // Scrolling to the last row again after the end must not add rows. waitFor(() -> true)
            // runs the main looper once, so anything already posted is applied before the count is
            // checked.
            list.setSelection(total - 1);
            waitFor(() -> true);
            assertEquals(total, rows(list));

            // pullDown calls the refresh listener as a gesture would. The list starts over at one
            // page of 15, and paging through to the full total again shows the end-of-data stop
            // was cleared.
            pullDown((SwipeRefreshLayout) screens[i].findViewById(PAGED[i][1]));
            waitFor(() -> rows(list) == 15);
            list.setSelection(14);
            waitFor(() -> rows(list) == total);
        }
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        Activity[] screens = pagedScreens();
        for (int i = 0; i < screens.length; i++) {
            VHLRefreshListView list = (VHLRefreshListView) screens[i].findViewById(PAGED[i][0]);
            waitFor(() -> rows(list) == 15);
            // From here every request gets HTTP 500 with an empty body, so the second-page request
            // fails and the screen shows its error Snackbar.
            backendAnswers(500, "");
            list.setSelection(14);
            // The retry below can only start a load if the failed request ended the previous one
            // through onPullUpLoadFinished, because the loading flag blocks onScroll until then.
            waitForSnackbar(screens[i], "请求错误,请稍后再试");
            backendBack();
            // The full total must arrive, so the screen asked for the failed page again. Had it
            // moved on to page 3, which is empty with 15 rows per page, the count would stay at 15
            // and the wait would time out.
            list.setSelection(14);
            int total = PAGED[i][2];
            waitFor(() -> rows(list) == total);
        }
    }
}
