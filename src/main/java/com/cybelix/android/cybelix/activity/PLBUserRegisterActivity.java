/*
 * First step of registration: the user enters a phone number, obtains a verification code and
 * moves on to setting a password. The get-code button checks the number's length and calls
 * userIsExist, which sends PLBUserIsExist and calls getRegisterPhoneCode only for a number not yet
 * registered. getRegisterPhoneCode sends PLBGetPhoneCode, keeps the returned code in phoneCode and
 * starts a 60-second countdown that blocks the button. The next button compares the typed code
 * with phoneCode and passes phone and code to PLBUserRegisterSetPWDActivity. phoneCode and
 * currentphoneCodeSum are the state shared between these callbacks and the click handlers.
 */
package com.cybelix.android.cybelix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.cybelix.android.cybelix.tool.VHLJSONUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 用户注册页
 */
public class PLBUserRegisterActivity extends AppCompatActivity {

    private EditText register_phone_txt;
    private EditText register_phone_code_txt;
    private Button register_get_phone_code_btn;
    private Button register_next_btn;

    private ProgressDialog progressDialog;
    /**
     * Null until a PLBGetPhoneCode response with rs 1 arrives; the next button refuses to continue
     * while it is null or shorter than 4 characters.
     */
    private String phoneCode;

    //总共等待验证码的时间
    private int phoneCodeSum = 60;
    //当前等待时间
    private int currentphoneCodeSum = phoneCodeSum;

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbuser_register);

        // This screen sets no Toolbar of its own, so the title and up arrow go to the theme's
        // action bar, which may be absent; hence the null check below.
        setTitle("注册");

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        register_phone_txt = (EditText) findViewById(R.id.register_phone_txt);
        register_phone_code_txt = (EditText) findViewById(R.id.register_phone_code_txt);
        register_get_phone_code_btn = (Button) findViewById(R.id.register_get_phone_code_btn);
        register_next_btn = (Button) findViewById(R.id.register_next_btn);
        //开启输入
        register_phone_txt.setFocusable(true);
        register_phone_txt.setFocusableInTouchMode(true);
        register_phone_txt.requestFocus();
        // Same one-shot timer as on the login page: it shows the keyboard for the phone field
        // after 998 ms, then cancels itself.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) register_phone_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(register_phone_txt, 0);
                timer.cancel();
            }
        }, 998);
        register_get_phone_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭输入
                InputMethodManager inputManager =
                        (InputMethodManager) register_phone_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(register_phone_txt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                String registerPhone = register_phone_txt.getText().toString();
                // Only the length is checked: exactly 11 characters passes, so a 10-digit entry is
                // rejected here and never reaches the server.
                if (registerPhone.length() != 11) {
                    Snackbar.make(register_get_phone_code_btn, "请输入正确的手机号", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                   // No code is requested directly; userIsExist asks the server first and calls
                   // getRegisterPhoneCode only for an unregistered number.
                   userIsExist(registerPhone);

                    Log.v("获取验证码", registerPhone);
                }
            }
        });
        register_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭输入
                InputMethodManager inputManager =
                        (InputMethodManager) register_phone_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(register_phone_txt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                String registerPhone = register_phone_txt.getText().toString();
                String registerPhoneCode = register_phone_code_txt.getText().toString();
                // The number is checked again because the field can be edited after the code
                // request.
                if (registerPhone.length() != 11) {
                    Snackbar.make(register_get_phone_code_btn, "请输入手机号", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    // A null or short phoneCode means no code has been fetched yet in this
                    // activity.
                    if (phoneCode == null || phoneCode.length() < 4) {
                        Snackbar.make(register_get_phone_code_btn, "请先获取验证码", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {
                        // Plain string equality: surrounding spaces or a different case make the
                        // codes differ. On a match, the number and the typed code travel as the
                        // "phone" and "phonecode" extras, and this activity stays beneath the next
                        // one.
                        if (registerPhoneCode.equals(phoneCode)) {
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), PLBUserRegisterSetPWDActivity.class);
                            intent.putExtra("phone", registerPhone);
                            intent.putExtra("phonecode", registerPhoneCode);
                            startActivity(intent);
                            Log.v("注册", registerPhone);

                        } else {
                            Snackbar.make(register_get_phone_code_btn, "手机验证码不正确", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }

                }
            }
        });

        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * 头部事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen; other items go to the superclass.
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
        // The page name matches the onPageEnd call in onPause.
        super.onResume();
        //友盟数据分析
        MobclickAgent.onPageStart("用户注册");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟数据分析
        MobclickAgent.onPageEnd("用户注册");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes this page whenever it becomes visible while the application holds a user model
        // with a non-null USR_MP.
        if (PLBApplication.getInstance().getUserInfoModel() != null) {
            if (PLBApplication.getInstance().getUserInfoModel().USR_MP != null) {
                finish();
            }
        }
    }

    /**
     * 用户手机号码是否被注册
     */
    private void userIsExist(final String phone) {
        // pu carries the number. No progress dialog is shown for this request, so the user sees
        // nothing until a Snackbar or the code dialog appears.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("CmdId", "PLBUserIsExist");
        parameters.put("pu", phone);
        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Snackbar.make(register_get_phone_code_btn, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {
                Map<String, Object> resultMap = VHLJSONUtil.getMapForJson(response);
                // rs "1" marks an answered request and state "1" a registered number. Any other
                // state leads to the code request, while an rs other than "1" shows nothing.
                if (resultMap.get("rs").toString().equals("1")) {
                    if (resultMap.get("state").toString().equals("1")) {
                        Snackbar.make(register_get_phone_code_btn, "该手机号已被注册", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {
                        getRegisterPhoneCode(phone);
                    }
                }
            }
        });
    }

    /**
     * 获取注册验证码
     */
    public void getRegisterPhoneCode(final String phone) {
        // A fresh dialog per request, not cancellable by outside taps, hidden by either callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在获取验证码...");
        progressDialog.show();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("CmdId", "PLBGetPhoneCode");
        parameters.put("phone", phone);
        parameters.put("op", "regi");
        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                //隐藏加载提示框
                progressDialog.hide();
                Snackbar.make(register_get_phone_code_btn, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {
                //隐藏加载提示框
                progressDialog.hide();
                Map<String, Object> resultMap = VHLJSONUtil.getMapForJson(response);
                if (resultMap.get("rs").toString().equals("1")) {
                    // Overwrites any earlier code, so the next button accepts only the most recent
                    // one.
                    phoneCode = resultMap.get("phoneCode").toString();
                    Snackbar.make(register_get_phone_code_btn, "验证码已发送", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    //等待验证码倒计时
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // Timer tasks run on the timer's background thread, so the button
                            // update is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Counts down from phoneCodeSum: the first tick, 1 s after
                                    // scheduling, shows 59, and the sixtieth tick, 60 s in,
                                    // reaches 0.
                                    currentphoneCodeSum = currentphoneCodeSum - 1;
                                    String info = currentphoneCodeSum + "s后再次获取";
                                    try {
                                        register_get_phone_code_btn.setText(info);
                                    } catch (Exception e) {
                                        Log.v("a", e.toString());
                                    }
                                    // Set on every tick, so the button stays unclickable for the
                                    // whole countdown.
                                    register_get_phone_code_btn.setClickable(false);
                                    if (currentphoneCodeSum == 0) {
                                        // At zero the timer stops, the counter goes back to 60 for
                                        // the next request, and the button is enabled again with
                                        // its original label.
                                        timer.cancel();
                                        currentphoneCodeSum = phoneCodeSum;
                                        register_get_phone_code_btn.setClickable(true);
                                        register_get_phone_code_btn.setText("获取验证码");
                                    }
                                }
                            });
                        }
                    };
                    // First run after 1000 ms, then every 1000 ms until cancelled.
                    timer.schedule(task, 1000, 1000);
                } else {
                    Snackbar.make(register_get_phone_code_btn, "验证码发送失败", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });
    }
}
