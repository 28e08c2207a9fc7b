/*
 * Runs the account-switch screen shown while a user is already signed in, hosting login and
 * two-step password-reset fragments in one container and passing their requests to the presenter.
 * Fragment actions reach this activity through the listener and callback interfaces; it shows a
 * loading indicator and calls the presenter, whose results come back through the view callbacks. A
 * successful login ends in enterGame, which either rejects a switch to the same uid or clears the
 * old session, saves the new account and notifies the registered switch listener. Every exit path
 * reports to the analytics singleton and finishes the activity.
 */
package com.torrora.android.sdk.switchaccount;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.safedk.android.utils.Logger;
import com.gamesdk.ads.AnalyticsReporter;
import com.torrelia.ads.BaseFragment;
import com.torrelia.ads.BaseLoginFragment;
import com.shared.ads.ResultDialog;
import com.torrelia.ads.LoginFragment;
import org.greenrobot.eventbus.EventBus;
import com.vendor.ads.LoginFragmentFactory;
import com.torrelia.ads.LoginListener;
import com.torrelia.ads.LoginPresenter;
import com.vendor.ads.ResetOneFragment;
import com.torrelia.ads.ResetPasswordCallback;
import com.torrelia.ads.ResetPasswordFragment;
import com.torrelia.ads.SdkConfigHolder;
import com.torrelia.ads.SdkCallbackHolder;
import com.torrelia.ads.SendCodeEvent;
import com.gamesdk.ads.SessionResetter;
import com.torrelia.ads.ToastHelper;

public class SwitchAccountActivity
        extends MvpBaseActivity<LoginPresenter>
        implements LoginPresenter.LoginView, ResetPasswordCallback, LoginListener {

    /**
     * Tags let each fragment be found again in the fragment manager, so an instance already on the
     * back stack is reused rather than duplicated.
     */
    private final String loginTag = "TAG_Login";
    private final String resetOneTag = "TAG_Reset_ONE";
    private final String resetTwoTag = "TAG_Reset_TWO";
    /**
     * Set by getResetTwoFragment and read by the code-sent dialog's confirm handler, so the reset
     * fragment that receives the account is the one that gets shown.
     */
    private ResetPasswordFragment resetTwoFragment;

    public SwitchAccountActivity() {
    }

    private void applyLoginBackground() {
        Resources resources = getResources();
        // getIdentifier returns 0 when the app has no drawable with this name, so the layout keeps
        // its own background in that case.
        int resourceIdentifier = resources.getIdentifier("sdk_login_bg", "drawable", getPackageName());
        if (resourceIdentifier != 0) {
            findViewById(R.id.ll_bg).setBackgroundResource(resourceIdentifier);
        }
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    @Override
    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void requestEmailCode(String account, int serviceType) {
        showLoading(getString(R.string.hw_msg_email_code));
        presenter.sendCode(account, serviceType);
    }

    @Override
    public void login(String account, String password) {
        showLoading(getString(R.string.hw_msg_login));
        presenter.login(account, password);
    }

    public BaseFragment getLoginFragment() {
        String tag = loginTag;
        // A fragment found by tag keeps whatever listener it already has; only a newly created
        // DefaultLoginFragment has this activity attached here.
        BaseLoginFragment loginFragment =
                (BaseLoginFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            loginFragment.setLoginListener(this);
        }

        return loginFragment;
    }

    @Override
    public void requestGuestLogin() {
        showLoading("");

        presenter.guestLogin();
    }

    @Override
    public void onLoginSuccess() {
        Log.d("GSSwitchAccountAct", "account login success");
        // Reached only through the presenter's success callback, so the new account's uid should
        // be available from the presenter before enterGame reads it.
        handleLoginRole();
    }

    private void handleLoginRole() {
        Log.d("GSSwitchAccountAct", "loginRole");
        dismissLoadingDelayed();

        enterGame();
    }

    @Override
    public void onLoginFailed(String errorMessage) {
        dismissLoadingDelayed();
        Log.w("GSSwitchAccountAct", "account login fail " + errorMessage);
        ToastHelper.INSTANCE.show(this, errorMessage);

        // The failure event is posted after the toast so that subscribed fragments can reset their
        // own state, for example re-enabling inputs.
        SendCodeEvent sendCodeEvent = new SendCodeEvent("action.login_failed");
        EventBus.getDefault().post(sendCodeEvent);
    }

    public ResetPasswordFragment getResetTwoFragment() {
        // Assigns the field as a side effect, so callers and the dialog handler share one
        // instance; a new fragment is created only when none is registered under the reset-two
        // tag.
        resetTwoFragment =
                (ResetPasswordFragment) getSupportFragmentManager().findFragmentByTag(resetTwoTag);
        if (resetTwoFragment == null) {
            resetTwoFragment = new ResetPasswordFragment();
        }

        return resetTwoFragment;
    }

    @Override
    public void onSwitchCancel() {
        // Pops only when more than one entry exists, so the first screen is never popped here; the
        // activity is finished below in every case.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        }

        AnalyticsReporter.INSTANCE.reportCancel();

        SdkCallbackHolder sdkCallbackHolder = SdkCallbackHolder.INSTANCE;

        // The listener is read twice from the holder; a null check is needed because the game may
        // never have registered one.
        if (sdkCallbackHolder.getSwitchAccountListener() != null) {
            sdkCallbackHolder.getSwitchAccountListener().onSwitchCancelled();
        }

        finish();
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this, true);
    }

    public void enterGame() {
        Log.d("GSSwitchAccountAct", "enterGame");

        String switchedUid = presenter.getSwitchUid();
        SdkConfigHolder sdkConfigHolder = SdkConfigHolder.INSTANCE;
        // Comparing against the signed-in uid stops a switch to the same account: the user sees a
        // toast, the presenter completes with null, a failure is reported, and the activity stays
        // open.
        if (switchedUid.equals(sdkConfigHolder.getCurrentUser().getUid())) {
            Log.d("GSSwitchAccountAct", "The new user is the current user");
            showToast(R.string.hw_user_has_logged);

            SendCodeEvent sendCodeEvent = new SendCodeEvent("action.login_failed");
            EventBus.getDefault().post(sendCodeEvent);
            presenter.completeSwitch(null);
            AnalyticsReporter.INSTANCE.reportFailure("The user has logged in");
            return;
        }

        // Order matters: the old user and session state are cleared before the presenter saves the
        // switched account, so the user info read for the listener comes after the save.
        sdkConfigHolder.clearUser();
        SessionResetter.INSTANCE.reset();
        presenter.saveSwitchedAccount();
        AnalyticsReporter.INSTANCE.reportSuccess();

        SdkCallbackHolder callbackHolder = SdkCallbackHolder.INSTANCE;
        if (callbackHolder.getSwitchAccountListener() != null) {
            callbackHolder.getSwitchAccountListener().onSwitchSuccess(sdkConfigHolder.getUserInfo());
        }

        finish();
    }

    public BaseFragment getResetOneFragment() {
        String tag = resetOneTag;
        ResetOneFragment resetOneFragment =
                (ResetOneFragment) getSupportFragmentManager().findFragmentByTag(tag);

        if (resetOneFragment == null) {
            resetOneFragment = new ResetOneFragment();
        }

        return resetOneFragment;
    }

    @Override
    public void onWorkDone() {

    }

    @Override
    public void onTimeout() {

    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, SwitchAccountActivity.class);
        safeStartActivity(context, intent);
    }

    @Override
    public void showLoginFragment(int loginType) {
        BaseLoginFragment fragment = LoginFragmentFactory.INSTANCE.createDefault();
        fragment.setLoginListener(this);
        showFragment(fragment, loginTag);
    }

    public void showFragment(Fragment fragment, String tag) {
        Log.d("GSSwitchAccountAct", fragment.getClass().getName());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever is in qg_main_content, and because the entry is added to the
        // back stack, popBackStack restores the previous fragment.
        fragmentTransaction.replace(R.id.qg_main_content, fragment, tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        try {
            // commitAllowingStateLoss lets the transaction go ahead even after the activity state
            // is saved; any other exception is only logged, so the screen stays unchanged.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            Log.e("GSSwitchAccountAct", "commit fragment ex " + ex.getMessage());
        }
    }

    @Override
    public void onSendCodeSuccess(final String account, int serviceType) {
        dismissLoadingDelayed();

        SendCodeEvent sendCodeEvent = new SendCodeEvent("send_code.success");
        EventBus.getDefault().post(sendCodeEvent);

        // serviceType 4 is the password-reset flow, 2 only shows the code-sent dialog, and any
        // other value posts the success event and nothing more.
        switch (serviceType) {
            case 4: {
                try {
                    // Move on to the second reset step once the user confirms the dialog
                    if (!(getCurrentFragment() instanceof ResetPasswordFragment)) {
                        dismissLoading();
                        ResultDialog dialog = ResultDialog.Companion.create();
                        String dialogMsg =
                                getString(R.string.hw_msg_send_code_successful);
                        dialog.show(getSupportFragmentManager(), dialogMsg,
                                new ResultDialog.Callback() {
                                    @Override
                                    public void onDismiss() {
                                        resetTwoFragment = getResetTwoFragment();
                                        resetTwoFragment.setAccount(account);
                                        showFragment(resetTwoFragment, resetTwoTag);
                                    }
                                });
                    } else {
                        ResultDialog.Companion.create().show(
                                getSupportFragmentManager(),
                                getString(R.string.hw_msg_send_code_successful));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastHelper.INSTANCE.show(this, ex.getMessage());
                }

                return;
            }
            case 2:
                break;
            default:
                return;
        }

        try {
            // dismissLoading runs straight away here, in addition to the delayed dismissal above,
            // so the spinner is gone before the dialog opens.
            dismissLoading();
            ResultDialog.Companion.create().show(
                    getSupportFragmentManager(),
                    getString(R.string.hw_msg_send_code_successful));
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.INSTANCE.show(this, e.getMessage());
        }
    }

    @Override
    public void onSendCodeFailed(String account, int serviceType, String errorMessage) {
        dismissLoadingDelayed();

        // Unlike login failure, this event carries the error message so that subscribers can show
        // it or use it.
        SendCodeEvent sendCodeEvent = new SendCodeEvent("send_code.failed", errorMessage);
        EventBus.getDefault().post(sendCodeEvent);

        ToastHelper.INSTANCE.show(this, errorMessage);
    }

    @Override
    public void commitAccountChange(String email, String password, String emailCode) {
        showLoading(getString(R.string.hw_msg_committing));

        presenter.commitAccount(email, password, emailCode);
    }

    @Override
    public void loginWithDetails(
            String userType,
            String email,
            String password,
            String account,
            String recordToken) {
        showLoading(getString(R.string.hw_msg_login));

        // The presenter takes the last argument first
        presenter.loginWithDetails(
                recordToken,
                userType,
                email,
                password,
                account);
    }

    @Override
    public void showResetOneFragment() {
        showFragment(getResetOneFragment(), resetOneTag);
    }

    @Override
    public void showError(String errorMessage) {
        ToastHelper.INSTANCE.show(this, errorMessage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded to whichever fragment is in qg_main_content, since the fragments
        // start the external flows such as third-party sign-in.
        getCurrentFragment().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_activity_main);

        SdkConfigHolder sdkConfigHolder = SdkConfigHolder.INSTANCE;
        // Switching needs an existing session; without one the activity keeps its empty layout and
        // shows no fragment.
        if (!sdkConfigHolder.isLoggedIn()) {
            Log.w("GSSwitchAccountAct", "now is not logged in");
            return;
        }

        applyLoginBackground();
        showFragment(getLoginFragment(), loginTag);
    }

    @Override
    protected void onStop() {
        // The loading indicator is dismissed before the activity stops so that it does not stay up
        // across a stop.
        dismissLoading();
        super.onStop();
    }

    public static void safeStartActivity(Activity context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored without error; otherwise the activity is started from the given
        // context.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
