/*
 * Tests paging of the project list tab in PLBMainActivity. openListTab opens tab 1, waits for the
 * fifteen-row first page and leaves activity and list set for the test. Selecting row 14 loads a
 * second page of fourteen projects, 29 rows in all, and that page is the last. The tests cover
 * opening a project from the second page, the end of paging and its reset by pull-down, and a
 * failed load retried.
 */
package com.cybelix.android.cybelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.cybelix.android.cybelix.BackendTestSupport;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.activity.PLBMainActivity;
import com.cybelix.android.cybelix.activity.PLBProjectInfoActivity;
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;
import com.cybelix.android.cybelix.refresh.VHLRefreshListView;

import org.junit.Test;

public class PLBMainProjectListFragmentTest extends BackendTestSupport {

    /**
     * Set by openListTab, which every test calls first.
     */
    private PLBMainActivity activity;
    private VHLRefreshListView list;

    private void openListTab() {
        activity = openTab(1, R.id.project_listview);
        list = (VHLRefreshListView) activity.findViewById(R.id.project_listview);
        waitFor(() -> rows(list) == 15);
    }

    @Test
    public void listPagesOnScrollAndOpensAProject() {
        openListTab();
        list.setSelection(14);
        // 15 + 14 = 29 rows once the second page has arrived.
        waitFor(() -> rows(list) == 29);
        waitFor(() -> true);
        assertTrue("the next page is added below the rows in view", list.getFirstVisiblePosition() > 0);

        // Position 16 holds the seventeenth project, B017. Clicking it starts the info screen with
        // that project in "p".
        list.performItemClick(null, 16, 16);
        PLBProjectInfoModel project = (PLBProjectInfoModel) waitForStarted(PLBProjectInfoActivity.class).getSerializableExtra("p");
        assertEquals("B017", project.BID_NUM);
    }

    @Test
    public void afterTheLastPageOnlyAPullDownLoadsAgain() throws Exception {
        openListTab();
        list.setSelection(14);
        waitFor(() -> rows(list) == 29);

        // Selecting row 28 at the end hides the footer and loads nothing more. A pull-down on the
        // refresh layout starts over at 15 rows, and paging then works again.
        list.setSelection(28);
        waitFor(() -> true);
        assertEquals(View.GONE, list.mFooterView.getVisibility());
        assertEquals(29, rows(list));

        pullDown((SwipeRefreshLayout) activity.findViewById(R.id.project_list_refreshLayout));
        waitFor(() -> rows(list) == 15);
        list.setSelection(14);
        waitFor(() -> rows(list) == 29);
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        openListTab();
        backendAnswers(500, "");
        list.setSelection(14);
        // Waits only until the backend has answered the failing request, since no snackbar is
        // checked here.
        waitFor(() -> answered.get() > 0);
        backendBack();
        // After the restore, the retry must fetch page 2, so position 15 holds B016, that page's
        // first project.
        list.setSelection(14);
        waitFor(() -> rows(list) == 29);
        assertEquals("B016", ((PLBProjectInfoModel) list.getItemAtPosition(15)).BID_NUM);
    }
}
