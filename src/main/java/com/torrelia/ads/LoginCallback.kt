package com.torrelia.ads

/** The answer of a third-party sign-in, [openType] naming the provider. */
abstract class LoginCallback {
    open fun onSuccess(uid: String?, name: String?, token: String?, appToken: String?, openType: String?) {}

    open fun onCancel(openType: String) {}

    open fun onError(openType: String, message: String) {}
}

/** Hands a provider's sign-in answer on: the account, or a cancel when there is none. */
internal fun LoginCallback.deliver(openType: String, account: signin.ProviderSignIn.Account?) {
    if (account == null) onCancel(openType) else onSuccess(account.id, account.name, account.token, "", openType)
}
