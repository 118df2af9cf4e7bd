/*
 * Shows the details of one investment record that the list screen passed in the intent under
 * "investRecord". onCreate finds the text and image views, and updateUI fills them from the
 * model's fields, turning the product type into an icon, the term unit into a suffix and a zero
 * remaining amount into a "fully invested" label.
 */
package com.cybelix.android.cybelix.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBMeInvestReocrdModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class PLBMeInvestRecordDetailActivity extends AppCompatActivity {
    private PLBMeInvestReocrdModel investReocrdModel;
    private TextView INVEST_DETAIL_STATE;
    private TextView INVEST_DETAIL_MONEY;
    private ImageView INVEST_DETAIL_TYPE_IMAGE;
    private TextView INVEST_DETAIL_TYPE;
    private TextView INVEST_DETAIL_P_MONEY;
    private TextView INVEST_DETAIL_P_YEAR;
    private TextView INVEST_DETAIL_P_BORR_TERM;
    private TextView INVEST_DETAIL_P_SYKT;
    private TextView INVEST_DETAIL_P_ITIME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbme_invest_record_detail);
        setTitle("投标详情");

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Reads the record by the same key the list screen writes. updateUI dereferences it, so
        // this screen expects to be started with that extra.
        investReocrdModel = (PLBMeInvestReocrdModel)getIntent().getSerializableExtra("investRecord");
        INVEST_DETAIL_STATE = (TextView)findViewById(R.id.invest_detail_state);
        INVEST_DETAIL_MONEY = (TextView)findViewById(R.id.invest_detail_money);
        INVEST_DETAIL_TYPE_IMAGE = (ImageView)findViewById(R.id.invest_detail_type_image);
        INVEST_DETAIL_TYPE = (TextView)findViewById(R.id.invest_detail_type);
        INVEST_DETAIL_P_MONEY = (TextView)findViewById(R.id.invest_detail_p_money);
        INVEST_DETAIL_P_YEAR = (TextView)findViewById(R.id.invest_detail_p_year);
        INVEST_DETAIL_P_BORR_TERM = (TextView)findViewById(R.id.invest_detail_p_borr_term);
        INVEST_DETAIL_P_SYKT = (TextView)findViewById(R.id.invest_detail_p_sykt);
        INVEST_DETAIL_P_ITIME = (TextView)findViewById(R.id.invest_detail_p_itime);
        updateUI();
        // 推送统计
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("标的投资记录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("标的投资记录");
        MobclickAgent.onPause(this);
    }

    /**
     *更新界面
     */
    public void updateUI(){
        // Texts are copied from the model as they are. Only the amount, term and remaining fields
        // get extra formatting.
        INVEST_DETAIL_STATE.setText(investReocrdModel.PAY_STATUS);
        // The invested amount is shown with a leading minus sign.
        INVEST_DETAIL_MONEY.setText("-"+investReocrdModel.TINVEST_ATM);
        INVEST_DETAIL_TYPE.setText(investReocrdModel.BID_NUM);
        // Each known product type picks its own icon. Any type that is not listed falls back to
        // the same icon as "信用宝".
        if(investReocrdModel.PRD_TYPE.equals("信用宝")){
            INVEST_DETAIL_TYPE_IMAGE.setImageResource(R.drawable.type_xin_r);
        }else if(investReocrdModel.PRD_TYPE.equals("新手标")){
            INVEST_DETAIL_TYPE_IMAGE.setImageResource(R.drawable.type_new_r);
        }else if(investReocrdModel.PRD_TYPE.equals("债权转让")){
            INVEST_DETAIL_TYPE_IMAGE.setImageResource(R.drawable.type_zai_r);
        }else if(investReocrdModel.PRD_TYPE.equals("抵押宝")){
            INVEST_DETAIL_TYPE_IMAGE.setImageResource(R.drawable.type_dybao_r);
        }else{
            INVEST_DETAIL_TYPE_IMAGE.setImageResource(R.drawable.type_xin_r);
        }
        // The empty-string prefix turns the numeric borrowing amount into text for setText.
        INVEST_DETAIL_P_MONEY.setText(""+investReocrdModel.BORR_AMT);
        // The year rate is shown with a percent sign, for example 12 becomes "12%".
        INVEST_DETAIL_P_YEAR.setText(investReocrdModel.YEAR_RATE+"%");

        // The term gets a unit suffix for days, months or years. For example, 3 with "月" becomes
        // "3 个月", and any other unit leaves the term view as the layout set it.
        if(investReocrdModel.TERM_UNIT.equals("天")){
            INVEST_DETAIL_P_BORR_TERM.setText(investReocrdModel.BORR_TERM + " 天");
        }else if(investReocrdModel.TERM_UNIT.equals("月")){
            INVEST_DETAIL_P_BORR_TERM.setText(investReocrdModel.BORR_TERM + " 个月");
        }else if(investReocrdModel.TERM_UNIT.equals("年")){
            INVEST_DETAIL_P_BORR_TERM.setText(investReocrdModel.BORR_TERM + " 年");
        }
        // A remaining amount of exactly 0 shows "已投完". Anything else shows the amount followed by
        // " 元".
        if(investReocrdModel.SURPLUS_AMT == 0){
            INVEST_DETAIL_P_SYKT.setText("已投完");
        }else {
            INVEST_DETAIL_P_SYKT.setText(investReocrdModel.SURPLUS_AMT+" 元");
        }
        INVEST_DETAIL_P_ITIME.setText(investReocrdModel.INVEST_TIME);
    }
}
