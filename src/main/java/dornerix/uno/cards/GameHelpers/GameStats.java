/*
 * Stores win and loss totals as integers in the libGDX preferences file "Settings_preferences",
 * and reads 0 for a key never written. Each setter flushes at once, so a new count is persisted
 * right away.
 */
package dornerix.uno.cards.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameStats {
    private final String winsKey = "TotalWins";
    private final String lossesKey = "TotalLosses";

    private Preferences preferences;

    GameStats() {
        preferences = Gdx.app.getPreferences("Settings_preferences");
    }

    public int getTotalWins() {
        return preferences.getInteger(winsKey, 0);
    }

    public void setTotalWins(int wins) {
        preferences.putInteger(winsKey, wins);
        preferences.flush();
    }

    public int getTotalLosses() {
        return preferences.getInteger(lossesKey, 0);
    }

    public void setTotalLosses(int losses) {
        preferences.putInteger(lossesKey, losses);
        preferences.flush();
    }
}
