/*
 * Shows the signed-in user's three account figures and four tiles (recharge, withdraw, external
 * login, bank cards), reading all data from the user model held by the PLBApplication singleton.
 * Each tile applies the same two checks in order. With no model or a null USR_MP, the login screen
 * opens. With a null USR_CUST_ID, a Snackbar appears and registerHuifu runs. updateUI redraws the
 * figures when the view is built, on every onStart and after a pull-to-refresh. loginHuifu and
 * registerHuifu share one progressDialog field and ask the server, via
 * VHLHttpClientManager.getWithEncryption, for a URL that is opened in a web browser activity.
 */
package com.cybelix.android.cybelix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.activity.PLBHuifuWebBrowserActivity;
import com.cybelix.android.cybelix.activity.PLBUserLoginMainActivity;
import com.cybelix.android.cybelix.activity.PLBWealthCardsActivity;
import com.cybelix.android.cybelix.activity.PLBWealthRechargeActivity;
import com.cybelix.android.cybelix.activity.PLBWealthWithdrawActivity;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.cybelix.android.cybelix.tool.VHLJSONUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PLBMainWealthFragment extends PLBBaseFragment {
    /**
     * updateUI is the only writer of these three labels. They stay null until onCreateView assigns
     * them, so updateUI must not run before then.
     */
    private TextView wealth_all_money ;
    private TextView wealth_currentM_money ;
    private TextView wealth_c_sum_money ;
    /**
     * The four tile listeners are set in onCreateView. wealth_item_cards is also the anchor view
     * for every Snackbar, including those raised from the other three tiles.
     */
    private LinearLayout wealth_item_recharge ;
    private LinearLayout wealth_item_withdraw ;
    private LinearLayout wealth_item_huifu ;
    private LinearLayout wealth_item_cards ;
    private SwipeRefreshLayout refreshLayout ;
    /**
     * loginHuifu and registerHuifu both write this field, and each call replaces it with a new
     * dialog. The callbacks hide whichever dialog the field holds when the response or error
     * arrives.
     */
    private ProgressDialog progressDialog ;
    
    /**
     * Gives the base class the content view built from the same layout. The view this fragment
     * wires up and returns is the one inflated in onCreateView.
     */
    @Override
    protected View onCreate(LayoutInflater inflater) {
        return setContentView(inflater, R.layout.fragment_plbmain_wealth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root element's layout parameters are not resolved against a
        // container at inflate time.
        View view = inflater.inflate(R.layout.fragment_plbmain_wealth, null);

        //设置下拉刷新的控件
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.wealth_refreshLayout) ;
        refreshLayout.setColorSchemeResources(R.color.white, R.color.bgColor);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reads the saved phone and password from the "SP" preferences file. A missing key
                // yields an empty string, which is passed on to refreshUserInfo unchanged.
                SharedPreferences spUser = getContext().getSharedPreferences("SP",Context.MODE_PRIVATE);
                String USER_PHONE = spUser.getString("USER_PHONE","");
                String USER_PWD = spUser.getString("USER_PWD","");
                //刷新Singleton中的缓存
                PLBApplication.getInstance().getUserInfoModel().refreshUserInfo(USER_PHONE,USER_PWD);
                //更新UI
                updateUI() ;
                Log.v("刷新","正在刷新");
                // The spinner is cleared as soon as updateUI returns. updateUI shows whatever the
                // model holds at that moment.
                refreshLayout.setRefreshing(false);
            }
        });

        // These labels show TOTAL_AMT, EARN_AMT and TOTAL_EARN_AMT, in that order, as written by
        // updateUI.
        wealth_all_money = (TextView) view.findViewById(R.id.wealth_all_money);
        wealth_currentM_money = (TextView) view.findViewById(R.id.wealth_currentM_money);
        wealth_c_sum_money = (TextView) view.findViewById(R.id.wealth_c_sum_money);

        //分别为四个按钮注册监听器
        wealth_item_recharge = (LinearLayout)view.findViewById(R.id.wealth_item_recharge) ;
        wealth_item_withdraw = (LinearLayout)view.findViewById(R.id.wealth_item_withdraw) ;
        wealth_item_huifu = (LinearLayout)view.findViewById(R.id.wealth_item_huifu);
        wealth_item_cards = (LinearLayout)view.findViewById(R.id.wealth_item_cards) ;

        // Recharge tile: with no model or a null USR_MP, the login screen opens. With a null
        // USR_CUST_ID, the Snackbar shows and registerHuifu runs. Otherwise the recharge activity
        // opens.
        wealth_item_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && evaluates left to right, so USR_MP is read only after the model is known
                // to be non-null.
                if (PLBApplication.getInstance().getUserInfoModel() != null && PLBApplication.getInstance().getUserInfoModel().USR_MP != null) {
                    //资格审查，需要判断是否已经开户：
                    if (PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID == null) {
                        Snackbar.make(wealth_item_cards, "请先进行汇付天下开户", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        //跳转到开户界面
                        registerHuifu();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), PLBWealthRechargeActivity.class);
                        startActivity(intent);
                        Log.v("收益", "充值");
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBUserLoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Withdraw tile: same checks in the same order as recharge, but a passing user reaches the
        // withdraw activity.
        wealth_item_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PLBApplication.getInstance().getUserInfoModel() != null && PLBApplication.getInstance().getUserInfoModel().USR_MP != null) {
                    //资格审查，需要判断是否已经开户：
                    if (PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID == null) {
                        Snackbar.make(wealth_item_cards, "请先进行汇付天下开户", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        //跳转到开户界面
                        registerHuifu();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), PLBWealthWithdrawActivity.class);
                        startActivity(intent);
                        Log.v("收益", "提现");
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBUserLoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Unlike recharge and withdraw, a user with USR_CUST_ID set gets loginHuifu, which needs a
        // server round trip before any screen opens.
        wealth_item_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PLBApplication.getInstance().getUserInfoModel()!=null
                        && PLBApplication.getInstance().getUserInfoModel().USR_MP!=null){
                    if (PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID==null){
                        Snackbar.make(wealth_item_cards, "请先进行汇付天下开户", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        //跳转到开户界面
                        registerHuifu();
                    }else{
                        loginHuifu();
                    }
                }else{
                    Intent intent = new Intent() ;
                    intent.setClass(getContext(), PLBUserLoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The log line comes before the checks, so it is written on every tap whatever the login
        // state.
        wealth_item_cards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("收益", "银行卡列表");
                if (PLBApplication.getInstance().getUserInfoModel()!=null
                        && PLBApplication.getInstance().getUserInfoModel().USR_MP!=null){
                    if (PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID==null){
                        Snackbar.make(wealth_item_cards, "请先进行汇付天下开户", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        //跳转到开户界面
                        registerHuifu();
                    }else{
                        //在登录状态下点击银行卡列表，跳转到银行卡列表页面
                        Intent intent = new Intent() ;
                        intent.setClass(getContext(), PLBWealthCardsActivity.class);
                        startActivity(intent);
                    }

                }else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBUserLoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });

        //更新数据
        updateUI() ;

        return view;
    }

    /**
     * Left empty because every click in this fragment goes through the anonymous listeners set in
     * onCreateView.
     */
    @Override
    protected void viewOnClick(int viewId) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart() {
        //切换到账户界面，更新UI
        super.onStart();
        // Runs each time the fragment starts again, for example on return from the recharge or
        // withdraw activity, so the figures are re-read from the model.
        updateUI() ;
    }



    //更新UI
    public void updateUI(){
        // Concatenating with "" turns any field type into text. A null field is shown as the text
        // null rather than throwing.
        wealth_all_money.setText(""+PLBApplication.getInstance().getUserInfoModel().TOTAL_AMT);
        wealth_currentM_money.setText(""+PLBApplication.getInstance().getUserInfoModel().EARN_AMT);
        wealth_c_sum_money.setText(""+PLBApplication.getInstance().getUserInfoModel().TOTAL_EARN_AMT);
    }


    //汇付天下登陆界面
    public void loginHuifu(){
        // Repeats the tile's login check, so a direct call without a usable model still lands on
        // the login screen.
        if (PLBApplication.getInstance().getUserInfoModel()!=null
                && PLBApplication.getInstance().getUserInfoModel().USR_MP!=null){
            // Outside touches do not close the dialog. Only onError or onResponse hides it.
            progressDialog = new ProgressDialog(getActivity()) ;
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在加载，请稍等...");
            progressDialog.show();
            Map<String,String> parameters = new HashMap<String, String>() ;
            // Sends CmdId UserLogin with the model's ID and USR_CUST_ID. The wealth_item_huifu
            // listener calls this only after finding USR_CUST_ID non-null.
            parameters.put("CmdId","UserLogin") ;
            parameters.put("id",PLBApplication.getInstance().getUserInfoModel().ID) ;
            parameters.put("usr_cust_id",PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID) ;
            VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // On failure the dialog is hidden and nothing else happens, so the user stays
                    // here with no message.
                    progressDialog.hide();
                }

                @Override
                public void onResponse(String response) {
                    progressDialog.hide();
                    Map resultContent = VHLJSONUtil.getMapForJson(response) ;
                    // The response is parsed into a map. Only when the text of its "rs" entry
                    // equals "1" is the "url" entry read and opened; any other value just leaves
                    // the dialog hidden.
                    if (resultContent.get("rs").toString().equals("1")){
                        String url = resultContent.get("url").toString() ;
                        Intent intent = new Intent() ;
                        intent.setClass(getContext(), PLBHuifuWebBrowserActivity.class);
                        // The URL goes under extra key "http" and a caption under "title".
                        intent.putExtra("http",url);
                        intent.putExtra("title","登录汇付");
                        startActivity(intent);

                    }
                }
            });
        } else {
            Intent intent = new Intent() ;
            intent.setClass(getContext(),PLBUserLoginMainActivity.class);
            startActivity(intent);
        }

    }

    //汇付天下开户界面
    public void registerHuifu(){

        // Every tile calls this after its Snackbar when USR_CUST_ID is null. The request needs
        // only ID and USR_MP.
        if (PLBApplication.getInstance().getUserInfoModel()!=null
                && PLBApplication.getInstance().getUserInfoModel().USR_MP!=null){
            progressDialog = new ProgressDialog(getActivity()) ;
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在加载，请稍等...");
            progressDialog.show();
            Map<String,String> parameters = new HashMap<String, String>() ;
            // Sends CmdId PLBHFRegister with the model's ID and USR_MP in place of USR_CUST_ID.
            parameters.put("CmdId","PLBHFRegister") ;
            parameters.put("id",PLBApplication.getInstance().getUserInfoModel().ID) ;
            parameters.put("usr_mp",PLBApplication.getInstance().getUserInfoModel().USR_MP) ;
            VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // On failure the dialog is hidden and no page opens, as in loginHuifu.
                    progressDialog.hide();
                }

                @Override
                public void onResponse(String response) {
                    progressDialog.hide();
                    Map resultContent = VHLJSONUtil.getMapForJson(response) ;
                    // Uses the same success test as loginHuifu. The opened page differs only in
                    // its caption.
                    if (resultContent.get("rs").toString().equals("1")){
                        String url = resultContent.get("url").toString() ;
                        Intent intent = new Intent() ;
                        intent.setClass(getContext(), PLBHuifuWebBrowserActivity.class);
                        intent.putExtra("http",url);
                        intent.putExtra("title","汇付开户");
                        startActivity(intent);

                    }
                }
            });

        }else {
            // Reached only on a direct call, because the tiles call registerHuifu only after
            // passing the same check.
            Intent intent = new Intent() ;
            intent.setClass(getContext(),PLBUserLoginMainActivity.class);
            startActivity(intent);
        }

    }
}
