/*
 * Lets the signed-in user set a new password. onCreate shows the current phone number from the
 * application-wide user model, focuses the first field and opens the keyboard after a short delay.
 * The button handler hides the keyboard and checks that both entries are at least six characters
 * long and equal. It then passes the password stored in the "SP" preferences and the SHA-1 digest
 * of the new one to changePWDToWeb. That method sends the request. When the server answers "1", it
 * stores the new digest and closes the screen about a second later.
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
import android.widget.TextView;

import com.cybelix.android.cybelix.PLBApplication;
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

/**
 *
 * 用户修改密码 Activity
 *
 */
public class PLBUserChangePWDActivity extends AppCompatActivity {

    //手机号 控件
    private TextView phoneTxt;
    //新密码 控件
    private EditText pwd_1_edit;
    //再次输入新密码 控件
    private EditText pwd_2_edit;
    //修改密码 控件
    private Button changePWD_btn;

    //提示框
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("修改密码");
        setContentView(R.layout.activity_plbuser_change_pwd);

        // 获取导航栏
        ActionBar ab = getSupportActionBar();
        if(ab != null){
            //设置返回键图标
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        //绑定控件
        phoneTxt = (TextView) findViewById(R.id.change_pwd_phone);
        pwd_1_edit = (EditText) findViewById(R.id.change_pwd_txt_1);
        pwd_2_edit = (EditText) findViewById(R.id.change_pwd_txt_2);
        changePWD_btn = (Button) findViewById(R.id.change_pwd_btn);

        //当前手机号
        phoneTxt.setText(PLBApplication.getInstance().getUserInfoModel().USR_MP);

        //弹出键盘
        pwd_1_edit.setFocusable(true);
        pwd_1_edit.setFocusableInTouchMode(true);
        pwd_1_edit.requestFocus();

        // The keyboard is requested on a Timer thread about one second later, because
        // showSoftInput on a view whose window is not yet shown may have no effect. cancel ends
        // the timer thread after its single run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) pwd_1_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(pwd_1_edit,0);
                timer.cancel();
            }
        }, 998);


        //修改密码，点击事件
        changePWD_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //隐藏键盘

                InputMethodManager imm = (InputMethodManager) pwd_1_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding the keyboard first keeps it from covering the Snackbar messages shown
                // below.
                imm.hideSoftInputFromWindow(pwd_1_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                //密码校验
                String pwd1 = pwd_1_edit.getText().toString();
                String pwd2 = pwd_2_edit.getText().toString();
                //密码 长度不足，直接返回
                if (pwd1.length() < 6  || pwd2.length() < 6) {
                    Snackbar.make(pwd_1_edit, "新密码需要大于 6 位", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    return ;
                }
                //检验两次密码 是否一致
                else if (!(pwd1.equals(pwd2))){
                    Snackbar.make(pwd_1_edit, "两次密码不一致", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    return ;
                }

                //原密码
                SharedPreferences sp = getApplicationContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
                // Whatever is stored under USER_PWD is sent as the old password. The settings
                // screen blanks it to "" on logout, so it can be empty. A successful change here
                // replaces it with the new digest.
                String oldpwd = sp.getString("USER_PWD","");
                // The new password goes on only as its SHA-1 digest, and that same digest is what
                // gets saved on success.
                changePWDToWeb(oldpwd,Sha1.SHA1Digest(pwd1));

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
        MobclickAgent.onPageStart("用户修改密码"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户修改密码");
        MobclickAgent.onPause(this);
    }



    /*
    *
     * 修改密码
    */
    private void changePWDToWeb(String oldpwd , final String newpwd){

        //显示
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载，请稍等...");
        progressDialog.show();

        // The phone comes from the application-wide user model, so the request names whichever
        // user is currently held there.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("CmdId", "PLBUserChangePWD");
        parameters.put("phone", PLBApplication.getInstance().getUserInfoModel().USR_MP);
        parameters.put("oldpwd", oldpwd);
        parameters.put("newpwd", newpwd);

        // Both callbacks hide the dialog first so that the screen is not left blocked after the
        // request ends.
        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.hide();
                Snackbar.make(pwd_1_edit,"请求错误,请稍后再试",Snackbar.LENGTH_LONG).setAction("Action",null).show();
            }

            @Override
            public void onResponse(String response) {
                progressDialog.hide();

                Map retMap = VHLJSONUtil.getMapForJson(response);
                // "1" means the change succeeded, and any other value takes the failure branch.
                String rs = retMap.get("rs").toString(); //1 修改成功

                if (rs.equals("1")) { //修改成功

                    //保存本地信息
                    SharedPreferences sp = getApplicationContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
                    //存入数据
                    SharedPreferences.Editor editor = sp.edit();
                    // Saving the digest makes it the oldpwd value sent by the next change.
                    editor.putString("USER_PWD", newpwd);
                    editor.commit();

                    Snackbar.make(pwd_1_edit, "修改密码成功", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    //退出当前界面
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask(){
                        public void run() {
                            finish();
                            timer.cancel();
                        }
                    }, 998);
                }else{ //修改失败

                    // On failure the stored password is left as it was, and the screen stays open
                    // so the user can try again.
                    Snackbar.make(pwd_1_edit, "修改密码失败", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }
        });
    }

}
