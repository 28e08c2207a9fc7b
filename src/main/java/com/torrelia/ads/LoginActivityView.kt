package com.torrelia.ads

/** A login presenter as a channel screen hands it to its sign-in listener. */
interface LoginActivityView
