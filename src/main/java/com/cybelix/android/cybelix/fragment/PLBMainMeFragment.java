/*
 * Renders the account page: a header showing the signed-in user's name plus bank-card and
 * real-name status icons, and six menu rows that open the matching activities. The same login test
 * appears throughout: the application's user model must exist and its USR_MP must be set. Without
 * it, every row except news sends the user to the login screen. updateUI refreshes the header when
 * the view is built and again in each onStart, so the header catches up after a login or profile
 * change made in another activity. The profile row first calls registerHuifu when USR_CUST_ID is
 * missing, which requests a URL from the server and opens it in a web activity.
 */
package com.cybelix.android.cybelix.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.activity.PLBHuifuWebBrowserActivity;
import com.cybelix.android.cybelix.activity.PLBMeInvestRecordActivity;
import com.cybelix.android.cybelix.activity.PLBMeProfileInfoActivity;
import com.cybelix.android.cybelix.activity.PLBMeSafeActivity;
import com.cybelix.android.cybelix.activity.PLBMeServePubActivity;
import com.cybelix.android.cybelix.activity.PLBMeTradeFlowActivity;
import com.cybelix.android.cybelix.activity.PLBSettingActivity;
import com.cybelix.android.cybelix.activity.PLBUserLoginMainActivity;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.cybelix.android.cybelix.tool.VHLJSONUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的
 */
public class PLBMainMeFragment extends PLBBaseFragment{
    /**
     * Header and menu-row views, bound in onCreateView before any listener or updateUI call reads
     * them.
     */
    ImageView me_user_logo;
    TextView me_user_name;
    ImageView me_user_realname_img;
    ImageView me_user_card_img;
    RelativeLayout me_cell_person_info;
    RelativeLayout me_cell_safety;
    RelativeLayout me_cell_invest_record;
    RelativeLayout me_cell_trade;
    RelativeLayout me_cell_news;
    RelativeLayout me_cell_setting;

    /**
     * Created anew on each registerHuifu call and hidden in both request callbacks; the field only
     * ever holds the latest dialog.
     */
    private ProgressDialog progressDialog;
    @Override
    protected View onCreate(LayoutInflater inflater) {
        return setContentView(inflater,R.layout.fragment_plbmain_me);
    }

    /**
     * Inflates the layout, binds every view, then attaches one listener per row before updateUI
     * fills the header. The listeners and updateUI are all set up inside this one call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plbmain_me,null);
        me_user_logo = (ImageView)view.findViewById(R.id.me_user_logo);
        me_user_name = (TextView)view.findViewById(R.id.me_user_name);
        me_user_realname_img = (ImageView)view.findViewById(R.id.me_user_realname_img);
        me_user_card_img = (ImageView)view.findViewById(R.id.me_user_card_img);
        me_cell_person_info = (RelativeLayout)view.findViewById(R.id.me_cell_person_info);
        me_cell_safety = (RelativeLayout)view.findViewById(R.id.me_cell_safety);
        me_cell_invest_record = (RelativeLayout)view.findViewById(R.id.me_cell_invest_record);
        me_cell_trade = (RelativeLayout)view.findViewById(R.id.me_cell_trade);
        me_cell_news = (RelativeLayout)view.findViewById(R.id.me_cell_news);
        me_cell_setting = (RelativeLayout)view.findViewById(R.id.me_cell_setting);

        me_cell_person_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: not logged in opens login; logged in without USR_CUST_ID shows a
                // prompt and starts registerHuifu; logged in with USR_CUST_ID opens the profile
                // screen.
                if(PLBApplication.getInstance().getUserInfoModel() != null && PLBApplication.getInstance().getUserInfoModel().USR_MP != null){
                    if(PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID == null){
                        // The action has no listener, so tapping it only dismisses the bar.
                        Snackbar.make(me_cell_person_info, "请先进行汇付天下开户", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        // registerHuifu repeats the login test, but it always passes here because
                        // this branch is already inside it.
                        registerHuifu();
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(getContext(), PLBMeProfileInfoActivity.class);
                        startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBUserLoginMainActivity.class);
                    startActivity(intent);
                }

                // Logged after whichever branch ran, so it records every tap on this row.
                Log.v("我的","个人资料");
            }
        });
        // Needs a login like the other rows, but has no USR_CUST_ID step.
        me_cell_safety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("我的","账号安全");
                if(PLBApplication.getInstance().getUserInfoModel() != null && PLBApplication.getInstance().getUserInfoModel().USR_MP != null){
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBMeSafeActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBUserLoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });
        me_cell_invest_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("我的","投资记录");
                if(PLBApplication.getInstance().getUserInfoModel() != null && PLBApplication.getInstance().getUserInfoModel().USR_MP != null){
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBMeInvestRecordActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBUserLoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });
        me_cell_trade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("我的","交易流水");
                if(PLBApplication.getInstance().getUserInfoModel() != null && PLBApplication.getInstance().getUserInfoModel().USR_MP != null){
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBMeTradeFlowActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBUserLoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The only row with no login check: it opens its activity for signed-out users too.
        me_cell_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("我的","媒体新闻");
                Intent intent = new Intent();
                intent.setClass(getContext(), PLBMeServePubActivity.class);
                startActivity(intent);
            }
        });
        me_cell_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("我的","设置");
                if(PLBApplication.getInstance().getUserInfoModel() != null && PLBApplication.getInstance().getUserInfoModel().USR_MP != null){
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBSettingActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PLBUserLoginMainActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Fills the header at once so it is not left blank until onStart runs.
        updateUI();
        return view;
    }
    /**
     * Left empty: each row handles its taps with its own listener from onCreateView.
     */
    @Override
    protected void viewOnClick(int viewId){

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs on every return to this fragment, so a login finished in PLBUserLoginMainActivity shows
     * here without rebuilding the view.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateUI();
    }
    /**
     * Depends on the view fields bound in onCreateView, so it must not run before that. When
     * logged out it hides both status icons and shows the sign-in prompt text.
     */
    public void updateUI(){
        //判断用户是否登录
        if(PLBApplication.getInstance().getUserInfoModel() != null && PLBApplication.getInstance().getUserInfoModel().USR_MP != null) {
            me_user_card_img.setVisibility(View.VISIBLE);
            me_user_realname_img.setVisibility(View.VISIBLE);
            // The name line falls back to USR_MP when USR_NAME is null. An empty USR_NAME is still
            // shown, which gives a blank name line.
            if(PLBApplication.getInstance().getUserInfoModel().USR_NAME != null){
                me_user_name.setText(PLBApplication.getInstance().getUserInfoModel().USR_NAME);
            }else{
                me_user_name.setText(PLBApplication.getInstance().getUserInfoModel().USR_MP);
            }
            //判断用户是否绑定银行卡
            if(PLBApplication.getInstance().getUserInfoModel().BIND_CARD>0){
                me_user_card_img.setImageResource(R.drawable.me_bankcard_s);
            }else{
                me_user_card_img.setImageResource(R.drawable.me_bankcard_n);
            }
            //判断有没有实名认证
            if(PLBApplication.getInstance().getUserInfoModel().USR_NAME != null && !PLBApplication.getInstance().getUserInfoModel().USR_NAME.equals("")){
                me_user_realname_img.setImageResource(R.drawable.me_realname_s);
            }else{
                me_user_realname_img.setImageResource(R.drawable.me_realname_n);
            }
        }else{
            me_user_name.setText("请先登录");
            me_user_card_img.setVisibility(View.GONE);
            me_user_realname_img.setVisibility(View.GONE);
        }
    }
    /**
     * Logged-in users get a blocking progress dialog and an encrypted GET with CmdId
     * PLBHFRegister, the user's ID and USR_MP. Everyone else is sent to login.
     */
    public void registerHuifu(){
        if(PLBApplication.getInstance().getUserInfoModel() != null && PLBApplication.getInstance().getUserInfoModel().USR_MP != null) {
            progressDialog = new ProgressDialog(getActivity());
            // Only outside touches are blocked. Back can still dismiss the dialog while the
            // request is in flight.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在加载，请稍等...");
            progressDialog.show();
            Map<String, String> parameters =new HashMap<String, String>();
            parameters.put("CmdId","PLBHFRegister");
            parameters.put("id",PLBApplication.getInstance().getUserInfoModel().ID);
            parameters.put("usr_mp",PLBApplication.getInstance().getUserInfoModel().USR_MP);
            VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // A failed request only removes the dialog. The user gets no message and stays
                    // on this screen.
                    progressDialog.hide();
                }

                @Override
                public void onResponse(String response) {
                    progressDialog.hide();
                    Map resultContent = VHLJSONUtil.getMapForJson(response);
                    // Only an rs of "1" goes on. Any other rs value closes the dialog and does
                    // nothing more.
                    if(resultContent.get("rs").toString().equals("1")){
                        String huifuUrl = resultContent.get("url").toString();
                        Intent intent = new Intent();
                        intent.setClass(getContext(), PLBHuifuWebBrowserActivity.class);
                        // The web activity reads the page address from the "http" extra and its
                        // heading from "title".
                        intent.putExtra("http", huifuUrl);
                        intent.putExtra("title","汇付开户");
                        startActivity(intent);
                    }
                }
            });
        }else{
            Intent intent = new Intent();
            intent.setClass(getContext(), PLBUserLoginMainActivity.class);
            startActivity(intent);
        }
    }

}
