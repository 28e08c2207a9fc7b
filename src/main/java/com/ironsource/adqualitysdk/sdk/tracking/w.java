/*
 * Runs per-target tracking on top of v. Each call to ﻛ(JSONObject, T, String) picks an ac tracker,
 * either one per target in a weak map or one shared instance, as the active c config decides, and
 * hands it the tag. When the config asks for it, the code also gathers WebViews for the target
 * from the subclass and from the iq provider, attaches them to the tracker and reports the first
 * one to the superclass. This happens either at once or through a posted w$4. The other lookups
 * read the tracker without creating it, so a target must have gone through ﻛ first.
 */
package com.ironsource.adqualitysdk.sdk.tracking;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.safedk.android.internal.partials.IronSourceNetworkBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public abstract class w<T> extends v {

    private ac ﾒ;

    /**
     * Keyed weakly, so a per-target tracker can be dropped once its target is no longer strongly
     * reachable elsewhere.
     */
    private Map<T, ac> ｋ = new WeakHashMap<>();

    /**
     * A fresh c has every flag false and null strings, so until it is replaced through ﻛ(c)
     * tracking stays disabled and no WebView search runs.
     */
    w<T>.c ﻐ = new c();

    private iq ﾇ;

    // Accessor for attaching web views from outside this class
    static void access$14000(w owner, Object target, List webViews) {
        owner.ﾇ(target, webViews);
    }

    @Override
    public final void ﾒ(JSONObject params, Object webView, Object target) {
        super.ﻛ(params, (WebView) webView, (T) target);
    }

    public w(iq provider) {
        ﾇ = provider;
    }

    final void ｋ(iq provider) {
        ﾇ = provider;
    }

    final void ﻛ(w<T>.c config) {
        ﻐ = config;
    }

    void ｋ(T target, String tag) {
        ﻛ(IronSourceNetworkBridge.jsonObjectInit(), target, tag);
    }

    final void ﻛ(JSONObject params, T target, String tag) {
        // Enabled only when flag ﻐ is set and ﻐ.ﾒ is neither null nor empty.
        boolean enabled = ﻐ.ﻐ && !TextUtils.isEmpty(ﻐ.ﾒ);

        // One tracker per target or a single shared one, depending on the config
        ac tracker;
        if (ﻐ.ﱡ) {
            tracker = ｋ.get(target);
        } else {
            tracker = ﾒ;
        }
        // A new tracker receives the subclass's ﻐ() result only once, at creation; the three calls
        // below run every time, whether the tracker is new or reused.
        if (tracker == null) {
            tracker = ｋ();
            if (ﻐ.ﱡ) {
                ｋ.put(target, tracker);
            } else {
                ﾒ = tracker;
            }
            tracker.ﻛ(ﻐ());
        }

        tracker.ﻛ();
        tracker.ﾒ(ﻐ.ﾒ, ﻐ.ﾇ, enabled, ﻐ.ﻏ, ﻐ.ﱟ);
        tracker.ｋ(tag);

        if (!ﻐ.ﺙ) {
            super.ﾒ(params, null, target);
            return;
        }

        ArrayList<WebView> found = new ArrayList<>();
        ｋ(target, found);

        List fallback = new ArrayList<>();
        iq provider = ﾇ;
        // With no provider, the empty fallback list is passed to jv.ﾒ in the provider's place.
        List webViews = jv.ﾒ(found, provider != null ? provider.ﻐ(target) : fallback);

        // A layout listener is added on every call that meets this test, so repeated calls for one
        // target add repeated listeners; with no views, the superclass receives null.
        if (webViews.isEmpty() || ﻐ.ﮐ) {
            View view = ﻛ(target);
            if (view != null) {
                view.addOnLayoutChangeListener(new w$3(this, target));
            }
            if (webViews.isEmpty()) {
                super.ﾒ(params, null, target);
                return;
            }
        }

        // ﮉ decides between attaching and reporting the first web view on this thread and posting
        // that same work as a w$4 through p.ﾇ().
        if (!ﻐ.ﮉ) {
            ﾇ(target, webViews);
            super.ﾒ(params, (WebView) webViews.get(0), target);
            return;
        }
        // Deferred to the handler returned by p.ﾇ()
        p.ﾇ().post(new w$4(this, target, webViews, params));
    }

    void ﾒ(T target) {
        ﾇ(IronSourceNetworkBridge.jsonObjectInit(), (ﻐ.ﱡ ? ｋ.get(target) : ﾒ).ﾒ(), target);
    }

    /**
     * The list must be non-empty, since get(0) is read when ﻛ is set; the tag is then the hex hash
     * code, so for example 255 becomes ff.
     */
    private void ﾇ(T target, List<WebView> webViews) {
        (ﻐ.ﱡ ? ｋ.get(target) : ﾒ).ｋ(webViews);
        if (ﻐ.ﻛ) {
            (ﻐ.ﱡ ? ｋ.get(target) : ﾒ).ｋ(Integer.toHexString(webViews.get(0).hashCode()));
        }
    }

    @Override
    protected final String ﾇ(Object target) {
        return (ﻐ.ﱡ ? ｋ.get(target) : ﾒ).ﾇ(target);
    }

    abstract r<WebView, T> ﻐ();

    abstract View ﻛ(T target);

    abstract ac ｋ();

    abstract void ｋ(T target, List<WebView> webViews);

    /**
     * Each setter stores one value and returns this, so configuration calls can be chained.
     */
    public class c {

        private boolean ﮉ;

        boolean ﮐ;

        private boolean ﱟ;

        private boolean ﱡ;

        private boolean ﺙ;

        private boolean ﻏ;

        private boolean ﻐ;

        private boolean ﻛ;

        private List<String> ﾇ;

        private String ﾒ;

        protected List<String> ｋ = new ArrayList<>();

        public final w<T>.c ｋ(String value) {
            ﾒ = value;
            return this;
        }

        public final w<T>.c ｋ(List<String> values) {
            ﾇ = values;
            return this;
        }

        public final w<T>.c ﾇ(boolean value) {
            ﻛ = value;
            return this;
        }

        public final w<T>.c ｋ(boolean value) {
            ﻐ = value;
            return this;
        }

        public final w<T>.c ﾒ(boolean value) {
            ﮐ = value;
            return this;
        }

        public final w<T>.c ﻐ(boolean value) {
            ﺙ = value;
            return this;
        }

        public final w<T>.c ﻛ(boolean value) {
            ﻏ = value;
            return this;
        }

        public final w<T>.c ﱟ(boolean value) {
            ﱟ = value;
            return this;
        }

        public final w<T>.c ﻏ(boolean value) {
            ﱡ = value;
            return this;
        }

        public final w<T>.c ﺙ(boolean value) {
            ﮉ = value;
            return this;
        }

        // A null list keeps the current one
        public final w<T>.c ﻐ(List<String> values) {
            if (values != null) {
                this.ｋ = values;
            }
            return this;
        }

    }

}
