/*
 * Drives MainActivity under Robolectric as a scripted session against a local server and prints a
 * text view of each screen. start turns on the chosen server switches and points the JVM's HTTP
 * proxy at the server. It then runs each step and calls settle and print after it. settle keeps
 * the screens stack in line with the activities started and finished, so every lookup and print
 * acts on the top activity. pressInDialog takes over when a name matches no view there. The two
 * print methods walk the view tree depth first.
 */
package com.zalbeza.kb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrora.android.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import demo.QuickSDK;
import localserver.LocalServer;

/**
 * The README's start command (not part of the test run): launches the app under Robolectric with
 * the stand-in servers, prints the screen, then takes the steps in -Dpress (comma separated) in
 * order, printing the screen after each: a view id presses it, id=text types into it, back presses
 * Back. -Dswitches names the server stand-in's switches to turn on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Stack of live activities: the top is the screen that steps act on, and the bottom is
     * MainActivity, which settle never pops.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        LocalServer server = SdkTestSupport.startServer();
        // Each name must be a public boolean field of LocalServer; any other name makes getField
        // or setBoolean throw and ends the run, while blank entries such as the one an empty
        // property gives are skipped.
        for (String name : System.getProperty("switches", "").split(",")) {
            if (!name.isBlank()) {
                LocalServer.class.getField(name.trim()).setBoolean(server, true);
            }
        }
        // Set only after the server starts, because the proxy port is known only then.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
            screens.push(app);
            settle();
            WebView page = app.findViewById(R.id.webView);
            print("start");
            // Robolectric's WebView loads nothing, so the page-finished callback is called by hand
            // with the last loaded URL to let the app react as if the page had loaded.
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            print("page loaded");
            for (String step : System.getProperty("press", "").split(",")) {
                // The limit of 2 keeps later '=' signs in the typed text: "name=a=b" types "a=b".
                String[] nameAndText = step.trim().split("=", 2);
                String name = nameAndText[0];
                Activity top = screens.peek();
                // An unknown name gives identifier 0 and so no view; "back" always means the Back
                // key, even if a view has that id.
                View view = top.findViewById(top.getResources().getIdentifier(name, "id", top.getPackageName()));
                if (name.equals("back")) {
                    top.onBackPressed();
                } else if (view == null) {
                    // The step name is matched against the visible text of the latest dialog, so
                    // "OK" presses a dialog button reading OK.
                    if (!pressInDialog(name, ShadowDialog.getLatestDialog())) {
                        System.out.println("\nno view '" + name + "' on this screen");
                        // Skips settle and print, so a missing view does not reprint the screen.
                        continue;
                    }
                } else if (nameAndText.length == 2) {
                    ((TextView) view).setText(nameAndText[1]);
                } else {
                    view.performClick();
                }
                settle();
                print(step.trim());
            }
        } finally {
            // Stops the server even when a step throws.
            server.stop();
        }
    }

    /**
     * Lets the app and its servers answer (a second), runs three seconds of the app's clock, and
     * follows the screens it opens and closes.
     */
    private void settle() throws Exception {
        // Sleeping and idling in turn lets answers from server threads reach the main looper
        // between rounds, and each round also picks up activities started by the previous one.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            // Each started intent is taken off Robolectric's queue, so it is built once; intents
            // with no component are dropped.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                screens.push(Robolectric.buildActivity(type, started).setup().get());
            }
            // Pops finished screens so the top is the live one; the size check keeps MainActivity
            // even if it finishes, so print always has a screen.
            while (screens.size() > 1 && screens.peek().isFinishing()) {
                screens.pop();
            }
        }
    }

    /** Presses the button or list item of the open dialog that shows [text]; false when there is none. */
    private static boolean pressInDialog(String text, Dialog dialog) {
        // Only the latest dialog is searched, so an older dialog still open under it is not.
        View shown = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
        if (shown == null) {
            return false;
        }
        // A list row's own click does not reach the list's item listener, so rows whose parent is
        // the ListView are clicked through performItemClick.
        if (shown.getParent() instanceof ListView) {
            ListView list = (ListView) shown.getParent();
            list.performItemClick(shown, list.getPositionForView(shown), 0);
        } else {
            shown.performClick();
        }
        return true;
    }

    private static View find(View view, String text) {
        // Depth first, the first match in child order wins, and hidden views can match too because
        // visibility is not checked.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void print(String step) {
        Activity top = screens.peek();
        System.out.println("\n== " + step + ": " + top.getClass().getSimpleName() + " ==");
        print(top.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog --");
            print(dialog.getWindow().getDecorView());
        }
        // The latest toast stays until reset, so later steps keep printing the same toast.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 ? "[" + view.getResources().getResourceEntryName(view.getId()) + "] " : "";
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // An empty field shows its hint in brackets, so an empty field with hint Email prints
            // "field: (Email)".
            System.out.println(id + "field: " + field.getText() + (field.length() == 0 ? "(" + field.getHint() + ")" : ""));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(id + (view.isClickable() ? "button: " : "") + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println(id + "web page: " + shadowOf((WebView) view).getLastLoadedUrl()
                    + ", uid: " + ((QuickSDK) shadowOf((WebView) view).getJavascriptInterface("QuickSDK")).getUid());
        } else if (view instanceof ViewGroup) {
            // A clickable container with an id prints a bare "button:" line, then its children, so
            // the id to press is shown.
            if (view.isClickable() && !id.isEmpty()) {
                System.out.println(id + "button:");
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
