package com.torrora.android.sdk.listener

/** Slot type for the game's network listener; the SDK calls no member of it. */
interface NetworkConnectListener
