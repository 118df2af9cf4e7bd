/*
 * Shows a paged list of projects that loads more with pull-up and starts over with
 * pull-to-refresh. Both gestures share currentpage and canRefresh and funnel into getProjectList.
 * That method requests one page and either replaces the list (page 1) or appends to it. A short
 * page clears canRefresh, so later pull-ups finish at once until a refresh sets it again. Tapping
 * a row sends that project, serialized, to the detail activity.
 */
package com.cybelix.android.cybelix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.activity.PLBProjectInfoActivity;
import com.cybelix.android.cybelix.adapter.PLBProjectListAdapter;
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;
import com.cybelix.android.cybelix.refresh.VHLRefreshListView;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.cybelix.android.cybelix.tool.VHLJSONUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 产品列表
 */
public class PLBMainProjectListFragment extends PLBBaseFragment{
    private SwipeRefreshLayout refreshLayout;//刷新插件
    private VHLRefreshListView projectListView;//标的列表
    private PLBProjectListAdapter projectListAdapter;//数据适配器
    private ArrayList<PLBProjectInfoModel> projectList;//项目数组
    private View emptyView;//无数据提示
    /**
     * Pages are numbered from 1. currentpage holds the last page requested; a failed request
     * steps it back, so the next pull-up asks for that page again.
     */
    private int currentpage=1;//请求页码
    /**
     * Also the threshold for the last page: a reply with fewer rows than this ends paging.
     */
    private int pagesize=15;//每页请求数据条数
    private boolean canRefresh=true;//能否继续获取数据

    @Override
    protected View onCreate(LayoutInflater inflater) {
        return setContentView(inflater,R.layout.fragment_plbproject_list);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plbproject_list,null);
        //加载项目列表
        projectList = new ArrayList<PLBProjectInfoModel>();
        projectListAdapter = new PLBProjectListAdapter(getActivity());
        projectListAdapter.setList(projectList);
        projectListView = (VHLRefreshListView) view.findViewById(R.id.project_listview);
        // Advances the page before the request. When canRefresh is false it still calls
        // onPullUpLoadFinished so the footer does not stay in its loading state.
        projectListView.setOnPullUpLoadListener(new VHLRefreshListView.OnPullUpLoadListener() {
            @Override
            public void onPullUpLoading() {
                if(canRefresh) {
                    currentpage++;
                    getProjectList();
                }else{
                    projectListView.onPullUpLoadFinished(true);
                }
            }
        });
        projectListView.setAdapter(projectListAdapter);
        emptyView = view.findViewById(R.id.project_list_empty);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.project_list_refreshLayout);
        //设置刷新loading颜色
        refreshLayout.setColorSchemeResources(R.color.white,R.color.bgColor);
        // Resets both paging fields before fetching, so page 1 replaces the whole list. This is
        // the only place that sets canRefresh back to true.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v("刷新","正在刷新");
                canRefresh = true;
                currentpage = 1;
                getProjectList();
            }
        });
        projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from projectList, which is the same list the adapter was last
                // given, so a position maps to the row on screen.
                Intent intent = new Intent(getActivity().getApplicationContext(), PLBProjectInfoActivity.class);
                PLBProjectInfoModel projectInfoModel = projectList.get(position);
                //Intent用于Activity传值
                Bundle mBundle = new Bundle();
                // The detail activity gets the project under the key "p"; PLBProjectInfoModel has
                // to be Serializable for this.
                mBundle.putSerializable("p", projectInfoModel);
                intent.putExtras(mBundle);
                startActivity(intent);
                Log.v("ListView", "点击点击");
            }
        });
        // First load, with currentpage still 1, so the list starts as page 1.
        getProjectList();
        return view;
    }
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.v("点击","产品列表");
    }

    @Override
    protected void viewOnClick(int viewId) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends page and size as cpage/psize with CmdId PLBProjectList. Every callback ends both
     * loading indicators.
     */
    private void getProjectList(){
        Map parameters = new HashMap();
        parameters.put("CmdId","PLBProjectList");
        parameters.put("cpage",currentpage);
        parameters.put("psize",pagesize);
        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.v("首页标的列表", "请求错误:" + e.toString());
                refreshLayout.setRefreshing(false);
                projectListView.onPullUpLoadFinished(true);
                currentpage = Math.max(1, currentpage - 1);
            }

            @Override
            public void onResponse(String response) {
                projectListView.onPullUpLoadFinished(true);
                refreshLayout.setRefreshing(false);
                Map resultContent = VHLJSONUtil.getMapForJson(response);
                if(resultContent.get("rs").toString().equals("1")){
                    String list = resultContent.get("list").toString();
                    Gson gson = new Gson();
                    // A TypeToken is needed because Gson cannot tell the element type of a generic
                    // ArrayList from the class alone.
                    ArrayList<PLBProjectInfoModel> tempList = gson.fromJson(list,
                            new TypeToken<ArrayList<PLBProjectInfoModel>>() {}.getType());
                    //判断是否是第一次
                    if(currentpage==1){
                        projectList = tempList;
                    }else{
                        projectList.addAll(tempList);
                    }
                    //判断获取到的数据是否小于每页应获取的数量
                    if(tempList.size()<pagesize){
                        canRefresh = false;
                        currentpage--;//页码减少，下一次继续获取
                    }
                    //刷新列表数据
                    // setAdapter scrolls to the top, so the first row in view is put back.
                    int first = projectListView.getFirstVisiblePosition();
                    projectListAdapter.setList(projectList);
                    projectListView.setAdapter(projectListAdapter);
                    projectListView.setSelection(first);
                } else {
                    // Any rs other than "1" counts as a failure. It steps the page back just like
                    // onError.
                    currentpage = Math.max(1, currentpage - 1);
                }
            }
        });
    }
}
