package com.vendor.ads

/** A login-screen event on the bus; nothing posts it yet. */
class LoginEvent
