/*
 * Opens a web page inside the app. The caller puts the address in the "http" extra and the screen
 * title in the "title" extra, and the WebView loads that address once, on create.
 */
package com.cybelix.android.cybelix.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybelix.android.cybelix.R;

/**
 * In-app browser for the payment custodian's pages: loads the "http" extra, titled with the
 * "title" extra.
 */
public class PLBHuifuWebBrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbhuifu_web_browser);
        setTitle(getIntent().getStringExtra("title"));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        WebView webView = (WebView) findViewById(R.id.huifu_web_view);
        // JavaScript is off by default in a WebView, so pages that rely on scripts would not run
        // without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the WebView load followed links and redirects itself rather
        // than hand them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("http"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the browser and returns to the calling screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
