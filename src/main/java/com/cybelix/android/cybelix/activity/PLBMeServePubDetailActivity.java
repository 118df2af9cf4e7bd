/*
 * Shows one media announcement under a fixed screen title. The starting screen passes the
 * announcement's title and body in the "title" and "content" extras, and both are set into
 * TextViews once, on create.
 */
package com.cybelix.android.cybelix.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.cybelix.android.cybelix.R;

/**
 * One media announcement: the "title" and "content" extras.
 */
public class PLBMeServePubDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbme_serve_pub_detail);
        setTitle("媒体公告");
        ActionBar ab = getSupportActionBar();
        // The up arrow is set up only when the theme provides an action bar; otherwise
        // getSupportActionBar() gives null.
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.serve_pub_detail_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.serve_pub_detail_content)).setText(getIntent().getStringExtra("content"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, which returns to the announcement list.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
