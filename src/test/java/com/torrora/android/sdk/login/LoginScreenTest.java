/*
 * Drives the account login screen, HWLoginActivity, from the game's login call to the game's
 * callback, against the LocalServer. Accounts are made straight on the server through
 * SdkHttpClient before init, so the screen starts with a known user. Clicks such as register,
 * forgot password or skip swap the screen's content in place. The tests therefore poll
 * findViewById on the same activity for the next form's views, and then poll for callback.user.
 * Dialogs appear after server replies, so pressDialog first waits for one to be showing.
 */
package com.torrora.android.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torrelia.ads.AccountInputView;
import com.torrelia.ads.AgreementStore;
import com.torrelia.ads.LastLoginRepository;
import com.torrelia.ads.SdkConfigHolder;
import com.torrora.android.sdk.activity.AgreementActivity;
import com.torrora.android.sdk.activity.CheckActivity;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SdkScreenTest;
import com.torrora.android.sdk.SdkTestSupport;
import com.torrora.android.sdk.http.SdkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

/** The login screen's jobs, from the game's login call to the game's login callback. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends SdkScreenTest {

    /**
     * Relies on callback.initSuccess being null. A test that inits twice resets it between calls.
     */
    private void init() throws Exception {
        QuickGameManager.getInstance().init(game, "demo", callback);
        SdkTestSupport.await(() -> callback.initSuccess != null);
    }

    /** Opens the login screen as the game's login call does and returns it. */
    private HWLoginActivity openLogin() {
        // The login call starts the screen on the game activity. The intent is popped from there
        // and the activity is built from it.
        QuickGameManager.getInstance().login(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(HWLoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HWLoginActivity.class, started).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void agree(Activity screen) {
        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
    }

    @Test
    public void accountLoginReachesTheGameAndIsRemembered() throws Exception {
        SdkHttpClient.INSTANCE.post("/v1/user/register",
                Map.of("username", "ann@example.com", "password", "secret1"), Object.class);
        init();
        HWLoginActivity screen = openLogin();
        boolean[] longEnough = new boolean[1];
        // The input view is bound to the screen's own decor view, so it listens to the same email
        // and password fields that type fills in.
        new AccountInputView(screen, screen.getWindow().getDecorView()).setLengthListener(valid -> longEnough[0] = valid);
        type(screen, R.id.et_email, "ann@example.com");
        type(screen, R.id.et_password, "secret1");
        // The listener is expected to report true once both fields hold these values.
        assertTrue(longEnough[0]);
        agree(screen);
        // The agreement box is ticked before the click.
        click(screen, R.id.btn_login);
        SdkTestSupport.await(() -> callback.user != null);
        assertEquals("ann@example.com", LastLoginRepository.INSTANCE.getLastLoginInfo().getLastUserName());
        assertNotNull(LastLoginRepository.INSTANCE.getLastLoginInfo().getLastAuthToken());
    }

    private static Map<?, ?> registerOnServer(String email, String password) throws Exception {
        return SdkHttpClient.INSTANCE.post("/v1/user/register",
                Map.of("username", email, "password", password), Map.class);
    }

    /** Presses a button of the dialog on screen and lets its work run. */
    private static void pressDialog(int which) throws Exception {
        // Both conditions are checked on each poll, because the latest dialog can be null or not
        // yet showing while the server reply is pending.
        SdkTestSupport.await(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && ShadowAlertDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
    }

    @Test
    public void wrongPasswordKeepsTheScreenAndTheGameWaiting() throws Exception {
        registerOnServer("bob@example.com", "secret1");
        init();
        HWLoginActivity screen = openLogin();
        type(screen, R.id.et_email, "bob@example.com");
        type(screen, R.id.et_password, "wrong12");
        click(screen, R.id.btn_login);
        // After the rejected login the button becomes clickable again, and that is what the test
        // waits for.
        SdkTestSupport.await(() -> screen.findViewById(R.id.btn_login).isClickable());
        assertNull(callback.user);
        // The screen stays open and the game gets no user.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void registerScreenCreatesTheAccountAndLogsIn() throws Exception {
        init();
        HWLoginActivity screen = openLogin();
        click(screen, R.id.tv_register);
        SdkTestSupport.await(() -> screen.findViewById(R.id.btn_submit) != null);
        type(screen, R.id.et_email, "cat@example.com");
        type(screen, R.id.et_password, "secret1");
        agree(screen);
        click(screen, R.id.btn_submit);
        SdkTestSupport.await(() -> callback.user != null);
        assertEquals("cat@example.com", callback.user.getUsername());
    }

    @Test
    public void registerFormStripsCjkFromThePassword() throws Exception {
        init();
        HWLoginActivity screen = openLogin();
        click(screen, R.id.tv_register);
        SdkTestSupport.await(() -> screen.findViewById(R.id.btn_submit) != null);
        // The two CJK characters are dropped as they are typed, leaving "secret1".
        type(screen, R.id.et_password, "sec\u4e2d\u6587ret1");
        assertEquals("secret1", ((EditText) screen.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void resetPasswordSendsACodeThenLogsInWithTheNewPassword() throws Exception {
        registerOnServer("dan@example.com", "secret1");
        init();
        HWLoginActivity screen = openLogin();
        click(screen, R.id.tv_forgot);
        SdkTestSupport.await(() -> screen.findViewById(R.id.tv_submit) != null);
        type(screen, R.id.et_email, "dan@example.com");
        click(screen, R.id.tv_submit);
        // Sending the code brings up a dialog, and its positive button moves on to the form with
        // the code field.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        SdkTestSupport.await(() -> screen.findViewById(R.id.et_code) != null);
        // The server keeps the code it sent for each address, so the test can type it in.
        type(screen, R.id.et_code, server.mailedCode("dan@example.com"));
        type(screen, R.id.et_password, "newpass1");
        click(screen, R.id.tv_submit);
        SdkTestSupport.await(() -> callback.user != null);
        assertEquals("dan@example.com", callback.user.getUsername());
    }

    @Test
    public void guestEntryOfTheCompactRowLogsInWithoutAnAccount() throws Exception {
        init();
        HWLoginActivity screen = openLogin();
        // Four login types with the account type, guest and Facebook: the compact row replaces
        // the small guest and Facebook buttons.
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_login_guest).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_guest_and_fb).getVisibility());
        // Tapping the compact row logs in as a guest, and the screen then finishes.
        click(screen, R.id.ll_guest_login_new);
        SdkTestSupport.await(() -> callback.user != null);
        assertTrue(callback.user.isGuest());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guestAskedToBindCanSkipToTheGame() throws Exception {
        // With this set, the guest login is held on a bind prompt, and the game gets no user until
        // the prompt's skip button is pressed.
        server.guestShowBind = true;
        init();
        HWLoginActivity screen = openLogin();
        click(screen, R.id.ll_guest_login_new);
        SdkTestSupport.await(() -> screen.findViewById(R.id.btn_skip) != null);
        assertNull(callback.user);
        click(screen, R.id.btn_skip);
        SdkTestSupport.await(() -> callback.user != null);
        assertTrue(callback.user.isGuest());
    }

    @Test
    public void openInvitesShowTheReferralRowAndTheInviteScreenAfterRegistering() throws Exception {
        // With invites open, the register form shows a referral row. After registering, a confirm
        // view appears before the game gets the user.
        server.regInvite = true;
        init();
        HWLoginActivity screen = openLogin();
        click(screen, R.id.tv_register);
        SdkTestSupport.await(() -> screen.findViewById(R.id.btn_submit) != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_referral_code).getVisibility());
        type(screen, R.id.et_email, "gil@example.com");
        type(screen, R.id.et_password, "secret1");
        agree(screen);
        click(screen, R.id.btn_submit);
        SdkTestSupport.await(() -> screen.findViewById(R.id.btn_confirm) != null);
        assertNull(callback.user);
        click(screen, R.id.btn_confirm);
        SdkTestSupport.await(() -> callback.user != null);
        assertEquals("gil@example.com", callback.user.getUsername());
    }

    @Test
    public void providerButtonsFollowTheServersLoginTypes() throws Exception {
        server.loginTypes.clear();
        // With only these two types, the Facebook and guest buttons are hidden and the Apple
        // button is shown.
        server.loginTypes.addAll(Arrays.asList("13", "16"));
        init();
        HWLoginActivity screen = openLogin();
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_login_facebook).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_login_guest).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_login_apple).getVisibility());
    }

    @Test
    public void providerPageShowsItsRowsByLoginTypeAndItsEmailRowLogsIn() throws Exception {
        registerOnServer("fay@example.com", "secret1");
        server.loginTypes.clear();
        server.loginTypes.addAll(Arrays.asList("11", "13"));
        init();
        HWLoginActivity screen = openLogin();
        // Page 0 is the provider list. Its rows follow the offered types: Line is shown and
        // Facebook is hidden.
        screen.switchLoginView(0);
        SdkTestSupport.await(() -> screen.findViewById(R.id.ll_line) != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_line).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_facebook).getVisibility());
        // The email row leads to the account form, which logs in as usual.
        click(screen, R.id.ll_email);
        SdkTestSupport.await(() -> screen.findViewById(R.id.btn_login) != null);
        type(screen, R.id.et_email, "fay@example.com");
        type(screen, R.id.et_password, "secret1");
        agree(screen);
        click(screen, R.id.btn_login);
        SdkTestSupport.await(() -> callback.user != null);
    }

    @Test
    public void storedTokenOffersAutoLoginOrTheLoginScreen() throws Exception {
        Map<?, ?> user = registerOnServer("eve@example.com", "secret1");
        // A saved token makes opening the screen offer auto-login in a dialog.
        LastLoginRepository.INSTANCE.saveLogin("eve@example.com", (String) user.get("token"), "13", true);
        init();
        HWLoginActivity screen = openLogin();
        // The negative button turns the offer down and leaves the account form on screen.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        SdkTestSupport.await(() -> screen.findViewById(R.id.btn_login) != null);

        HWLoginActivity again = openLogin();
        // The second screen is given a cancelled result for request code 1, and then the test
        // waits for the offer dialog again.
        again.onActivityResult(1, Activity.RESULT_CANCELED, null);
        // Accepting the offer logs in with the saved token, and the user held by SdkConfigHolder
        // is the saved account.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        SdkTestSupport.await(() -> callback.user != null);
        assertEquals("eve@example.com", SdkConfigHolder.INSTANCE.getUser().getUsername());
    }

    @Test
    public void agreementMustBeTickedBeforeTheLoginScreenOpens() throws Exception {
        // With QG_SHOW_POLICY on, login opens the agreement screen before the login screen.
        SdkTestSupport.putMetaData("QG_SHOW_POLICY", true);
        init();
        QuickGameManager.getInstance().login(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), started.getComponent().getClassName());
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, started).setup().get();
        click(agreement, R.id.btn_confirm);
        // Confirming with the boxes unticked starts nothing. Only after both are ticked does
        // confirm open the login screen and store the agreement.
        assertNull(shadowOf(agreement).getNextStartedActivity());
        ((CheckBox) agreement.findViewById(R.id.cb_agree_1)).setChecked(true);
        ((CheckBox) agreement.findViewById(R.id.cb_agree_2)).setChecked(true);
        click(agreement, R.id.btn_confirm);
        assertEquals(HWLoginActivity.class.getName(),
                shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AgreementStore.INSTANCE.isAgreed(game));
    }

    @Test
    public void initOpensTheVersionScreenOnlyForANewerVersion() throws Exception {
        // An older latest version opens no screen at init, while "99.0" opens CheckActivity.
        server.latestVersion = "0.0.1";
        init();
        assertNull(shadowOf(game).getNextStartedActivity());
        server.latestVersion = "99.0";
        // Reset so the second init's wait does not end at once on the first init's result.
        callback.initSuccess = null;
        init();
        assertEquals(CheckActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
