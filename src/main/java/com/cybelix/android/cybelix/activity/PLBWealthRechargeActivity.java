/*
 * Takes a top-up amount, checks it on the device and asks the server for a payment URL that opens
 * in PLBHuifuWebBrowserActivity. onCreate shows the balance from the application's user model,
 * focuses the amount field and schedules the keyboard. The button click parses and validates the
 * amount, formats it to two decimals and passes it to recharegeToHuifu. That method sends CmdId
 * NetSave with the user's ID, USR_CUST_ID and the amount, and on rs "1" starts the browser with
 * the returned url.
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

public class PLBWealthRechargeActivity extends AppCompatActivity {

    private TextView moneyTxt;
    private EditText rechargeEditText;
    private Button rechargeBtn;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbwealth_recharge);

        Toolbar toolbar = (Toolbar) findViewById(R.id.wealth_recharge_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if(ab!=null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        moneyTxt = (TextView) findViewById(R.id.wealth_recharge_money);
        rechargeEditText = (EditText) findViewById(R.id.wealth_recharge_input_txt);
        rechargeBtn = (Button) findViewById(R.id.wealth_recharge_next_btn);

        rechargeEditText.setFocusable(true);
        rechargeEditText.setFocusableInTouchMode(true);
        rechargeEditText.requestFocus();
        // A one-shot timer shows the keyboard 998 ms after creation, on the Timer's own thread,
        // then cancels so that thread ends.
        Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                InputMethodManager inputManager =
                        (InputMethodManager)rechargeEditText.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(rechargeEditText, 0);
                timer.cancel();

            }
        }, 998);


        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager)getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(rechargeEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                String moneyStr = rechargeEditText.getText().toString();
                // An empty field is rejected before any parsing is attempted.
                if (moneyStr.length()<=0) {
                    Snackbar.make(rechargeEditText, "请输入充值金额", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {

                    Double money;
                    // Any text parseDouble rejects gets the same prompt as an empty field and ends
                    // the click.
                    try {
                        money = Double.parseDouble(moneyStr);
                    } catch (NumberFormatException e) {
                        // The decimal keyboard lets a lone "." through: no amount.
                        Snackbar.make(rechargeEditText, "请输入充值金额", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        return;
                    }
                    // The minimum is inclusive: 10 passes and 9.99 is rejected.
                    if (money < 10) {
                        Snackbar.make(rechargeEditText, "充值金额需要大于 10 元", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {

                        // Gives exactly two decimals and at least one integer digit, without
                        // grouping: "12.5" becomes "12.50", "100" becomes "100.00", "12.346"
                        // rounds to "12.35". The decimal separator follows the default locale.
                        DecimalFormat numfmt = new DecimalFormat("#0.00");

                        moneyStr = numfmt.format(Double.parseDouble(moneyStr));

                        recharegeToHuifu(moneyStr);

                    }
                }
            }
        });

        // Shows ACCOUNT_AMT followed by " 元" as it stood at creation; it is not refreshed on
        // resume or after a top-up. A null user model here throws, so this screen needs a
        // logged-in user.
        moneyTxt.setText(PLBApplication.getInstance().getUserInfoModel().ACCOUNT_AMT + " 元");

        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // 对于一个单独的action，匹配home action
            case android.R.id.home:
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
        // Pairs with onPageEnd in onPause so the analytics agent times this page.
        MobclickAgent.onPageStart("充值");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("充值");
        MobclickAgent.onPause(this);
    }

    /**
     * Expects the amount already formatted by the click handler, e.g. "10.00", and sends it as a
     * string with no further checks. Both callbacks hide the progress dialog first.
     */
    public void recharegeToHuifu(String money) {
        progressDialog = new ProgressDialog(PLBWealthRechargeActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载，请稍等...");
        progressDialog.show();

        Map<String, String> parameters = new HashMap<>();

        parameters.put("CmdId", "NetSave");
        parameters.put("id", PLBApplication.getInstance().getUserInfoModel().ID);
        parameters.put("usr_cust_id", PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID);
        parameters.put("money", money);

        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.hide();
                Snackbar.make(rechargeBtn, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {
                progressDialog.hide();

                Map resultMap = VHLJSONUtil.getMapForJson(response);
                // Only rs "1" leads anywhere; any other value just hides the dialog, and the
                // balance on this screen stays as it was.
                if(resultMap.get("rs").toString().equals("1")) {
                    String url = resultMap.get("url").toString();

                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), PLBHuifuWebBrowserActivity.class);
                    // The page title and the payment url travel as the "title" and "http" extras.
                    intent.putExtra("title","充值");
                    intent.putExtra("http", url);
                    startActivity(intent);
                }
            }
        });
    }

}
