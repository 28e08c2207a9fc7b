package com.ironsource.adqualitysdk.sdk.tracking;

/**
 * Finds views of type V in an ad of type T; a tracker is handed its owner's one when it is made.
 */
public interface r<V, T> {
}
