/*
 * Reads and writes three player options in a libGDX Preferences store named Settings_preferences,
 * flushing after each put so a change is saved before the setter returns. When a key was never
 * written, the getters fall back to defaults: sound on, music on and four players.
 */
package dornerix.uno.cards.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Sound, music and the number of players against the computer, kept in the same preferences as
 * GameStats.
 */
public class PlayerSettings {
    private static final String soundKey = "SoundOn";
    private static final String musicKey = "MusicOn";
    private static final String playersKey = "NumberOfPlayers";

    private Preferences preferences;

    PlayerSettings(GameAssets assets) {
        preferences = Gdx.app.getPreferences("Settings_preferences");
    }

    public boolean isSoundOn() {
        return preferences.getBoolean(soundKey, true);
    }

    public void setSoundOn(boolean on) {
        preferences.putBoolean(soundKey, on);
        preferences.flush();
    }

    public boolean isMusicOn() {
        return preferences.getBoolean(musicKey, true);
    }

    public void setMusicOn(boolean on) {
        preferences.putBoolean(musicKey, on);
        preferences.flush();
    }

    /**
     * 2 to 6, the layouts TableRenderer has.
     */
    public int getNumberOfPlayers() {
        // The default of 4 holds until setNumberOfPlayers is first called; the value is stored as
        // given, and the menu's slider keeps it in the 2 to 6 range.
        return preferences.getInteger(playersKey, 4);
    }

    public void setNumberOfPlayers(int players) {
        preferences.putInteger(playersKey, players);
        preferences.flush();
    }
}
