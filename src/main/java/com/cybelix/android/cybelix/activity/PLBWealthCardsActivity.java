/*
 * Lists the logged-in user's bank cards and starts card binding. onCreate sets up the toolbar,
 * pull-to-refresh and an empty adapter, then loads cards with getWebMyCardInfo, which swipe
 * refresh also calls. A successful response's "list" is parsed into PLBWealthCardModel objects,
 * shown through PLBWealthCardsAdapter, and scanned for a card whose IS_QUICK is "是"; the result
 * goes into hasQuickCard. The add button reads that flag: when it is set, a Snackbar refuses.
 * Otherwise getWebAddCard asks for a binding URL and opens it in PLBHuifuWebBrowserActivity, or
 * opens PLBUserLoginMainActivity when there is no logged-in model.
 */
package com.cybelix.android.cybelix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybelix.android.cybelix.PLBApplication;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.adapter.PLBWealthCardsAdapter;
import com.cybelix.android.cybelix.domain.PLBWealthCardModel;
import com.cybelix.android.cybelix.tool.VHLHttpClientManager;
import com.cybelix.android.cybelix.tool.VHLJSONUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PLBWealthCardsActivity extends AppCompatActivity {

    private Button wealth_cards_add_btn;

    private ListView listView;
    private PLBWealthCardsAdapter cardsAdapter;
    /**
     * Replaced wholesale by each successful load rather than updated in place, so the adapter is
     * handed the new list each time.
     */
    private ArrayList<PLBWealthCardModel> cardModels;

    private SwipeRefreshLayout refreshLayout;
    private ProgressDialog progressDialog;

    /**
     * Written only by getWebMyCardInfo; it stays false until a load succeeds, so a tap before the
     * first response goes straight to getWebAddCard.
     */
    private boolean hasQuickCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plbwealth_cards);

        Toolbar toolbar = (Toolbar) findViewById(R.id.wealth_cards_toolbar);
        toolbar.setTitle("银行卡");
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if(ab!=null) {
            ab.setHomeAsUpIndicator(R.drawable.nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.wealth_cards_refresh);
        // Pull-to-refresh reloads the list; both callbacks of getWebMyCardInfo turn the spinner
        // off again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWebMyCardInfo();
            }
        });

        cardsAdapter = new PLBWealthCardsAdapter(this);
        // Starts empty so the ListView has an adapter before the first response arrives.
        cardModels = new ArrayList<PLBWealthCardModel>();
        listView = (ListView) findViewById(R.id.wealth_cards_listview);
        cardsAdapter.setList(cardModels);
        listView.setAdapter(cardsAdapter);



        wealth_cards_add_btn = (Button) findViewById(R.id.wealth_cards_add_btn);
        wealth_cards_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only one quick card is allowed; with one bound, the add request is never sent.
                if(hasQuickCard) {
                    Snackbar.make(listView, "当前已经绑定快捷卡,无法再绑定其他银行卡", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    getWebAddCard();
                }
            }
        });

        // The first load runs without the pull-to-refresh spinner showing.
        getWebMyCardInfo();

        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // 对于一个单独的action，匹配home action
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的银行卡");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的银行卡");
        MobclickAgent.onPause(this);
    }

    /**
     * Fetches cards with CmdId PLBUserCards for the current USR_CUST_ID. Unlike getWebAddCard it
     * does not test for a logged-in model, so it needs getUserInfoModel to be non-null.
     */
    public void getWebMyCardInfo() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("CmdId", "PLBUserCards");
        parameters.put("usr_cust_id", PLBApplication
                .getInstance()
                .getUserInfoModel()
                .USR_CUST_ID);

        VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                refreshLayout.setRefreshing(false);
                Snackbar.make(listView, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onResponse(String response) {
                refreshLayout.setRefreshing(false);

                Map resultContent = VHLJSONUtil.getMapForJson(response);
                // Only rs "1" updates the list and the flag; any other rs leaves the previous list
                // and hasQuickCard as they were, with no message.
                if(resultContent.get("rs").toString().equals("1")) {
                    String listStr = resultContent.get("list").toString();

                    Gson gson = new Gson();

                    // The TypeToken subclass carries the full generic type, so Gson builds
                    // PLBWealthCardModel objects rather than maps.
                    cardModels = gson.fromJson(listStr, new TypeToken<ArrayList<PLBWealthCardModel>>() {
                    }.getType());

                    cardsAdapter.setList(cardModels);
                    // Setting the adapter again makes the ListView redraw from the new list.
                    listView.setAdapter(cardsAdapter);

                    // Reset before the scan so a quick card that has gone clears the flag. E.g.
                    // for three cards whose IS_QUICK are null, another value and "是", the first is
                    // skipped, the second fails the comparison, and the third sets the flag and
                    // ends the callback.
                    hasQuickCard = false;
                    for(int i=0; i<cardModels.size(); i++) {
                        PLBWealthCardModel cardModel = cardModels.get(i);
                        if(cardModel.IS_QUICK != null) {
                            if(cardModel.IS_QUICK.equals("是")) {
                                hasQuickCard = true;
                                return;
                            }
                        }
                    }

                }

            }
        });
    }

    /**
     * Requests a binding URL with CmdId UserBindCard, sending the user's ID and USR_CUST_ID. A
     * non-null model with a non-null USR_MP counts as logged in; otherwise the login screen opens
     * and no request is made.
     */
    public void getWebAddCard() {
        if (PLBApplication.getInstance().getUserInfoModel() != null &&
                PLBApplication.getInstance().getUserInfoModel().USR_MP != null) {
            // logined
            progressDialog = new ProgressDialog(PLBWealthCardsActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在加载，请稍等...");
            progressDialog.show();

            Map<String, String> parameters = new HashMap<>();
            parameters.put("CmdId", "UserBindCard");
            parameters.put("id", PLBApplication.getInstance().getUserInfoModel().ID);
            parameters.put("usr_cust_id", PLBApplication.getInstance().getUserInfoModel().USR_CUST_ID);

            VHLHttpClientManager.getWithEncryption(parameters, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    progressDialog.hide();
                    Snackbar.make(listView, "请求错误,请稍后再试", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

                @Override
                public void onResponse(String response) {
                    progressDialog.hide();

                    Map resultContent = VHLJSONUtil.getMapForJson(response);
                    // On rs "1" the returned url opens in the browser activity; other rs values
                    // only hide the dialog. The card list is not reloaded on this path.
                    if (resultContent.get("rs").toString().equals("1")) {
                        String url = resultContent.get("url").toString();

                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), PLBHuifuWebBrowserActivity.class);
                        intent.putExtra("http", url);
                        intent.putExtra("title", "添加银行卡");
                        startActivity(intent);

                    }
                }
            });
        } else {
            // 没有登录 进入登录页面
            Intent intent = new Intent();
            intent.setClass(this.getApplicationContext(), PLBUserLoginMainActivity.class);
            startActivity(intent);
        }

    }

}
