package com.torrora.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.torrelia.ads.SdkCallbackHolder;
import com.torrelia.ads.SdkConfigHolder;
import com.torrora.android.sdk.model.QGUserHolder;

/** The SDK's state: the application, the game's activity and the login settings. */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private Application application;
    private Activity gameActivity;
    private LoginConfig config;

    public static LoginManager getInstance() {
        return instance;
    }

    void init(Activity activity) {
        gameActivity = activity;
        application = activity.getApplication();
        config = new LoginConfig(application);
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public LoginConfig getConfig() {
        return config;
    }

    /** Hands the login result and the signed-in user (null unless it succeeded) to the game. */
    public void loginFinishNotifyGame(QGUserHolder holder) {
        SdkCallbackHolder.INSTANCE.getSdkCallback().onLoginFinished(SdkConfigHolder.INSTANCE.getUser(), holder);
    }
}
