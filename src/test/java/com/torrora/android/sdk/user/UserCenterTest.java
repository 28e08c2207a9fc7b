/*
 * Tests the account screens that the user-center dialog opens. Before each test the SDK is
 * initialised and a newly registered account is installed as the current user. openFromUserCenter
 * clicks one item in the dialog and builds the activity from the recorded intent; judging by the
 * tests, items 0 to 4 open change password, bind email, change email, delete account and switch
 * account. Server-side effects are checked by logging in through SdkHttpClient with the new
 * credentials, and these tests rely on post throwing when the server refuses.
 */
package com.torrora.android.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.shared.ads.ResultDialog;
import com.torrelia.ads.LastLoginRepository;
import com.torrelia.ads.SdkCallbackHolder;
import com.torrelia.ads.SdkConfigHolder;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SdkScreenTest;
import com.torrora.android.sdk.SdkTestSupport;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.SdkHttpClient;
import com.torrora.android.sdk.listener.SwitchAccountListener;
import com.torrora.android.sdk.switchaccount.SwitchAccountActivity;
import com.torrora.android.sdk.user.BindEmailActivity;
import com.torrora.android.sdk.user.activity.ChangePwdActivity;
import com.torrora.android.sdk.user.activity.EmailBindChangeActivity;
import com.torrora.android.sdk.user.activity.TrashAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The user center's account screens, opened from the game's user-center call. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends SdkScreenTest {

    @Before
    public void logIn() throws Exception {
        // Later steps assume the SDK is initialised, so the test waits for the shared callback's
        // initSuccess before registering the user.
        QuickGameManager.getInstance().init(game, "demo", callback);
        SdkTestSupport.await(() -> callback.initSuccess != null);
        SdkConfigHolder.INSTANCE.setUser(SdkHttpClient.INSTANCE.post("/v1/user/register",
                Map.of("username", "ivy@example.com", "password", "secret1"), QGUserData.class));
    }

    /**
     * The dialog that enterUserCenter shows is the latest AlertDialog, and the item index picks
     * the screen; the returned activity is already through setup, so its views can be used at
     * once.
     */
    private <T extends Activity> T openFromUserCenter(int item, Class<T> screen) {
        QuickGameManager.getInstance().enterUserCenter(game);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private ChangePwdActivity openChangePassword() {
        return openFromUserCenter(0, ChangePwdActivity.class);
    }

    /**
     * Fills the old and new password fields and presses submit; the same ids are used by whichever
     * screen is passed in.
     */
    private static void submit(Activity screen, String oldPassword, String newPassword) {
        ((EditText) screen.findViewById(R.id.et_old_pw)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.et_new_pw)).setText(newPassword);
        screen.findViewById(R.id.bt_submit).performClick();
    }

    /**
     * Returns the first ResultDialog among the screen's fragments, or null while none is shown, so
     * it works as a wait condition.
     */
    private static ResultDialog resultDialog(FragmentActivity screen) {
        return (ResultDialog) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ResultDialog).findFirst().orElse(null);
    }

    /**
     * The logout must wait for the result dialog: the count is still 0 while the dialog is open
     * and becomes 1 only after it is dismissed.
     */
    @Test
    public void changedPasswordLogsOutAfterTheDialog() throws Exception {
        ChangePwdActivity screen = openChangePassword();
        submit(screen, "secret1", "secret2");
        SdkTestSupport.await(() -> resultDialog(screen) != null);
        assertEquals(0, callback.logouts);
        ((DialogFragment) resultDialog(screen)).dismiss();
        SdkTestSupport.await(() -> callback.logouts == 1);
        // Logging in with the new password passes only if the server stored it, because a refusal
        // throws.
        SdkHttpClient.INSTANCE.post("/v1/user/login", Map.of("username", "ivy@example.com", "password", "secret2"), Map.class);
    }

    /**
     * Reusing the old password is refused on the screen itself. No dialog appears even after the
     * main looper idles, and the old password still logs in, so the server was left unchanged.
     */
    @Test
    public void samePasswordTwiceIsRefusedWithoutAsking() throws Exception {
        ChangePwdActivity screen = openChangePassword();
        submit(screen, "secret1", "secret1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(resultDialog(screen));
        SdkHttpClient.INSTANCE.post("/v1/user/login", Map.of("username", "ivy@example.com", "password", "secret1"), Map.class);
    }

    @Test
    public void changedEmailNeedsTheMailedCode() throws Exception {
        // Backing out of the first opening must finish the screen without changing anything, and
        // the second opening must still work.
        EmailBindChangeActivity backedOut = openFromUserCenter(2, EmailBindChangeActivity.class);
        backedOut.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(backedOut.isFinishing());
        EmailBindChangeActivity screen = openFromUserCenter(2, EmailBindChangeActivity.class);
        ((EditText) screen.findViewById(R.id.et_email)).setText("ivy2@example.com");
        screen.findViewById(R.id.btn_next).performClick();
        // Pressing next moves the screen to a code step; the wait ends once the code field exists.
        SdkTestSupport.await(() -> screen.findViewById(R.id.et_code) != null);
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.mailedCode("ivy2@example.com"));
        screen.findViewById(R.id.btn_confirm).performClick();
        SdkTestSupport.await(screen::isFinishing);
        // The account now answers to the new email with its old password.
        SdkHttpClient.INSTANCE.post("/v1/user/login", Map.of("username", "ivy2@example.com", "password", "secret1"), Map.class);
    }

    @Test
    public void boundEmailNeedsTheMailedCode() throws Exception {
        // Item 1 opens the bind-email screen, where the mailed code and a new password are
        // submitted together.
        BindEmailActivity screen = openFromUserCenter(1, BindEmailActivity.class);
        ((EditText) screen.findViewById(R.id.et_email)).setText("ivy3@example.com");
        screen.findViewById(R.id.btn_send_code).performClick();
        // The code field is filled only after the server has recorded a mail to that address.
        SdkTestSupport.await(() -> server.mailedCode("ivy3@example.com") != null);
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.mailedCode("ivy3@example.com"));
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret3");
        screen.findViewById(R.id.btn_submit).performClick();
        SdkTestSupport.await(screen::isFinishing);
        // Passes only if the server bound the email and set the password typed with it.
        SdkHttpClient.INSTANCE.post("/v1/user/login", Map.of("username", "ivy3@example.com", "password", "secret3"), Map.class);
    }

    @Test
    public void deletedAccountLogsOutThroughConfirmAndSilently() throws Exception {
        // The token is saved before deletion, so the test can show afterwards that it no longer
        // logs in.
        String token = SdkConfigHolder.INSTANCE.getUser().getToken();
        TrashAccountActivity screen = openFromUserCenter(3, TrashAccountActivity.class);
        screen.findViewById(R.id.btn_confirm).performClick();
        SdkTestSupport.await(() -> callback.logouts == 1);
        // Deletion also clears the SDK's current user, not only the game-facing logout.
        assertNull(SdkConfigHolder.INSTANCE.getUser());
        try {
            SdkHttpClient.INSTANCE.post("/v1/user/tokenLogin", Map.of("token", token), Map.class);
            // fail throws an AssertionError, which catch (Exception) does not catch, so the test
            // fails if the deleted account still logs in.
            fail("deleted account still logs in");
        } catch (Exception expected) {
        }

        // A second account is deleted through startSilently, which goes straight to the screen
        // without a confirm click; building the recorded intent is enough to bring the logout
        // count to 2.
        SdkConfigHolder.INSTANCE.setUser(SdkHttpClient.INSTANCE.post("/v1/user/register",
                Map.of("username", "joe@example.com", "password", "secret1"), QGUserData.class));
        TrashAccountActivity.startSilently(game);
        Robolectric.buildActivity(TrashAccountActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        SdkTestSupport.await(() -> callback.logouts == 2);
    }

    /** Signs in on the switch screen with the account typed there; the listener records what it hears. */
    private String[] switchTo(String email) throws Exception {
        // A one-element array lets the anonymous listener write its result.
        String[] heard = new String[1];
        SdkCallbackHolder.INSTANCE.setSwitchAccountListener(new SwitchAccountListener() {
            @Override public void onSwitchSuccess(QGUserData user) { heard[0] = "success " + user.getUsername(); }
            @Override public void onSwitchFailure(int code, String message) { heard[0] = "failure"; }
            @Override public void onSwitchCancelled() { heard[0] = "cancelled"; }
        });
        // The agree box has to be checked, along with the email and password fields, before the
        // login button is pressed.
        SwitchAccountActivity screen = openFromUserCenter(4, SwitchAccountActivity.class);
        ((EditText) screen.findViewById(R.id.et_email)).setText(email);
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret1");
        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
        screen.findViewById(R.id.btn_login).performClick();
        // Waits for either a listener callback or the login button becoming clickable again,
        // because a refused switch may report nothing to the listener.
        SdkTestSupport.await(() -> heard[0] != null || screen.findViewById(R.id.btn_login).isClickable());
        return heard;
    }

    @Test
    public void switchToAnotherAccountTellsTheListenerAndTheSameOneIsRefused() throws Exception {
        // Switching to the account already in use reaches no listener method and leaves the
        // current user unchanged.
        assertNull(switchTo("ivy@example.com")[0]);
        assertEquals("ivy@example.com", SdkConfigHolder.INSTANCE.getUser().getUsername());

        // Registers kim only on the server; the current user stays ivy until the switch.
        SdkHttpClient.INSTANCE.post("/v1/user/register", Map.of("username", "kim@example.com", "password", "secret1"), Map.class);
        assertEquals("success kim@example.com", switchTo("kim@example.com")[0]);
        assertEquals("kim@example.com", SdkConfigHolder.INSTANCE.getUser().getUsername());
        // A successful switch also updates the stored last-login name.
        assertEquals("kim@example.com", LastLoginRepository.INSTANCE.getLastLoginInfo().getLastUserName());
    }
}
