/*
 * Runs the second step of password recovery. It reads the phone and code passed by
 * PLBUserFindPWDActivity, shows the phone and asks for the new password twice. When both entries
 * have at least 6 characters and are equal, the first is run through Sha1.SHA1Digest and sent with
 * the phone and code in one PLBUserFindPWD request. The response's rs value picks the message, and
 * on "1" the screen closes itself about a second later.
 */
package com.cybelix.android.cybelix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.provider.Sha1;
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

public class PLBUserFindPWDSetPWDActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private String phone;
    private String phoneCode;
    private Button find_finish_btn;
    private TextView find_pwd_phone;
    private EditText find_pwd_1_txt;
    private EditText find_pwd_2_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbuser_find_pwdset_pwd);
        setTitle("重设密码");
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // The keys must match those set by the first recovery step; if the activity is started
        // without them, both fields are null. Both values are sent unchanged by findPWDFromWeb.
        phone = getIntent().getStringExtra("phone");
        phoneCode = getIntent().getStringExtra("phonecode");

        find_pwd_phone = (TextView)findViewById(R.id.find_setpwd_phone);
        find_pwd_phone.setText(phone);
        find_pwd_1_txt = (EditText)findViewById(R.id.find_setpwd_txt_1);
        find_pwd_2_txt = (EditText)findViewById(R.id.find_setpwd_txt_2);
        find_finish_btn = (Button)findViewById(R.id.find_setpwd_btn);

        find_pwd_1_txt.setFocusable(true);
        find_pwd_1_txt.setFocusableInTouchMode(true);
        find_pwd_1_txt.requestFocus();
        // One-shot timer that shows the keyboard for the first password field about a second after
        // creation, then cancels itself.
        Timer timer= new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)find_pwd_1_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(find_pwd_1_txt,0);
                timer.cancel();
            }
        }, 998);
        find_finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)find_pwd_1_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(find_pwd_1_txt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                String pwd1 = find_pwd_1_txt.getText().toString();
                String pwd2 = find_pwd_2_txt.getText().toString();
                // Length is checked before equality, so a short pair gets the length message even
                // when the entries differ; for example, "abc" and "abcd" report length, not
                // mismatch.
                if (pwd1.length()<6 || pwd2.length()<6){
                    Snackbar.make(find_finish_btn, "密码请大于 6 位", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }else if (!pwd1.equals(pwd2)){
                    Snackbar.make(find_finish_btn, "两次密码不一致", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }else {
                    // Only the digest of pwd1 is passed on; pwd2 serves only to confirm the entry.
                    findPWDFromWeb(Sha1.SHA1Digest(pwd1));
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
        // The page name must match the one passed to onPageEnd in onPause so the analytics start
        // and end pair up.
        MobclickAgent.onPageStart("用户找回密码设置密码");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户找回密码设置密码");
        MobclickAgent.onPause(this);
    }

    private void findPWDFromWeb(final String newPWD){
        // A fresh dialog is created for each submission, and both callbacks hide it before any
        // message is shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载，请稍等...");
        progressDialog.show();
        Map<String,String> parameters = new HashMap<String,String>();
        parameters.put("CmdId", "PLBUserFindPWD");
        parameters.put("phone", phone);
        parameters.put("phoneCode", phoneCode);
        parameters.put("newpwd", newPWD);
        VHLHttpClientManager.getWithEncryption(parameters,new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.hide();
                Snackbar.make(find_finish_btn, "请求错误,请稍后再试", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {
                progressDialog.hide();
                Map<String, Object> resultMap = VHLJSONUtil.getMapForJson(response);
                // rs is compared as a string. "1" means success, "0" and "-2" get their own
                // messages with the value in brackets, and any other value gets the generic
                // failure text.
                String rs = resultMap.get("rs").toString();
                if (rs.equals("1")){
                    Snackbar.make(find_finish_btn, "找回密码成功", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    // Leaves the success message on screen for about a second before the activity
                    // finishes; the task cancels its own timer after calling finish.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            finish();
                            timer.cancel();
                        }
                    }, 998);
                }else if (rs.equals("0")){
                    Snackbar.make(find_finish_btn, "找回密码失败[0]", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }else if (rs.equals("-2")){
                    Snackbar.make(find_finish_btn, "验证码不匹配[-2]", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }else {
                    Snackbar.make(find_finish_btn, "找回密码失败", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }
        });
    }
}
