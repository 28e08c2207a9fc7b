/*
 * Keeps one process-wide slot for each game-SDK callback or listener, so other code can register
 * handlers here and read them back later. Setting a slot to null brings its fallback back. The
 * last three slots have no fallback.
 */
package com.torrelia.ads

import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.firebase.HWFirebaseCallback
import com.torrora.android.sdk.listener.BindFailedListener
import com.torrora.android.sdk.listener.CheckThirdLoginListener
import com.torrora.android.sdk.listener.GooglePreRegisterListener
import com.torrora.android.sdk.listener.GooglePurchaseCallback
import com.torrora.android.sdk.listener.LoginEventTraceListener
import com.torrora.android.sdk.listener.NetworkConnectListener
import com.torrora.android.sdk.listener.SwitchAccountEventTraceListener
import com.torrora.android.sdk.listener.SwitchAccountListener

/** Holds the SDK callbacks and listeners; most getters fall back to a default when none was set. */
object SdkCallbackHolder {

    /**
     * While this slot is unset, the getter builds a new empty lambda on every read, so two reads
     * do not return the same instance. The other lambda fallbacks below behave the same way.
     */
    var bindFailedListener: BindFailedListener? = null
        get() = field ?: BindFailedListener { _, _ -> }

    var sdkCallback: QuickGameManager.SDKCallback? = null
        get() = field ?: NoOpSdkCallback()

    /**
     * The fallback here is a direct instance of the manager's own callback type, not one of the
     * local no-op classes.
     */
    var userBindCallback: QuickGameManager.QGUserBindCallback? = null
        get() = field ?: QuickGameManager.QGUserBindCallback()

    var purchaseCallback: GooglePurchaseCallback? = null
        get() = field ?: GooglePurchaseCallback { _, _, _, _ -> }

    var paymentCallback: QuickGameManager.QGPaymentCallback? = null
        get() = field ?: NoOpPaymentCallback()

    var loginTraceListener: LoginEventTraceListener? = null
        get() = field ?: LoginEventTraceListener { _, _ -> }

    var switchAccountTraceListener: SwitchAccountEventTraceListener? = null
        get() = field ?: SwitchAccountEventTraceListener { _, _ -> }

    var customerServiceCallback: QuickGameManager.CustomerServiceCallback? = null
        get() = field ?: QuickGameManager.CustomerServiceCallback { }

    /**
     * Each read while unset creates a new NoOpFirebaseCallback. The same holds for the other
     * class-based fallbacks.
     */
    var firebaseCallback: HWFirebaseCallback? = null
        get() = field ?: NoOpFirebaseCallback()

    var switchAccountListener: SwitchAccountListener? = null
        get() = field ?: NoOpSwitchAccountListener()

    /**
     * This slot has no custom getter, and neither do the two after it. They return null until set,
     * so readers must check for null.
     */
    var preRegisterListener: GooglePreRegisterListener? = null

    var networkConnectListener: NetworkConnectListener? = null

    var thirdLoginListener: CheckThirdLoginListener? = null

}
