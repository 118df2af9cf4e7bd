package com.cybelix.android.cybelix;

import android.app.Application;

import com.cybelix.android.cybelix.domain.PLBUserInfoModel;

/**
 * Holds the logged-in user for every screen. A logged-out user is an empty model whose USR_MP is
 * null.
 */
public class PLBApplication extends Application {

    private static PLBApplication instance;

    private PLBUserInfoModel userInfoModel;

    public static PLBApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userInfoModel = PLBUserInfoModel.getWithSharedPreferences();
    }

    public PLBUserInfoModel getUserInfoModel() {
        return userInfoModel;
    }

    public void setUserInfoModel(PLBUserInfoModel userInfoModel) {
        this.userInfoModel = userInfoModel;
    }
}
