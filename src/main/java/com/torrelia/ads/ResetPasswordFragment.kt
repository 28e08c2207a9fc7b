/*
 * Shows a step where the user types a new password and a verification code, and passes submit, resend
 * and back actions to a ResetPasswordCallback host. The host is captured weakly in onAttach, and
 * only when the attaching context implements the callback; otherwise every action does nothing. A
 * 60-second CountDownTimer locks the resend button. It starts when the view is built and restarts
 * on each resend, and onStop, onDestroy and back navigation cancel it.
 */
package com.torrelia.ads

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torrora.android.sdk.R
import java.lang.ref.WeakReference

class ResetPasswordFragment : BaseFragment() {
	private var countDownTimer: CountDownTimer? = null
	/**
	 * Weak so the fragment does not keep the host activity alive; each use checks both the
	 * reference and its target for null.
	 */
	private var listenerRef: WeakReference<ResetPasswordCallback>? = null
	private var resendView: TextView? = null
	/**
	 * Passed as the account to resetPassword and requestEmailCode; the step itself has no account
	 * field.
	 */
	var account: String=""
	private var inputHelper: ResetInputHelper? = null

	private fun initViews(view: View) {
		val submitView = view.findViewById<TextView>(R.id.tv_submit)
		resendView = view.findViewById<TextView>(R.id.tv_code_resend)
		this.inputHelper = ResetInputHelper(requireActivity(), view)
		val exitView = view.findViewById<View>(R.id.ib_exit)
		if (exitView != null) {
			exitView.setOnClickListener {
				this.onBackPressed()
			}
		}
		if (submitView != null) {
			submitView.setOnClickListener {
				val inputPassword =
					if (this.inputHelper != null) this.inputHelper!!.getPassword() else null
				val password = inputPassword ?: ""
				val inputCode = if (this.inputHelper != null) this.inputHelper!!.getCode() else null
				val code = inputCode ?: ""
				// Submit is ignored unless both the typed password and code are non-empty; a
				// missing input helper counts as empty input.
				val valid = ("" != password && "" != code)

				if (valid && listenerRef != null) {
					val listener = listenerRef!!.get()
					listener?.resetPassword(this.account, code, password, password)
				}
			}
		}

		if (resendView != null) {
			resendView!!.setOnClickListener(View.OnClickListener {
				if (listenerRef != null) {
					val listener = listenerRef!!.get()
					listener?.requestEmailCode(this.account, 4)
				}

				// The countdown restarts even when no host listener is attached.
				startCountDown()
			})
		}

		// Starting here locks the resend button as soon as the view is created, before any resend.
		this.startCountDown()

		val iconView = view.findViewById<View?>(R.id.iv_login_logo)
		val titleView = view.findViewById<View?>(R.id.tv_title)
		if (iconView != null) {
			iconView.setVisibility(if (SdkConfig.getInstance().showLogo) View.VISIBLE else View.GONE)
		}

		if (titleView == null) {
			return
		}
		// Logo and title are shown one at a time: showLogo shows the icon and hides the title, and
		// the reverse when it is off.
		titleView.setVisibility(if (SdkConfig.getInstance().showLogo) View.GONE else View.VISIBLE)
	}

	override fun onBackPressed(): Boolean {
		if (this.listenerRef != null && this.listenerRef!!.get() != null) {
			this.listenerRef!!.get()!!.navigateBack()
		}

		if (this.countDownTimer != null) {
			this.countDownTimer!!.cancel()
		}

		// Returning true reports the back press as handled after notifying the host and stopping
		// the countdown.
		return true
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		if (context is ResetPasswordCallback) {
			this.listenerRef = WeakReference<ResetPasswordCallback>(context)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val resetView = inflater.inflate(R.layout.hw_fragment_resetpassword_reset, container, false)
		this.initViews(resetView)
		return resetView
	}

	override fun onDestroy() {
		super.onDestroy()
		if (this.countDownTimer != null) {
			this.countDownTimer!!.cancel()
		}
	}

	override fun onStart() {
		super.onStart()
		if (this.inputHelper != null) {
			// The input helper is created in onCreateView, which runs before onStart, so it
			// normally exists by this call.
			this.inputHelper!!.start()
		}
	}

	override fun onStop() {
		super.onStop()
		// Stopping cancels the timer and puts the resend button back into the state onFinish
		// leaves, so it is usable again without waiting.
		if (this.countDownTimer != null) {
			this.countDownTimer!!.cancel()
		}

		if (resendView != null) {
			resendView!!.setText(getString(R.string.hw_inputBox_resendCode))
		}

		if (resendView != null) {
			resendView!!.setClickable(true)
		}

		if (resendView != null) {
			resendView!!.setBackgroundResource(R.drawable.hw_button_send_bg_selector)
		}
	}

	private fun startCountDown() {
		if (resendView != null) {
			resendView!!.setBackgroundResource(R.drawable.hw_button_send_bg_unclickable)
		}

		// A timer still running from an earlier resend is cancelled before it is replaced. A 60000 ms
		// total with 1000 ms ticks counts down from about 60 seconds to zero.
		this.countDownTimer?.cancel()
		this.countDownTimer = object : CountDownTimer(60000, 1000) {
			override fun onFinish() {
				if (resendView != null) {
					resendView!!.setText(getString(R.string.hw_inputBox_resendCode))
				}

				if (resendView != null) {
					resendView!!.setClickable(true)
				}

				if (resendView != null) {
					resendView!!.setBackgroundResource(R.drawable.hw_button_send_bg_selector)
				}
			}

			// Clickability is cleared on each tick, and the remaining milliseconds are floored to
			// whole seconds; for example, 42750 becomes "42s".
			override fun onTick(millisUntilFinished: Long) {
				if (resendView != null) {
					resendView!!.setClickable(false)
				}
				if (resendView == null) {
					return
				}
				resendView!!.setText((millisUntilFinished / 1000).toString() + "s")
			}
		}.also { this.countDownTimer = it }.start()
	}
}
