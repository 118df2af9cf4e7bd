/*
 * Checks that the launcher runs under the app's Application class, and that selecting each of the
 * four tabs in turn shows a view that belongs only to that tab's fragment.
 */
package com.cybelix.android.cybelix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import com.cybelix.android.cybelix.activity.PLBMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainLauncherTest extends BackendTestSupport {

    @Test
    public void launcherShowsEachTabsFragment() {
        PLBMainActivity activity = Robolectric.buildActivity(PLBMainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof PLBApplication);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tabs);
        // One marker view per tab, in tab order: home, product list, earnings, me.
        int[] tabViews = {R.id.home_project_body, R.id.project_listview, R.id.wealth_all_money, R.id.me_user_name};
        for (int i = 0; i < tabViews.length; i++) {
            tabs.getTabAt(i).select();
            int id = tabViews[i];
            // The fragment transaction is committed asynchronously, so the marker appears only
            // after waitFor has run the main looper.
            waitFor(() -> activity.findViewById(id) != null);
        }
        // After the loop the me tab is showing, so its news cell must exist as well.
        assertNotNull(activity.findViewById(R.id.me_cell_news));
    }
}
