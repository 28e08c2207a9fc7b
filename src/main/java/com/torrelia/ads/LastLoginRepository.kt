/*
 * The last login on this device and the account names used before, kept as JSON through
 * AgreementStore. History holds each name once, the newest first.
 */
package com.torrelia.ads

import com.google.gson.Gson
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.innerbean.LastLoginInfo

object LastLoginRepository {
    private const val FILE = "gs_common_prefs"
    private const val KEY = "lastLoginInfo"

    fun getLastLoginInfo(): LastLoginInfo {
        val json = AgreementStore.getValue(LoginManager.getInstance().context, FILE, KEY, "")
        return if (json.isEmpty()) LastLoginInfo() else Gson().fromJson(json, LastLoginInfo::class.java)
    }

    /** Records a successful login; [authLogin] tells whether it came from the stored token. */
    fun saveLogin(userName: String?, authToken: String?, openType: String, authLogin: Boolean) {
        val info = getLastLoginInfo()
        info.lastUserName = userName ?: ""
        info.lastAuthToken = authToken ?: ""
        info.lastOpenType = openType
        info.authLogin = authLogin
        if (!userName.isNullOrEmpty()) {
            info.historyAccount.remove(userName)
            info.historyAccount.add(0, userName)
        }
        save(info)
    }

    fun removeHistoryAccount(account: String) {
        val info = getLastLoginInfo()
        info.historyAccount.remove(account)
        if (info.lastUserName == account) {
            info.lastUserName = ""
            info.lastAuthToken = ""
        }
        save(info)
    }

    private fun save(info: LastLoginInfo) {
        AgreementStore.putValue(LoginManager.getInstance().context, FILE, KEY, Gson().toJson(info))
    }
}
