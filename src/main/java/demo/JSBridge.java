package demo;

import android.app.Activity;
import android.os.Handler;

/** What the page's bridge calls need from the app: its activity and a handler on the main thread. */
public class JSBridge {
    public static Activity mMainActivity;
    public static Handler m_Handler;
}
