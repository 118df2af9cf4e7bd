/*
 * Shows one bid's details and routes the user to its invest record, risk-control and invest
 * screens, or to login. The screen first draws the model passed in the launching intent, then asks
 * the server for the same bid by its number and redraws with the parsed reply. The
 * projectInfoModel field is shared state: setupUI draws from it, the network callback replaces it,
 * and each click listener reads it at tap time, so screens opened after a refresh get the newer
 * model. Analytics page timing is started in onResume and ended in onPause under one page name.
 */
package com.cybelix.android.cybelix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.cybelix.android.cybelix.view.PLBRoundProgressView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 该类主要实现投标信息的解析
 */
public class PLBProjectInfoActivity extends AppCompatActivity {

    private RelativeLayout project_detail_investrecord_layout; // 投资记录按钮
    private RelativeLayout project_detail_desc_layout; // 风控措施按钮

    private TextView project_name; // 标的名称
    private ImageView project_type; // 标的类型
    private PLBRoundProgressView project_progress; //投标进度
    private TextView project_progress_t; //投标进度百分比
    private TextView project_year; // 年化收益
    private TextView project_investnum; // 投资人数
    private TextView project_capital; // 融资金额
    private TextView project_deadline; // 融资期限
    private TextView project_surplus; // 剩余标的
    private TextView project_lowest; // 起投金额
    private TextView project_organization; // 发行机构

    private Button project_detail_invest_btn; // 投资按钮


    /**
     * Pull-to-refresh container; its listener only logs and stops the spinner, so the bid data is
     * fetched once, from onCreate.
     */
    private SwipeRefreshLayout project_detail_refresh;

    /**
     * Null when the intent has no "p" extra; otherwise replaced whenever a refresh reply parses to
     * a non-null model.
     */
    private PLBProjectInfoModel projectInfoModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbproject_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.project_info_toolbar);
        // Making the toolbar the action bar is what lets getSupportActionBar return it and routes
        // its home arrow to onOptionsItemSelected.
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // 这里使用我们自定义的就行了,如果不自定义直接使用 setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The model arrives under the extra key "p", the same key this screen uses when it passes
        // the model on to the record, risk-control and invest screens. It may be null, and setupUI,
        // refreshProjectInfo and the invest tap then do nothing.
        projectInfoModel = (PLBProjectInfoModel)getIntent().getSerializableExtra("p");

        project_detail_refresh = (SwipeRefreshLayout)findViewById(R.id.project_detail_refresh);
        // The spinner cycles through these two colour resources while it shows.
        project_detail_refresh.setColorSchemeResources(R.color.white, R.color.bgColor);
        project_detail_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v("刷新", "正在刷新");
                // Stopping the spinner right away keeps it from spinning forever, since nothing
                // else in this class calls setRefreshing(false).
                project_detail_refresh.setRefreshing(false);
            }
        });

        project_name = (TextView)findViewById(R.id.project_head_name);
        project_type = (ImageView)findViewById(R.id.project_type_img);
        project_progress = (PLBRoundProgressView)findViewById(R.id.home_project_progress);

        project_investnum = (TextView)findViewById(R.id.home_project_investnum);
        project_progress_t = (TextView)findViewById(R.id.project_detail_progress_t);

        project_year = (TextView)findViewById(R.id.home_project_yearincome);
        project_capital = (TextView)findViewById(R.id.project_capital);
        project_deadline = (TextView)findViewById(R.id.project_deadline);
        project_surplus = (TextView)findViewById(R.id.project_surplus);
        project_lowest = (TextView)findViewById(R.id.project_lowest);
        project_organization = (TextView)findViewById(R.id.project_organization);

        project_detail_investrecord_layout = (RelativeLayout)findViewById(R.id.project_detail_investrecord_layout);
        // Opens the invest record screen with the model as it stands at tap time, which may be
        // null.
        project_detail_investrecord_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), PLBProjectInvestRecordActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("p",projectInfoModel);
                intent.putExtras(mBundle);
                startActivity(intent);

                Log.v("详情", "投标记录");
            }
        });

        project_detail_desc_layout = (RelativeLayout)findViewById(R.id.project_detail_desc_layout);
        project_detail_desc_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("详情", "风控详情");

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), PLBProjectDescribeInfoActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("p",projectInfoModel);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });


        project_detail_invest_btn = (Button)findViewById(R.id.project_detail_invest_btn);
        // Logs an analytics event on every tap, then sends a logged-out user to login, and
        // otherwise opens the invest screen only while the bid is open.
        project_detail_invest_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(),"标的详情点击投资");
                // A user counts as logged in only when the application holds a user model and its
                // USR_MP is set.
                if (PLBApplication.getInstance().getUserInfoModel() != null && PLBApplication.getInstance().getUserInfoModel().USR_MP != null) {
                    // Opened without a project, the screen has nothing to invest in.
                    if (projectInfoModel == null) {
                        return;
                    }

                    // Only the state "投资中" opens the invest screen; any other state, for example a
                    // sold-out one, shows the state text plus a sold-out note instead.
                    if (projectInfoModel.BID_STATE.equals("投资中"))
                    {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), PLBProjectInvestActivity.class);
                        Bundle bundle = new Bundle();
                        //传送标的模型到下一个过程
                        bundle.putSerializable("p",projectInfoModel);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        Log.v("详情", "立即投资");

                    }else {
                        Snackbar.make(project_detail_invest_btn,projectInfoModel.BID_STATE +",当前标的已被抢光", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }

                } else {
                    // Login is opened without the bid model, so this screen stays under it on the
                    // back stack.
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(),PLBUserLoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });

        // setupUI draws the passed-in model at once, and refreshProjectInfo then fetches fresh
        // data that redraws the same views asynchronously.
        setupUI();
        refreshProjectInfo();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow set up in onCreate closes this screen and reports the item as
                // handled.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Fills every detail view from projectInfoModel; does nothing when the model is null or its
     * BID_NAME is empty, so views keep their layout defaults. It is called from onCreate and again
     * after each parsed refresh.
     */
    public void setupUI() {
        if (projectInfoModel != null && !projectInfoModel.BID_NAME.isEmpty())
        {
            project_name.setText(projectInfoModel.BID_NAME);

            // Concatenating with an empty string turns the numeric rate into text with Java's
            // default number formatting.
            project_year.setText(""+projectInfoModel.YEAR_RATE);
            // 标的类型
            if (projectInfoModel.PRD_TYPE.equals("信用宝")) {
                project_type.setImageResource(R.drawable.type_xin_d);
            }else if (projectInfoModel.PRD_TYPE.equals("新手标")) {
                project_type.setImageResource(R.drawable.type_new_d);
            }else if (projectInfoModel.PRD_TYPE.equals("抵押宝")) {
                project_type.setImageResource(R.drawable.type_dybao);
            }else if (projectInfoModel.PRD_TYPE.equals("债权转让")) {
                project_type.setImageResource(R.drawable.type_zai_d);
            }
            // The fraction is scaled to a percentage and truncated toward zero: 0.456 becomes
            // 45.6, cast to 45, shown as "45%".
            int progress = (int)(projectInfoModel.getBID_RZJD() * 100);
            project_progress.setProgress(progress);
            project_progress_t.setText(progress + "%");
            project_investnum.setText(""+projectInfoModel.INVEST_NUM);

            project_capital.setText(""+projectInfoModel.BORR_AMT);
            // Term units other than day, month and year leave the deadline text unchanged.
            if (projectInfoModel.TERM_UNIT.equals("天")) {
                project_deadline.setText(projectInfoModel.BORR_TERM + " 天");
            }else if (projectInfoModel.TERM_UNIT.equals("月")) {
                project_deadline.setText(projectInfoModel.BORR_TERM + " 个月");
            }else if (projectInfoModel.TERM_UNIT.equals("年")) {
                project_deadline.setText(projectInfoModel.BORR_TERM + " 年");
            }

            // Exact comparison with zero: a surplus of 0.0 shows the fully-invested text, while
            // 1500.0 shows "1500.0 元".
            if (projectInfoModel.SURPLUS_AMT == 0.00) {
                project_surplus.setText("已投完");
            }else {
                project_surplus.setText(projectInfoModel.SURPLUS_AMT + " 元");
            }

            project_lowest.setText(projectInfoModel.MIN_AMT + " 元");
            // Uses the placeholder issuer text when BID_DEID is null or empty.
            if (projectInfoModel.BID_DEID != null && !projectInfoModel.BID_DEID.isEmpty()) {
                project_organization.setText(projectInfoModel.BID_DEID);
            }else {
                project_organization.setText("示例发行机构");
            }

            // The invest button's label is the bid state, so the same text appears that the tap
            // handler checks.
            project_detail_invest_btn.setText(projectInfoModel.BID_STATE);


            //推送统计应用启动
            PushAgent mPushAgent = PushAgent.getInstance(this);
            // Runs on every successful setupUI, so once for the passed-in model and once more
            // after a refresh.
            mPushAgent.onAppStart();

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //友盟统计分析
        MobclickAgent.onPageStart("标的信息");
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("标的信息");
        MobclickAgent.onPause(this);
    }


    /**
     * Requests the bid by number and, on a reply that parses to a non-null model, replaces
     * projectInfoModel and redraws. It sends nothing when the model or its BID_NUM is null.
     */
    public void refreshProjectInfo() {
        if (projectInfoModel != null && projectInfoModel.BID_NUM != null)
        {
            Map<String, String> parameters = new HashMap<>();

            parameters.put("CmdId", "PLBProjectInfo");
            parameters.put("bid_num", projectInfoModel.BID_NUM);

            VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                    // On failure the old model and views stay as they were; only a message
                    // anchored on the invest button appears.
                    Snackbar.make(project_detail_invest_btn,"请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();

                    // Gson maps the whole reply body onto the model type, so the server must
                    // return the bid object itself rather than a wrapper.
                    PLBProjectInfoModel newProjectInfoModel = gson.fromJson(response, PLBProjectInfoModel.class);
                    if (newProjectInfoModel != null)
                    {
                        // Assigning the field before setupUI means both the redraw and any later
                        // taps use the refreshed model.
                        projectInfoModel = newProjectInfoModel;
                        setupUI();
                    }

                }
            });

        }
    }


}
