package com.torrora.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.torrelia.ads.BillingManager;
import com.torrelia.ads.SdkCallbackHolder;
import com.torrelia.ads.SdkConfigHolder;
import com.torrora.android.sdk.bean.QGUserData;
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

    /**
     * Hands the login result and the signed-in user (null unless it succeeded) to the game; after a
     * login, purchases left unfinished on the store are restored once.
     */
    public void loginFinishNotifyGame(QGUserHolder holder) {
        QGUserData user = SdkConfigHolder.INSTANCE.getUser();
        SdkCallbackHolder.INSTANCE.getSdkCallback().onLoginFinished(user, holder);
        if (user != null) {
            BillingManager.INSTANCE.connectOnce(gameActivity);
        }
    }
}
