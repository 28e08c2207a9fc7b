package com.vendor.ads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torrelia.ads.BaseFragment
import com.torrora.android.sdk.R

/** Tells a new account that it is activated, then lets the login screen carry on. */
class InviteFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.qg_fragment_invite, container, false)
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            (activity as? NavigationListener)?.postGuestBindCheck()
        }
        return view
    }
}
