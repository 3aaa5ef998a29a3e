package dornerix.uno.cards.GameHelpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Plays the loaded sounds and music. The settings are read at each call, since they are created
 * after this helper.
 */
public class AudioManager {
    private GameAssets assets;
    private Music music;

    AudioManager(GameAssets assets) {
        this.assets = assets;
    }

    public Sound loadSound(AssetDescriptor<Sound> descriptor) {
        return assets.assetManager.get(descriptor);
    }

    /**
     * Returns the sound, so that the caller can stop it.
     */
    public Sound playSound(AssetDescriptor<Sound> descriptor) {
        return playSound(loadSound(descriptor));
    }

    public Sound playSound(Sound sound) {
        if (sound != null && assets.settings.isSoundOn())
            sound.play();
        return sound;
    }

    public void stopSound(Sound sound) {
        if (sound != null)
            sound.stop();
    }

    /**
     * Replaces whatever music is playing.
     */
    public void playMusic(AssetDescriptor<Music> descriptor, boolean looping) {
        stopMusic();
        if (assets.settings.isMusicOn()) {
            music = assets.assetManager.get(descriptor);
            music.setLooping(looping);
            music.play();
        }
    }

    public void stopMusic() {
        if (music != null)
            music.stop();
        music = null;
    }
}
