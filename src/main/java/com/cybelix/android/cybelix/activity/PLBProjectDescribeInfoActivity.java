/*
 * Shows the risk-control details of one project, received as a Serializable under "p". onCreate
 * binds the gallery, the refresh layout and the text fields. It then starts two independent
 * requests keyed by the project's BID_NUM. The first returns borrower details, which fill the
 * gallery and, through updateUI, the text fields. The second returns risk-trade records, which are
 * stored in riskTradeModels. Pull-down refresh repeats only the borrower request. Both requests
 * are skipped when the project or its bid number is missing.
 */
package com.cybelix.android.cybelix.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.adapter.PLBProjectBorrowerGalleryAdapter;
import com.cybelix.android.cybelix.domain.PLBProjectDescribeInfoModel;
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;
import com.cybelix.android.cybelix.domain.PLBProjectRiskTradeModel;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.cybelix.android.cybelix.tool.VHLJSONUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PLBProjectDescribeInfoActivity extends AppCompatActivity {

    // 标的信息
    private PLBProjectInfoModel projectInfoModel;
    /**
     * Stays null until the first borrower response is parsed. Until then updateUI leaves every
     * field as the layout set it.
     */
    private PLBProjectDescribeInfoModel describeInfoModel;
    /**
     * Replaced only when a risk-trade response has rs "1" and a list. Errors and other replies
     * keep the previous value.
     */
    private ArrayList<PLBProjectRiskTradeModel> riskTradeModels;
    private PLBProjectBorrowerGalleryAdapter galleryAdapter;

    private SwipeRefreshLayout refreshLayout;
    private Gallery borrowerGallery;
    private TextView borrower_info_age;
    private TextView borrower_info_edu;
    private TextView borrower_info_marri;
    private TextView borrower_info_income;
    private TextView borrower_info_house;
    private TextView borrower_info_car;
    private TextView borrower_info_work_city;
    private TextView borrower_info_work_post;
    private TextView borrower_info_work_time;
    private TextView borrower_info_purpose;
    private TextView borrower_info_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbproject_describe_info);
        setTitle("风控详情");

        // 配置基本参数
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // 标的信息
        projectInfoModel = (PLBProjectInfoModel)getIntent().getSerializableExtra("p");

        // 基本信息
        galleryAdapter = new PLBProjectBorrowerGalleryAdapter(this);
        borrowerGallery =(Gallery)findViewById(R.id.borrower_gallery);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.borrower_info_refreshlayout);
        // A pull-down reloads only the borrower details. The risk-trade records are fetched once,
        // from onCreate.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWebBorrowerInfo();
            }
        });

        borrower_info_age = (TextView)findViewById(R.id.borrower_info_age);
        borrower_info_edu = (TextView)findViewById(R.id.borrower_info_edu);
        borrower_info_marri = (TextView)findViewById(R.id.borrower_info_marri);
        borrower_info_income = (TextView)findViewById(R.id.borrower_info_income);
        borrower_info_house = (TextView)findViewById(R.id.borrower_info_house);
        borrower_info_car = (TextView)findViewById(R.id.borrower_info_car);
        borrower_info_work_city = (TextView)findViewById(R.id.borrower_info_city);
        borrower_info_work_post = (TextView)findViewById(R.id.borrower_info_work_post);
        borrower_info_work_time = (TextView)findViewById(R.id.borrower_info_time);
        borrower_info_purpose = (TextView)findViewById(R.id.borrower_info_purpose);
        borrower_info_desc = (TextView)findViewById(R.id.borrower_info_desc);

        // The two requests run independently, and their callbacks may arrive in either order.
        // Neither callback depends on the other's result.
        getWebBorrowerInfo();
        getWebRiskTradeInfo();

        PushAgent.getInstance(this).onAppStart();
    }

    // 处理返回按钮点击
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

    // 计算使用时长
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("标的风控详情");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("标的风控详情");
        MobclickAgent.onPause(this);
    }

    // 更新UI
    public void updateUI(){
        // Each text field without a value shows the same placeholder text. AGE and INCOME have no
        // null check and are joined directly to their unit suffixes.
        if (describeInfoModel != null) {
            borrower_info_age.setText(describeInfoModel.AGE + " 岁");

            if (describeInfoModel.EDU != null) {
                borrower_info_edu.setText(describeInfoModel.EDU);
            }
            else
            {
                borrower_info_edu.setText("未录入");
            }

            if (describeInfoModel.MARRIAGE != null) {
                borrower_info_marri.setText(describeInfoModel.MARRIAGE);
            }
            else
            {
                borrower_info_marri.setText("未录入");
            }

            borrower_info_income.setText(describeInfoModel.INCOME + " 元");

            if (describeInfoModel.HOUSE != null) {
                borrower_info_house.setText(describeInfoModel.HOUSE);
            }
            else
            {
                borrower_info_house.setText("未录入");
            }

            if (describeInfoModel.CAR != null) {
                borrower_info_car.setText(describeInfoModel.CAR);
            }
            else
            {
                borrower_info_car.setText("未录入");
            }

            if (describeInfoModel.WORK_CITY != null) {
                borrower_info_work_city.setText(describeInfoModel.WORK_CITY);
            }
            else
            {
                borrower_info_work_city.setText("未录入");
            }

            if (describeInfoModel.WORK_POST != null) {
                borrower_info_work_post.setText(describeInfoModel.WORK_POST);
            }
            else
            {
                borrower_info_work_post.setText("未录入");
            }

            if (describeInfoModel.WORK_DATE != null) {
                // Adds the unit only when it is missing. For example, "3" becomes "3 年", while
                // "3年" is shown as it is, so the unit never appears twice.
                if (describeInfoModel.WORK_DATE.contains("年")) {
                    borrower_info_work_time.setText(describeInfoModel.WORK_DATE);
                } else {
                    borrower_info_work_time.setText(describeInfoModel.WORK_DATE + " 年");
                }
            }
            else
            {
                borrower_info_work_time.setText("未录入");
            }

            if (describeInfoModel.PURPOSE != null) {
                borrower_info_purpose.setText(describeInfoModel.PURPOSE);
            }
            else
            {
                borrower_info_purpose.setText("未录入");
            }

            // The null check reads the BORR_DESC field, while the text shown comes from
            // getBORR_DESC().
            if (describeInfoModel.BORR_DESC != null) {
                borrower_info_desc.setText(describeInfoModel.getBORR_DESC());
            }
            else
            {
                borrower_info_desc.setText("未录入");
            }
        }
    }

    // 加载借款人基本信息
    private void getWebBorrowerInfo(){
        // Without a project or a bid number no request is sent, the fields keep their layout
        // contents and a pull-down's spinner stops.
        if(projectInfoModel != null && projectInfoModel.BID_NUM != null) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("CmdId", "PLBProjectDes");
            parameters.put("bid_num", projectInfoModel.BID_NUM);
            VHLHttpClientManager.getWithEncryption(parameters, new StringCallback()
            {
                @Override
                public void onError(Call call, Exception e) {
                    refreshLayout.setRefreshing(false);
                    Snackbar.make(refreshLayout, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

                @Override
                public void onResponse(String response)
                {
                    refreshLayout.setRefreshing(false);
                    Gson gson = new Gson();
                    // The whole response body is parsed as the model, whereas the risk-trade
                    // request unwraps an rs/list envelope. The gallery gets the new image list and
                    // the adapter is set again before the text fields update.
                    describeInfoModel = gson.fromJson(response, PLBProjectDescribeInfoModel.class);
                    galleryAdapter.setList(describeInfoModel.getIMG_ARRAY());
                    borrowerGallery.setAdapter(galleryAdapter);
                    updateUI();
                }
            });
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    // 加载风控记录
    private void getWebRiskTradeInfo(){
        // A missing project or bid number is only logged. No request is sent and riskTradeModels
        // stays as it was.
        if(projectInfoModel == null || projectInfoModel.BID_NUM == null){
            Log.v("风控详情","标的信息错误");
        }
        else{
            Map<String, String> parameters = new HashMap<>();
            parameters.put("CmdId", "PLDPCONTROLDES");
            parameters.put("bid_num", projectInfoModel.BID_NUM);
            VHLHttpClientManager.getWithEncryption(parameters, new StringCallback()
            {
                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(String response)
                {
                    Map resultContent = VHLJSONUtil.getMapForJson(response);
                    // The response is accepted only when rs equals "1" and a list is present. The
                    // list string is then parsed with Gson into PLBProjectRiskTradeModel entries.
                    if(resultContent.get("rs").equals("1") && resultContent.get("list") != null){
                        String listStr = resultContent.get("list").toString();
                        Gson gson = new Gson();
                        riskTradeModels = gson.fromJson(listStr,new TypeToken<ArrayList<PLBProjectRiskTradeModel>>(){}.getType());
                    }
                }
            });
        }
    }
}
