/*
 * Takes an invest amount for one bid, checks it on the device and sends it to the server, which
 * answers with a URL opened in a web screen. The bid model arrives in the intent under "p" and the
 * user's balance and ID come from the application's user model. The keyboard is raised after a
 * short delay. A tap on the next button runs the checks in a fixed order and calls investToHuifu
 * only when all pass. That method shows a progress dialog, sends the request, hides the dialog in
 * both callbacks and, on success, starts the web screen.
 */
package com.cybelix.android.cybelix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;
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

// 投标
public class PLBProjectInvestActivity extends AppCompatActivity {


    private TextView bin_money;
    private TextView user_money;
    private EditText input_money;
    private Button next_btn;

    /**
     * Created anew on each investToHuifu call; the callbacks hide the latest one.
     */
    private ProgressDialog progressDialog;

    private PLBProjectInfoModel projectInfoModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plbproject_invest);
        setTitle("投标");

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // 这里使用我们自定义的就行了,如果不自定义直接使用 setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // SURPLUS_AMT, MIN_AMT and BID_NUM of this model are read below while the screen is set up
        // and on submit.
        projectInfoModel = (PLBProjectInfoModel)getIntent().getSerializableExtra("p");

        bin_money = (TextView) findViewById(R.id.invest_bin_money);
        user_money = (TextView) findViewById(R.id.invest_user_syje);
        input_money = (EditText) findViewById(R.id.invest_input_money);
        next_btn = (Button) findViewById(R.id.invest_next_btn);

        input_money.setFocusable(true);
        input_money.setFocusableInTouchMode(true);
        // Focus is requested here so the delayed keyboard call below has a focused field to attach
        // to.
        input_money.requestFocus();

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)input_money.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs once on the Timer's background thread about one second after onCreate, then
                // cancels the timer so its thread can end.
                inputManager.showSoftInput(input_money, 0);
                timer.cancel();
            }
        }, 998);

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //隐藏软键盘
                InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard closes on every tap, before any check, whether or not the amount is
                // accepted.
                im.hideSoftInputFromWindow(input_money.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                String moneyStr = input_money.getText().toString();
                // An empty field shows the prompt and sends nothing.
                if (moneyStr.length() <= 0) {
                    Snackbar.make(input_money,"请输入投标金额", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }else {
                    Double money;
                    try {
                        money = Double.parseDouble(moneyStr);
                    } catch (NumberFormatException e) {
                        // The decimal keyboard lets a lone "." through: no amount.
                        Snackbar.make(input_money,"请输入投标金额", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        return;
                    }

                    // The checks run in this order: no amount, balance, multiple of 100, then
                    // the minimum amount. Only the first failing check shows a message.
                    if (money > PLBApplication.getInstance().getUserInfoModel().ACCOUNT_AMT) {
                        //余额不足,请先充值
                        Snackbar.make(input_money,"余额不足,请先充值", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }else {
                        //判断是否为100的整数倍
                        if (money % 100 == 0) {

                            // The minimum check runs last: with MIN_AMT 500, an input of 300
                            // passes the balance and multiple-of-100 checks but stops here.
                            if (money < projectInfoModel.MIN_AMT) {
                                Snackbar.make(input_money,"起投金额 "+projectInfoModel.MIN_AMT+"元", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }else {
                                DecimalFormat numfmt = new DecimalFormat("#0.00");
                                // The raw text is parsed again and formatted to two decimals, so
                                // "300" and "0300" are both sent as "300.00".
                                String fmtMoney = numfmt.format(Double.parseDouble(moneyStr));
                                investToHuifu(fmtMoney);
                            }

                        }else {
                            //投标金额必须为100的整数倍
                            Snackbar.make(input_money,"投标金额必须为 100元整数倍", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                }

            }
        });


        // Both values are written once at creation and are not updated while the screen stays
        // open.
        bin_money.setText(projectInfoModel.SURPLUS_AMT +" 元");
        user_money.setText(PLBApplication.getInstance().getUserInfoModel().ACCOUNT_AMT +" 元");


        //推送统计应用启动
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //友盟统计分析
        MobclickAgent.onPageStart("投标");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("投标");
        MobclickAgent.onPause(this);
    }

    /**
     * The request carries the user ID, the bid number and the formatted amount. Both callbacks
     * hide the dialog so it never stays on screen, and a failed request says so.
     */
    public void investToHuifu(String investMoney) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载，请稍等...");
        progressDialog.show();

        // All values are strings; trx_amt is the two-decimal amount built by the tap handler.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("CmdId", "InitiativeTender");
        parameters.put("id", PLBApplication.getInstance().getUserInfoModel().ID);
        parameters.put("bid_num", projectInfoModel.BID_NUM);
        parameters.put("trx_amt", investMoney);

        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.hide();
                Snackbar.make(input_money,"请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {
                // The dialog is hidden before the reply is read.
                progressDialog.hide();

                // VHLJSONUtil turns the reply body into a map; success is signalled by the "rs"
                // entry, and any other value leaves the user on this screen with no message.
                Map resultMap = VHLJSONUtil.getMapForJson(response);

                // rs = 1 表示请求成功
                if (resultMap.get("rs").toString().equals("1")) {
                    // The returned URL goes to the web screen under the "http" extra, with the
                    // title "投标".
                    String url = resultMap.get("url").toString();

                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), PLBHuifuWebBrowserActivity.class);
                    intent.putExtra("title", "投标");
                    intent.putExtra("http", url);
                    startActivity(intent);

                }

            }
        });
    }


}
