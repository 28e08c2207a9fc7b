package com.ironsource.adqualitysdk.sdk.tracking;

import java.util.List;

/**
 * Gives the WebViews that an ad network knows for a target.
 */
public interface iq {
    List ﻐ(Object target);
}
