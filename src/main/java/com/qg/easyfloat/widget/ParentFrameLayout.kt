/*
 * A frame layout that holds a floating view. It passes every touch it receives to an optional
 * touch listener and reports its first layout once. It sends back-key presses to a handler keyed
 * by the config's tag and runs the dismiss callbacks when it leaves its window. The config, not
 * the children, decides whether touches stop at this layout.
 */
package com.qg.easyfloat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import com.sdk.ads.FloatBackKeyHandler
import com.sdk.ads.FloatConfig
import com.sdk.ads.OnFloatTouchListener

class ParentFrameLayout(
    context: Context,
    private val config: FloatConfig,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var touchListener: OnFloatTouchListener? = null

    var layoutListener: LayoutListener? = null

    /**
     * Set on the first onLayout so onFirstLayout fires once per instance, even though layout
     * passes repeat on later size changes.
     */
    private var hasLaidOut = false

    // Back key pressed before the input method gets the event.
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        // Only ACTION_DOWN is matched, so one press calls the handler once rather than on both
        // down and up; the event still goes on to super and is not consumed here.
        if (config.isBackKeyEnabled() && event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            FloatBackKeyHandler.onBackPressed(config.floatTag())
        }
        return super.dispatchKeyEventPreIme(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        config.dismissCallback()?.onDismiss()

        config.floatCallbacks()?.builder()?.dismissAction()?.invoke()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { touchListener?.onTouch(it) }
        // Returning true intercepts the gesture, so children stop receiving events; the listener
        // has already seen this event either way.
        return config.isTouchConsumed() || super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!hasLaidOut) {
            hasLaidOut = true
            layoutListener?.onFirstLayout()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let { touchListener?.onTouch(it) }
        return config.isTouchConsumed() || super.onTouchEvent(event)
    }

    interface LayoutListener {
        fun onFirstLayout()
    }
}
