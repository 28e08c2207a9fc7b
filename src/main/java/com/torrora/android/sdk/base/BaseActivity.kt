/*
 * Shared base for the SDK's screens. On create it wraps the base context through ContextHelper,
 * links AgreementLinker and registers with the event bus, and on destroy it unregisters.
 * Subclasses close through the finishWith helpers, each of which pairs a result code with
 * finish(), and they get loading and toast helpers that can be called from any thread. A logout
 * event on the bus closes the instance unless a subclass overrides onMessageEvent.
 */
package com.torrora.android.sdk.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrelia.ads.AgreementLinker
import com.sdk.ads.BackPressHandler
import com.sdk.ads.ContextHelper
import org.greenrobot.eventbus.EventBus
import com.sdk.ads.LoadingHelper
import com.torrelia.ads.SendCodeEvent
import com.torrelia.ads.ToastHelper

/**
 * Activity基类
 */
abstract class BaseActivity : FragmentActivity() {

    private val TAG = "GSBaseAct"
    /**
     * A custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so callers can
     * tell a failure from a cancellation in onActivityResult.
     */
    val RESULT_FAILED = -100

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextHelper.wrap(newBase))
    }

    protected open fun showToast(text: String?) {
        ToastHelper.show(this, text)
    }

    protected open fun showToast(textId: Int) {
        showToast(getString(textId))
    }

    protected open fun showLongToast(text: String?) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    open fun finishWithOK() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    open fun finishWithOK(intent: Intent?) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    open fun finishWithCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    open fun finishWithFail() {
        setResult(RESULT_FAILED)
        finish()
    }

    open fun finishWithFail(error: String?) {
        val data = Intent().apply {
            // The message travels under the "error" extra. A null error still produces an Intent,
            // only with a null extra.
            putExtra("error", error)
        }
        setResult(RESULT_FAILED, data)
        finish()
    }

    override fun onBackPressed() {
        // BackPressHandler gets the first chance; the default back handling runs only when it
        // returns false.
        if (!BackPressHandler.handle(this)) {
            super.onBackPressed()
        }
    }

    /**
     * Registration with the default EventBus happens here, after super.onCreate, and is
     * balanced by the guarded unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AgreementLinker.link(this)
        // 事件
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check avoids unregistering an instance whose registration never
        // happened, for example when onCreate failed before reaching it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun showLoading() {
        showLoading("")
    }

    fun showLoading(reason: String?) {
        // Posting through runOnUiThread lets this be called from a worker thread. Any Throwable
        // from LoadingHelper is logged instead of crashing the caller.
        runOnUiThread {
            try {
                LoadingHelper.show(this, reason)
            } catch (e: Throwable) {
                Log.e(TAG, "showLoading ${e.message}")
            }
        }
    }

    fun dismissLoading() {
        runOnUiThread {
            try {
                LoadingHelper.dismiss(this)
            } catch (e: Throwable) {
                Log.e(TAG, "dismissLoading ${e.message}")
            }
        }
    }

    fun dismissLoadingDelayed() {
        dismissLoading()
    }

    /**
     * Delivered on the main thread. Only the "action.logout" action closes the screen; any other
     * action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: SendCodeEvent) {
        when (event.action) {
            "action.logout" -> {
                finish()
            }
        }
    }
}
