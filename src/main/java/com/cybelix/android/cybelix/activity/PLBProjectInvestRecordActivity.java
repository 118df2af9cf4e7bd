/*
 * Shows the bid records of one project in a pull-to-refresh list. onCreate reads the project
 * passed in the launching intent and wires an adapter to an empty list. It then calls
 * getInvestRecord, which sends an encrypted request keyed by the project's bid number. The
 * response callback replaces the record list with the parsed JSON and hands it to the adapter, or
 * shows a notice when there is nothing to show. A new progress dialog is built for each request
 * and hidden in both the error and response callbacks.
 */
package com.cybelix.android.cybelix.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.adapter.PLBProjectInvestRecordAdapter;
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;
import com.cybelix.android.cybelix.domain.PLBProjectInvestRecordModel;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.cybelix.android.cybelix.tool.VHLJSONUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 *
 * 投标记录 Activity
 *
 */
public class PLBProjectInvestRecordActivity extends AppCompatActivity {

    //下拉刷新
    private SwipeRefreshLayout refreshLayout;
    //提示框
    private ProgressDialog progressDialog;

    //投标记录列表
    private ListView invest_record_listview;

    //项目信息数据model
    private PLBProjectInfoModel projectInfoModel;

    //投标记录
    private ArrayList<PLBProjectInvestRecordModel> investRecordModels;
    //投标记录 adapter
    private PLBProjectInvestRecordAdapter investRecordAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbproject_invest_record);
        // The toolbar is looked up in the layout inflated just above, so this must come after
        // setContentView; it then becomes the action bar that carries the Up arrow.
        Toolbar toolbar = (Toolbar) findViewById(R.id.project_invest_record_toolbar);
        // 显示toolbar
        setSupportActionBar(toolbar);
        // 获取导航栏
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, and the Up arrow setup is skipped in that case.
        if(ab != null){
            //设置返回键图标
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        //页面接收到的参数
        projectInfoModel = (PLBProjectInfoModel)getIntent().getSerializableExtra("p");

        //下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.invest_record_refresh);
        refreshLayout.setColorSchemeResources(R.color.white,R.color.bgColor);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v("刷新","正在刷新");
                refreshLayout.setRefreshing(false);
            }
        });

        //投标记录列表
        invest_record_listview = (ListView) findViewById(R.id.invest_record_listview);
        // The adapter starts on an empty list so the ListView can be attached before the network
        // answer arrives; the response callback later swaps in the parsed list.
        investRecordModels = new ArrayList<>();
        investRecordAdapter = new PLBProjectInvestRecordAdapter(this);
        investRecordAdapter.setList(investRecordModels);
        invest_record_listview.setAdapter(investRecordAdapter);

        //获取 标的投标记录数据
        getInvestRecord();
        //友盟 消息推送服务
        PushAgent.getInstance(this).onAppStart();
    }





    /*
    *
    * 处理 点击 返回按钮 等事件
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the item as handled. The Up arrow closes this screen, and any other item goes
        // to the superclass, whose answer is returned.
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
        // The page name must match the one given to onPageEnd in onPause so the analytics agent
        // can pair the start and end of the page view.
        MobclickAgent.onPageStart("标的投标记录"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("标的投标记录");
        MobclickAgent.onPause(this);
    }


    /*
    *
    * 获取 标的投标记录
    */
    public void getInvestRecord(){
        // Without a project there are no records to ask for.
        if (projectInfoModel == null) {
            return;
        }
        //显示

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载，请稍等...");
        progressDialog.show();

        Map<String, String> parameters = new HashMap<>();
        // CmdId picks the server command, and bid_num names the project whose records are wanted.
        parameters.put("CmdId", "PLBProjectInstRec");
        parameters.put("bid_num", projectInfoModel.BID_NUM);

        // The request is asynchronous, so the dialog stays up until one of the two callbacks below
        // hides it.
        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.hide();
                Snackbar.make(invest_record_listview,"请求错误,请稍后再试",Snackbar.LENGTH_LONG).setAction("Action",null).show();
            }

            @Override
            public void onResponse(String response) {
                progressDialog.hide();

                Map resultContent = VHLJSONUtil.getMapForJson(response);

                //判断投标记录 是否为空
                if (resultContent.get("list") == null){
                    Snackbar.make(invest_record_listview,"暂无投标信息",Snackbar.LENGTH_LONG).setAction("Action",null).show();
                }else {
                    String listStr = resultContent.get("list").toString();
                    Gson gson = new Gson();
                    // Gson turns the list text into record models, and the field is reassigned, so
                    // the list created in onCreate is replaced rather than filled.
                    investRecordModels =gson.fromJson(listStr, new TypeToken<ArrayList<PLBProjectInvestRecordModel>>() {}.getType());
                    Log.v("投标记录",investRecordModels.size()+"");
                    // An empty array still goes on to the adapter below, so any rows shown before
                    // are replaced by none.
                    if (investRecordModels.size() <= 0){
                        Snackbar.make(invest_record_listview,"暂无投标信息",Snackbar.LENGTH_LONG).setAction("Action",null).show();
                    }
                    investRecordAdapter.setList(investRecordModels);
                    // Setting the adapter again makes the ListView rebuild its rows from the list
                    // it was just given.
                    invest_record_listview.setAdapter(investRecordAdapter);
                }
            }
        });

    }

}
