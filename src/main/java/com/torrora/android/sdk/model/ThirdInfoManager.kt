/*
 * Keeps a per-device list of third-party login records and a single bind record in the
 * "gs_common_prefs" store through AgreementStore. Gson serializes the list as JSON under one key.
 * Every public method reads the whole list, changes a copy and writes the whole list back, and
 * this keeps each uid unique by replacing any earlier entry. The bind record is a separate JSON
 * object under its own key and is overwritten on each save.
 */
package com.torrora.android.sdk.model

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torrora.android.sdk.LoginManager
import com.torrora.android.sdk.innerbean.ThirdLoginInfo
import com.torrora.android.sdk.utils.log.QGLog
import com.torrelia.ads.AgreementStore
import org.json.JSONObject

object ThirdInfoManager {
    private const val THIRD_LOGIN_INFO_KEY_V2: String = "thirdLoginInfoV2"
    private const val BIND_THIRD_INFO: String = "bindThirdInfo"


    /**
     * 获取本地保存的第三方登录信息列表
     */
    private fun getThirdLoginInfoList(): List<ThirdLoginInfo?>? {
        // A missing key yields "[]", which parses to an empty list.
        val infoJson: String = AgreementStore.getValue(LoginManager.getInstance().context, "gs_common_prefs", THIRD_LOGIN_INFO_KEY_V2, "[]")
        QGLog.d("GSThirdLoginInfoManager", "getThirdLoginInfoList")
        return Gson().fromJson(
            infoJson,
            object : TypeToken<List<ThirdLoginInfo?>?>() {}.getType())
    }

    /**
     * 保存第三方登录信息列表
     */
    private fun saveThirdLoginInfoList(newInfoList: List<ThirdLoginInfo?>) {
        val infoJson = Gson().toJson(newInfoList)
        Log.d("GSThirdLoginInfoManager", "saveThirdLoginInfo: ${newInfoList.size}")
        AgreementStore.putValue(
            LoginManager.getInstance().context,
            "gs_common_prefs",
            THIRD_LOGIN_INFO_KEY_V2,
            infoJson
        )
    }

    /**
     * 根据用户的uid删除本地保存的账号信息
     */
    fun removeThirdLoginInfo(uid: String) {
        Log.d("GSThirdLoginInfoManager", "removeThirdLoginInfo: $uid")
        // A null parse result is treated as an empty list, so the rest of the method needs no null
        // checks.
        var curAccountInfoList: List<ThirdLoginInfo?>? = getThirdLoginInfoList()
        if (curAccountInfoList == null) {
            curAccountInfoList = ArrayList()
        }
        // Edits go to a mutable copy, and the stored list changes only when that copy is saved.
        val newList: MutableList<ThirdLoginInfo?> = ArrayList(curAccountInfoList)

        // Only the first entry with this uid is removed, and the list is written back only when
        // something was removed.
        val savedIndex: Int = curAccountInfoList.indexOfFirst { item -> item?.uid == uid}

        if (savedIndex != -1) {
            newList.removeAt(savedIndex)
            saveThirdLoginInfoList(newList)
        } else {
            Log.d("GSThirdLoginInfoManager", "not found third login info for $uid")
        }
    }

    /**
     * 根据uid查找本地保存的第三方登录信息
     */
    fun findThirdLoginInfo(uid: String): ThirdLoginInfo? {
        var curAccountInfoList = getThirdLoginInfoList()
        if (curAccountInfoList == null) {
            curAccountInfoList = ArrayList()
        }
        // Returns the first record whose uid matches, or null. Null entries never match, because
        // the safe call yields null, which never equals a non-null uid.
        for (thirdLoginInfo in curAccountInfoList) {
            if (thirdLoginInfo?.uid == uid) {
                return thirdLoginInfo
            }
        }
        return null
    }

    /**
     * 保存登录信息，适用于第三方登录
     */
    fun saveThirdLoginInfo(uid: String, openType: String, otherAccountName: String, authToken: String) {
        val saveInfo = ThirdLoginInfo(uid, openType, otherAccountName, authToken)
        var curAccountInfoList: List<ThirdLoginInfo?>? = getThirdLoginInfoList()
        if (curAccountInfoList == null) {
            curAccountInfoList = ArrayList()
        }
        val newList: MutableList<ThirdLoginInfo?> = ArrayList(curAccountInfoList)

        val savedIndex: Int = curAccountInfoList.indexOfFirst { item -> item?.uid == saveInfo.uid }

        // 只能有一个有效的
        if (savedIndex != -1) {
            newList.removeAt(savedIndex)
        }
        newList.add(saveInfo)

        saveThirdLoginInfoList(newList)
    }

    fun saveThirdBindInfo(
        uid: String?,
        accountName: String?,
        openType: String,
        accessToken: String?,
        appToken: String?
    ) {
        // JSONObject drops a key when it is put with a null value, so null arguments are left out
        // of the stored JSON rather than written as null.
        val jsonObject = JSONObject()
        jsonObject.put("openType", openType)
        jsonObject.put("userOpenId", uid)
        jsonObject.put("otherAccountName", accountName)
        jsonObject.put("accessToken", accessToken)
        jsonObject.put("appToken", appToken)
        Log.d("GSThirdLoginInfoManager", "saveThirdBindInfo: $openType")
        // Overwrites any previous bind record, so only one is kept.
        AgreementStore.putValue(
            LoginManager.getInstance().context,
            "gs_common_prefs",
            BIND_THIRD_INFO,
            jsonObject.toString()
        )
    }
}
