/*
 * Holds the init reply as Gson fills it, and turns its login-type list into process-wide button
 * switches. init stores the object in SdkConfigHolder and calls applyLoginTypes with its list;
 * openChannelLogin reads the list, and isNewer compares the version from it.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter

/** What the account server answers to init: login types, product switches, version, agreement. */
class InitData {
    /**
     * Defaults to empty, so a reply without types makes openChannelLogin fall back to the guest
     * code "1".
     */
    var loginTypes: List<String> = emptyList()
    var productConfig: ProductConfig = ProductConfig()
    var version: Version? = null
    var agreement: Agreement? = null

    class ProductConfig {
        /**
         * Gson reads each field marked this way through BooleanTypeAdapter instead of its default
         * boolean handling.
         */
        @field:JsonAdapter(BooleanTypeAdapter::class)
        var regMailVerify: Boolean = false
        var regInvite: RegInvite? = null
        @field:JsonAdapter(BooleanTypeAdapter::class)
        var closeBdMailVerify: Boolean = false
        @field:JsonAdapter(BooleanTypeAdapter::class)
        var guestShowBind: Boolean = false
    }

    class RegInvite {
        @field:JsonAdapter(BooleanTypeAdapter::class)
        var isOpen: Boolean = false
    }

    class Version {
        /**
         * isNewer compares this with the installed version name; null opens no update screen.
         */
        var versionName: String? = null
        @field:JsonAdapter(BooleanTypeAdapter::class)
        var isForceUpdate: Boolean = false
    }

    class Agreement {
        var agreement: String? = null
        var privacy: String? = null
    }

    /**
     * Shared by the whole process, and false until applyLoginTypes runs.
     */
    companion object {
        var showGuestLogin = false
        var showFBLogin = false
        var showGoogleLogin = false
        var showNaverLogin = false
        var showTwitterLogin = false
        var showLineLogin = false
        var showEmailLogin = false
        var showVKLogin = false
        var showAppleLogin = false
        var showPlayGameLogin = false
        var showTapTapLogin = false
        var showQooLogin = false
        var showTiktok = false
        var showKaKaoLogin = false
        var showTelegramLogin = false
        var showEpicLogin = false
        var showCDKeyLogin = false

        /** Turns each login button on when its type code is in the server's list. */
        fun applyLoginTypes(types: List<String>) {
            showGuestLogin = "1" in types
            showFBLogin = "6" in types
            showGoogleLogin = "8" in types
            showNaverLogin = "9" in types
            showTwitterLogin = "10" in types
            showLineLogin = "11" in types
            showEmailLogin = "13" in types
            showVKLogin = "14" in types
            showAppleLogin = "16" in types
            showPlayGameLogin = "17" in types
            showTapTapLogin = "21" in types
            showQooLogin = "24" in types
            showTiktok = "27" in types
            showKaKaoLogin = "31" in types
            showTelegramLogin = "32" in types
            showEpicLogin = "33" in types
            showCDKeyLogin = "34" in types
        }
    }
}
