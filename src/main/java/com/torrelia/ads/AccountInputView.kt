/*
 * Connects an email field and a password field from a caller-supplied layout to live tips, clear
 * icons and a show/hide eye icon, and fills the email field from saved login history. The
 * constructor binds every view, installs the text watchers and the click and focus listeners, and
 * then loads the history. After that, getEmail and getPassword run validation, which repaints the
 * tips, alert icons and field backgrounds. One list of history accounts is shared by the dropdown
 * popup, which is rebuilt each time it opens and shrinks or closes as entries are deleted.
 */
package com.torrelia.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.innerbean.LastLoginInfo
import java.lang.ref.WeakReference

/**
 * 账号输入组件，管理邮箱与密码输入框、历史记录下拉以及格式校验。
 */
class AccountInputView(activity: Activity, parentView: View) {

    /**
     * Held weakly, so every method that needs resources or the window must handle get() returning
     * null; validation then falls back to fixed colors.
     */
    private var activityRef: WeakReference<Activity>? = null

    // 邮箱输入控件
    private var emailLayout: LinearLayout? = null
    private var emailEdit: EditText? = null
    private var emailClear: ImageView? = null
    private var emailAlert: ImageView? = null
    private var emailTips: TextView? = null

    // 密码输入控件
    private var passwordLayout: LinearLayout? = null
    private var passwordEdit: EditText? = null
    private var passwordTips: TextView? = null
    private var passwordAlert: ImageView? = null
    private var passwordClear: ImageView? = null

    /**
     * Shown and hidden together with the password clear icon by the password watcher; its image
     * follows the current transformation method.
     */
    private var passwordEye: ImageView? = null

    // 历史记录弹框
    private var moreLayout: FrameLayout? = null
    private var moreIcon: ImageView? = null
    /**
     * Null until the dropdown is first opened; showHistoryPopup replaces it with a new window each
     * time, and only the latest one is referenced.
     */
    private var historyPopup: PopupWindow? = null
    /**
     * Holds only accounts that passed isValidEmail, and the first one is prefilled. The popup rows
     * and deleteHistoryItem edit this same list, so its size drives the popup height.
     */
    private val historyAccounts = ArrayList<String>()

    // 密码长度监听，回调密码长度是否达到 6 位
    var lengthListener: PasswordLengthListener? = null
        /**
         * Called from the password watcher after every edit with whether the text has at least 6
         * characters.
         */
        set


    /**
     * Views are bound first, then listeners are attached, and history is loaded last, so
     * prefilling the email field already runs its watcher and shows the clear icon and hint for
     * the loaded account.
     */
    init {
        activityRef = WeakReference(activity)
        // 绑定邮箱输入组件
        emailLayout = parentView.findViewById(R.id.ll_email) as LinearLayout?
        emailEdit = parentView.findViewById(R.id.et_email) as EditText?
        emailClear = parentView.findViewById(R.id.iv_email_clear) as ImageView?
        emailAlert = parentView.findViewById(R.id.iv_email_alert) as ImageView?
        emailTips = parentView.findViewById(R.id.tv_tips_email) as TextView?

        // 绑定密码输入组件
        passwordLayout = parentView.findViewById(R.id.ll_password) as LinearLayout?
        passwordEdit = parentView.findViewById(R.id.et_password) as EditText?
        passwordTips = parentView.findViewById(R.id.tv_tips_password) as TextView?
        passwordAlert = parentView.findViewById(R.id.iv_password_alert) as ImageView?
        passwordClear = parentView.findViewById(R.id.iv_password_clear) as ImageView?
        passwordEye = parentView.findViewById(R.id.iv_password_eye) as ImageView?
        moreLayout = parentView.findViewById(R.id.fl_email_more) as FrameLayout?
        moreIcon = parentView.findViewById(R.id.iv_email_more) as ImageView?
        val focusChange = View.OnFocusChangeListener { v, hasFocus -> onEmailFocusChanged(this, v, hasFocus) }
        // The same focus listener goes on both fields, so focusing either one closes an open
        // history popup.
        emailEdit?.onFocusChangeListener = focusChange
        passwordEdit?.onFocusChangeListener = focusChange
        // Spaces are filtered out and the email is capped at 50 characters; the password below is
        // capped at 20.
        emailEdit?.filters = arrayOf(InputFilters.noSpaceFilter(), InputFilter.LengthFilter(50))
        // A tap on the email field closes a showing popup, so the user can type instead of
        // picking.
        emailEdit?.setOnClickListener { view -> dismissPopupOnTouch(this, view) }
        emailClear?.setOnClickListener { view -> clearEmail(this, view) }
        emailEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Any edit resets the field to neutral: alert hidden, tip showing the hint in hint
            // color. Empty text then hides both the clear icon and the tip, so an error left by
            // validateEmail disappears once the user edits.
            override fun afterTextChanged(editable: Editable?) {
                emailAlert?.setVisibility(View.GONE)
                emailTips?.setVisibility(View.VISIBLE)
                emailTips?.setTextColor(activity.getResources().getColor(R.color.hw_inputBox_hint_textColor))
                emailTips?.setText(activity.getResources().getString(R.string.hw_inputBox_email_hint))
                if ("" != editable?.toString()) {
                    emailClear?.setVisibility(View.VISIBLE)
                } else {
                    emailClear?.setVisibility(View.GONE)
                    emailTips?.setVisibility(View.GONE)
                }
            }
        })
        passwordEdit?.filters = arrayOf(InputFilters.noSpaceFilter(), InputFilter.LengthFilter(20))
        passwordEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Mirrors the email watcher and also toggles the eye icon. Then it reports the length.
            // Typing a sixth character gives length 6 and sends true, and deleting one sends
            // false.
            override fun afterTextChanged(editable: Editable?) {
                passwordAlert?.setVisibility(View.GONE)
                passwordTips?.setVisibility(View.VISIBLE)
                passwordTips?.setTextColor(activity.getResources().getColor(R.color.hw_inputBox_hint_textColor))
                passwordTips?.setText(activity.getResources().getString(R.string.hw_inputBox_password_hint))
                if ("" != editable?.toString()) {
                    passwordClear?.setVisibility(View.VISIBLE)
                    passwordEye?.setVisibility(View.VISIBLE)
                } else {
                    passwordClear?.setVisibility(View.GONE)
                    passwordEye?.setVisibility(View.GONE)
                    passwordTips?.setVisibility(View.GONE)
                }
                // Runs on every edit, so the listener gets repeated values and not only changes.
                lengthListener?.onPasswordValidChanged((editable?.length ?: 0) >= 6)
            }
        })
        passwordClear?.setOnClickListener { view -> clearPassword(this, view) }

        passwordEye?.setOnClickListener { view -> togglePasswordVisibility(this, view) }

        moreLayout?.setOnClickListener { view -> toggleHistoryPopup(this, view) }

        // 加载历史账号，只保留合法邮箱
        val info: LastLoginInfo = LastLoginRepository.getLastLoginInfo()
        // With no saved accounts at all, the dropdown button is hidden.
        if (info.historyAccount.isEmpty()) {
            moreLayout?.visibility = View.GONE
        } else {
            for (account in info.historyAccount) {
                if (InputValidator.isValidEmail(account)) {
                    historyAccounts.add(account!!)
                }
            }
            // No valid account hides the dropdown. Exactly one is prefilled with no dropdown,
            // since there is nothing to choose. Two or more prefill the first and make the
            // dropdown area clickable and focusable.
            if (historyAccounts.size == 0) {
                moreLayout?.visibility = View.GONE
            } else if (historyAccounts.size == 1) {
                emailEdit?.setText(historyAccounts.get(0))
                moreLayout?.visibility = View.GONE
            } else {
                moreLayout?.visibility = View.VISIBLE
                moreLayout?.isClickable = true
                moreLayout?.isFocusable = true
                emailClear?.visibility = View.GONE
                emailEdit?.setText(historyAccounts.get(0))
            }
        }
    }

    /**
     * Receives true when the password has at least 6 characters and false otherwise.
     */
    interface PasswordLengthListener {
        fun onPasswordValidChanged(valid: Boolean)
    }

    /**
     * 校验邮箱，合法时返回邮箱，否则返回空字符串
     */
    fun getEmail(): String {
        // Validation always runs, so calling getEmail also updates the tip, alert icon and
        // background; an empty result means the check failed.
        if (validateEmail()) {
            return emailEdit?.text.toString()
        } else {
            return ""
        }
    }

    /**
     * 校验密码，合法时返回密码，否则返回空字符串
     */
    fun getPassword(): String {
        // Like getEmail, this always repaints the password tip and background, and returns an
        // empty string when the check fails.
        if (validatePassword()) {
            return passwordEdit?.text.toString()
        } else {
            return ""
        }
    }

    /**
     * 显示明文密码
     */
    fun showPassword() {
        // The cursor is placed after the last character so typing continues at the end after the
        // switch.
        passwordEdit?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
        val index = passwordEdit?.text?.length ?: 0
        passwordEdit?.setSelection(index)
        passwordEye?.setImageResource(R.drawable.hw_eye_open)
    }

    /**
     * 隐藏密码
     */
    fun hidePassword() {
        // Same cursor handling as showPassword, with the masking transformation and the closed-eye
        // image.
        passwordEdit?.setTransformationMethod(PasswordTransformationMethod.getInstance())
        val index = passwordEdit?.text?.length ?: 0
        passwordEdit?.setSelection(index)
        passwordEye?.setImageResource(R.drawable.hw_eye_close)
    }

    /**
     * Does nothing if no popup has been created yet.
     */
    fun dismissHistoryPopup() {
        if (historyPopup != null) {
            historyPopup!!.dismiss()
        }
    }

    /**
     * Opens a fresh dropdown under the email field, or returns early if the Activity has been
     * collected or the email field was not found.
     */
    private fun showHistoryPopup() {
        val activity = activityRef?.get() ?: return
        val accountEdit = emailEdit ?: return
        // The keyboard is hidden first so it does not cover the dropdown.
        hideKeyboard(activity)
        val popupView = buildHistoryView(activity, historyAccounts, accountEdit)
        val width = if (emailLayout != null) emailLayout!!.width else accountEdit.width
        // Each row is as tall as the email field, and at most 5 rows are visible. With a 120 px
        // field, 3 accounts give 360 px and 8 accounts still give 600 px, with the rest scrolling.
        val height = accountEdit.height * Math.min(5, historyAccounts.size)
        historyPopup = PopupWindow(popupView, width, height)
        // The window never asks for the soft keyboard, so the keyboard stays closed while the user
        // picks an account.
        historyPopup!!.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        historyPopup?.showAsDropDown(accountEdit)
    }

    /**
     * Builds one row per account in a vertical LinearLayout wrapped in a ScrollView, so lists
     * taller than the popup scroll. Tapping a row's text selects it, and its delete icon removes
     * it.
     */
    private fun buildHistoryView(activity: Activity, accountList: List<String>, accountEdit: EditText): View {
        val itemHeight: Int = accountEdit.height
        val groupLayout = LinearLayout(activity)
        groupLayout.setBackgroundColor(Color.TRANSPARENT)
        val itemWidth = if (emailLayout != null) emailLayout!!.width else accountEdit.width
        val layoutParams = LinearLayout.LayoutParams(itemWidth, itemHeight)
        for (account in accountList) {
            val itemView = activity.layoutInflater.inflate(R.layout.qg_view_login_item, null)
            val accountTv = itemView.findViewById<View>(R.id.qg_txt_login_item) as TextView
            accountTv.text = account
            accountTv.setOnClickListener { view -> selectAccount(this, activity, accountEdit, accountTv, view) }
            val deleteHistory = itemView.findViewById<View>(R.id.qg_img_login_info_delete) as ImageView
            // The list passed in is historyAccounts itself, so deletions here also change the list
            // used for sizing the popup.
            deleteHistory.setOnClickListener {
                deleteHistoryItem(
                    accountTv,
                    accountEdit,
                    itemView,
                    groupLayout,
                    accountList as MutableList<String?>,
                    this,
                    it
                )
            }
            groupLayout.addView(itemView, layoutParams)
        }
        val containerLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        groupLayout.orientation = LinearLayout.VERTICAL
        groupLayout.layoutParams = containerLayoutParams
        // One pixel of padding on every side insets the rows inside the background drawable.
        groupLayout.setPadding(1, 1, 1, 1)
        groupLayout.setBackgroundResource(R.drawable.qg_account_pop_bg)
        // Dividers are drawn only between rows, not above the first or below the last.
        groupLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val divider: Drawable = activity.resources.getDrawable(R.drawable.qg_input_divider_s)
        groupLayout.dividerDrawable = divider
        groupLayout.invalidate()
        val scrollView = ScrollView(activity)
        scrollView.addView(groupLayout)
        return scrollView
    }

    /**
     * Uses the decor view's window token so the keyboard closes whichever field has focus.
     */
    private fun hideKeyboard(activity: Activity) {
        val imm = activity.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.getWindow().decorView.windowToken, 0)
    }

    /**
     * Returns the validator's verdict and repaints to match it. Invalid input shows the alert icon
     * and an alert-colored tip with an empty or invalid message. Valid input hides the alert and
     * restores the hint text and normal background.
     */
    private fun validateEmail(): Boolean {
        val email: String = emailEdit?.text.toString()
        val valid: Boolean = InputValidator.isValidEmail(email)
        if (!valid) {
            emailAlert?.visibility = View.VISIBLE
            emailTips?.visibility = View.VISIBLE
            // Used only when the Activity is no longer available; otherwise it is replaced by the
            // alert color resource.
            var color = Color.YELLOW
            val activity = activityRef?.get()
            if (activity != null) {
                color = activity.resources.getColor(
                    R.color.hw_alert_content_textColor
                )
            }
            emailTips?.setTextColor(color)
            // Separates empty input from malformed input, so each gets its own message.
            if (TextUtils.isEmpty(email)) {
                emailTips?.setText(R.string.hw_error_email_empty)
            } else {
                emailTips?.setText(R.string.hw_error_email_invalid)
            }
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        } else {
            // Tip visibility is left unchanged on success, so a tip shown earlier stays visible
            // with the hint text.
            emailAlert?.visibility = View.GONE
            var color = Color.WHITE
            val activity = activityRef?.get()
            if (activity != null) {
                color = activity.resources.getColor(
                    R.color.hw_inputBox_hint_textColor
                )
            }
            emailTips?.setTextColor(color)
            emailTips?.text = activityRef?.get()?.resources
                ?.getString(R.string.hw_inputBox_email_hint)
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }
        return valid
    }

    /**
     * Same flow as validateEmail, applied to the password field, its tip, alert icon and
     * background.
     */
    private fun validatePassword(): Boolean {
        val password: String = passwordEdit?.text.toString()
        val valid: Boolean = InputValidator.isValidPassword(password)
        if (!valid) {
            passwordAlert?.visibility = View.VISIBLE
            passwordTips?.visibility = View.VISIBLE
            var color = Color.YELLOW
            val activity = activityRef?.get()
            if (activity != null) {
                color = activity.resources.getColor(
                    R.color.hw_alert_content_textColor
                )
            }
            passwordTips?.setTextColor(color)
            if (TextUtils.isEmpty(password)) {
                passwordTips?.setText(R.string.hw_error_password_empty)
            } else {
                passwordTips?.setText(R.string.hw_error_password_invalid)
            }
            passwordLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        } else {
            passwordAlert?.visibility = View.GONE
            var color = Color.WHITE
            val activity = activityRef?.get()
            if (activity != null) {
                color = activity.resources.getColor(
                    R.color.hw_inputBox_hint_textColor
                )
            }
            passwordTips?.setTextColor(color)
            passwordTips?.setText(R.string.hw_inputBox_password_hint)
            passwordLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }
        return valid
    }

    /**
     * The listener bodies live here as helpers that take the owning instance, reaching its private
     * views through that parameter.
     */
    companion object {

        private fun clearEmail(inputView: AccountInputView, view: View) {
            inputView.emailEdit?.setText("")
        }

        private fun clearPassword(inputView: AccountInputView, view: View) {
            inputView.passwordEdit?.setText("")
        }

        private fun togglePasswordVisibility(inputView: AccountInputView, view: View) {
            // Any method other than HideReturnsTransformationMethod counts as hidden, so from the
            // masked state a tap shows plain text.
            if (inputView.passwordEdit?.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                inputView.showPassword()
            } else {
                inputView.hidePassword()
            }
        }

        /**
         * Closes the popup, resets the email tip to the neutral hint, and then puts the chosen
         * account in the field; that setText also triggers the email watcher.
         */
        private fun selectAccount(inputView: AccountInputView, activity: Activity, accountEdit: EditText, accountTv: TextView, view: View) {
            inputView.historyPopup?.dismiss()
            if (inputView.emailAlert != null && inputView.emailTips != null) {
                inputView.emailAlert!!.visibility = View.GONE
                inputView.emailTips!!.setTextColor(activity.resources
                    .getColor(R.color.hw_inputBox_hint_textColor))
                inputView.emailTips!!.setText(
                    activity.resources
                        .getString(R.string.hw_inputBox_email_hint)
                )
            }
            accountEdit.setText(accountTv.text.toString())
        }

        private fun dismissPopupOnTouch(inputView: AccountInputView, view: View) {
            if (inputView.historyPopup != null && inputView.historyPopup!!.isShowing()) {
                inputView.historyPopup?.dismiss()
            }
        }

        /**
         * Only gaining focus matters here; losing focus does nothing.
         */
        private fun onEmailFocusChanged(inputView: AccountInputView, v: View, hasFocus: Boolean) {
            if (hasFocus) {
                if (inputView.historyPopup != null && inputView.historyPopup!!.isShowing()) {
                    inputView.historyPopup?.dismiss()
                }
            }
        }

        /**
         * Removes one history entry from the field, the popup, LastLoginRepository and the shared list, and
         * then resizes or closes the popup.
         */
        private fun deleteHistoryItem(
            accountTv: TextView,
            accountEdit: EditText,
            itemView: View,
            groupLayout: LinearLayout,
            accountList: MutableList<String?>,
            inputView: AccountInputView,
            view: View
        ) {
            val selectAccount = accountTv.text.toString()
            // The field is cleared only when it currently shows the deleted account.
            if (accountEdit.getText().toString() == selectAccount) {
                accountEdit.setText("")
            }
            itemView.visibility = View.GONE
            groupLayout.removeView(itemView)
            LastLoginRepository.removeHistoryAccount(selectAccount)
            accountList.remove(selectAccount)
            // When the last row is gone, the dropdown icon is hidden, the popup is dismissed and
            // the list is emptied. Otherwise the height is recomputed as in showHistoryPopup:
            // going from 6 entries to 5 keeps 5 rows, and going from 3 to 2 shrinks the popup to 2
            // rows.
            if (groupLayout.childCount == 0) {
                inputView.moreIcon?.visibility = View.GONE
                inputView.historyPopup?.dismiss()
                accountList.clear()
            } else {
                groupLayout.invalidate()
                if (inputView.historyPopup != null) {
                    val layoutWidth =
                        if (inputView.emailLayout != null) inputView.emailLayout!!.width else accountEdit.width
                    inputView.historyPopup!!.update(
                        layoutWidth, accountEdit.height * Math.min(
                            5, accountList.size
                        )
                    )
                }
            }
        }

        /**
         * A showing popup is dismissed, and a closed or never-created one is rebuilt from the
         * current list.
         */
        private fun toggleHistoryPopup(inputView: AccountInputView, view: View) {
            if (inputView.historyPopup != null && inputView.historyPopup!!.isShowing()) {
                inputView.historyPopup!!.dismiss()
            } else {
                inputView.showHistoryPopup()
            }
        }
    }
}
