/*
 * Signs a user in with phone number and password. The login button hides the keyboard and passes
 * both fields to upLoginToServer, which shows a blocking progress dialog, hashes the password with
 * Sha1.SHA1Digest and sends a PLBUserLogin command through VHLHttpClientManager.getWithEncryption.
 * On a response whose rs is 1, the phone and password digest go to the private "SP" preferences,
 * the parsed model becomes the application's user model and is saved, and the activity finishes.
 * Any other outcome shows a Snackbar and leaves the form as it was.
 */
package com.cybelix.android.cybelix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBUserInfoModel;
import com.cybelix.android.cybelix.provider.Sha1;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 用户登录页
 */
public class PLBUserLoginActivity extends AppCompatActivity {


    /**
     * Created anew by each upLoginToServer call and hidden by whichever of its two callbacks runs.
     */
    private ProgressDialog progressDialog;

    private EditText login_phone_txt;
    private EditText login_pwd_txt;
    private Button login_btn;
    private Button find_my_pwd_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbuser_login);


        Toolbar toolbar = (Toolbar) findViewById(R.id.user_login_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // These lookups must follow setContentView, since findViewById searches the layout set
        // there.
        login_phone_txt = (EditText) findViewById(R.id.login_phone_txt);
        login_pwd_txt = (EditText) findViewById(R.id.login_pwd_txt);
        login_btn = (Button) findViewById(R.id.login_btn);
        find_my_pwd_btn = (Button) findViewById(R.id.find_my_pwd_btn);
        //开启输入
        login_phone_txt.setFocusable(true);
        login_phone_txt.setFocusableInTouchMode(true);
        login_phone_txt.requestFocus();
        // One-shot timer: after 998 ms it shows the soft keyboard for the focused phone field and
        // cancels itself, which ends the timer's background thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) login_phone_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(login_phone_txt, 0);
                timer.cancel();
            }
        }, 998);
        //关闭输入
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager =
                        (InputMethodManager) login_phone_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(login_phone_txt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Both fields are read as typed, with no trim or empty check; the server's answer
                // is the only validation.
                String loginPhone = login_phone_txt.getText().toString();
                String loginPwd = login_pwd_txt.getText().toString();
                upLoginToServer(loginPhone, loginPwd);
            }
        });
        find_my_pwd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The find-password page is pushed on top, so this login screen stays on the back
                // stack beneath it.
                intent.setClass(getApplicationContext(), PLBUserFindPWDActivity.class);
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
        // Only the toolbar's up arrow is handled here; it finishes the activity, and any other
        // item falls through to the superclass.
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
        // The page name given to onPageStart here matches the one given to onPageEnd in onPause,
        // so the two calls pair up for this screen.
        super.onResume();
        //友盟数据分析
        MobclickAgent.onPageStart("用户登录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟数据分析
        MobclickAgent.onPageEnd("用户登录");
        MobclickAgent.onPause(this);
    }


    /**
     * 手机号输入框获取焦点
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Refocuses the phone field every time the screen becomes visible again, for example on
        // returning from the find-password page.
        login_phone_txt.requestFocus();

    }

    /**
     * 登录
     */

    public void upLoginToServer(final String phone, final String pwd) {
        progressDialog = new ProgressDialog(this);
        // Taps outside the dialog cannot dismiss it, so the form stays covered until a callback
        // hides it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载，请稍等...");
        progressDialog.show();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("CmdId", "PLBUserLogin");
        parameters.put("lg", phone);
        // Only the SHA-1 digest of the typed password is sent; the same digest is what gets stored
        // on success.
        parameters.put("pwd", Sha1.SHA1Digest(pwd));
        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.hide();
                Snackbar.make(login_pwd_txt, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }

            @Override
            public void onResponse(String response) {
                progressDialog.hide();
                Gson gson = new Gson();
                PLBUserInfoModel userInfoModel = gson.fromJson(response, PLBUserInfoModel.class);
                // Success needs a non-null model with rs equal to 1. Gson returns null for an
                // empty body, so that case and every other rs value end up in the
                // wrong-credentials Snackbar.
                if (userInfoModel != null && userInfoModel.rs == 1) {
                    // commit writes the phone and password digest to the private "SP" file
                    // synchronously, before the user model is saved.
                    SharedPreferences sp = getApplicationContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("USER_PHONE", phone);
                    editor.putString("USER_PWD", Sha1.SHA1Digest(pwd));
                    editor.commit();
                    //保存用户信息
                    PLBApplication.getInstance().setUserInfoModel(userInfoModel);
                    PLBApplication.getInstance().getUserInfoModel().saveToSharedPreferences();
                    finish();

                } else {
                    Snackbar.make(login_pwd_txt, "账号密码不正确", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });
    }


}
