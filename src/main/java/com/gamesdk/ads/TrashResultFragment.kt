package com.gamesdk.ads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torrelia.ads.BaseFragment
import com.torrora.android.sdk.R

/**
 * The confirmed step: asks the server to delete the account, answering the hosting screen (its
 * [TrashAccountPresenter.TrashAccountView]); the close button calls the listener.
 */
class TrashResultFragment(private val listener: Listener) : BaseFragment() {

    fun interface Listener {
        fun onClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrashAccountPresenter(requireActivity() as TrashAccountPresenter.TrashAccountView).requestTrash()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.qg_fragment_trash_result, container, false)
        view.findViewById<View>(R.id.btn_close).setOnClickListener { listener.onClose() }
        return view
    }
}
