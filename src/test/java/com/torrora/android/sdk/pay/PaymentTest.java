/*
 * Tests the SDK's payment path under Robolectric against the local test server and activity that
 * SdkScreenTest provides. Each test first registers a user, installs it as the SDK's current user,
 * and turns Google billing on in the app meta-data. A payment goes from QuickGameManager.pay to a
 * recorded intent for GoogleBillingV5Activity; the test builds that activity itself and then waits
 * for the payment callback. The static "paid" flag on BillingClient decides whether store
 * purchases complete. Tests that set the flag reset it in a finally block, because it is static
 * and would carry over into later tests.
 */
package com.torrora.android.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.torrelia.ads.BillingConnector;
import com.torrelia.ads.BillingManager;
import com.torrelia.ads.RefundOrderAdapter;
import com.torrelia.ads.SdkCallbackHolder;
import com.torrelia.ads.SdkConfigHolder;
import com.torrora.android.sdk.LoginManager;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SdkScreenTest;
import com.torrora.android.sdk.SdkTestSupport;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.SdkHttpClient;
import com.torrora.android.sdk.http.bean.RefundOrderBean;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.pay.activity.GoogleBillingV5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Paying an order through the SDK, the billing queries and the refund-order rows. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends SdkScreenTest {

    /** Records the one answer of a payment. */
    private static class PayResult implements QuickGameManager.QGPaymentCallback {
        /**
         * Stays null until one of the three callbacks runs, so pay() can use it as the sign that
         * the payment has finished.
         */
        String outcome;
        String orderId;

        @Override
        public void onPaySuccess(String payValue, String productId, String orderId, String productName) {
            // Joins the pay value, product id and product name, so a single assertEquals checks
            // all three; for the order built in pay() it reads "success 9.99
            // com.zalbeza.kb.tire.10 ads Unlock".
            outcome = "success " + payValue + " " + productId + " " + productName;
            this.orderId = orderId;
        }

        @Override
        public void onPayFailed(String productId, String orderId, String errorReason) {
            // Keeps no order id, so orderId stays null after a failure.
            outcome = "failed";
        }

        @Override
        public void onPayCancel(String productId, String orderId, String errorReason) {
            outcome = "cancel";
            // Keeps the order id so a test can look that order up on the server and see that it is
            // still unpaid.
            this.orderId = orderId;
        }
    }

    @Before
    public void logInWithBillingOn() throws Exception {
        SdkTestSupport.putMetaData("QG_GOOGLE_BILLING", true);
        // The registration response is parsed as QGUserData and installed as the current user, so
        // the payment runs for a logged-in account without going through the login screen.
        SdkConfigHolder.INSTANCE.setUser(SdkHttpClient.INSTANCE.post("/v1/user/register",
                Map.of("username", "pay@example.com", "password", "secret1"), QGUserData.class));
    }

    private PayResult pay() throws Exception {
        QGOrderInfo order = new QGOrderInfo();
        order.setProductOrderId("p1");
        order.setGoodsId("com.zalbeza.kb.tire.10");
        order.setOrderSubject("ads Unlock");
        order.setAmount(9.99);
        order.setSuggestCurrency("USD");
        QGRoleInfo role = new QGRoleInfo();
        role.setRoleId("r1");
        PayResult result = new PayResult();
        // The call returns before anything is bought; the SDK only asks for the billing screen to
        // start.
        QuickGameManager.getInstance().pay(game, order, role, result);
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity on the
        // next line still returns it.
        SdkTestSupport.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        // Robolectric records started activities but does not launch them, so the billing screen
        // only runs the purchase once it is built and set up from the recorded intent.
        Robolectric.buildActivity(GoogleBillingV5Activity.class, shadowOf(game).getNextStartedActivity()).setup();
        // The answer arrives asynchronously, after the store result and the server round trip.
        SdkTestSupport.await(() -> result.outcome != null);
        return result;
    }

    @Test
    public void unpaidStoreEndsInCancelAndTheOrderStaysOpen() throws Exception {
        // With the paid flag at its default of false, the store purchase never completes, and the
        // SDK reports a cancel with the order id.
        PayResult result = pay();
        assertEquals("cancel", result.outcome);
        assertFalse(server.order(result.orderId).paid);
    }

    @Test
    public void paidStoreSucceedsAndTheServerRecordsThePayment() throws Exception {
        // Makes the store report the purchase as paid; the finally block puts it back.
        SdkTestSupport.setPrivate(BillingClient.class, "paid", true);
        try {
            PayResult result = pay();
            // The amount set as the double 9.99 comes back as the string "9.99".
            assertEquals("success 9.99 com.zalbeza.kb.tire.10 ads Unlock", result.outcome);
            assertTrue(server.order(result.orderId).paid);
        } finally {
            SdkTestSupport.setPrivate(BillingClient.class, "paid", false);
        }
    }

    @Test
    public void loginRestoresAPurchaseLeftUnfinishedOnce() throws Exception {
        SdkTestSupport.setPrivate(BillingClient.class, "paid", true);
        try {
            // Creates a server order for product "gems" with the current user's token; its orderNo
            // is what the store purchase below is tied to.
            String orderNo = (String) SdkHttpClient.INSTANCE.post("/v1/order/create", Map.of("token",
                    SdkConfigHolder.INSTANCE.getUser().getToken(), "goodsId", "gems"), Map.class).get("orderNo");
            // Buys through the connector directly rather than through pay(), so no payment flow
            // finishes this purchase; only the login restore below can complete it.
            BillingConnector store = new BillingConnector();
            store.connect(game, new BillingConnector.BillingConnectionCallback() {
                @Override public void onError(String message) { }
                @Override public void onConnectSuccess() {
                    // The product query runs only after the connection succeeds, and the purchase
                    // is launched with the first returned product and the server order number.
                    store.querySkuDetails(game, List.of("gems"), (code, list, message) -> store.launchPurchase(game, list.get(0), orderNo));
                }
            });
            List<String> restored = new ArrayList<>();
            // Records "productId success" for each purchase the SDK reports, so duplicate reports
            // show up as extra entries.
            SdkCallbackHolder.INSTANCE.setPurchaseCallback((success, productId, orderId, message) -> restored.add(productId + " " + success));

            // Finishing a login is what triggers the restore of pending purchases.
            LoginManager.getInstance().loginFinishNotifyGame(new QGUserHolder());
            SdkTestSupport.await(() -> !restored.isEmpty());
            assertTrue(server.order(orderNo).paid);
            // A second login must not report the same purchase again.
            LoginManager.getInstance().loginFinishNotifyGame(new QGUserHolder());
            // Idling the main looper runs any posted callback before the check, so a second report
            // would already be in the list.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(List.of("gems true"), restored);
        } finally {
            SdkTestSupport.setPrivate(BillingClient.class, "paid", false);
        }
    }

    @Test
    public void productQueriesAnswerOnlyWithBillingOnAndEmptyWithoutAConnection() throws Exception {
        List<List<ProductDetails>> answers = new ArrayList<>();
        // answers collects each answer in arrival order; with billing on, index 0 holds the
        // details for "sub.month".
        BillingManager.INSTANCE.queryProductDetails(List.of("sub.month"), answers::add);
        assertEquals("sub.month", answers.get(0).get(0).getProductId());

        // With the stored game activity cleared, the query has no activity to connect through, and
        // it still answers, with an empty list at index 1.
        SdkTestSupport.setPrivate(LoginManager.getInstance(), "gameActivity", null);
        BillingManager.INSTANCE.queryProductsWithClient(List.of("com.zalbeza.kb.tire.10"), answers::add);
        assertTrue(answers.get(1).isEmpty());

        // With billing switched off and the SDK reset, neither the query nor openBillingActivity
        // does anything: no third answer arrives and no activity is started.
        SdkTestSupport.putMetaData("QG_GOOGLE_BILLING", false);
        SdkTestSupport.reset(game);
        BillingManager.INSTANCE.queryProductDetails(List.of("sub.month"), answers::add);
        BillingManager.INSTANCE.openBillingActivity(game);
        assertEquals(2, answers.size());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void refundRowShowsTheOrderAndItsPayButtonReportsIt() {
        // The row shows the first argument as the order id and joins the third and fourth
        // arguments into the amount "$4.99".
        RefundOrderBean bean = new RefundOrderBean("QG7", "ads Unlock", "$", "4.99");
        // A one-element array lets the lambda store the bean, since a lambda cannot assign a local
        // variable.
        RefundOrderBean[] paid = new RefundOrderBean[1];
        RefundOrderAdapter adapter = new RefundOrderAdapter(game, List.of(bean), info -> paid[0] = info);
        // A null convertView makes the adapter build a new row; the FrameLayout serves only as its
        // parent.
        android.view.View row = adapter.getView(0, null, new FrameLayout(game));
        // The order-id text is the resource label with the id appended straight after it.
        assertEquals(game.getString(R.string.gs_refund_repay_info_order_id) + "QG7",
                ((TextView) row.findViewById(R.id.tv_order_id)).getText().toString());
        assertEquals("$4.99", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        row.findViewById(R.id.btn_to_pay).performClick();
        // The pay button hands back the same bean the row was built from.
        assertEquals(bean, paid[0]);
    }
}
