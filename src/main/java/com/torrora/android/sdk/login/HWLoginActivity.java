/*
 * Hosts the login flow as a single activity that swaps fragments inside R.id.qg_main_content and
 * delegates every network action to LoginPresenter. onCreate either shows only a loading view or
 * runs tryAutoLogin, which uses a stored token silently or through AutoLoginDialog, and otherwise
 * shows the login fragment. Fragment actions (login, register, reset, send code, third-party
 * login) show loading and call the presenter, which answers through the LoginView callbacks.
 * Success goes through onLoginSuccess, which may show an invite screen, an auth tip dialog or a
 * guest-bind suggestion before notifyGame reports to LoginManager and finishes. Fragment getters
 * reuse an instance already registered under its tag and create one only when none exists.
 */
package com.torrora.android.sdk.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.torrora.android.sdk.LoginManager;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.innerbean.LastLoginInfo;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.torrora.android.sdk.user.BindEmailActivity;
import com.torrora.android.sdk.utils.log.QGLog;
import com.safedk.android.utils.Logger;
import com.vendor.ads.AuthTipDialog;
import com.vendor.ads.AutoLoginDialog;
import com.torrelia.ads.BaseFragment;
import com.torrelia.ads.BaseLoginFragment;
import com.torrelia.ads.SdkConfigHolder;
import com.torrelia.ads.EmailLoginFragment;
import org.greenrobot.eventbus.EventBus;
import com.vendor.ads.GuestBindFragment;
import com.vendor.ads.InviteFragment;
import com.torrelia.ads.LastLoginRepository;
import com.vendor.ads.LoginEvent;
import com.vendor.ads.LoginFailHandler;
import com.vendor.ads.LoginFragmentFactory;
import com.torrelia.ads.LoginListener;
import com.torrelia.ads.LoginPresenter;
import com.torrelia.ads.LoginTracker;
import com.vendor.ads.NavigationListener;
import com.torrelia.ads.RegisterFragment;
import com.torrelia.ads.RegisterListener;
import com.vendor.ads.ResetOneFragment;
import com.torrelia.ads.ResetPasswordCallback;
import com.torrelia.ads.ResetPasswordFragment;
import com.torrelia.ads.SdkConfig;
import com.torrelia.ads.SendCodeEvent;
import com.shared.ads.ResultDialog;
import com.torrelia.ads.ToastHelper;

public class HWLoginActivity extends MvpBaseActivity<LoginPresenter> implements LoginPresenter.LoginView, AutoLoginDialog.AutoLoginListener, RegisterListener, ResetPasswordCallback, LoginListener, NavigationListener {

    /**
     * Tags register fragments with the FragmentManager so that the get*Fragment methods can find
     * an existing instance with findFragmentByTag.
     */
    private final String loginTag = "TAG_Login";
    private final String bindOneTag = "TAG_Bind_ONE";
    private final String bindTwoTag = "TAG_Bind_TWO";
    private final String resetOneTag = "TAG_Reset_ONE";
    private final String resetTwoTag = "TAG_Reset_TWO";
    private final String guestTag = "TAG_Guest";
    private final String inviteTag = "TAG_Invite";
    private final String registerTag = "TAG_Register";
    /**
     * Kept as a field so that the confirm callback in onSendCodeSuccess can hand the account to
     * the reset fragment it shows.
     */
    private ResetPasswordFragment resetFragment;
    /**
     * Set only by showAutoLoginDialog and null until then, which is why every dismissal checks it
     * before use.
     */
    private AutoLoginDialog autoLoginDialog;
    /**
     * Taken from the "autologin" extra in onCreate, defaulting to true; false makes tryAutoLogin
     * skip the stored token and go straight to the login fragment.
     */
    private boolean autoLoginEnabled = true;

    /**
     * Static, so its value outlives a single activity instance; onAccountLoginFail passes it to
     * LoginFailHandler only when it is non-empty.
     */
    public static String loginFailReason = "";

    private void setLoginBackground() {
        // The drawable is looked up by name at runtime; getIdentifier returns 0 when the app has
        // no sdk_login_bg drawable, and then the layout's own background stays.
        int bg_id = getResources().getIdentifier("sdk_login_bg", "drawable", getPackageName());
        if (bg_id != 0) {
            findViewById(R.id.ll_bg).setBackgroundResource(bg_id);
        }
    }

    private void loginWithToken(String token) {
        // Prevents showing loading UI or starting a token request on an activity that is already
        // finishing or destroyed.
        if (isFinishing() || isDestroyed()) return;
        showLoading("");
        presenter.loginByToken(token);
    }

    private void showAutoLoginDialog(String account, String token) {
        if (isFinishing() || isDestroyed()) return;
        QGLog.d("GSHWLoginActivity", "showAutoLogin " + account);
        // The dialog is kept in autoLoginDialog so that onStop, showLoginWithMessage,
        // checkGuestBindSuggest and onLoginSuccess can later dismiss or close it.
        autoLoginDialog = AutoLoginDialog.newInstance(account, token, this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        autoLoginDialog.show(ft, "");
    }

    /**
     * 检查是否弹提示游客绑定的页面
     */
    private void checkGuestBindSuggest() {
        // The checks run in order: a guest with CD-key login enabled returns to the game at once.
        // A guest whose product config asks for the bind suggestion gets GuestBindFragment if
        // GuestBindFragment.shouldShow agrees. Everyone else falls through to notifyGame.
        Log.d("GSHWLoginActivity", "check show Guest Bind Suggest");
        SdkConfigHolder configHolder = SdkConfigHolder.INSTANCE;
        // The CD-key check takes priority, so a guest returns to the game here even when
        // guestShowBind is also true.
        if (configHolder.hasUser() && configHolder.getUser().isGuest() && InitData.Companion.getShowCDKeyLogin() ) {
            notifyGame();
            return;
        }
        if (configHolder.hasUser() && configHolder.getUser().isGuest() && configHolder.getInitData().getProductConfig().getGuestShowBind()) {
            if (autoLoginDialog != null) {
                // dismissAllowingStateLoss avoids the exception a normal dismiss would raise if
                // the activity state was already saved, because this method can run from a posted
                // Runnable.
                if (autoLoginDialog.getDialog() != null && autoLoginDialog.getDialog().isShowing()) {
                    autoLoginDialog.dismissAllowingStateLoss();
                }
            }
            GuestBindFragment guestFragment = getGuestFragment();
            // When shouldShow is false, the fragment obtained above is not used, and control falls
            // through to notifyGame.
            if (GuestBindFragment.shouldShow(this)) {
                Log.d("GSHWLoginActivity", "go to binding fragment");
                replaceFragment(guestFragment, guestTag);
                return;
            }
        }
        notifyGame();
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    private void showLoginWithMessage(String text) {
        // Closes any visible auto-login prompt first so that the login fragment and the toast are
        // not hidden behind it; this is the route onLoginError takes.
        if (autoLoginDialog != null) {
            if (autoLoginDialog.getDialog() != null && autoLoginDialog.getDialog().isShowing()) {
                autoLoginDialog.dismissAllowingStateLoss();
            }
        }
        replaceFragment(getLoginFragment(), loginTag);
        ToastHelper.INSTANCE.show(this, text);
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess() {
        // Success is handled in order. First an account that needs activation gets the invite
        // screen. Then, unless the last open type is "1", either an auth tip dialog is shown (when
        // auth login is off) or an existing auto-login dialog is closed. Only after these does the
        // guest-bind check run.
        Log.d("GSHWLoginActivity", "request login success");
        dismissLoadingDelayed();
        SdkConfigHolder configHolder = SdkConfigHolder.INSTANCE;
        if (configHolder.getUser() != null && configHolder.getUser().getNeedActive()) {
            replaceFragment(getInviteFragment(), inviteTag);
            // The flag is cleared after showing the invite screen so that a later call to this
            // method proceeds past this branch.
            configHolder.getUser().setNeedActive(false);
            return;
        }
        LastLoginInfo loginInfo = LastLoginRepository.INSTANCE.getLastLoginInfo();
        String account = configHolder.getUser().getUsername();
        if (configHolder.getUser().isGuest()) {
            // Guests are shown a localized guest label instead of their username in the auth tip
            // dialog.
            account = getString(R.string.hw_guest_username);
        }
        String loginType = loginInfo.getLastOpenType();
        if (!loginType.equals("1")) {
            if (!loginInfo.getAuthLogin()) {
                // Loading is hidden immediately here, rather than with the delay used above, so it
                // does not sit over the dialog.
                dismissLoading();
                AuthTipDialog authTipDialog = AuthTipDialog.newInstance(account);
                // The game is notified only when the tip dialog is dismissed, so the activity
                // stays open while the dialog is visible.
                authTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        notifyGame();
                    }
                });
                // The account string doubles as the fragment tag for the dialog.
                authTipDialog.show(getSupportFragmentManager(), account);
                return;
            }
            // When an auto-login dialog exists, closing it ends this method; neither
            // checkGuestBindSuggest nor notifyGame runs from here on this path.
            if (autoLoginDialog != null) {
                autoLoginDialog.close();
                return;
            }
        }
        checkGuestBindSuggest();
    }

    public static void startLoginActivity(Activity activity, boolean autologin) {
        // onCreate reads the "autologin" extra, and LoginTracker records the start before the
        // activity is launched.
        Intent intent = new Intent(activity, HWLoginActivity.class);
        intent.putExtra("autologin", autologin);
        LoginTracker.onStartLogin();
        startActivityLogged(activity, intent);
    }

    /**
     * 尝试使用 AUTH TOKEN 进行自动登录
     */
    private void tryAutoLogin() {
        // Auto-login needs three things: the config must not set noAutoLogin, autoLoginEnabled
        // must be true, and a stored auth token must be non-empty. For example, starting with
        // autologin=false shows the login fragment even when a token is saved.
        QGLog.d("GSHWLoginActivity", "autoLogin " + !LoginManager.getInstance().getConfig().noAutoLogin() + " / " + autoLoginEnabled);

        LoginTracker.onAutoLoginCheck();

        // 自动登录
        if (!LoginManager.getInstance().getConfig().noAutoLogin() && autoLoginEnabled) {
            LastLoginInfo loginInfo = LastLoginRepository.INSTANCE.getLastLoginInfo();
            String account = loginInfo.getLastUserName();
            String token = loginInfo.getLastAuthToken();
            QGLog.d("GSHWLoginActivity", "loginInfo " + account + " / " + TextUtils.isEmpty(token));
            if (!TextUtils.isEmpty(token)) {
                if (SdkConfig.getInstance().silentAutoLogin) {
                    //自动登录则直接调用自动登录接口不弹框
                    loginWithToken(token);
                } else {
                    // The token is handed to the dialog instead of being used here; the dialog
                    // reports back through AutoLoginDialog.AutoLoginListener, which this activity
                    // implements.
                    showAutoLoginDialog(account, token);
                }
                return;
            }
        }
        // 其它情况默认进入登录界面
        QGLog.d("GSHWLoginActivity", "showLoginView ");
        LoginTracker.onShowLoginView();
        replaceFragment(getLoginFragment(), loginTag);
    }

    // logs the call before starting the activity
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // The log line is written even when the intent is null; only the start itself is skipped.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public BaseFragment getRegisterFragment() {
        RegisterFragment registerFragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag(registerTag);
        if (registerFragment == null) {
            registerFragment = RegisterFragment.Factory.create();
        }
        // The reset-pending flag is set on every call, whether the fragment was found by tag or
        // newly created.
        registerFragment.setResetPending(true);
        return registerFragment;
    }

    @Override
    public void navigateBack() {
        // Pops a single back-stack entry; every replaceFragment call pushes one.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void notifyLoginSuccess() {
        onLoginSuccess();
    }

    /**
     * 请求邮箱验证码
     */
    @Override
    public void requestEmailCode(String account, int sms) {
        // The loading view shown here is cleared by onSendCodeSuccess or onSendCodeFail.
        showLoading(getString(R.string.hw_msg_email_code));
        presenter.sendCode(account, sms);
    }

    /**
     * 登录
     */
    @Override
    public void login(String account, String password) {
        showLoading(getString(R.string.hw_msg_login));
        presenter.login(account, password);
    }

    public GuestBindFragment getGuestFragment() {
        // The listener is attached only to a newly created fragment; an instance found by tag
        // keeps whatever listener it already has.
        GuestBindFragment guestFragment = (GuestBindFragment) getSupportFragmentManager().findFragmentByTag(guestTag);
        if (guestFragment == null) {
            guestFragment = GuestBindFragment.newInstance();

            guestFragment.setListener(new GuestBindFragment.GuestBindListener() {
                @Override
                public void onSkip() {
                    notifyGame();
                }

                @Override
                public void onBindClick() {
                    // Email binding opens only when email login is enabled and the SDK is not in
                    // express mode; otherwise the game is told login finished with state code 1,
                    // the user center opens, and this activity closes.
                    if (InitData.Companion.getShowEmailLogin() && !SdkConfig.getInstance().expressSdk) {
                        BindEmailActivity.launch(HWLoginActivity.this);
                    } else {
                        QGUserHolder qgUserHolder = new QGUserHolder();
                        qgUserHolder.setStateCode(1);
                        LoginManager.getInstance().loginFinishNotifyGame(qgUserHolder);

                        QuickGameManager.getInstance().enterUserCenter(HWLoginActivity.this);
                        HWLoginActivity.this.finish();
                    }
                }

                @Override
                public void onOpenUserCenter() {
                    QGUserHolder qgUserHolder = new QGUserHolder();
                    qgUserHolder.setStateCode(1);
                    LoginManager.getInstance().loginFinishNotifyGame(qgUserHolder);

                    QuickGameManager.getInstance().enterUserCenter(HWLoginActivity.this);
                    HWLoginActivity.this.finish();
                }
            });
        }
        // Express mode is applied on every call, so even a reused fragment picks it up.
        if (SdkConfig.getInstance().expressSdk) {
            guestFragment.expressMode = true;
        }
        return guestFragment;
    }

    @Override
    public void requestGuestLogin() {
        showLoading("");
        presenter.guestLogin();
    }

    @Override
    public void loginThirdParty() {
        showLoading("");
        presenter.loginThirdParty();
    }

    @Override
    public void postGuestBindCheck() {
        // Posting to the main looper runs the check on the main thread after the current message
        // completes, whichever thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                checkGuestBindSuggest();
            }
        });
    }

    @Override
    public void onAccountLoginSuccess() {
        Log.d("GSHWLoginActivity", "account login success");
        onLoginSuccess();
    }

    @Override
    public void onAccountLoginFail(String error) {
        // Unlike onLoginError, this keeps the current fragment on screen and only shows the error.
        dismissLoadingDelayed();
        Log.w("GSHWLoginActivity", "account login fail " + error);
        ToastHelper.INSTANCE.show(this, error);
        // The failure is also broadcast through EventBus so that subscribers can react to it.
        EventBus.getDefault().post(new SendCodeEvent("action.login_failed"));

        if (!TextUtils.isEmpty(loginFailReason)) {
            LoginFailHandler.INSTANCE.handle(this, loginFailReason);
        }
    }

    public BaseFragment getLoginFragment() {

        // Only a newly created fragment gets this activity as its callback; one found by tag is
        // returned as is.
        BaseLoginFragment fragment = (BaseLoginFragment) getSupportFragmentManager().findFragmentByTag(loginTag);
        if (fragment == null) {
            fragment = LoginFragmentFactory.INSTANCE.createDefault();
            fragment.setLoginListener(this);
        }
        return fragment;
    }

    @Override
    public void closeLogin() {
        // One back-stack entry is popped only when more than one exists; finish only schedules
        // closing, so the notification below still runs.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        }
        finish();

        QGUserHolder qgUserHolder = new QGUserHolder();
        // Closing reports state code 2, where every success path in this class reports state code
        // 1.
        qgUserHolder.setStateCode(2);
        LoginManager.getInstance().loginFinishNotifyGame(qgUserHolder);
    }

    @Override
    public void requestTokenLogin(String uuid) {
        // Unlike loginWithToken, this shows no loading view and has no finishing or destroyed
        // guard.
        presenter.loginByToken(uuid);
    }

    /**
     * 重置密码2
     */
    public ResetPasswordFragment getResetTwoFragment() {
        // The result is also stored in resetFragment, which the confirm callback in
        // onSendCodeSuccess relies on.
        resetFragment = (ResetPasswordFragment) getSupportFragmentManager().findFragmentByTag(resetTwoTag);
        if (resetFragment == null) {
            resetFragment = new ResetPasswordFragment();
        }
        return resetFragment;
    }

    /**
     * 进入登录界面
     */
    @Override
    public void showLoginView() {
        replaceFragment(getLoginFragment(), loginTag);
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    public void notifyGame() {
        Log.d("GSHWLoginActivity", "notify game");
        // State code 1 is what every completed-login path in this class reports before finishing.
        QGUserHolder qgUserHolder = new QGUserHolder();
        qgUserHolder.setStateCode(1);
        LoginManager.getInstance().loginFinishNotifyGame(qgUserHolder);
        finish();
    }

    public BaseFragment getInviteFragment() {
        InviteFragment fragment = (InviteFragment) getSupportFragmentManager().findFragmentByTag(inviteTag);
        if (fragment == null) {
            fragment = new InviteFragment();
        }
        return fragment;
    }

    @Override
    public void onCodeResult() {

    }

    @Override
    public void showRegisterView() {
        replaceFragment(getRegisterFragment(), registerTag);
    }

    @Override
    public void checkAccount(String account) {
        presenter.checkAccount(account);
    }

    @Override
    public void switchLoginView(int scene) {
        BaseLoginFragment fragment;
        if (scene == 10) {
            fragment = new EmailLoginFragment();
        } else {
            fragment = LoginFragmentFactory.INSTANCE.createAlternate();
        }
        fragment.setLoginListener(this);
        replaceFragment(fragment, loginTag);
    }

    public void replaceFragment(Fragment fragment, String tag) {
        Log.d("GSHWLoginActivity", fragment.getClass().getName());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every replacement is added to the back stack, so navigateBack and the system back button
        // return to the previous screen.
        ft.replace(R.id.qg_main_content, fragment, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        try {
            // Allowing state loss lets the switch happen after onSaveInstanceState; any exception
            // is logged and swallowed, leaving the current screen unchanged.
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
            Log.e("GSHWLoginActivity", "commit fragment ex " + ex.getMessage());
        }
    }

    @Override
    public void onLoginError(String msg) {
        // Loading is hidden at once, and the user is sent back to the login fragment with the
        // message as a toast.
        dismissLoading();
        showLoginWithMessage(msg);
    }

    @Override
    public void onSendCodeSuccess(String account, int scene) {
        dismissLoadingDelayed();
        EventBus.getDefault().post(new SendCodeEvent("send_code.success"));
        // Only scene 4 triggers navigation; for any other scene, success just clears loading and
        // posts the event.
        if (scene == 4) {
            try {
                // If the reset-password screen is already showing, the dialog is only informative;
                // otherwise confirming it moves to that screen with the account filled in.
                if (getCurrentFragment() instanceof ResetPasswordFragment) {
                    ResultDialog.create().show(getSupportFragmentManager(), getString(R.string.hw_msg_send_code_successful));
                } else {
                    dismissLoading();
                    ResultDialog.create().show(getSupportFragmentManager(), getString(R.string.hw_msg_send_code_successful), new ResultDialog.Callback() {
                        @Override
                        public void onDismiss() {
                            resetFragment = getResetTwoFragment();
                            resetFragment.setAccount(account);
                            replaceFragment(resetFragment, resetTwoTag);
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure while showing the dialog or switching screens is reported as a toast
                // instead of crashing the activity.
                e.printStackTrace();
                ToastHelper.INSTANCE.show(this, e.getMessage());
                return;
            }

        }
    }

    @Override
    public void onSendCodeFail(String account, int scene, String msg) {
        dismissLoadingDelayed();
        EventBus.getDefault().post(new SendCodeEvent("send_code.failed", msg));
        ToastHelper.INSTANCE.show(this, msg);
    }

    @Override
    public void register(String account, String password, String code) {
        showLoading(getString(R.string.hw_msg_committing));
        presenter.register(account, password, code);
    }

    @Override
    public void resetPassword(String account, String smscode, String password, String confirmPassword) {
        showLoading(getString(R.string.hw_msg_committing));
        presenter.resetPassword(account, smscode, password, confirmPassword);
    }

    /**
     * 不同方式登录
     */
    @Override
    public void openLogin(String openType, String token, String openId, String packageName, String fgId) {
        showLoading(getString(R.string.hw_msg_login));
        // The presenter takes fgId first, so the argument order differs from this method's
        // parameters.
        presenter.openLogin(fgId, openType, token, openId, packageName);
    }

    /**
     * 重置密码1
     */
    public BaseFragment getResetOneFragment() {
        ResetOneFragment fragment = (ResetOneFragment) getSupportFragmentManager().findFragmentByTag(resetOneTag);
        if (fragment == null) {
            fragment = new ResetOneFragment();
        }
        return fragment;
    }

    @Override
    public void showResetPasswordView() {
        replaceFragment(getResetOneFragment(), resetOneTag);
    }

    @Override
    public void showMessage(String msg) {
        ToastHelper.INSTANCE.show(this, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to whichever fragment currently occupies qg_main_content, so a
        // fragment that launched an activity receives its result.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginTracker.onLoginPageCreate();

        // The layout must be set before setLoginBackground, because that method looks up
        // R.id.ll_bg in it.
        setContentView(R.layout.qg_activity_main);
        setLoginBackground();
        autoLoginEnabled = getIntent().getBooleanExtra("autologin", true);
        String action = getIntent().getStringExtra("action");
        // An "action" extra of "loading" shows only the loading view and skips tryAutoLogin
        // entirely.
        if (!TextUtils.isEmpty(action) && action.equals("loading")) {
            Log.d("GSHWLoginActivity", "loading view ");
            showLoading("");
        } else {
            Log.d("GSHWLoginActivity", "start Login");
            tryAutoLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        LoginPresenter presenter = this.presenter;
        throw null;
    }

    @Override
    protected void onStop() {
        // Leaving the foreground dismisses the auto-login prompt and the loading view; state loss
        // is allowed because onStop can follow onSaveInstanceState.
        if (autoLoginDialog != null) {
            if (autoLoginDialog.getDialog() != null && autoLoginDialog.getDialog().isShowing()) {
                autoLoginDialog.dismissAllowingStateLoss();
            }
        }
        dismissLoading();
        super.onStop();
    }
}
