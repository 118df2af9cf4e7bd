/*
 * Holds a user's profile and account balances and moves them between the server, the application
 * singleton and a private SharedPreferences file named "SP". refreshUserInfo logs in again with a
 * phone and password and, on success, hands a freshly parsed model to PLBApplication rather than
 * updating this instance. saveToSharedPreferences writes every field except rs as strings.
 * getWithSharedPreferences reads them back, but only when stored USER_PHONE and USER_PWD entries
 * exist, and this class writes neither of those two keys.
 */
package com.cybelix.android.cybelix.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

// 用户个人信息
public class PLBUserInfoModel implements Serializable {

    /**
     * Result flag from the server reply, where refreshUserInfo treats 1 as success. It is neither
     * saved to nor read from SharedPreferences.
     */
    public int rs;
    public String ID;
    public String USR_MP;
    public String USR_NAME;
    public String USR_HEAD;
    public String PRECO;
    public String USER_EMAIL;
    public String USR_SEX;    //用户性别
    public String WX_ID;
    public String USR_SOURCE;
    public String REG_TIME;
    public String ID_TYPE;
    public String ID_NO;
    public String USR_CUST_ID;
    public String HF_USER;
    public double TOTAL_AMT;
    public double ACCOUNT_AMT;
    public double FORZEN_AMT;
    public double TOTAL_EARN_AMT;
    public double EARN_AMT;
    public double TREAT_EARN_AMT;
    public double TREAT_BJ_AMT;
    public double FUND_AMT;
    public double INTEG;
    public int BIND_CARD;


    //刷新用户个人基本信息
    public void refreshUserInfo(String phone,String pwd){
        // The request carries the command name and the credentials. The outcome reaches the code
        // only through the callbacks below, and nothing is returned to the caller.
        Map<String, String> parameters = new HashMap<String, String>();

        parameters.put("CmdId","PLBUserLogin");
        parameters.put("lg",phone);
        parameters.put("pwd",pwd);

        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // A failure is only logged, and the model held by the application stays as it was.
                Log.v("登录","登录错误"+e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.v("用户信息","刷新用户个人信息");

                Gson gson = new Gson();
                // Gson fills only fields whose JSON names match these upper-case field names
                // exactly. An empty response yields null, hence the check below, and malformed
                // JSON throws JsonSyntaxException.
                PLBUserInfoModel userInfoModel = gson.fromJson(response,PLBUserInfoModel.class);

                if (userInfoModel != null && userInfoModel.rs == 1){

                    // Replaces the shared model in the application singleton. This instance is not
                    // modified, and nothing is written to SharedPreferences here.
                    PLBApplication.getInstance().setUserInfoModel(userInfoModel);
                }

            }

        });

    }

    // 用户信息存入SharedPreferences
    public void saveToSharedPreferences(){

        /*
        *  获取SharedPreferences
        *  @param name 文件名
        *  @param mode 打开模式
        * */
        SharedPreferences sp = PLBApplication.getInstance().getApplicationContext().getSharedPreferences("SP", Context.MODE_PRIVATE);

        // 获取 sp编辑器
        SharedPreferences.Editor editor = sp.edit();

        // Each key equals its field name, so getWithSharedPreferences reads the value back under
        // the same key.
        editor.putString("ID",this.ID);
        editor.putString("USR_MP",this.USR_MP);
        editor.putString("USR_NAME",this.USR_NAME);
        editor.putString("USR_HEAD",this.USR_HEAD);
        editor.putString("PRECO",this.PRECO);
        editor.putString("USER_EMAIL",this.USER_EMAIL);
        editor.putString("USR_SEX",this.USR_SEX);
        editor.putString("WX_ID",this.WX_ID);
        editor.putString("USR_SOURCE",this.USR_SOURCE);
        editor.putString("REG_TIME",this.REG_TIME);
        editor.putString("ID_TYPE",this.ID_TYPE);
        editor.putString("ID_NO",this.ID_NO);
        editor.putString("USR_CUST_ID",this.USR_CUST_ID);
        editor.putString("HF_USER",this.HF_USER);
        // Numbers are stored as strings through String.valueOf, so 1500.5 becomes "1500.5". On
        // reading they are parsed back with Double.parseDouble, and BIND_CARD with
        // Integer.parseInt.
        editor.putString("TOTAL_AMT",String.valueOf(this.TOTAL_AMT));
        editor.putString("ACCOUNT_AMT",String.valueOf(this.ACCOUNT_AMT));
        editor.putString("FORZEN_AMT",String.valueOf(this.FORZEN_AMT));
        editor.putString("TOTAL_EARN_AMT",String.valueOf(this.TOTAL_EARN_AMT));
        editor.putString("EARN_AMT",String.valueOf(this.EARN_AMT));
        editor.putString("TREAT_EARN_AMT",String.valueOf(this.TREAT_EARN_AMT));
        editor.putString("TREAT_BJ_AMT",String.valueOf(this.TREAT_BJ_AMT));
        editor.putString("FUND_AMT",String.valueOf(this.FUND_AMT));
        editor.putString("INTEG",String.valueOf(this.INTEG));
        editor.putString("BIND_CARD",String.valueOf(this.BIND_CARD));

        // 提交数据
        editor.commit();
    }

    // 读取SharedPreferences
    public static PLBUserInfoModel getWithSharedPreferences(){

        // Starts from an empty model, where every field keeps its default of null or 0 unless the
        // credentials check below passes.
        PLBUserInfoModel userInfoModel = new PLBUserInfoModel();

        SharedPreferences sp = PLBApplication.getInstance().getApplicationContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
        // 获取手机号、密码，如果没有则为空字符串
        String phone = sp.getString("USER_PHONE", "");
        String pwd = sp.getString("USER_PWD", "");

        // If either stored credential is missing, the profile entries are ignored even when
        // present, and a blank model is returned. The second new here gives the same result as the
        // first.
        if (phone.equals("") || pwd.equals("")) {
            userInfoModel = new PLBUserInfoModel();
        }else {

            // Absent String entries come back as null.
            userInfoModel.ID = sp.getString("ID", null);
            userInfoModel.USR_MP = sp.getString("USR_MP", null);
            userInfoModel.USR_NAME = sp.getString("USR_NAME", null);
            userInfoModel.USR_HEAD = sp.getString("USR_HEAD", null);
            userInfoModel.PRECO = sp.getString("PRECO", null);
            userInfoModel.USER_EMAIL = sp.getString("USER_EMAIL", null);
            userInfoModel.USR_SEX = sp.getString("USR_SEX", null);
            userInfoModel.WX_ID = sp.getString("WX_ID", null);
            userInfoModel.USR_SOURCE = sp.getString("USR_SOURCE", null);
            userInfoModel.REG_TIME = sp.getString("REG_TIME", null);
            userInfoModel.ID_TYPE = sp.getString("ID_TYPE", null);
            userInfoModel.ID_NO = sp.getString("ID_NO", null);
            userInfoModel.USR_CUST_ID = sp.getString("USR_CUST_ID", null);
            userInfoModel.HF_USER = sp.getString("HF_USER", null);

            // Absent numeric entries default to "0.0", or "0" for BIND_CARD, which gives zero. A
            // stored value that is not a valid number throws NumberFormatException.
            userInfoModel.TOTAL_AMT = Double.parseDouble(sp.getString("TOTAL_AMT", "0.0"));
            userInfoModel.ACCOUNT_AMT = Double.parseDouble(sp.getString("ACCOUNT_AMT", "0.0"));
            userInfoModel.FORZEN_AMT = Double.parseDouble(sp.getString("FORZEN_AMT", "0.0"));
            userInfoModel.TOTAL_EARN_AMT = Double.parseDouble(sp.getString("TOTAL_EARN_AMT", "0.0"));
            userInfoModel.EARN_AMT = Double.parseDouble(sp.getString("EARN_AMT", "0.0"));
            userInfoModel.TREAT_EARN_AMT = Double.parseDouble(sp.getString("TREAT_EARN_AMT", "0.0"));
            userInfoModel.TREAT_BJ_AMT = Double.parseDouble(sp.getString("TREAT_BJ_AMT", "0.0"));
            userInfoModel.FUND_AMT = Double.parseDouble(sp.getString("FUND_AMT", "0.0"));
            userInfoModel.INTEG = Double.parseDouble(sp.getString("INTEG", "0.0"));
            userInfoModel.BIND_CARD = Integer.parseInt(sp.getString("BIND_CARD", "0"));
        }

        return userInfoModel;
    }
}
