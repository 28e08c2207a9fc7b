package com.ironsource.adqualitysdk.sdk.tracking;

/**
 * The kinds of event that a tracking session sends.
 */
enum ij {
    Ṿ
}
