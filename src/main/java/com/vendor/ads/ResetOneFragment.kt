/*
 * The submit tap trims the typed account and, only when DataUtils accepts it as an email, hands it
 * with 4 to the hosting LoginListener's requestEmailCode. Anything else shows the invalid-email
 * toast and keeps the page. Exit and back both pop this page off the parent's back stack.
 */
package com.vendor.ads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.torrelia.ads.BaseFragment
import com.torrelia.ads.DataUtils
import com.torrelia.ads.LoginListener
import com.torrelia.ads.ToastHelper
import com.torrora.android.sdk.R

/** The first step of a password reset: asks the account and has a code mailed to it. */
class ResetOneFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.hw_fragment_resetpassword_account, container, false)
        val accountEdit = view.findViewById<EditText>(R.id.et_email)
        view.findViewById<View>(R.id.ib_exit).setOnClickListener { onBackPressed() }
        view.findViewById<View>(R.id.tv_submit).setOnClickListener {
            val account = accountEdit.text.toString().trim()
            // If the activity is not a LoginListener, a valid email leads to nothing, with no
            // toast either.
            if (DataUtils.isEmail(account)) {
                (activity as? LoginListener)?.requestEmailCode(account, 4)
            } else {
                ToastHelper.show(activity, getString(R.string.hw_error_email_invalid))
            }
        }
        return view
    }

    override fun onBackPressed(): Boolean {
        // Returns true so the press counts as handled here and goes no further.
        parentFragmentManager.popBackStack()
        return true
    }
}
