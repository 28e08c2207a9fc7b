/*
 * Reads the email and an optional prefilled code from its arguments and shows them. On confirm it
 * binds the email with the trimmed code and no password through BindEmailPresenter. Success
 * toasts, sets RESULT_OK and finishes the hosting activity; a refusal toasts the server's message.
 * The send-code callbacks are empty because this step never sends a code.
 */
package com.shared.ads

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.torrelia.ads.BaseFragment
import com.torrelia.ads.ToastHelper
import com.torrora.android.sdk.R

/** Second step of the email change: the mailed code binds the email from the arguments to the account. */
class CodeFragment : BaseFragment(), BindEmailPresenter.View {

    /**
     * Built with the fragment, so the presenter's answers come back to this instance.
     */
    private val presenter = BindEmailPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.qg_fragment_code, container, false)
        // A missing email argument becomes an empty string, which is still shown and sent.
        val email = arguments?.getString("email").orEmpty()
        view.findViewById<TextView>(R.id.tv_email).text = email
        val codeInput = view.findViewById<EditText>(R.id.et_code)
        codeInput.setText(arguments?.getString("code"))
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val code = codeInput.text.toString().trim()
            // Input of only spaces is empty after trim: "  " gives a toast and no request.
            if (TextUtils.isEmpty(code)) {
                ToastHelper.show(context, R.string.hw_error_code_empty)
            } else {
                presenter.bindEmail(email, code, null)
            }
        }
        return view
    }

    override fun onBindSuccess() {
        ToastHelper.show(context, R.string.sdk_bind_success)
        // The activity may be gone by the time the server answers; the ?. calls then do nothing.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun onBindError(error: SdkError) = ToastHelper.show(context, error.message)

    override fun onCodeSent() {}

    override fun onSendCodeError(error: String) {}
}
