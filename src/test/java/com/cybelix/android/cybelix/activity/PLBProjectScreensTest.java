/*
 * Exercises the project screens against the test backend. These are the category list, filtered by
 * its type extra and paged on scroll, and the project info screen, which reloads its project and
 * routes each click by login and fill state. They also include the investment record list and the
 * borrower risk details with their image gallery. Activities are built with Robolectric and set up
 * before use, and the waits poll until the backend answer has been drawn. backendAnswers overrides
 * the backend's answer for a step, and backendBack restores the normal one.
 */
package com.cybelix.android.cybelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.cybelix.android.cybelix.BackendTestSupport;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;
import com.cybelix.android.cybelix.refresh.VHLRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Category list, project info, its invest records and its risk details. */
public class PLBProjectScreensTest extends BackendTestSupport {

    /**
     * Builds the category list with its type in the "type" extra, the only input that selects
     * which projects it asks for.
     */
    private static PLBProjectCategoryListActivity category(String type) {
        return Robolectric.buildActivity(PLBProjectCategoryListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PLBProjectCategoryListActivity.class).putExtra("type", type)).setup().get();
    }

    @Test
    public void categoryListShowsOnlyItsType() {
        PLBProjectCategoryListActivity activity = category("新手标");
        assertEquals("新手标", activity.getTitle().toString());
        VHLRefreshListView list = (VHLRefreshListView) activity.findViewById(R.id.project_listview);
        // The 新手标 category holds five projects, so five rows means its page has arrived. Every
        // row's PRD_TYPE must then equal the requested type.
        waitFor(() -> rows(list) == 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("新手标", ((PLBProjectInfoModel) list.getItemAtPosition(i)).PRD_TYPE);
        }
    }

    @Test
    public void categoryPagingStopsAtItsLastPage() {
        PLBProjectCategoryListActivity activity = category("信用宝");
        VHLRefreshListView list = (VHLRefreshListView) activity.findViewById(R.id.project_listview);
        // Fifteen rows is a full first page. Selecting row 14, the last one, triggers the next
        // load, which brings a single project: 15 + 1 = 16 rows, plus the load-complete snackbar.
        waitFor(() -> rows(list) == 15);
        list.setSelection(14);
        waitForSnackbar(activity, "数据加载完成");
        assertEquals(16, rows(list));
        // The added row lands below what is shown, so the list must not jump back to the top.
        assertTrue("the last page is added below the rows in view", list.getFirstVisiblePosition() > 0);
        list.setSelection(15);
        // An always-true condition returns at its first check. The wait is kept for whatever
        // waitFor runs before checking, so the footer is read after the last-row selection has
        // been handled.
        waitFor(() -> true);
        // After the last page the footer is gone, and selecting the final row loads nothing more,
        // leaving 16 rows.
        assertEquals(View.GONE, list.mFooterView.getVisibility());
        assertEquals(16, rows(list));
    }

    @Test
    public void aFailedCategoryPullUpAsksForTheSamePageAgain() throws Exception {
        PLBProjectCategoryListActivity activity = category("信用宝");
        VHLRefreshListView list = (VHLRefreshListView) activity.findViewById(R.id.project_listview);
        waitFor(() -> rows(list) == 15);
        // The next request answers 500 with an empty body, so the page-2 load fails with the
        // request-error snackbar.
        backendAnswers(500, "");
        list.setSelection(14);
        waitForSnackbar(activity, "请求错误,请稍后再试");
        // With the normal backend back, scrolling to row 14 again must fetch page 2 rather than
        // page 3. That adds still a single row, 16 in all.
        backendBack();
        list.setSelection(14);
        waitForSnackbar(activity, "数据加载完成");
        assertEquals(16, rows(list));
    }

    @Test
    public void projectInfoDrawsTheRefreshedProjectAndOpensItsScreens() {
        PLBProjectInfoActivity activity = Robolectric.buildActivity(PLBProjectInfoActivity.class,
                with(PLBProjectInfoActivity.class, project("B005"))).setup().get();
        // The wait ends only once the screen draws the name it gets after its refresh. B005 is
        // fully invested, so the surplus, progress and button texts all show the sold-out state.
        waitFor(() -> "信用宝005号".equals(text(activity, R.id.project_head_name)));
        assertEquals("已投完", text(activity, R.id.project_surplus));
        assertEquals("100%", text(activity, R.id.project_detail_progress_t));
        assertEquals("已满标", text(activity, R.id.project_detail_invest_btn));

        click(activity, R.id.project_detail_investrecord_layout);
        // The record screen receives the same project in the "p" extra.
        assertEquals("B005", ((PLBProjectInfoModel) waitForStarted(PLBProjectInvestRecordActivity.class).getSerializableExtra("p")).BID_NUM);
        click(activity, R.id.project_detail_desc_layout);
        waitForStarted(PLBProjectDescribeInfoActivity.class);
        // Logged out, the invest button leads to the login main screen before any fill check.
        click(activity, R.id.project_detail_invest_btn);
        waitForStarted(PLBUserLoginMainActivity.class);

        logIn("13800000001", "123456");
        // Logged in, the full project stops at a sold-out snackbar. The open B001 project instead
        // starts the invest screen.
        click(activity, R.id.project_detail_invest_btn);
        waitForSnackbar(activity, "已满标,当前标的已被抢光");

        PLBProjectInfoActivity open = Robolectric.buildActivity(PLBProjectInfoActivity.class,
                with(PLBProjectInfoActivity.class, project("B001"))).setup().get();
        waitFor(() -> "信用宝001号".equals(text(open, R.id.project_head_name)));
        click(open, R.id.project_detail_invest_btn);
        waitForStarted(PLBProjectInvestActivity.class);
    }

    @Test
    public void projectInfoWithoutAProjectHasNothingToInvestIn() {
        logIn("13800000001", "123456");
        // Built with no extras, so the screen has no project. Invest starts no activity, while the
        // record cell still starts the record screen, which must set up from that project-less
        // intent without throwing.
        PLBProjectInfoActivity activity = Robolectric.buildActivity(PLBProjectInfoActivity.class).setup().get();
        click(activity, R.id.project_detail_invest_btn);
        assertNull(nextStarted());
        click(activity, R.id.project_detail_investrecord_layout);
        Robolectric.buildActivity(PLBProjectInvestRecordActivity.class, waitForStarted(PLBProjectInvestRecordActivity.class)).setup();
    }

    @Test
    public void investRecordsListTheProjectsInvestments() {
        PLBProjectInvestRecordActivity activity = Robolectric.buildActivity(PLBProjectInvestRecordActivity.class,
                with(PLBProjectInvestRecordActivity.class, project("B001"))).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.invest_record_listview);
        // Five is B001's record count. The second wait makes sure rows are laid out before the
        // first row's name and "100 元" amount are read.
        waitFor(() -> list.getCount() == 5);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("张三", text(activity, R.id.invest_name));
        assertEquals("100 元", text(activity, R.id.invest_money));

        PLBProjectInvestRecordActivity none = Robolectric.buildActivity(PLBProjectInvestRecordActivity.class,
                with(PLBProjectInvestRecordActivity.class, project("B002"))).setup().get();
        // B002 has no records and gets the no-bid-info snackbar.
        waitForSnackbar(none, "暂无投标信息");
    }

    @Test
    public void riskDetailsFillTheBorrowerAndItsImages() {
        PLBProjectDescribeInfoActivity activity = Robolectric.buildActivity(PLBProjectDescribeInfoActivity.class,
                with(PLBProjectDescribeInfoActivity.class, project("B001"))).setup().get();
        // Age, education and years come back with their units appended, and the description keeps
        // its line break.
        waitFor(() -> "35 岁".equals(text(activity, R.id.borrower_info_age)));
        assertEquals("本科", text(activity, R.id.borrower_info_edu));
        assertEquals("5 年", text(activity, R.id.borrower_info_time));
        assertEquals("经营状况良好\n还款来源稳定", text(activity, R.id.borrower_info_desc));
        Gallery gallery = (Gallery) activity.findViewById(R.id.borrower_gallery);
        // Three image entries give three gallery items. The wait lasts until the first one has
        // loaded into a bitmap drawable, whose bitmap must exist.
        assertEquals(3, gallery.getAdapter().getCount());
        waitFor(() -> gallery.getChildCount() > 0
                && ((ImageView) gallery.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) ((ImageView) gallery.getChildAt(0)).getDrawable()).getBitmap());

        PLBProjectDescribeInfoActivity partial = Robolectric.buildActivity(PLBProjectDescribeInfoActivity.class,
                with(PLBProjectDescribeInfoActivity.class, project("B002"))).setup().get();
        waitFor(() -> "28 岁".equals(text(partial, R.id.borrower_info_age)));
        // B002 lacks an education entry, which is shown as the not-entered text, while its city is
        // still filled.
        assertEquals("未录入", text(partial, R.id.borrower_info_edu));
        assertTrue(text(partial, R.id.borrower_info_city).equals("杭州"));

        PLBProjectDescribeInfoActivity none = Robolectric.buildActivity(PLBProjectDescribeInfoActivity.class,
                with(PLBProjectDescribeInfoActivity.class, project("B003"))).setup().get();
        // B003 has no borrower details: the age shows 0 and the gallery stays empty.
        waitFor(() -> "0 岁".equals(text(none, R.id.borrower_info_age)));
        assertEquals(0, ((Gallery) none.findViewById(R.id.borrower_gallery)).getAdapter().getCount());
    }
}
