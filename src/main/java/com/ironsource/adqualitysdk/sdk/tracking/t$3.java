package com.ironsource.adqualitysdk.sdk.tracking;

/**
 * The session's own listener; its t$3$1 passes the events it receives to the session's outbox.
 */
class t$3 {

    final t this$0;

    t$3(t session) {
        this$0 = session;
    }
}
