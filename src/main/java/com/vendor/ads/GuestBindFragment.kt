package com.vendor.ads

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torrelia.ads.BaseFragment
import com.torrelia.ads.SdkConfigHolder
import com.torrora.android.sdk.R

/** Suggests that a guest binds an email: skip, bind, or open the user center. */
class GuestBindFragment : BaseFragment() {

    interface GuestBindListener {
        fun onSkip()

        fun onBindClick()

        fun onOpenUserCenter()
    }

    /** In the express SDK there is no email binding here: only skip and the user center. */
    @JvmField
    var expressMode = false
    private var listener: GuestBindListener? = null

    fun setListener(listener: GuestBindListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.qg_fragment_guest_bind, container, false)
        view.findViewById<View>(R.id.btn_skip).setOnClickListener { listener?.onSkip() }
        view.findViewById<View>(R.id.btn_bind).apply {
            visibility = if (expressMode) View.GONE else View.VISIBLE
            setOnClickListener { listener?.onBindClick() }
        }
        view.findViewById<View>(R.id.btn_user_center).setOnClickListener { listener?.onOpenUserCenter() }
        return view
    }

    /** Back means skip. */
    override fun onBackPressed(): Boolean {
        listener?.onSkip()
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance() = GuestBindFragment()

        /** Only a guest without a bound email is asked. */
        @JvmStatic
        fun shouldShow(context: Context): Boolean {
            val user = SdkConfigHolder.user ?: return false
            return user.isGuest && !user.bindInfo.bindEmail.isBind
        }
    }
}
