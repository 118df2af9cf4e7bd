/*
 * A settings screen with two rows. One opens the about page. The other logs out on the device: it
 * blanks the saved phone and password in the "SP" preferences, replaces the application-wide user
 * info with an empty model, and closes. Page start and end are reported to the analytics agent in
 * onResume and onPause.
 */
package com.cybelix.android.cybelix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBUserInfoModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 *
 * 设置界面 Activity
 *
 */
public class PLBSettingActivity extends AppCompatActivity {

    //关于我们，按钮
    private RelativeLayout aboutme_cell;
    //退出登录，按钮
    private RelativeLayout exit_cell;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbsetting);
        this.setTitle("设置");

        // 获取标题左侧栏
        ActionBar ab = getSupportActionBar();
        if(ab != null){
            //设置返回键图标
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        //控件绑定
        aboutme_cell = (RelativeLayout) findViewById(R.id.setting_aboutme_cell);
        exit_cell = (RelativeLayout) findViewById(R.id.setting_exit_cell);
        //关于我们,点击事件
        aboutme_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("设置","关于我们");

                Intent intent = new Intent();
                // The intent is built on the application context and started from this activity,
                // so this screen stays below the about page on the back stack.
                intent.setClass(getApplicationContext(), PLBAboutMeActivity.class);
                startActivity(intent);
            }
        });


        //退出登录 点击事件
        exit_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //本地退出 登录 保存本地信息
                SharedPreferences sp = getApplicationContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
                //存入数据
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("USER_PHONE", "");
                editor.putString("USER_PWD", "");
                // commit writes to disk before it returns and reports success as a boolean. The
                // result is ignored here.
                editor.commit();

                //清空用户信息
                PLBUserInfoModel userInfoModel = new PLBUserInfoModel();
                // Every screen that reads the user through PLBApplication now gets this empty
                // model instead of the signed-in user's data.
                PLBApplication.getInstance().setUserInfoModel(userInfoModel);

                Log.v("设置","退出登录");

                finish();
            }
        });

        //友盟 消息推送服务
        PushAgent.getInstance(this).onAppStart();
    }


    /*
    *
    * 处理 点击 返回按钮 等事件
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same handling as the other screens: Up closes this activity, and other items are
                // left to the superclass.
                finish();
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match onPageEnd in onPause for the page view to be paired.
        MobclickAgent.onPageStart("设置"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置");
        MobclickAgent.onPause(this);

    }

}
