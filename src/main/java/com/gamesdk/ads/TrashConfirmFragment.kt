/*
 * Shows the delete-account warning and passes its two buttons to the listener given at
 * construction; the fragment decides nothing itself.
 */
package com.gamesdk.ads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torrelia.ads.BaseFragment
import com.torrora.android.sdk.R

/** Warns that deleting the account can't be undone; the listener hears confirm or cancel. */
class TrashConfirmFragment(private val listener: Listener) : BaseFragment() {

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.qg_fragment_trash_confirm, container, false)
        // Each tap calls the listener again, so the host decides what follows confirm or cancel.
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener { listener.onConfirm() }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { listener.onCancel() }
        return view
    }
}
