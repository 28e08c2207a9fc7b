/*
 * The SDK's session state: the init data the account server gave, and the signed-in user.
 */
package com.torrelia.ads

import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.http.bean.InitData

object SdkConfigHolder {
    var initData: InitData = InitData()
    var user: QGUserData? = null

    fun initData(): InitData = initData

    fun load(): InitData = initData

    fun agreement(): InitData.Agreement? = initData.agreement

    fun hasUser(): Boolean = user != null

    fun isLoggedIn(): Boolean = user != null

    fun getCurrentUser(): QGUserData? = user

    fun getUserInfo(): QGUserData? = user

    fun userData(): QGUserData? = user

    fun clearUser() {
        user = null
    }

    /**
     * Leaves a login screen. The holder keeps nothing of an unfinished login, and the signed-in
     * user stays: backing out of the switch-account screen keeps the player signed in.
     */
    fun reset() {}

    fun setEmailBound(bound: Boolean) {
        user?.bindInfo?.bindEmail?.isBind = bound
    }
}
