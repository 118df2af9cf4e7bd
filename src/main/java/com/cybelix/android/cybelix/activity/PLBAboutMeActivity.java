/*
 * Shows a fixed "about us" page under a fixed title, with an up arrow in the action bar that
 * closes the screen.
 */
package com.cybelix.android.cybelix.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.cybelix.android.cybelix.R;

public class PLBAboutMeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbabout_me);
        setTitle("关于我们");
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar() returns null when the theme has no action bar, so the up arrow is
        // set up only when one exists.
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the up arrow reports; finishing returns to the screen that
        // started this one, and true marks the tap as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
