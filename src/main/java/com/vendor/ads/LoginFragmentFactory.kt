package com.vendor.ads

import com.torrelia.ads.BaseLoginFragment
import com.torrelia.ads.LoginFragment
import com.torrelia.ads.LoginFragmentV2

/** The first login page and the page with one row per provider. */
object LoginFragmentFactory {
    fun createDefault(): BaseLoginFragment = LoginFragment()

    fun createAlternate(): BaseLoginFragment = LoginFragmentV2()
}
