/*
 * Collects a new account's password twice plus an optional referral code, checks them on the
 * device, and sends a PLBUserRegister request with the phone number and verification code that
 * arrived as intent extras. onCreate reads those extras into fields, wires up the views and
 * schedules the soft keyboard, and the button click validates input before calling registerSetPWD.
 * That method sends only the Sha1 digest of the password through VHLHttpClientManager. On a
 * response whose rs is 1, it stores the phone and digest in the "SP" preferences, installs the
 * parsed model on PLBApplication, persists it and finishes; any other outcome leaves the screen
 * open with a Snackbar.
 */
package com.cybelix.android.cybelix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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

public class PLBUserRegisterSetPWDActivity extends AppCompatActivity {
    private EditText pwd_1_txt;
    private EditText pwd_2_txt;
    private EditText reco_txt;
    private Button setPWD_btn;
    private ProgressDialog progressDialog;

    /**
     * Set once in onCreate from the launching intent's "phone" and "phonecode" extras, and null if
     * an extra is absent; both are passed unchanged to registerSetPWD.
     */
    private String phone;
    private String phoneCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbuser_register_set_pwd);
        setTitle("设置密码");

        ActionBar ab = getSupportActionBar();
        if(ab!=null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        this.phone = getIntent().getStringExtra("phone");
        this.phoneCode = getIntent().getStringExtra("phonecode");

        pwd_1_txt = (EditText) findViewById(R.id.register_set_pwd_1_txt);
        pwd_2_txt = (EditText) findViewById(R.id.register_set_pwd_2_txt);
        reco_txt = (EditText) findViewById(R.id.register_set_pwd_reco_txt);

        setPWD_btn = (Button) findViewById(R.id.register_set_pwd_btn);

        pwd_1_txt.setFocusable(true);
        pwd_1_txt.setFocusableInTouchMode(true);
        pwd_1_txt.requestFocus();
        // Shows the keyboard once, 998 ms after onCreate, on the Timer's own background thread,
        // then cancels the timer so that thread ends.
        Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            public void run()
            {

                InputMethodManager inputManager =
                        (InputMethodManager)pwd_1_txt.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(pwd_1_txt, 0);
                timer.cancel();

            }
        }, 998);

        setPWD_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) pwd_1_txt.
                        getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                // The keyboard is hidden on every click, before any check, whether or not the
                // input passes.
                imm.hideSoftInputFromWindow(pwd_1_txt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                String pwd1 = pwd_1_txt.getText().toString();
                String pwd2 = pwd_2_txt.getText().toString();
                String ref = reco_txt.getText().toString();

                // A field shorter than 6 characters is rejected first, so exactly 6 passes; e.g.
                // "abc12" (5) fails here even when both fields match. The referral field is never
                // checked and may be empty.
                if(pwd1.length() < 6 || pwd2.length() < 6) {
                    Snackbar.make(setPWD_btn, "密码请大于6位", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if(!pwd1.equals(pwd2)){
                    Snackbar.make(setPWD_btn, "两次密码输入不一致", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    registerSetPWD(phone, phoneCode, pwd1, ref);
                }

            }
        });

        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // 对于一个单独的action，匹配home action
            case android.R.id.home:
                // The Up arrow closes this screen and reports the item as handled; other items go
                // to the superclass.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so the analytics agent times this page between resume
        // and pause.
        MobclickAgent.onPageStart("用户注册设置密码");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户注册设置密码");
        MobclickAgent.onPause(this);
    }

    /**
     * Shows a progress dialog that outside touches do not dismiss, then sends the request; both
     * callbacks hide the dialog first. phone, phoneCode and pwd are final because the anonymous
     * callback reads them after this method returns.
     */
    public void registerSetPWD(
            final String phone,
            final String phoneCode,
            final String pwd,
            String ref) {

        progressDialog = new ProgressDialog(PLBUserRegisterSetPWDActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载，请稍等...");
        progressDialog.show();

        // A null ref becomes "", so the "ref" parameter is always present; from the click handler
        // ref comes from toString() and is never null, so an empty field also sends "".
        String referee = "";
        if (ref == null) {
            referee = "";
        } else {
            referee = ref;
        }

        final Map<String, String> paramters = new HashMap<>();
        paramters.put("CmdId", "PLBUserRegister");
        paramters.put("phone", phone);
        paramters.put("pCode", phoneCode);
        paramters.put("pwd", Sha1.SHA1Digest(pwd));
        paramters.put("ref", referee);

        VHLHttpClientManager.getWithEncryption(paramters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.hide();
                Snackbar.make(setPWD_btn, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {
                progressDialog.hide();

                Gson gson = new Gson();
                // Gson returns null for an empty body, which the check below treats as a failure.
                PLBUserInfoModel userInfoModel = gson.fromJson(response, PLBUserInfoModel.class);

                if (userInfoModel != null && userInfoModel.rs == 1) {
                    // success
                    SharedPreferences sp = getApplicationContext()
                            .getSharedPreferences("SP",
                                    Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Stores the same digest that was sent, under USER_PWD, in the private "SP"
                    // file; commit writes synchronously before returning.
                    editor.putString("USER_PHONE", phone);
                    editor.putString("USER_PWD", Sha1.SHA1Digest(pwd));
                    editor.commit();

                    // save info
                    PLBApplication.getInstance().setUserInfoModel(userInfoModel);
                    // The model is read back from PLBApplication after being set, so the copy that
                    // gets persisted is the one the application now holds.
                    PLBApplication.getInstance().getUserInfoModel().saveToSharedPreferences();

                    finish();

                } else {
                    // Covers a null model as well as any rs other than 1; nothing from the
                    // response is shown.
                    Snackbar.make(setPWD_btn, "注册失败", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

    }
}
