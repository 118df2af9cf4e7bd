/*
 * Shows the account security screen with the user's phone number and a change-password row.
 * Tapping the row opens a dialog that asks for the current password. That password's SHA-1 digest
 * is compared with the value stored under "USER_PWD" in the "SP" preferences, and only a match
 * opens PLBUserChangePWDActivity. A mismatch shows a snackbar instead.
 */
package com.cybelix.android.cybelix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.provider.Sha1;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

public class PLBMeSafeActivity extends AppCompatActivity {
    //手机号码
    private TextView safe_phone;
    //修改密码
    private RelativeLayout change_pwd_cell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbme_safe);
        setTitle("账号安全");

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        safe_phone = (TextView)findViewById(R.id.safe_phone);
        safe_phone.setText(PLBApplication.getInstance().getUserInfoModel().USR_MP);
        change_pwd_cell = (RelativeLayout)findViewById(R.id.safe_change_pwd_cell);
        // The password check happens in the dialog, so this row never opens the change screen
        // directly.
        change_pwd_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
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
        MobclickAgent.onPageStart("账号安全");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("账号安全");
        MobclickAgent.onPause(this);
    }

    /**
     *弹出对话框
     */
    private void showDialog(){
        //原密码输入框
        final EditText oldPwdInput = new EditText(this);
        //初始化builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //标题
        builder.setTitle("修改密码前请先验证原密码").setIcon(android.R.drawable.ic_dialog_info).setView(oldPwdInput).setNegativeButton("取消", null);
        //确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed text is read only when the confirm button is pressed, not while the
                // user types.
                String inputPWD = oldPwdInput.getText().toString();
                //获取本地的密码作比较
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
                String oldpwd =  sharedPreferences.getString("USER_PWD","");
                // The stored value is compared with the digest of the input, so the stored
                // password must be held in the same Sha1.SHA1Digest form.
                if(oldpwd.equals(Sha1.SHA1Digest(inputPWD))){
                    Log.v("账号安全","修改密码");
                    //跳转修改密码的界面
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), PLBUserChangePWDActivity.class);
                    startActivity(intent);
                }else {
                    // The snackbar is anchored to the row, since the dialog has already been
                    // dismissed when this runs.
                    Snackbar.make(change_pwd_cell, "原密码不正确", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }
        });
        //显示对话框
        builder.show();
        //可获得焦点
        oldPwdInput.setFocusable(true);
        // The input is made focusable and given focus after the dialog is shown, so that the soft
        // keyboard has a target.
        oldPwdInput.setFocusableInTouchMode(true);
        //请求焦点
        oldPwdInput.requestFocus();
        //延时弹出软键盘
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //获取输入法管理类
                InputMethodManager inputManager = (InputMethodManager)oldPwdInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(oldPwdInput, 0);
                // The timer cancels itself after its one run, so its thread does not stay alive.
                timer.cancel();
            }
        }, 998);
    }
}
