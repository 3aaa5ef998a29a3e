// Stand-in for the games service's achievements screen (a game's server, not rebuilt): it gives
// the Intent that opens that screen; nothing here answers it.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

public class Achievements {
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    /** The result the screen gives when the player signed out there. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    public static Intent getAchievementsIntent(Context context) {
        return new Intent(ACTION_SHOW).setPackage(context.getPackageName());
    }
}
