/*
 * Entry screen that lets the user choose between signing in and registering. Each button logs its
 * choice and starts PLBUserLoginActivity or PLBUserRegisterActivity on top of this screen. onStart
 * closes the screen once the application holds a user model with a non-null USR_MP. Coming back
 * here after a login that stored such a model therefore returns straight to the caller.
 */
package com.cybelix.android.cybelix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 用户登录主页面
 */
public class PLBUserLoginMainActivity extends AppCompatActivity {

    /**
     * 用户登录按钮
     */
    private Button loginButton;
    /**
     * 用户注册按钮
     */
    private Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbuser_main_login);


        Toolbar toolbar = (Toolbar) findViewById(R.id.user_main_login_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        loginButton = (Button) findViewById(R.id.login_main_login_btn);
        registerButton = (Button) findViewById(R.id.login_main_register_btn);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("用户登录首页", "登录");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), PLBUserLoginActivity.class);
                startActivity(intent);
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("用户登录首页", "注册");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), PLBUserRegisterActivity.class);
                startActivity(intent);
            }
        });
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * 头部事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen; other menu items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The page name matches onPause's onPageEnd call, so the analytics library can pair the
        // two.
        super.onResume();
        //友盟数据分析
        MobclickAgent.onPageStart("用户主登录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟数据分析
        MobclickAgent.onPageEnd("用户主登录");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both checks are needed: the model may be absent before any login, and a present model
        // only counts as signed in when USR_MP is non-null. Because this runs in onStart, it also
        // fires when the login or register page finishes and this one returns to view.
        if (PLBApplication.getInstance().getUserInfoModel() != null) {
            if (PLBApplication.getInstance().getUserInfoModel().USR_MP != null) {
                finish();
            }
        }
    }
}
