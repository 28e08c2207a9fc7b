package com.torrelia.ads

import android.app.Activity
import android.text.InputFilter
import android.view.View
import android.widget.EditText

/** The inputs of the reset page's second step: the mailed code and the new password. */
class ResetInputHelper(activity: Activity, view: View) {
    private val codeEdit: EditText? = view.findViewById(com.torrora.android.sdk.R.id.et_code)
    private val passwordEdit: EditText? = view.findViewById(com.torrora.android.sdk.R.id.et_password)

    init {
        passwordEdit?.filters = arrayOf(InputFilters.noSpaceFilter(), InputFilter.LengthFilter(20))
    }

    /** Puts the cursor in the code field when the step shows. */
    fun start() {
        codeEdit?.requestFocus()
    }

    fun getCode(): String? = codeEdit?.text?.toString()?.trim()

    /** The new password, or null while it breaks the password rule. */
    fun getPassword(): String? = passwordEdit?.text?.toString()?.takeIf { DataUtils.isPassword(it) }
}
