/*
 * Shows one recommended investment project on the home tab and routes taps to category lists,
 * project detail, investing or login. getHomeProjectInfo requests the project with command
 * PLBRecomProject, parses the JSON into PLBProjectInfoModel and, on success, stores it in
 * homeModel and fills the card views. homeModel is the state that the detail and invest handlers
 * share: until a first successful response it is null, the card body stays invisible, and detail
 * or invest taps do nothing. The request is sent from onCreateView, from onStart and from
 * pull-to-refresh.
 */
package com.cybelix.android.cybelix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.activity.PLBProjectCategoryListActivity;
import com.cybelix.android.cybelix.activity.PLBProjectInfoActivity;
import com.cybelix.android.cybelix.activity.PLBProjectInvestActivity;
import com.cybelix.android.cybelix.activity.PLBUserLoginMainActivity;
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.cybelix.android.cybelix.view.PLBRoundProgressView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PLBMainHomeFragment extends PLBBaseFragment {

    //view
    LinearLayout top_project_c_new;
    LinearLayout top_project_c_xin;
    LinearLayout top_project_c_dybao;
    /**
     * Card body holding the project figures; INVISIBLE still reserves its space, and only a
     * successful response in onResponse makes it visible.
     */
    LinearLayout home_project_body;

    /**
     * Two clickable areas of the card; both open the detail screen for the current homeModel.
     */
    RelativeLayout project_sub_info;
    FrameLayout project_content_info;

    private TextView home_project_name;
    private ImageView home_project_type;
    private PLBRoundProgressView home_project_progress;
    private TextView home_project_yearincome;
    private TextView home_project_investnum;
    private TextView home_project_bought;
    private TextView home_project_deadline;
    private TextView home_project_surplus;
    private TextView home_project_lowest;
    private Button home_project_invest_btn;
    private SwipeRefreshLayout refreshLayout;

    //model
    private PLBProjectInfoModel homeModel;

    /**
     * Hands the home layout to the base class; the views this fragment wires up come from the
     * separate inflation in onCreateView.
     */
    @Override
    protected View onCreate(LayoutInflater inflater) {
        return setContentView(inflater, R.layout.fragment_plbmain_home);
    }

    /**
     * Reloads the project each time the fragment starts, so coming back from the invest or detail
     * screen shows fresh figures; on first creation onCreateView has already sent one request too.
     */
    @Override
    public void onStart() {
        super.onStart();
        getHomeProjectInfo();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the root element are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_plbmain_home, null);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fagment_home_swipe_container);
        refreshLayout.setColorSchemeResources(R.color.white, R.color.bgColor);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v("刷新","正在刷新");
                getHomeProjectInfo();
                // The spinner is cleared right after the request is sent rather than in its
                // callbacks, so it does not reflect whether the reload succeeded.
                refreshLayout.setRefreshing(false);
            }
        });

        top_project_c_new = (LinearLayout) view.findViewById(R.id.top_project_c_new);
        top_project_c_xin = (LinearLayout) view.findViewById(R.id.top_project_c_xin);
        top_project_c_dybao = (LinearLayout) view.findViewById(R.id.top_project_c_dybao);

        project_content_info = (FrameLayout) view.findViewById(R.id.project_content_info);
        project_content_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first successful load are ignored because there is no project to
                // pass; the detail screen receives the model as a Serializable under the key "p".
                if (homeModel != null) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), PLBProjectInfoActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("p", homeModel);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
        home_project_body = (LinearLayout) view.findViewById(R.id.home_project_body);
        home_project_body.setVisibility(View.INVISIBLE);
        home_project_name = (TextView) view.findViewById(R.id.home_project_name);
        home_project_type = (ImageView) view.findViewById(R.id.home_project_type);
        home_project_progress = (PLBRoundProgressView) view.findViewById(R.id.home_project_progress);
        home_project_yearincome = (TextView) view.findViewById(R.id.home_project_yearincome);
        home_project_investnum = (TextView) view.findViewById(R.id.home_project_investnum);
        home_project_bought = (TextView) view.findViewById(R.id.home_project_bought);
        home_project_deadline = (TextView) view.findViewById(R.id.home_project_deadline);
        home_project_surplus = (TextView) view.findViewById(R.id.home_project_surplus);
        home_project_lowest = (TextView) view.findViewById(R.id.home_project_lowest);
        home_project_invest_btn = (Button) view.findViewById(R.id.home_project_invest_btn);

        //直接控制父控件跳转详情
        project_sub_info = (RelativeLayout) view.findViewById(R.id.project_sub_info);
        project_sub_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeModel != null) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), PLBProjectInfoActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("p", homeModel);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });

        top_project_c_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The label sent as "type" is one of the same product-type strings that onResponse
                // compares with PRD_TYPE to choose the badge.
                intent.putExtra("type", "新手标");
                intent.setClass(getActivity().getApplicationContext(), PLBProjectCategoryListActivity.class);
                startActivity(intent);
                Log.v("首页", "新手标");
            }
        });

        top_project_c_xin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", "信用宝");
                intent.setClass(getActivity().getApplicationContext(), PLBProjectCategoryListActivity.class);
                startActivity(intent);
                Log.v("首页", "信用宝");
            }
        });

        top_project_c_dybao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", "抵押宝");
                intent.setClass(getActivity().getApplicationContext(), PLBProjectCategoryListActivity.class);
                startActivity(intent);
                Log.v("首页", "抵押宝");
            }
        });

        home_project_invest_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded on every tap, before the login check, so taps
                // from logged-out users are counted as well.
                MobclickAgent.onEvent(getContext(), "首页标的点击投资");
                // A user counts as logged in only when the application's user model exists and its
                // USR_MP field is set; otherwise the login screen opens even when a project is
                // loaded.
                if (PLBApplication.getInstance().getUserInfoModel() != null && PLBApplication.getInstance().getUserInfoModel().USR_MP != null) {
                    //登录了
                    if (homeModel != null) {
                        // onResponse sets this button's text from BID_STATE, so the label the user
                        // sees is the state compared here: the open-for-investment state goes to
                        // the invest screen, and any other state falls back to the detail screen.
                        if (homeModel.BID_STATE.equals("投资中")) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), PLBProjectInvestActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("p", homeModel);
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity().getApplicationContext(), PLBProjectInfoActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("p", homeModel);
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }

                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBUserLoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });

        // First load for this view; it is issued after every field is bound, so the callback only
        // writes into views that already exist.
        getHomeProjectInfo();

        return view;
    }

    @Override
    protected void viewOnClick(int viewId) {
        // Only logs; the listeners set in onCreateView do all the real navigation.
        Log.v("首页", "屏幕view点击");
    }


    @Override
    public void onClick(View v) {
        Log.v("首页", "点击视图");
    }


    //读取数据
    private void getHomeProjectInfo() {
        Map<String, String> parameters = new HashMap<String, String>();
        // The command id is the only parameter; getWithEncryption builds and sends the rest of the
        // request.
        parameters.put("CmdId", "PLBRecomProject");
        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.v("首页", "请求错误" + e.toString());
                // Snackbar only needs some view in the hierarchy to find a parent; homeModel and
                // the card stay as they were.
                Snackbar.make(top_project_c_dybao, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // Gson fills the model's fields by matching JSON keys to field names, so fields
                // the response lacks keep their defaults.
                PLBProjectInfoModel project = gson.fromJson(response, PLBProjectInfoModel.class);
                // An answer without a project (an error payload) is a failed request, and the
                // project shown last stays.
                if (project == null || project.BID_NAME == null) {
                    Snackbar.make(top_project_c_dybao, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                homeModel = project;
                home_project_body.setVisibility(View.VISIBLE);
                home_project_name.setText(homeModel.BID_NAME);
                // Concatenating with an empty string forces the CharSequence overload of setText;
                // a bare int would be taken as a string resource id.
                home_project_yearincome.setText("" + homeModel.YEAR_RATE);
                home_project_bought.setText(homeModel.BORR_AMT + " 元");
                // A remaining amount of exactly zero shows the sold-out text instead of "0 元".
                if (homeModel.SURPLUS_AMT == 0) {
                    home_project_surplus.setText("已投完");
                } else {
                    home_project_surplus.setText(homeModel.SURPLUS_AMT + " 元");
                }
                home_project_lowest.setText(homeModel.MIN_AMT + " 元");
                if (homeModel.INVEST_NUM == 0) {
                    home_project_investnum.setText("" + homeModel.INVEST_NUM);
                } else {
                    home_project_investnum.setText("" + homeModel.INVEST_NUM);
                }
                // The unit suffix follows TERM_UNIT, so BORR_TERM 3 with unit 月 shows "3 个月"; an
                // unrecognised unit leaves the previous text in place.
                if (homeModel.TERM_UNIT.equals("天")) {
                    home_project_deadline.setText(homeModel.BORR_TERM + " 天");
                } else if (homeModel.TERM_UNIT.equals("月")) {
                    home_project_deadline.setText(homeModel.BORR_TERM + " 个月");
                } else if (homeModel.TERM_UNIT.equals("年")) {
                    home_project_deadline.setText(homeModel.BORR_TERM + " 年");
                }

                // An unrecognised PRD_TYPE leaves the badge from the previous load, or the
                // layout's default.
                if (homeModel.PRD_TYPE.equals("信用宝")) {
                    home_project_type.setImageResource(R.drawable.type_xin);
                } else if (homeModel.PRD_TYPE.equals("新手标")) {
                    home_project_type.setImageResource(R.drawable.type_new);
                } else if (homeModel.PRD_TYPE.equals("抵押宝")) {
                    home_project_type.setImageResource(R.drawable.type_dybao);
                } else if (homeModel.PRD_TYPE.equals("债权转让")) {
                    home_project_type.setImageResource(R.drawable.type_zai);
                }
                // The model's financing progress is multiplied by 100 for the round view, so a
                // value of 0.35 would be drawn as 35.
                home_project_progress.setProgress(homeModel.getBID_RZJD() * 100);
                home_project_invest_btn.setText(homeModel.BID_STATE);

            }
        });
    }
}
