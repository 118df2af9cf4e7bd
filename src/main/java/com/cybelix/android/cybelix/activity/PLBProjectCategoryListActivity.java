/*
 * Shows a paged list of projects of one type, taken from the "type" intent extra, which is also
 * used as the screen title. onCreate sets up the adapter, pull-down refresh and item clicks, then
 * calls getProjectList. That method sends an encrypted GET with the command, type, page number and
 * page size. On page 1 its callback replaces the list, and on later pages it appends to it. It
 * adds a pull-up listener once a full page is loaded and stops paging when a page comes back
 * short. currentpage and canRefresh are shared by the refresh listener, the pull-up listener and
 * the callbacks, and the callbacks move currentpage back when a page fails.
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
import com.cybelix.android.cybelix.adapter.PLBProjectListAdapter;
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;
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

public class PLBProjectCategoryListActivity extends AppCompatActivity
{

    private SwipeRefreshLayout refreshLayout;
    private VHLRefreshListView projectListView;
    private PLBProjectListAdapter projectListAdapter;
    private View emptyView;

    /**
     * Backs the adapter, and item clicks index into it by position. Page 1 replaces it with a new
     * list object; later pages append to it.
     */
    private ArrayList<PLBProjectInfoModel> projectList;
    /**
     * 1-based page number sent as cpage. It goes up before each pull-up request and goes back down
     * when that page fails or returns short.
     */
    private int currentpage = 1;
    private int pagesize = 15;
    private String prd_type;
    /**
     * Gates pull-up loading. It becomes false after a short page, and only a pull-down refresh
     * sets it back to true.
     */
    private Boolean canRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbproject_category_list);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        prd_type = getIntent().getStringExtra("type");
        setTitle(prd_type);

        projectList = new ArrayList<>();
        projectListAdapter = new PLBProjectListAdapter(this);
        projectListAdapter.setList(projectList);
        projectListView = (VHLRefreshListView) findViewById(R.id.project_listview);
        projectListView.setAdapter(projectListAdapter);
        emptyView = findViewById(R.id.project_list_empty);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.project_list_refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.white, R.color.bgColor);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v("刷新","正在刷新");
                // Resets paging so the next request is page 1, which replaces the list instead of
                // appending.
                canRefresh = true;
                currentpage = 1;
                getProjectList();
            }
        });

        projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into projectList. The model
                // travels as a Serializable under key "p", the key the detail screens read back
                // with getSerializableExtra.
                PLBProjectInfoModel projectInfoModel = projectList.get(position);
                Intent intent = new Intent();
                intent.setClass(PLBProjectCategoryListActivity.this, PLBProjectInfoActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("p",projectInfoModel);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });

        getProjectList();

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

    // 友盟计算统计时长
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("标的分类");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("标的分类");
        MobclickAgent.onPause(this);
    }

    // 读取产品列表
    private void getProjectList(){
        // A raw Map is used because cpage and psize go in as Integers next to String values.
        Map parameters = new HashMap<>();
        parameters.put("CmdId", "PLBProjectList");
        parameters.put("prd_type", prd_type);
        parameters.put("cpage",currentpage);
        parameters.put("psize",pagesize);
        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e)
            {
                Log.v("首页标的列表", "请求错误:" + e.toString());
                Snackbar.make(projectListView, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                // Both callbacks stop the pull-down spinner. When the footer exists, they also end
                // the pull-up state so another pull can start.
                refreshLayout.setRefreshing(false);
                if (projectListView.mFooterView != null) {
                    projectListView.onPullUpLoadFinished(true);
                }
                // A failed page is asked for again by the next pull-up.
                currentpage = Math.max(1, currentpage - 1);
            }

            @Override
            public void onResponse(String response)
            {
                refreshLayout.setRefreshing(false);
                if (projectListView.mFooterView != null) {
                    projectListView.onPullUpLoadFinished(true);
                }

                Map resultContent = VHLJSONUtil.getMapForJson(response);
                // An rs value of "1" marks success, and the rows then come as a JSON array string
                // under "list", parsed with Gson.
                if (resultContent.get("rs").toString().equals("1"))
                {
                    String listStr = resultContent.get("list").toString();
                    Gson gson = new Gson();
                    ArrayList<PLBProjectInfoModel> tempList = gson.fromJson(listStr, new TypeToken<ArrayList<PLBProjectInfoModel>>(){}.getType());

                    // On page 1 projectList becomes a new object, so the adapter is handed the new
                    // reference further down.
                    if (currentpage == 1) {
                        projectList = tempList;
                        if(tempList.size() == 0){
                            Snackbar.make(projectListView, "标的已经全部加载", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                    else
                    {
                        projectList.addAll(tempList);
                    }

                    //上啦加载
                    if (projectList.size() >= pagesize && projectListView.mFooterView == null) {
                        projectListView.setOnPullUpLoadListener(new VHLRefreshListView.OnPullUpLoadListener() {
                            @Override
                            public void onPullUpLoading() {
                                if (canRefresh) {
                                    currentpage++;
                                    getProjectList();
                                }
                                else
                                {
                                    projectListView.onPullUpLoadFinished(true);
                                }
                            }
                        });
                    }

                    // Handles a short page, for example page 3 returning 7 rows (fewer than 15).
                    // canRefresh becomes false and currentpage drops back to 2. Later pulls finish
                    // at once until a pull-down refresh. This branch needs the footer, so a short
                    // first page skips it.
                    if( tempList.size() < pagesize && projectListView.mFooterView != null)
                    {
                        canRefresh = false;
                        currentpage--;
                        projectListView.onPullUpLoadFinished(true);
                        Snackbar.make(projectListView, "数据加载完成", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }

                    // projectList may be a new object after page 1, so it is handed to the adapter
                    // again and the adapter is re-set on the list view, keeping the rows in view.
                    int first = projectListView.getFirstVisiblePosition();
                    projectListAdapter.setList(projectList);
                    projectListView.setAdapter(projectListAdapter);
                    projectListView.setSelection(first);
                }
                else if (projectList.size() == 0 && currentpage == 1)
                {
                    Snackbar.make(projectListView, "标的已被抢光~", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                else
                {
                    // Any other unsuccessful reply rolls back the page so the same page is
                    // requested again. Math.max keeps the value at 1 or above.
                    currentpage = Math.max(1, currentpage - 1);
                }
            }
        });
    }
}
