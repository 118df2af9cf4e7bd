/*
 * Shows a paged list of notices from the server and opens a detail screen for a tapped row.
 * onCreate binds an empty list to the adapter and asks for page 1. getServerPubInfo sends CmdId
 * PLBNewsAndNotice with cpage and psize through VHLHttpClientManager, and its callback parses the
 * rs and list fields into models that either replace or extend servePubModels. A pull-down resets
 * paging to page 1. A pull-up listener, attached once the list holds a full page, fetches later
 * pages until a short page clears canRefresh. currentpage and canRefresh are shared by both
 * gestures and both callbacks.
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
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.adapter.PLBMeServePubAdapter;
import com.cybelix.android.cybelix.domain.PLBMeServePubModel;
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

public class PLBMeServePubActivity extends AppCompatActivity {

    private VHLRefreshListView listView;
    private SwipeRefreshLayout refreshLayout;
    private PLBMeServePubAdapter servePubAdapter;
    private ArrayList<PLBMeServePubModel> servePubModels;

    /**
     * One-based page number sent as cpage. Pull-up increments it before requesting, and a short
     * final page or a failed request steps it back by one.
     */
    private int currentpage = 1;
    /**
     * Rows asked for per request. A page with fewer rows than this counts as the last one, and the
     * pull-up listener is attached only once the list holds at least this many.
     */
    private int pagesize = 15;        //一次加载最大数据量

    /**
     * Cleared after a short pull-up page, so later pull-ups just close the footer without sending
     * a request; only a pull-down sets it back to true.
     */
    private boolean canRefresh = true;  // 可以刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbme_serve_pub);
        setTitle("媒体公告");

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        servePubModels = new ArrayList<PLBMeServePubModel>();
        servePubAdapter = new PLBMeServePubAdapter(PLBMeServePubActivity.this);
        servePubAdapter.setList(servePubModels);

        listView = (VHLRefreshListView) findViewById(R.id.me_serve_pub_list);
        listView.setAdapter(servePubAdapter);


        // 下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.me_serve_pub_refresh);
        refreshLayout.setColorSchemeResources(R.color.white, R.color.bgColor);

        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.v("刷新", "正在刷新");
                        // Resetting both values makes the coming response replace the list instead
                        // of appending to it, and lets pull-ups load again.
                        currentpage = 1;
                        canRefresh = true;
                        getServerPubInfo();
                    }
                });

        // 列表项目点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        PLBMeServePubDetailActivity.class);

                // 媒体公告
                PLBMeServePubModel servePubModel = servePubModels.get(position);
                // The detail screen receives the row's ID, TITLE and CONTENT as the extras id,
                // title and content.
                intent.putExtra("id", servePubModel.ID);
                intent.putExtra("title", servePubModel.TITLE);
                intent.putExtra("content", servePubModel.CONTENT);
                startActivity(intent);
            }
        });


        getServerPubInfo();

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
     * Page start and end for 媒体公告 are reported here and in onPause, so that the time spent on this
     * screen is counted.
     */
    @Override
    public void onResume() { // 友盟统计
        super.onResume();
        MobclickAgent.onPageStart("媒体公告"); //手动统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() { // 友盟统计
        super.onPause();
        MobclickAgent.onPageEnd("媒体公告");
        MobclickAgent.onPause(this);
    }

    // 统一接口查询媒体公告服务接口
    public void getServerPubInfo() {
        // The request reads currentpage at the moment it is built, so callers set the page number
        // before calling, as the pull-down and pull-up handlers do.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("CmdId","PLBNewsAndNotice");
        parameters.put("cpage", currentpage);
        parameters.put("psize", pagesize);
        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                refreshLayout.setRefreshing(false);
                // onPullUpLoadFinished is called only when mFooterView is non-null.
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

                if (listView.mFooterView != null) {
                    listView.onPullUpLoadFinished(true);
                }

                // getMapForJson gives the top-level fields. list is turned back into a string and
                // parsed again by Gson into model objects.
                Map<String, Object> resultContent = VHLJSONUtil
                        .getMapForJson(response);

                // Only an rs of "1" counts as success. Any other value leaves the list unchanged,
                // steps a pull-up's page back and shows a no-data message.
                if (resultContent.get("rs").toString().equals("1")) {

                    String listStr = resultContent.get("list").toString();

                    Gson gson = new Gson();
                    ArrayList<PLBMeServePubModel> tempArray = gson.fromJson(listStr, new TypeToken<ArrayList<PLBMeServePubModel>>() {
                    }.getType());

                    // Page 1 replaces the list object itself, and later pages append to it. For
                    // example, 15 rows on page 1 and then 7 rows on page 2 give 22 rows.
                    if (currentpage == 1) {
                        servePubModels = tempArray;
                    } else {
                        servePubModels.addAll(tempArray);
                    }

                    // Checked against the merged list. With 15 or more rows and no mFooterView,
                    // the pull-up listener is installed, and each later pull-up raises currentpage
                    // before requesting, so page 1 is followed by page 2.
                    if (servePubModels.size() >= pagesize
                            && listView.mFooterView == null) {

                        listView.setOnPullUpLoadListener(new VHLRefreshListView.OnPullUpLoadListener() {
                            @Override
                            public void onPullUpLoading() {
                                if (canRefresh) {
                                    currentpage++;
                                    getServerPubInfo();
                                } else {
                                    listView.onPullUpLoadFinished(true);
                                }
                            }
                        });
                    }

                    // Trace: page 2 returns 7 rows. Since 7 < 15 and the footer is present,
                    // canRefresh becomes false and currentpage drops from 2 to 1. Later pull-ups
                    // then only close the footer until a pull-down resets both values.
                    if (tempArray.size() < pagesize
                            && listView.mFooterView != null) {
                        canRefresh = false;
                        currentpage -= 1;

                        Snackbar.make(listView, "没有更多数据了", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();


                        listView.onPullUpLoadFinished(true);
                    }

                    // Give the adapter the list again, since page 1 may have replaced the list
                    // object, keeping the rows in view.
                    int first = listView.getFirstVisiblePosition();
                    servePubAdapter.setList(servePubModels);
                    listView.setAdapter(servePubAdapter);
                    listView.setSelection(first);
                } else {
                    currentpage = Math.max(1, currentpage - 1);
                    Snackbar.make(listView, "暂无数据信息", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

                // The spinner is cleared here whether rs was 1 or not; onError clears it on a
                // failed request.
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
