/*
 * Shows the user's cached account balance, takes a withdrawal amount, checks it against that
 * balance and sends an encrypted "Cash" request. The amount flows from the EditText through the
 * click listener, which parses it and formats it to two decimals, into withdrawToHuifu.
 * withdrawToHuifu builds the request from the user info held by PLBApplication and hands it to
 * VHLHttpClientManager. When the response carries rs "1", the returned url opens in
 * PLBHuifuWebBrowserActivity. The progressDialog field is shared between the request method and
 * both of its callbacks.
 */
package com.cybelix.android.cybelix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.cybelix.android.cybelix.tool.VHLJSONUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class PLBWealthWithdrawActivity extends AppCompatActivity {
    private EditText withdrawEditText;
    private TextView moneyTxt;
    private Button withdrawBtn;
    /**
     * Created anew on each withdrawToHuifu call and hidden by whichever callback runs; kept in a
     * field so the anonymous callback can reach it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbwealth_withdraw);

        Toolbar toolbar = (Toolbar) findViewById(R.id.wealth_withdraw_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        moneyTxt = (TextView) findViewById(R.id.wealth_withdraw_money);
        withdrawEditText = (EditText) findViewById(R.id.wealth_withdraw_input_txt);
        withdrawBtn = (Button) findViewById(R.id.wealth_withdraw_next_btn);

        // 自动弹出软键盘
        withdrawEditText.setFocusable(true);
        withdrawEditText.setFocusableInTouchMode(true);
        withdrawEditText.requestFocus();
        // The keyboard request runs on a Timer thread after 998 ms, not at once, and only after
        // focus has been requested above, so showSoftInput has a focused target; the task cancels
        // its own Timer so the thread ends after that single run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) withdrawEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(withdrawEditText, 0);
                timer.cancel();
            }
        }, 998);

        withdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before any check, so it is gone on every branch below,
                // including the error Snackbars.
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(withdrawEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                String moneyStr = withdrawEditText.getText().toString();
                // An empty field shows a prompt to enter the amount and sends nothing.
                if (moneyStr.length() <= 0) {
                    Snackbar.make(withdrawEditText, "请输入提现金额", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    Double money;
                    try {
                        money = Double.parseDouble(moneyStr);
                    } catch (NumberFormatException e) {
                        // The decimal keyboard lets a lone "." through: no amount.
                        Snackbar.make(withdrawEditText, "请输入提现金额", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        return;
                    }
                    // Checked only against ACCOUNT_AMT cached in the application's user model; no
                    // server call is made. With a balance of 100, an input of "100" passes and
                    // "100.01" is rejected. An input of "0" also passes and is sent as "0.00".
                    if (money > PLBApplication.getInstance().getUserInfoModel().ACCOUNT_AMT) {
                        Snackbar.make(withdrawEditText, "提现金额不能大于余额", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {

                        // "#0.00" always gives two decimals and at least one integer digit: "12.5"
                        // becomes "12.50" and ".5" becomes "0.50".
                        DecimalFormat numfmt = new DecimalFormat("#0.00");
                        String fmtMoney = numfmt.format(Double.parseDouble(moneyStr));
                        withdrawToHuifu(fmtMoney);
                    }
                }
            }
        });

        // The balance is written once here, from the cached model plus the yuan unit, and is not
        // refreshed in onResume.
        moneyTxt.setText(PLBApplication.getInstance().getUserInfoModel().ACCOUNT_AMT + " 元");

        // Reports the activity start to the Umeng push agent.
        PushAgent.getInstance(this).onAppStart();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow set in onCreate arrives as android.R.id.home and just closes
            // this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onResume() {
        super.onResume();
        // Page start and end use the same page name and must stay paired between onResume and
        // onPause, or the analytics page timing is lost.
        MobclickAgent.onPageStart("提现");
        MobclickAgent.onResume(this);
    }


    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("提现");
        MobclickAgent.onPause(this);
    }

    /***********************************
     * 提现申请
     *
     * @Param money
     ***********************************/
    public void withdrawToHuifu(String money) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载，请稍等...");
        progressDialog.show();
        // The request carries the command name "Cash", the user's ID and USR_CUST_ID from the
        // application model, and the already formatted two-decimal amount.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("CmdId", "Cash");
        parameters.put("id", PLBApplication.getInstance().getUserInfoModel().ID);
        parameters.put("usr_cust_id", PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID);
        parameters.put("money", money);
        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // A transport failure only hides the dialog and asks the user to retry later; the
                // screen stays open for another attempt.
                progressDialog.hide();
                Snackbar.make(withdrawBtn, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {
                progressDialog.hide();
                // Success is the string "1" in rs. Any other value only hides the dialog, with no
                // message to the user.
                Map resultMap = VHLJSONUtil.getMapForJson(response);
                if (resultMap.get("rs").toString().equals("1")) {
                    String url = resultMap.get("url").toString();

                    // The next step runs in a web page: the url from the response goes in the
                    // "http" extra, and the title extra labels that page as a withdrawal.
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), PLBHuifuWebBrowserActivity.class);
                    intent.putExtra("title", "提现");
                    intent.putExtra("http", url);
                    startActivity(intent);
                }
            }
        });
    }

}
