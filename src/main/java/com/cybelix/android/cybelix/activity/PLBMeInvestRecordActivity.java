/*
 * Shows the signed-in user's investment records as a paged list, with swipe-down to reload from
 * page one and pull-up to fetch the next page. Every load goes through getWebInvestRecordInfo,
 * which sends the current page number and page size with the user's ids through
 * VHLHttpClientManager.getWithEncryption. The response callback appends the page to the list, or
 * replaces the list, and then rebinds the adapter. The fields currentpage and canRefresh hold the
 * paging state that the swipe, the pull-up and the callback all read and change. Tapping a row
 * opens PLBMeInvestRecordDetailActivity with that record.
 */
package com.cybelix.android.cybelix.activity;

import android.app.ProgressDialog;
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
import com.cybelix.android.cybelix.adapter.PLBMeInvestRecordAdapter;
import com.cybelix.android.cybelix.domain.PLBMeInvestReocrdModel;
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

/**
 * 我的投资记录列表界面
 */
public class PLBMeInvestRecordActivity extends AppCompatActivity {
    /**
     * One-based page number sent as "cpage". A pull-up raises it, a swipe resets it to 1, and a
     * failed or rejected request lowers it again without going below 1.
     */
    private int currentpage = 1;//当前页数
    /**
     * Also the threshold for paging: a list of at least psize records turns pull-up loading on,
     * and a page shorter than psize turns it off.
     */
    private int psize = 15;//一次获取数据的条数
    private VHLRefreshListView listView;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<PLBMeInvestReocrdModel> investReocrdModels;
    private PLBMeInvestRecordAdapter investRecordAdapter;
    //菊花控件
    private ProgressDialog dialog;
    /**
     * Cleared once a short page arrives so that further pull-ups only end the loading state. A
     * swipe sets it back to true.
     */
    private boolean canRefresh = true;//默认可以刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbme_invest_record);
        setTitle("投标记录");

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        investReocrdModels = new ArrayList<PLBMeInvestReocrdModel>();
        //adapter
        investRecordAdapter = new PLBMeInvestRecordAdapter(this);
        // The adapter starts on this empty list. A first page or a swipe reload later replaces the
        // field with a new list and hands that list to the adapter.
        investRecordAdapter.setList(investReocrdModels);
        // 获取listview
        listView = (VHLRefreshListView) findViewById(R.id.me_invest_record_list);
        listView.setAdapter(investRecordAdapter);
        // 下拉刷新控件
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.me_invest_record_refresh);
        //设置刷新控件圆圈的颜色
        refreshLayout.setColorSchemeResources(R.color.white, R.color.bgColor);
        //设置刷新函数
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                Log.v("刷新", "正在刷新");
                // A reload starts again at page 1, so the response replaces the list instead of
                // appending to it, and pull-up paging is allowed again.
                currentpage = 1;
                canRefresh = true;
                //刷新之后要做的事在这个函数内进行
                getWebInvestRecordInfo();
            }
        });
        //点击进入投标详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), PLBMeInvestRecordDetailActivity.class);
                // The position indexes the field's list, which is the same list last given to the
                // adapter, so the row and the record match.
                PLBMeInvestReocrdModel investReocrdModel = investReocrdModels.get(position);
                Bundle bundle = new Bundle();
                // The key "investRecord" must match the one PLBMeInvestRecordDetailActivity reads.
                // The model is passed as a Serializable.
                bundle.putSerializable("investRecord", investReocrdModel);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The list is still empty here, so this first request also shows the blocking progress
        // dialog.
        getWebInvestRecordInfo();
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
        MobclickAgent.onPageStart("我的投资记录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的投资记录");
        MobclickAgent.onPause(this);
    }

    /**
     * 从网络获取投资信息
     */
    public void getWebInvestRecordInfo() {
        // The blocking dialog is shown only while nothing is loaded yet. Later loads rely on the
        // swipe spinner or the list footer instead.
        if (investReocrdModels.size() <= 0) {
            // 初始化progressDialog
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在加载，请稍等...");
            dialog.show();
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("CmdId", "USR_INVEST_RECORD");

        // Both ids come from the app-wide user model, so a user must already be stored in
        // PLBApplication before this screen opens.
        parameters.put("id", PLBApplication.getInstance().getUserInfoModel().ID);
        parameters.put("usr_cust_id", PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID);
        parameters.put("cpage", currentpage);
        parameters.put("psize", psize);
        // Both callbacks first stop the swipe spinner and the footer loading state, and then hide
        // the dialog.
        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                //刷新完成
                refreshLayout.setRefreshing(false);
                //加载完成
                if (listView.mFooterView != null) {
                    listView.onPullUpLoadFinished(true);
                }
                dialog.hide();
                // A failed page is asked for again by the next pull-up.
                currentpage = Math.max(1, currentpage - 1);

                //提示网络错误
                Snackbar.make(listView, "请求错误,请稍后再试", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {
                //刷新完成
                refreshLayout.setRefreshing(false);
                if (listView.mFooterView != null) {
                    listView.onPullUpLoadFinished(true);
                }
                dialog.hide();
                Map<String, Object> resultContent = VHLJSONUtil.getMapForJson(response);
                // The field "rs" equal to "1" marks success. Any other value falls to the rollback
                // below.
                if (resultContent.get("rs").toString().equals("1")) {
                    //获得list字符串
                    String listStr = resultContent.get("list").toString();
                    //解析list
                    Gson gson = new Gson();
                    ArrayList<PLBMeInvestReocrdModel> tempArray = gson.fromJson(listStr,new TypeToken<ArrayList<PLBMeInvestReocrdModel>>(){}.getType());
                    // Append only when a later page is loaded onto an existing list. For example,
                    // page 2 with 15 records already shown gives 30 rows, while page 1 or an empty
                    // list takes the new page as the whole list.
                    if(currentpage != 1 && investReocrdModels.size() != 0){
                        investReocrdModels.addAll(tempArray);
                    }else{
                        investReocrdModels = tempArray;
                    }
                    //设置pulluploadlistenner
                    if (investReocrdModels.size() >= psize && listView.mFooterView == null) {
                        listView.setOnPullUpLoadListener(new VHLRefreshListView.OnPullUpLoadListener() {
                            @Override
                            public void onPullUpLoading() {
                                // Each pull-up asks for the next page only while more pages may
                                // exist.
                                if (canRefresh) {
                                    currentpage++;
                                    getWebInvestRecordInfo();
                                } else {
                                    listView.onPullUpLoadFinished(true);
                                }
                            }
                        });
                    }
                    //获取的数据不足一页,设置不可加载
                    if (tempArray.size() < psize && listView.mFooterView != null) {
                        canRefresh = false;
                    }
                    //重置个数，重新适配器
                    // setAdapter scrolls to the top, so the first row in view is put back.
                    int first = listView.getFirstVisiblePosition();
                    investRecordAdapter.setList(investReocrdModels);
                    listView.setAdapter(investRecordAdapter);
                    listView.setSelection(first);
                } else {
                    // On a rejected response the page counter goes back one step. For example,
                    // page 3 becomes 2, so the next pull-up asks for page 3 again, and page 1
                    // stays at 1.
                    currentpage = Math.max(1, currentpage - 1);
                }
            }
        });
    }

}
