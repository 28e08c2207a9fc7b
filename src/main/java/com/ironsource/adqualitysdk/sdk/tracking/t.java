package com.ironsource.adqualitysdk.sdk.tracking;

import java.util.ArrayList;
import java.util.List;

/**
 * A tracking session: the events it holds to send, in order.
 */
class t {

    private final List<String> outbox = new ArrayList<>();

    static List<String> access$15600(t session) {
        return session.outbox;
    }
}
