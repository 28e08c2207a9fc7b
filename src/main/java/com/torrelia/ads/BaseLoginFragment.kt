package com.torrelia.ads

import com.torrora.android.sdk.base.BaseActivity

/** A login page: it reports to the [LoginListener] its screen sets. */
open class BaseLoginFragment : BaseFragment() {
    private var loginListener: LoginListener? = null

    fun getLoginListener(): LoginListener? = loginListener

    fun setLoginListener(listener: LoginListener?) {
        loginListener = listener
    }

    fun showLoading(reason: String?) {
        (activity as? BaseActivity)?.showLoading(reason)
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.dismissLoading()
    }
}
