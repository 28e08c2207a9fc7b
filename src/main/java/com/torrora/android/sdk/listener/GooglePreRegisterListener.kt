package com.torrora.android.sdk.listener

/** Slot type for the game's Google pre-registration listener; the SDK calls no member of it. */
interface GooglePreRegisterListener
