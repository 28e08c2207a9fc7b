/*
 * Receives third-party sign-in outcomes for CheckThirdLoginBindActivity, hides its loading and
 * closes it in each case, then forwards the result to the globally held third-login listener if
 * one is set. On success it compares the signed-in uid with the binding stored in the user data
 * for that login type. It then tells the listener whether this is the same account or another one.
 */
package com.torrora.android.sdk.activity

import com.torrora.android.sdk.innerbean.ThirdInfo
import com.torrelia.ads.LoginCallback
import com.torrelia.ads.SdkCallbackHolder
import com.torrelia.ads.SdkConfigHolder

class ThirdLoginBindListener(private val activity: CheckThirdLoginBindActivity) : LoginCallback() {

    override fun onCancel(openType: String) {
        super.onCancel(openType)
        activity.dismissLoading()
        activity.finish()

        SdkCallbackHolder.thirdLoginListener?.onCancel()
    }

    override fun onError(openType: String, message: String) {
        super.onError(openType, message)
        activity.dismissLoading()
        activity.finish()
        SdkCallbackHolder.thirdLoginListener?.onError(message)
    }

    override fun onSuccess(
        uid: String?,
        email: String?,
        name: String?,
        id: String?,
        loginType: String?
    ) {
        super.onSuccess(uid, email, name, id, loginType)
        activity.dismissLoading()
        activity.finish()

        var thirdInfo: ThirdInfo? = null
        // Each listed code picks one binding field from the user data; an unlisted code or missing
        // user data leaves thirdInfo null.
        when (loginType) {
            "6" -> {
                thirdInfo = SdkConfigHolder.userData()?.bindInfo?.bindFB
            }

            "8" -> {
                thirdInfo = SdkConfigHolder.userData()?.bindInfo?.bindGoogle
            }

            "17" -> {
                thirdInfo = SdkConfigHolder.userData()?.bindInfo?.bindPlay
            }

            "13" -> {
                thirdInfo = SdkConfigHolder.userData()?.bindInfo?.bindEmail
            }

            "11" -> {
                thirdInfo = SdkConfigHolder.userData()?.bindInfo?.bindLine
            }
            "10" -> {
                thirdInfo = SdkConfigHolder.userData()?.bindInfo?.bindTwitter
            }
        }
        // Another account is reported when there is no binding, the binding is not bound, or its
        // buid differs from uid; for example, a bound buid "123" with uid "456" gives
        // onAnotherAccount.
        if (thirdInfo == null || !thirdInfo.isBind || thirdInfo.buid != uid) {
            SdkCallbackHolder.thirdLoginListener?.onAnotherAccount()
        } else {
            SdkCallbackHolder.thirdLoginListener?.onSameAccount()
        }
    }
}
