/*
 * Runs the game app end to end under Robolectric. Plain HTTP goes through proxy system properties
 * to the local test server, the SDK is reset, MainActivity is launched, and the test takes the
 * bridge object that the WebView exposes under "QuickSDK". Tests call bridge methods and press
 * buttons. They check the results through the last JavaScript evaluated on the WebView, the events
 * Adjust and Singular recorded, files in the storage folder, and the server's orders and payments.
 * The static state in QuickSDK, Adjust and Singular survives between tests, so startApp clears it
 * before each one.
 */
package com.zalbeza.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.applovin.mediation.ads.MaxAdView;
import com.singular.sdk.Singular;
import com.sun.net.httpserver.HttpServer;
import com.torrora.android.sdk.SdkTestSupport;
import com.torrora.android.sdk.http.SdkHttpClient;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.pay.activity.GoogleBillingV5Activity;
import com.torrora.android.sdk.switchaccount.SwitchAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import demo.QuickSDK;
import demo.Util.RandomUtil;
import demo.http.HttpJsonRequest;
import localserver.LocalServer;

/** The game app as MainActivity starts it: the page's bridge calls, the buttons, and their helpers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private LocalServer server;
    private MainActivity app;
    private QuickSDK page;

    @Before
    public void startApp() throws Exception {
        server = SdkTestSupport.startServer();
        // The proxy properties point plain http URL connections at the local server's port;
        // stopServer clears them, so other tests are unaffected.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The SDK is reset with a throwaway activity before MainActivity starts, so no state from
        // an earlier test is seen.
        SdkTestSupport.reset(Robolectric.buildActivity(Activity.class).setup().get());
        Adjust.getTracked().clear();
        Singular.getTold().clear();
        // Clears the static init flag and uid, so the wait below sees this run's initialisation
        // and getUid starts out empty.
        QuickSDK.isInitSDK = false;
        QuickSDK.setUid("");
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page bridge is the object MainActivity registered on its WebView under the name
        // "QuickSDK".
        page = (QuickSDK) web().getJavascriptInterface("QuickSDK");
        SdkTestSupport.await(() -> QuickSDK.isInitSDK);
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Logs in through the SDK's login screen, as a player does after pressing Login. */
    private void logIn() throws Exception {
        // Registers the account first, so the login screen has credentials to sign in with.
        SdkHttpClient.INSTANCE.post("/v1/user/register", Map.of("username", "kb@example.com", "password", "secret1"), Object.class);
        app.findViewById(R.id.login).performClick();
        HWLoginActivity screen = Robolectric.buildActivity(HWLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(com.torrora.android.sdk.R.id.et_email)).setText("kb@example.com");
        ((EditText) screen.findViewById(com.torrora.android.sdk.R.id.et_password)).setText("secret1");
        ((CheckBox) screen.findViewById(com.torrora.android.sdk.R.id.cb_agree)).setChecked(true);
        screen.findViewById(com.torrora.android.sdk.R.id.btn_login).performClick();
        // A non-empty uid on the bridge shows that the login result reached the page.
        SdkTestSupport.await(() -> !page.getUid().isEmpty());
    }

    private ShadowWebView web() {
        return shadowOf((WebView) app.findViewById(R.id.webView));
    }

    /**
     * Only the last evaluated script is compared, so a script that is replaced by a later one
     * before the check cannot satisfy the wait.
     */
    private void awaitScript(String script) throws Exception {
        SdkTestSupport.await(() -> script.equals(web().getLastEvaluatedJavascript()));
    }

    /** Starts the purchase screen that a payment opened and waits for the page's answer. */
    private void finishPurchase(String answer) throws Exception {
        // The purchase screen is only recorded as an intent; building it runs the store flow, and
        // the page's answer arrives as a JavaScript call.
        SdkTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(GoogleBillingV5Activity.class, shadowOf(app).getNextStartedActivity()).setup();
        awaitScript(answer);
    }

    private File stored(String name) {
        // Files are resolved inside the storage folder the bridge writes to.
        return new File(QuickSDK.storageManager.getStoragePath(), name);
    }

    @Test
    public void startShowsThePageHidesTheSplashWhenLoadedAndClosesThePanel() {
        // Robolectric loads no page, so the splash stays up until the test calls onPageFinished
        // itself.
        assertEquals("file:///android_asset/index.html", web().getLastLoadedUrl());
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        web().getWebViewClient().onPageFinished(app.findViewById(R.id.webView), "");
        assertFalse(splash.isShowing());
        // The close button hides the ll_layout panel by setting it to GONE.
        app.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, app.findViewById(R.id.ll_layout).getVisibility());
    }

    @Test
    public void reportedEventsReachAdjustAndSingularWithTheUidOnceLoggedIn() throws Exception {
        app.findViewById(R.id.login).performClick();
        // Backing out of the login screen leaves no user, so the report just after it must reach
        // no tracker.
        Robolectric.buildActivity(HWLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().onBackPressed();
        QuickSDK.messageReport2("登录");
        assertTrue(Adjust.getTracked().isEmpty());
        logIn();
        String uid = page.getUid();
        QuickSDK.messageReport2("登录");
        // After login the same report produces one Adjust event whose only callback parameter is
        // the uid under "id"; Singular receives a matching JSON line.
        AdjustEvent event = Adjust.getTracked().get(0);
        assertEquals("ctt1hw", event.getEventToken());
        assertEquals(Map.of("id", uid), event.getCallbackParameters());
        assertTrue(Singular.getTold().contains("eventJSON 登录 {\"id\":\"" + uid + "\"} user=null"));
    }

    @Test
    public void switchingAccountFromTheUserCenterGivesThePageTheNewUid() throws Exception {
        logIn();
        Map<?, ?> other = SdkHttpClient.INSTANCE.post("/v1/user/register",
                Map.of("username", "kc@example.com", "password", "secret1"), Map.class);
        app.findViewById(R.id.user_center).performClick();
        // Item 4 of the user-center dialog is the switch-account entry.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(4);
        SwitchAccountActivity screen = Robolectric.buildActivity(SwitchAccountActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(com.torrora.android.sdk.R.id.et_email)).setText("kc@example.com");
        ((EditText) screen.findViewById(com.torrora.android.sdk.R.id.et_password)).setText("secret1");
        ((CheckBox) screen.findViewById(com.torrora.android.sdk.R.id.cb_agree)).setChecked(true);
        screen.findViewById(com.torrora.android.sdk.R.id.btn_login).performClick();
        // The page must learn the uid of the account switched to, which the server returned at
        // registration.
        SdkTestSupport.await(() -> other.get("uid").equals(page.getUid()));
    }

    @Test
    public void rewardedAdRevenueIsKeptAndReportedPastOneTenth() throws Exception {
        // The test waits for a loaded ad before each play.
        SdkTestSupport.await(() -> QuickSDK.rewardedAd.isReady());
        page.playRewardedAd();
        // Revenue is added up in storage under appDate_money. After one ad the total is 0.06, at
        // or below one tenth, so nothing is reported yet.
        SdkTestSupport.await(() -> "0.06".equals(QuickSDK.storageManager.readString("appDate_money")));
        assertTrue(Adjust.getTracked().isEmpty());
        SdkTestSupport.await(() -> QuickSDK.rewardedAd.isReady());
        page.playRewardedAd();
        // The second ad makes the total 0.06 + 0.06 = 0.12, which is past 0.1. That sends one
        // Adjust revenue event of 0.12 USD with a 10-character order id, and the stored total goes
        // back to "0.0".
        SdkTestSupport.await(() -> !Adjust.getTracked().isEmpty());
        AdjustEvent report = Adjust.getTracked().get(0);
        assertEquals("rfqbw5", report.getEventToken());
        assertEquals(0.12, report.getRevenue(), 1e-9);
        assertEquals("USD", report.getCurrency());
        assertEquals(10, report.getOrderId().length());
        assertEquals("0.0", QuickSDK.storageManager.readString("appDate_money"));
    }

    @Test
    public void levelDownloadIsSavedUnderItsNameAndAFailedOneCallsTheLoseCallback() throws Exception {
        page.messageDownloadMainLvDate("0_3&lv3.bin");
        awaitScript("SDK_callBackDownloadMain('lv3.bin')");
        String saved = new String(Files.readAllBytes(stored("lv3.bin").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.startsWith("level data\n") && saved.contains("\"level\":3"));

        page.messageDownloadMainLvDate("0_999&lv999.bin");
        // A failed download calls the lose callback with the part before "&" and saves no file.
        awaitScript("SDK_callBackLvDownLose('0_999')");
        assertFalse(stored("lv999.bin").exists());
    }

    @Test
    public void aFileNameThatLeavesTheStorageFolderIsRefused() throws Exception {
        File outside = new File(QuickSDK.storageManager.getStoragePath()).getParentFile();
        File victim = new File(outside, "victim.bin");
        Files.write(victim.toPath(), new byte[] {1});
        QuickSDK.storageManager.saveData("inside.bin", new byte[] {2});
        // The "../" name is passed first and must not delete a file in the folder above storage,
        // while the plain name is deleted.
        page.messageDeleteLayerDate("../victim.bin");
        page.messageDeleteLayerDate("inside.bin");
        SdkTestSupport.await(() -> !stored("inside.bin").exists());
        // The deletes may run asynchronously, so this gives the traversal request extra time to
        // act before the check.
        Thread.sleep(100);
        assertTrue(victim.exists());

        // A "../" file name must not write outside storage either; the wait on the later lv4
        // callback gives the earlier request time to finish.
        page.messageDownloadMainLvDate("0_3&../lv3.bin");
        page.messageDownloadMainLvDate("0_4&lv4.bin");
        awaitScript("SDK_callBackDownloadMain('lv4.bin')");
        assertFalse(new File(outside, "lv3.bin").exists());
    }

    @Test
    public void buyingNoAdsRecordsThePaymentStoresTheStageAndRemovesTheBanner() throws Exception {
        logIn();
        page.addBannerAd("1");
        ViewGroup content = app.findViewById(android.R.id.content);
        // The banner reports "true" to the page and is added as the last child of the content
        // view.
        awaitScript("SDK_callBackBannerShow('true')");
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MaxAdView);

        SdkTestSupport.setPrivate(BillingClient.class, "paid", true);
        try {
            // A completed purchase answers the page with the paid value, stores the "isBuy" stage,
            // removes the banner, and records a payment on the game server.
            page.messageOnBuyAds("kb&5");
            finishPurchase("SDK_buyAdsCallBackSuc('9.99')");
        } finally {
            SdkTestSupport.setPrivate(BillingClient.class, "paid", false);
        }
        assertEquals("isBuy", QuickSDK.storageManager.readString("ads_stage"));
        SdkTestSupport.await(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof MaxAdView));
        SdkTestSupport.await(() -> !server.game.payments().isEmpty());
        // The payment is keyed by "adult_" followed by the page's uid.
        assertEquals(Map.of("uid_key", "adult_" + page.getUid(), "pay_value", "9.99"), server.game.payments().get(0));
    }

    @Test
    public void aPurchaseBeforeLoginFailsAndAnUnpaidOneIsCancelledStoringNothing() throws Exception {
        // Buying before login fails at once with the lose callback, and the test waits for it.
        page.messageOnBuyAds("kb&5");
        awaitScript("SDK_buyAdsCallBackLose()");
        logIn();
        page.messageOnBuyAds("kb&5");
        // With the paid flag at its default, the purchase ends in the cancel callback, with no
        // stage stored and no payment recorded.
        finishPurchase("SDK_buyAdsCallBackCancel()");
        assertNull(QuickSDK.storageManager.readString("ads_stage"));
        assertTrue(server.game.payments().isEmpty());
    }

    @Test
    public void paymentButtonPaysTheTypedAmount() throws Exception {
        logIn();
        ((EditText) app.findViewById(R.id.txt_totalfee)).setText("4.99");
        app.findViewById(R.id.payment).performClick();
        SdkTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GoogleBillingV5Activity.class.getName(), started.getComponent().getClassName());
        // The server order is looked up by the order number the billing activity holds statically.
        assertEquals("4.99", server.order(GoogleBillingV5Activity.getOrderNumber()).details.get("amount"));
    }

    @Test
    public void jsonPostRetriesThenGivesUpWithItsMessage() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // "/bad" answers 400 with the body "bad"; every other path answers 503 with no body and
        // counts the attempt.
        failing.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/bad")) {
                exchange.sendResponseHeaders(400, 3);
                exchange.getResponseBody().write("bad".getBytes());
                exchange.close();
                return;
            }
            attempts.incrementAndGet();
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            // With 3 as the attempt limit, three 503s produce the give-up message, which ends with
            // that count.
            String answer = HttpJsonRequest.postJson("http://localhost:" + failing.getAddress().getPort() + "/", "{}", 3, 0);
            assertEquals("请求失败，已达到最大重试次数: 3", answer);
            assertEquals(3, attempts.get());
            // A 400 reply returns its body as the answer rather than the give-up message.
            assertEquals("bad", HttpJsonRequest.postJson("http://localhost:" + failing.getAddress().getPort() + "/bad", "{}", 3, 0));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void randomStringsArePaddedAndDoNotRepeat() {
        // When the minimum and maximum are both 42, the value is 42, zero-padded on the left to
        // length 5 to give "00042".
        assertEquals("00042", RandomUtil.getRandomStr(5, 42, 42));
        // A value with more digits than the requested length is returned whole: 123456 for length
        // 3.
        assertEquals("123456", RandomUtil.getRandomStr(3, 123456, 123456));
        // Asking for 30 letters yields only 26, each upper-case letter once, since letters do not
        // repeat.
        String letters = RandomUtil.getRandomAlphaString(30, true, 1);
        assertEquals(26, letters.length());
        assertEquals(26, letters.chars().distinct().filter(Character::isUpperCase).count());
    }
}
