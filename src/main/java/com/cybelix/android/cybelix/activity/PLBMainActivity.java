/*
 * Builds the launcher: a TabLayout with four tabs, where selecting a tab swaps that tab's fragment
 * into the content area and sets the screen title to the tab's text. TAB_TITLES and fragments are
 * matched by index, so tab i, title i and fragment i must stay in the same order.
 */
package com.cybelix.android.cybelix.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.fragment.PLBMainHomeFragment;
import com.cybelix.android.cybelix.fragment.PLBMainMeFragment;
import com.cybelix.android.cybelix.fragment.PLBMainProjectListFragment;
import com.cybelix.android.cybelix.fragment.PLBMainWealthFragment;

/**
 * Launcher: four tabs, each showing its fragment.
 */
public class PLBMainActivity extends AppCompatActivity {

    private static final String[] TAB_TITLES = {"首页", "产品列表", "收益", "我的"};

    /**
     * One fragment per tab, created with the activity and reused on every switch.
     */
    private final Fragment[] fragments = {new PLBMainHomeFragment(), new PLBMainProjectListFragment(),
            new PLBMainWealthFragment(), new PLBMainMeFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbmain);
        TabLayout tabs = (TabLayout) findViewById(R.id.main_tabs);
        // The listener is added before the tabs because TabLayout selects the first tab it is
        // given. That selection already reaches showTab(0), so the home fragment appears without a
        // tap.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (String title : TAB_TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
    }

    /**
     * The position comes from the tab and runs from 0 to 3. For example, position 2 sets the title
     * 收益 and replaces whatever fragment is in main_content with the wealth fragment.
     */
    private void showTab(int position) {
        setTitle(TAB_TITLES[position]);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragments[position])
                .commit();
    }
}
