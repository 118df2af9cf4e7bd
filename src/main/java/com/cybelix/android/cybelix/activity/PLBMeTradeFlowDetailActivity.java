/*
 * Shows one transaction record, passed in by PLBMeTradeFlowActivity as the Serializable extra
 * trade. onCreate fills the state, type and time texts straight from the model. It prefixes the
 * amount with a sign chosen from TRX_TYPE and picks an icon from TRX_TYPE and TRX_STATU. The
 * action bar up arrow closes the screen, and onResume and onPause report the page to
 * MobclickAgent.
 */
package com.cybelix.android.cybelix.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBMeTradeFlowModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class PLBMeTradeFlowDetailActivity extends AppCompatActivity {

    private TextView trade_detail_state;
    private TextView trade_detail_money;
    private ImageView trade_detail_type_image;
    private TextView trade_detail_type;
    private TextView trade_detail_time;

    /**
     * Read from the intent once in onCreate; this screen sends no request of its own.
     */
    private PLBMeTradeFlowModel tradeFlowModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbme_trade_flow_detail);
        setTitle("交易流水详情");

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }


        trade_detail_state = (TextView) findViewById(R.id.invest_detail_state);
        trade_detail_money = (TextView) findViewById(R.id.invest_detail_money);
        trade_detail_type_image = (ImageView) findViewById(R.id.trade_detail_type_image);
        trade_detail_type = (TextView) findViewById(R.id.trade_detail_type);
        trade_detail_time = (TextView) findViewById(R.id.trade_detail_time);

        // The key must match the one PLBMeTradeFlowActivity uses when it builds the bundle.
        tradeFlowModel = (PLBMeTradeFlowModel) getIntent().getSerializableExtra("trade");

        //传递数据参数
        trade_detail_state.setText(tradeFlowModel.TRX_STATU);
        trade_detail_type.setText(tradeFlowModel.TRX_TYPE);
        trade_detail_time.setText(tradeFlowModel.TRX_TIME);
        // 收益 and 充值 get a plus sign and 提现 gets a minus; the text is that sign concatenated with
        // TRX_AMT. Any other type, such as 投标, shows the amount with no sign.
        if (tradeFlowModel.TRX_TYPE.equals("收益") || tradeFlowModel.TRX_TYPE.equals("充值")) {
            trade_detail_money.setText("+" + tradeFlowModel.TRX_AMT);
        } else if (tradeFlowModel.TRX_TYPE.equals("提现")) {
            trade_detail_money.setText("-" + tradeFlowModel.TRX_AMT);
        } else {
            trade_detail_money.setText("" + tradeFlowModel.TRX_AMT);            
        }

        // 根据类型分别处理选择的对应显示图片
        if (tradeFlowModel.TRX_TYPE.equals("充值")) {
            // 1、充值成功
            if (tradeFlowModel.TRX_STATU.equals("成功")) {
                // 充值 and 提现 show their plain icon only when TRX_STATU is 成功, and the _e variant
                // for any other status.
                trade_detail_type_image.setImageResource(R.drawable.trade_recharge);
            } else {
                trade_detail_type_image.setImageResource(R.drawable.trade_recharge_e);
            }
        } else if (tradeFlowModel.TRX_TYPE.equals("提现")) {
            // 2、提现成功
            if (tradeFlowModel.TRX_STATU.equals("成功")) {
                trade_detail_type_image.setImageResource(R.drawable.trade_withdraw);
            } else {
                trade_detail_type_image.setImageResource(R.drawable.trade_withdraw_e);
            }
        } else if (tradeFlowModel.TRX_TYPE.equals("充值手续费")) {
            // 3、充值手续费
            if (tradeFlowModel.TRX_STATU.equals("成功")) {
                // The two fee types show the same icon whatever TRX_STATU holds.
                trade_detail_type_image.setImageResource(R.drawable.trade_recharge_sx);
            } else {
                trade_detail_type_image.setImageResource(R.drawable.trade_recharge_sx);
            }
        } else if (tradeFlowModel.TRX_TYPE.equals("提现手续费")) {
            // 4、提现手续费
            if (tradeFlowModel.TRX_STATU.equals("成功")) {
                trade_detail_type_image.setImageResource(R.drawable.trade_withdraw_sx);
            } else {
                trade_detail_type_image.setImageResource(R.drawable.trade_withdraw_sx);
            }
        } else if (tradeFlowModel.TRX_TYPE.equals("收益")) {
            // 收益
            trade_detail_type_image.setImageResource(R.drawable.trade_earn);
        } else if (tradeFlowModel.TRX_TYPE.equals("投标")) {
            // 投标
            trade_detail_type_image.setImageResource(R.drawable.trade_invest);
        } else {
            // Any type not matched above falls back to the recharge icon.
            trade_detail_type_image.setImageResource(R.drawable.trade_recharge);
        }

        // 友盟推送
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * The up arrow finishes this screen and returns to the list; other items get the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * Page start and end for 我的交易流水详情 are reported here and in onPause, so that the time spent on
     * the detail screen is counted.
     */
    @Override
    public void onResume() { // 友盟统计
        super.onResume();
        MobclickAgent.onPageStart("我的交易流水详情"); //手动统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() { // 友盟统计
        super.onPause();
        MobclickAgent.onPageEnd("我的交易流水详情");
        MobclickAgent.onPause(this);
    }
}
