/*
 * Shows the signed-in user's profile, read once in onCreate from the user model held by
 * PLBApplication. It fills placeholder texts for the email when none is stored and for the
 * identity fields when the user has no custody account id yet.
 */
package com.cybelix.android.cybelix.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class PLBMeProfileInfoActivity extends AppCompatActivity {
    private TextView profile_email;
    private TextView profile_sex;
    private TextView profile_phone;
    private TextView profile_huifu_id;
    private TextView profile_real_name;
    private TextView profile_real_number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbme_profile_info);
        setTitle("个人信息");

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        profile_email = (TextView)findViewById(R.id.profile_email);
        profile_sex = (TextView)findViewById(R.id.profile_sex);
        profile_phone = (TextView)findViewById(R.id.profile_phone);
        profile_huifu_id = (TextView)findViewById(R.id.profile_huifu_id);
        profile_real_name = (TextView)findViewById(R.id.profile_real_name);
        profile_real_number = (TextView)findViewById(R.id.profile_real_number);
        // The phone number is always written as stored, with no placeholder.
        profile_phone.setText(PLBApplication.getInstance().getUserInfoModel().USR_MP);
        // A null email shows "未填写" instead.
        if(PLBApplication.getInstance().getUserInfoModel().USER_EMAIL != null){
            profile_email.setText(PLBApplication.getInstance().getUserInfoModel().USER_EMAIL);
        }else{
            profile_email.setText("未填写");
        }
        // USR_CUST_ID decides all four identity fields together. When it is present, sex, account
        // id, real name and id number are shown, and when it is null, every one of them shows a
        // placeholder.
        if(PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID != null){
            profile_sex.setText(PLBApplication.getInstance().getUserInfoModel().USR_SEX);
            profile_huifu_id.setText(PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID);
            profile_real_name.setText(PLBApplication.getInstance().getUserInfoModel().USR_NAME);
            profile_real_number.setText(PLBApplication.getInstance().getUserInfoModel().ID_NO);
        }else{
            profile_sex.setText("SEX");
            // Without an account id the user is told to open an account first.
            profile_huifu_id.setText("请先开户");
            profile_real_name.setText("未认证");
            profile_real_number.setText("未认证");
        }

        // 推送统计
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("个人信息");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人信息");
        MobclickAgent.onPause(this);
    }
}
