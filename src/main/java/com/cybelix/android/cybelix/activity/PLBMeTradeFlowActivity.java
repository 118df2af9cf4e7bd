/*
 * Lists the signed-in user's transaction records page by page and opens a detail screen for a
 * tapped record. getWebTradeFlowInfo sends CmdId USR_TRANS_RECORD with the user's ID and
 * USR_CUST_ID from PLBApplication, plus cpage and psize. Its callback parses rs and list with
 * VHLJSONUtil and Gson, then replaces or appends to tradeFlowModels. A pull-down resets paging to
 * page 1. A pull-up listener, attached once 15 or more records are held, fetches later pages until
 * a short page clears canRefresh. The tapped model itself is passed on as a Serializable extra.
 */
package com.cybelix.android.cybelix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.adapter.PLBMeTradeFlowAdapter;
import com.cybelix.android.cybelix.domain.PLBMeTradeFlowModel;
import com.cybelix.android.cybelix.refresh.VHLRefreshListView;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.cybelix.android.cybelix.tool.VHLJSONUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PLBMeTradeFlowActivity extends AppCompatActivity {

    private VHLRefreshListView listView;
    private SwipeRefreshLayout refreshLayout;
    private PLBMeTradeFlowAdapter tradeFlowAdapter;
    private ArrayList<PLBMeTradeFlowModel> tradeFlowModels;
    /**
     * One-based page number sent as cpage. Pull-ups raise it before asking; errors, non-success
     * replies and short pages lower it again.
     */
    private int currentpage = 1;
    private int pagesize = 15;        //一次加载最大数据量
    /**
     * Set to false by a short pull-up page, which turns later pull-ups into a plain footer close;
     * only a pull-down sets it back.
     */
    private boolean canRefresh = true;  // 可以刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbme_trade_flow);
        setTitle("交易流水");

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        tradeFlowModels = new ArrayList<>();
        tradeFlowAdapter = new PLBMeTradeFlowAdapter(PLBMeTradeFlowActivity.this);
        tradeFlowAdapter.setList(tradeFlowModels);

        listView = (VHLRefreshListView) findViewById(R.id.me_trade_flow_list);
        listView.setAdapter(tradeFlowAdapter);


        // 下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.me_trade_flow_refresh);
        refreshLayout.setColorSchemeResources(R.color.white, R.color.bgColor);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v("刷新", "正在刷新");
                // Page 1 together with canRefresh true makes the coming response replace the list
                // and reopen paging.
                currentpage = 1;
                canRefresh = true;
                getWebTradeFlowInfo();
            }
        });

        // 列表项目点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.v("ListView", "点击点击");

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), PLBMeTradeFlowDetailActivity.class);

                // 交易流水
                final PLBMeTradeFlowModel tradeFlowModel = tradeFlowModels.get(position);

                Bundle bundle = new Bundle();
                // The whole model travels under the key trade, which PLBMeTradeFlowDetailActivity
                // reads back with getSerializableExtra. putSerializable accepts it only because
                // the model type is Serializable.
                bundle.putSerializable("trade", tradeFlowModel);

                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        //初始化时获取交易流水数据
        getWebTradeFlowInfo();

        // 友盟推送
        PushAgent.getInstance(this).onAppStart();
    }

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
     * Reports the page name 我的交易流水 for this screen, paired with the matching end call in onPause.
     */
    @Override
    public void onResume() { // 友盟统计
        super.onResume();
        MobclickAgent.onPageStart("我的交易流水"); //手动统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() { // 友盟统计
        super.onPause();
        MobclickAgent.onPageEnd("我的交易流水");
        MobclickAgent.onPause(this);
    }

    // 统一接口查询交易流水服务接口
    public void getWebTradeFlowInfo() {
        // The spinner is turned off as the request is sent, and again in onResponse or onError.
        refreshLayout.setRefreshing(false);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("CmdId","USR_TRANS_RECORD");
        // The query is tied to the user model held by PLBApplication; both its ID and its
        // USR_CUST_ID are sent with each page.
        parameters.put("id", PLBApplication.getInstance().getUserInfoModel().ID);
        parameters.put("usr_cust_id", PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID);
        parameters.put("cpage", currentpage);
        parameters.put("psize", pagesize);
        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                refreshLayout.setRefreshing(false);
                if (listView.mFooterView != null) {
                    listView.onPullUpLoadFinished(true);
                }
                // A failed page is asked for again by the next pull-up.
                currentpage = Math.max(1, currentpage - 1);

                Snackbar.make(listView, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {

                refreshLayout.setRefreshing(false);

                if (listView.mFooterView != null) {
                    listView.onPullUpLoadFinished(true);
                }

                Map<String, Object> resultContent = VHLJSONUtil.getMapForJson(response);

                // Only an rs of "1" is handled. Other values leave the list as it is, show no
                // message and step a pull-up's page back.
                if (resultContent.get("rs").toString().equals("1")) {

                    String listStr = resultContent.get("list").toString();

                    Gson gson = new Gson();
                    ArrayList<PLBMeTradeFlowModel> tempArray = gson.fromJson(listStr, new TypeToken<ArrayList<PLBMeTradeFlowModel>>() {
                    }.getType());

                    // Either condition makes tempArray the list itself. Otherwise rows are
                    // appended, so 15 held plus 15 from page 2 gives 30.
                    if (currentpage == 1 || tradeFlowModels.size() == 0) {
                        tradeFlowModels = tempArray;
                    } else {
                        tradeFlowModels.addAll(tempArray);
                    }


                    //当在交易流水列表数据不少于15并且更多菜单栏没有加载的时候才可以加载
                    if (tradeFlowModels.size() >= pagesize && listView.mFooterView == null) {
                        // While canRefresh holds, each pull-up raises currentpage and sends the
                        // request again; after a short page it only closes the footer.
                        listView.setOnPullUpLoadListener(new VHLRefreshListView.OnPullUpLoadListener() {

                            @Override
                            public void onPullUpLoading() {
                                if (canRefresh) {
                                    currentpage++;
                                    getWebTradeFlowInfo();
                                } else {
                                    listView.onPullUpLoadFinished(true);
                                }
                            }
                        });
                    }

                    //重置交易流水适配器
                    // setAdapter scrolls to the top, so the first row in view is put back.
                    int first = listView.getFirstVisiblePosition();
                    tradeFlowAdapter.setList(tradeFlowModels);
                    listView.setAdapter(tradeFlowAdapter);
                    listView.setSelection(first);

                    // Checked after the adapter is reset, so the rows of a short final page are
                    // still shown. Example: page 3 brings 4 records; since 4 < 15 and the footer
                    // is present, paging stops and currentpage returns to 2.
                    if (tempArray.size() < pagesize && listView.mFooterView != null) {
                        canRefresh = false;
                        currentpage -= 1;

                        Snackbar.make(listView, "暂无数据", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                } else {
                    currentpage = Math.max(1, currentpage - 1);
                }
            }
        });
    }
}
