package com.torrora.android.sdk.mvp

import android.os.Bundle
import com.torrora.android.sdk.base.BaseActivity

/** A screen with a presenter, made by [createPresenter] before the screen's own onCreate runs. */
abstract class MvpBaseActivity<P : Any> : BaseActivity() {

    protected lateinit var presenter: P

    protected abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = createPresenter()
        super.onCreate(savedInstanceState)
    }
}
