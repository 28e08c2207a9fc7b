package com.torrelia.ads

/** The Google screen's presenter: the channel presenter with open type 8. */
class GoogleLoginPresenter(view: GoogleLoginView) : FreeLoginPresenter(view, "8") {
    interface GoogleLoginView : FreeLoginView
}
