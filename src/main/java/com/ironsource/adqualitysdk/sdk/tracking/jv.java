package com.ironsource.adqualitysdk.sdk.tracking;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers of the trackers.
 */
final class jv {

    /** The items of both lists, the first list's first, each once. */
    static List ﾒ(List first, List second) {
        List all = new ArrayList(first);
        for (Object item : second) {
            if (!all.contains(item)) {
                all.add(item);
            }
        }
        return all;
    }
}
