/*
 * Stand-in for the game engine's native bridge (the engine is not part of this project): the page
 * runs in the app's WebView, so RunJS hands the script to that WebView on the main thread.
 */
package eldetia.game.browser;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public class ConchJNI {
    /** The WebView that shows the game page; MainActivity sets it. */
    public static WebView webView;

    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void RunJS(String script) {
        main.post(() -> {
            if (webView != null) {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
