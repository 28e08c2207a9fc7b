package com.torrelia.ads

/** The Facebook screen's presenter: the channel presenter with open type 6. */
class FacebookLoginPresenter(view: FacebookLoginView) : FreeLoginPresenter(view, "6") {
    interface FacebookLoginView : FreeLoginView
}
