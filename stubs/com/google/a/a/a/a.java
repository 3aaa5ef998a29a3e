// Stand-in for the games service's sign-in helper, an outside library that can't be had here. It
// signs in when the device holds a Google account and reports through a_2; it reaches no server.
package com.google.a.a.a;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class a {
    public interface a_2 {
        /** Signed in. */
        void a();

        /** Sign-in failed. */
        void b();
    }

    private final int clients;
    private boolean debugLog;
    private a_2 listener;
    private boolean connected;

    public a(Activity activity, int clients) {
        this.clients = clients;
    }

    /** Turns debug logging on or off. */
    public void a(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Called from the activity's onStart: connects and reports the result. */
    public void a(Activity activity) {
        connected = AccountManager.get(activity).getAccountsByType("com.google").length > 0;
        log("connect, clients " + clients + ": " + (connected ? "signed in" : "failed"));
        if (listener != null) {
            if (connected) listener.a();
            else listener.b();
        }
    }

    /** Called from the activity's onStop: disconnects. */
    public void d() {
        connected = false;
        log("disconnect");
    }

    /** Activity results; this stand-in starts no sign-in screen, so it only logs them. */
    public void a(int requestCode, int resultCode, Intent data) {
        log("activity result " + requestCode + ", " + resultCode);
    }

    private void log(String message) {
        if (debugLog) Log.d("GameHelper", message);
    }
}
