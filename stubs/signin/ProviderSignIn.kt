/*
 * Stand-in for the third-party sign-in services (Facebook, Google, X, Line, Naver, Apple, Play
 * Games, TapTap, Qoo, TikTok, Kakao, VK, Telegram, Epic): one plain screen that plays the
 * provider's sign-in page. The player types the account to sign in with, or cancels; the screen
 * hands back a stable id for that account on that provider, a new token and the name.
 */
package signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import java.util.UUID

object ProviderSignIn {
    class Account(val id: String, val name: String, val token: String)

    private var pending: ((Account?) -> Unit)? = null

    /** Opens the sign-in page; the answer comes back to [activity]'s onActivityResult. */
    fun start(activity: Activity, provider: String, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, ProviderSignInActivity::class.java).putExtra("provider", provider), requestCode)
    }

    /** Opens the sign-in page; [answer] gets the account, or null for a cancel. */
    fun start(context: Context, provider: String, answer: (Account?) -> Unit) {
        pending = answer
        val intent = Intent(context, ProviderSignInActivity::class.java).putExtra("provider", provider)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The account in a result of [start] with a request code, or null for a cancel. */
    fun account(resultCode: Int, data: Intent?): Account? =
        if (resultCode == Activity.RESULT_OK && data != null)
            Account(data.getStringExtra("id")!!, data.getStringExtra("name")!!, data.getStringExtra("token")!!)
        else null

    internal fun answer(account: Account?) {
        val answer = pending
        pending = null
        answer?.invoke(account)
    }
}

class ProviderSignInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val provider = intent.getStringExtra("provider") ?: ""
        title = provider
        val name = EditText(this).apply { id = android.R.id.edit; hint = provider }
        val signIn = Button(this).apply { id = android.R.id.button1; text = "Sign in" }
        val cancel = Button(this).apply { id = android.R.id.button2; text = "Cancel" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(name); addView(signIn); addView(cancel)
        })
        signIn.setOnClickListener {
            val typed = name.text.toString().trim()
            if (typed.isEmpty()) return@setOnClickListener
            val account = ProviderSignIn.Account(
                provider + "_" + UUID.nameUUIDFromBytes(typed.toByteArray()).toString().take(12), typed,
                UUID.randomUUID().toString()
            )
            setResult(RESULT_OK, Intent().putExtra("id", account.id).putExtra("name", account.name)
                .putExtra("token", account.token).putExtra("uid", account.id.hashCode().toLong() and 0xffffffffL)
                .putExtra("Access_Token", account.token).putExtra("Code_Verifier", account.id))
            ProviderSignIn.answer(account)
            finish()
        }
        cancel.setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        ProviderSignIn.answer(null)
        finish()
    }
}
