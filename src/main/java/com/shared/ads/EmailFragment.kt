/*
 * Takes the new email, checks it with InputValidator and asks BindEmailPresenter to mail a code
 * with scene 2. Once the code is sent, it toasts and moves EmailBindChangeActivity to step 2 with
 * the email and no code. The bind callbacks are empty because binding happens in the next step.
 */
package com.shared.ads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.torrelia.ads.BaseFragment
import com.torrelia.ads.InputValidator
import com.torrelia.ads.ToastHelper
import com.torrora.android.sdk.R
import com.torrora.android.sdk.user.activity.EmailBindChangeActivity

/** First step of [EmailBindChangeActivity]: the new email; a code is mailed to it, then step 2. */
class EmailFragment : BaseFragment(), BindEmailPresenter.View {

    private val presenter = BindEmailPresenter(this)
    /**
     * Kept as a field because onCodeSent, called later, needs the email entered at click time.
     */
    private var email = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.qg_fragment_email, container, false)
        view.findViewById<View>(R.id.btn_next).setOnClickListener {
            // Validated and sent without surrounding spaces.
            email = view.findViewById<EditText>(R.id.et_email).text.toString().trim()
            if (!InputValidator.isValidEmail(email)) {
                ToastHelper.show(context, R.string.hw_error_email_invalid)
            } else {
                presenter.sendCode(email, 2)
            }
        }
        return view
    }

    override fun onCodeSent() {
        // Under any other host activity the as? cast gives null, so only this toast happens.
        ToastHelper.show(context, R.string.hw_msg_send_code_successful)
        (activity as? EmailBindChangeActivity)?.showStep(2, email, null)
    }

    override fun onSendCodeError(error: String) = ToastHelper.show(context, error)

    override fun onBindSuccess() {}

    override fun onBindError(error: SdkError) {}
}
