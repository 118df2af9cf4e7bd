/*
 * Runs the first step of password recovery. The user enters an 11-character phone number and taps
 * the code button. The activity then asks the server whether that number is registered, and only
 * if it is does it request a verification code. The code in that response is stored in phoneCode
 * and starts a 60-second countdown that blocks new requests. The next button compares the typed
 * code with phoneCode and, on a match, opens PLBUserFindPWDSetPWDActivity with the phone and code
 * as extras.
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

public class PLBUserFindPWDActivity extends AppCompatActivity {
    private EditText find_phone_txt;
    private EditText find_phone_code_txt;
    private Button find_get_phone_code_btn;
    private Button find_next_btn;
    private String phone;
    //验证码
    private String phoneCode;
    //获取手机验证码60秒内不能再次获取
    private int phoneCodeSum = 60;
    /**
     * Seconds left in the current countdown. It starts equal to phoneCodeSum, drops by one per
     * timer tick and is set back to phoneCodeSum on reaching 0, so every countdown starts from 60.
     */
    private int currentphoneCodeSum = phoneCodeSum;

    /**
     * A new dialog is created for each code request in getFindPhoneCode, and both of its callbacks
     * hide it.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbuser_find_pwd);
        setTitle("找回密码");
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        find_phone_txt = (EditText)findViewById(R.id.find_phone_txt);
        find_phone_code_txt = (EditText)findViewById(R.id.find_phone_code_txt);
        find_get_phone_code_btn = (Button)findViewById(R.id.find_get_phone_code_btn);
        find_next_btn = (Button)findViewById(R.id.find_next_btn);
        find_phone_txt.setFocusable(true);
        find_phone_txt.setFocusableInTouchMode(true);
        find_phone_txt.requestFocus();
        // One-shot timer that shows the keyboard for the focused phone field about a second after
        // creation; the task cancels its own timer after it runs.
        Timer timer= new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)find_phone_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(find_phone_txt,0);
                timer.cancel();
            }
        }, 998);
        find_get_phone_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("找回密码","获取验证码");
                InputMethodManager inputManager = (InputMethodManager)find_phone_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(find_phone_txt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                String findPhone = find_phone_txt.getText().toString();
                // Only the length is checked here, so any 11-character text passes; whether the
                // number is registered is decided by the server in userIsExist.
                if (findPhone.length() != 11){
                    Snackbar.make(find_get_phone_code_btn, "请输入正确的手机号", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }else {
                    // Starts the two-request chain; the code request is issued only from
                    // userIsExist's response.
                    userIsExist(findPhone);
                    Log.v("获取验证码",findPhone);
                }
            }
        });
        find_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)find_phone_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(find_phone_txt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                String findPhone = find_phone_txt.getText().toString();
                String findPhoneCode = find_phone_code_txt.getText().toString();
                // Checks run in order: phone length, then that a code of at least 4 characters has
                // been received, then an exact match with the typed code. The first failing check
                // shows its message and stops.
                if (findPhone.length() != 11){
                    Snackbar.make(find_get_phone_code_btn, "请输入手机号", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }else if (phoneCode == null || phoneCode.length() < 4){
                    Snackbar.make(find_get_phone_code_btn, "请先获取验证码", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }else if (!findPhoneCode.equals(phoneCode)){
                    Snackbar.make(find_get_phone_code_btn, "手机验证码不正确", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(),PLBUserFindPWDSetPWDActivity.class);
                    // The set-password screen reads these extras under the keys phone and
                    // phonecode, so the names must stay the same in both activities.
                    intent.putExtra("phone",findPhone);
                    intent.putExtra("phonecode",findPhoneCode);
                    startActivity(intent);
                    Log.v("注册",findPhone+findPhoneCode);
                }
            }
        });

        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause so the analytics
        // start and end for this screen pair up.
        MobclickAgent.onPageStart("用户找回密码");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户找回密码");
        MobclickAgent.onPause(this);
    }

    //判断该号是否已经注册
    private void userIsExist(final String phone){
        Map<String,String> parameters = new HashMap<String,String>();
        parameters.put("CmdId", "PLBUserIsExist");
        parameters.put("pu", phone);
        VHLHttpClientManager.getWithEncryption(parameters,new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Snackbar.make(find_get_phone_code_btn, "请求错误,请稍后再试", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {
                Map<String, Object> resultMap = VHLJSONUtil.getMapForJson(response);
                // A code is requested only when both rs and state are "1". A state other than "1"
                // is reported as an unregistered number, and an rs other than "1" shows no message
                // at all.
                if (resultMap.get("rs").toString().equals("1")){
                    if (resultMap.get("state").toString().equals("1")){
                        getFindPhoneCode(phone);
                    }else {
                        Snackbar.make(find_get_phone_code_btn, "该手机号未注册", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                }
            }
        });
    }
    //获取验证码
    private void getFindPhoneCode(final String phone){
        // Each request replaces the reference to any earlier dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在获取验证码...");
        progressDialog.show();
        Map<String,String> parameters = new HashMap<String,String>();
        parameters.put("CmdId", "PLBGetPhoneCode");
        parameters.put("phone", phone);
        parameters.put("op", "findpwd");
        VHLHttpClientManager.getWithEncryption(parameters,new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.hide();
                Snackbar.make(find_get_phone_code_btn, "请求错误,请稍后再试", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {
                progressDialog.hide();
                Map<String, Object> resultMap = VHLJSONUtil.getMapForJson(response);
                if (resultMap.get("rs").toString().equals("1")){
                    // Kept for the local comparison in the next button's handler, which needs at
                    // least 4 characters here before it will proceed.
                    phoneCode = resultMap.get("phoneCode").toString();
                    Snackbar.make(find_get_phone_code_btn, "验证码已发送", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    // Each successful response starts a fresh timer. The ticks are posted with
                    // runOnUiThread because TimerTask runs on the timer's own thread, and views
                    // may only be touched from the UI thread.
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            //UI更新放到runOnUiThread方法中执行
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: starting from 60, the first tick one second after
                                    // the response shows "59s后再次获取". The sixtieth tick reaches 0,
                                    // cancels the timer, restores the counter to 60 and re-enables
                                    // the button with its original label.
                                    currentphoneCodeSum-=1;
                                    String info = currentphoneCodeSum+"s后再次获取";
                                    try {
                                        find_get_phone_code_btn.setText(info);
                                    } catch (Exception e) {
                                        Log.v("a",e.toString());
                                    }
                                    // Clickability is set to false on every tick, so the button
                                    // stays disabled for the whole countdown until the 0 branch
                                    // turns it back on.
                                    find_get_phone_code_btn.setClickable(false);
                                    if (currentphoneCodeSum == 0){
                                        timer.cancel();
                                        currentphoneCodeSum = phoneCodeSum;
                                        find_get_phone_code_btn.setClickable(true);
                                        find_get_phone_code_btn.setText("获取验证码");
                                    }
                                }
                            });
                        }
                    };
                    //定时器开始执行，过1秒之后每隔1秒执行一次run方法
                    timer.schedule(task,1000,1000);
                }else {
                    // phoneCode is left unchanged here, so any code from an earlier successful
                    // request still gates the next button.
                    Snackbar.make(find_get_phone_code_btn, "验证码发送失败", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }
        });
    }
}
