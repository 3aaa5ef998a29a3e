/*
 * Declares a descriptor for every texture, skin, language bundle, sound and music file the game
 * uses. It also owns the AssetManager that loads them, plus the audio, settings, stats and font
 * helpers. loadAll only queues the descriptors; the AssetManager must finish loading them through
 * its update or finishLoading calls before get can return them. Because the descriptors are
 * static, any class fetches a loaded asset by passing the same descriptor object to assetManager.
 */
package dornerix.uno.cards.GameHelpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Arrays;
import java.util.List;

import dornerix.uno.cards.Utilities.GameServices;

public class GameAssets {
    // Skin
    public static final AssetDescriptor<Skin> skinAsset = new AssetDescriptor<Skin>("skin/orange/uiskin.json", Skin.class);

    // Language Bundle
    public static final AssetDescriptor<I18NBundle> bundleAsset = new AssetDescriptor<I18NBundle>("i18n/LanguageBundle", I18NBundle.class);

    // Background
    public static final AssetDescriptor<Texture> backgroundAsset = new AssetDescriptor<Texture>("images/background.jpg", Texture.class);

    // Avatars
    public static final List<AssetDescriptor<Texture>> avatarAssets = Arrays.asList(
            new AssetDescriptor<Texture>("images/avatars/p0.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p1.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p2.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p3.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p4.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p5.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p6.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p7.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p8.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p9.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p10.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p11.png", Texture.class),
            new AssetDescriptor<Texture>("images/avatars/p12.png", Texture.class)
    );

    // Dragon icon
    public static final AssetDescriptor<Texture> dragonIconAsset = new AssetDescriptor<Texture>("images/dragon_icon.png", Texture.class);

    // Player buttons
    public static final AssetDescriptor<Texture> claimUnoAsset = new AssetDescriptor<Texture>("images/claim_uno.png", Texture.class);
    /**
     * Public like most descriptors here, so code outside GameHelpers can fetch the texture with
     * this same descriptor.
     */
    public static final AssetDescriptor<Texture> sayUnoAsset = new AssetDescriptor<Texture>("images/say_uno.png", Texture.class);

    // UNO Cards
    public static final AssetDescriptor<Texture> deckTextureAsset = new AssetDescriptor<Texture>("images/UNO_cards_deck.png", Texture.class);
    public static final AssetDescriptor<Texture> unoBackAsset = new AssetDescriptor<Texture>("images/UNO-Back_1.png", Texture.class);

    // Color selectors
    public static final AssetDescriptor<Texture> normalSelectorAsset = new AssetDescriptor<Texture>("images/ColorSelector/Normal.png", Texture.class);
    /**
     * loadAll queues these four selectors as yellow, blue, green, red; queue order does not affect
     * lookup, which goes by descriptor.
     */
    public static final AssetDescriptor<Texture> yellowSelectorAsset = new AssetDescriptor<Texture>("images/ColorSelector/Yellow.png", Texture.class);
    public static final AssetDescriptor<Texture> greenSelectorAsset = new AssetDescriptor<Texture>("images/ColorSelector/Green.png", Texture.class);
    public static final AssetDescriptor<Texture> blueSelectorAsset = new AssetDescriptor<Texture>("images/ColorSelector/Blue.png", Texture.class);
    public static final AssetDescriptor<Texture> redSelectorAsset = new AssetDescriptor<Texture>("images/ColorSelector/Red.png", Texture.class);

    // Rotation Icons
    static final AssetDescriptor<Texture> refreshRedAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_red.png", Texture.class);
    /**
     * Each rotation colour has a plain and an _anticlock variant. With package access, only
     * GameHelpers classes can pass these descriptors to assetManager.get.
     */
    static final AssetDescriptor<Texture> refreshRedAnticlockAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_red_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> refreshYellowAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_yellow.png", Texture.class);
    static final AssetDescriptor<Texture> refreshYellowAnticlockAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_yellow_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> refreshGreenAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_green.png", Texture.class);
    static final AssetDescriptor<Texture> refreshGreenAnticlockAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_green_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> refreshBlueAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_blue.png", Texture.class);
    static final AssetDescriptor<Texture> refreshBlueAnticlockAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_blue_anticlock.png", Texture.class);
    static final AssetDescriptor<Texture> refreshWildAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_wild.png", Texture.class);
    static final AssetDescriptor<Texture> refreshWildAnticlockAsset = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_wild_anticlock.png", Texture.class);

    // Deck background
    static final AssetDescriptor<Texture> deckGlowAsset = new AssetDescriptor<Texture>("images/GameBoard/deck_background_glow.png", Texture.class);
    /**
     * Glow and dark deck backgrounds come as full and corner variants, also with package access.
     */
    static final AssetDescriptor<Texture> deckDarkAsset = new AssetDescriptor<Texture>("images/GameBoard/deck_background_dark.png", Texture.class);
    static final AssetDescriptor<Texture> deckGlowCornerAsset = new AssetDescriptor<Texture>("images/GameBoard/deck_background_glow_corner.png", Texture.class);
    static final AssetDescriptor<Texture> deckDarkCornerAsset = new AssetDescriptor<Texture>("images/GameBoard/deck_background_dark_corner.png", Texture.class);

    // Main Menu Buttons & Texts
    public static final AssetDescriptor<Texture> brandNameAsset = new AssetDescriptor<Texture>("images/brand_name.png", Texture.class);
    public static final AssetDescriptor<Texture> buttonUpAsset = new AssetDescriptor<Texture>("images/MainMenu/button_up.png", Texture.class);
    public static final AssetDescriptor<Texture> buttonDownAsset = new AssetDescriptor<Texture>("images/MainMenu/button_down.png", Texture.class);
    public static final AssetDescriptor<Texture> settingsButtonAsset = new AssetDescriptor<Texture>("images/MainMenu/settings_btn.png", Texture.class);
    /**
     * The diamond infers the same Texture type as the explicit form used on the neighbouring
     * lines.
     */
    public static final AssetDescriptor<Texture> settingsButtonDarkAsset = new AssetDescriptor<>("images/MainMenu/settings_btn_dark.png", Texture.class);
    public static final AssetDescriptor<Texture> achievementsButtonAsset = new AssetDescriptor<Texture>("images/MainMenu/achievements_btn.png", Texture.class);
    public static final AssetDescriptor<Texture> achievementsButtonDarkAsset = new AssetDescriptor<>("images/MainMenu/achievements_btn_dark.png", Texture.class);
    public static final AssetDescriptor<Texture> exitButtonAsset = new AssetDescriptor<Texture>("images/MainMenu/exit_btn.png", Texture.class);
    public static final AssetDescriptor<Texture> exitButtonDarkAsset = new AssetDescriptor<>("images/MainMenu/exit_btn_dark.png", Texture.class);
    public static final AssetDescriptor<Texture> gradationAsset = new AssetDescriptor<Texture>("images/MainMenu/gradation.png", Texture.class);
    /**
     * loadingAsset is queued near the end of loadAll with everything else, so it is not loaded
     * ahead of the other assets.
     */
    public static final AssetDescriptor<Texture> loadingAsset = new AssetDescriptor<Texture>("images/loading.png", Texture.class);

    // Audios
    public static final AssetDescriptor<Sound> clickSoundAsset = new AssetDescriptor<Sound>("audio/click.wav", Sound.class);
    /**
     * Descriptors typed as Music are streamed by libGDX, while Sound descriptors are decoded fully
     * into memory, so the split sets how each file is played back.
     */
    public static final AssetDescriptor<Music> musicAsset = new AssetDescriptor<Music>("audio/8BitSymphony.mp3", Music.class);
    public static final AssetDescriptor<Sound> fanfareSoundAsset = new AssetDescriptor<Sound>("audio/Ta-da-orchestra-fanfare.mp3", Sound.class);
    public static final AssetDescriptor<Music> firecrackersAsset = new AssetDescriptor<Music>("audio/Firecrackers.mp3", Music.class);
    public static final AssetDescriptor<Music> loseMusicAsset = new AssetDescriptor<Music>("audio/You-lose-sound-effect.mp3", Music.class);
    /**
     * Package access, like the rotation and deck-background textures.
     */
    static final AssetDescriptor<Sound> timeUpSoundAsset = new AssetDescriptor<Sound>("audio/main_player_time_up.mp3", Sound.class);

    // Sub-services
    public GameServices utilities;
    /**
     * assetManager.get throws if the requested descriptor has not finished loading, so callers
     * depend on loadAll followed by a completed load.
     */
    public AssetManager assetManager;
    public AudioManager audioManager;
    public PlayerSettings settings;
    public GameStats stats;
    public FontManager fontManager;

    /**
     * AudioManager and PlayerSettings receive this while the object is still being built:
     * assetManager is already set, but stats and fontManager are still null at that point.
     */
    public GameAssets(GameServices services) {
        utilities = services;
        assetManager = new AssetManager();
        audioManager = new AudioManager(this);
        settings = new PlayerSettings(this);
        // GameStats reads Gdx.app and FontManager reads Gdx.files, so GameAssets can only be built
        // once the libGDX backend is running.
        stats = new GameStats();
        fontManager = new FontManager();
    }

    /**
     * Every call adds the full list to the manager's queue; nothing is available until the manager
     * reports it loaded.
     */
    public void loadAll() {
        assetManager.load(skinAsset);
        assetManager.load(bundleAsset);
        assetManager.load(backgroundAsset);
        // Queues all 13 avatar descriptors in list order.
        for (AssetDescriptor<Texture> avatar : avatarAssets)
            assetManager.load(avatar);
        assetManager.load(dragonIconAsset);
        assetManager.load(claimUnoAsset);
        assetManager.load(sayUnoAsset);
        assetManager.load(deckTextureAsset);
        assetManager.load(unoBackAsset);
        assetManager.load(normalSelectorAsset);
        assetManager.load(yellowSelectorAsset);
        assetManager.load(blueSelectorAsset);
        assetManager.load(greenSelectorAsset);
        assetManager.load(redSelectorAsset);
        // Both direction variants of each rotation colour are queued together.
        assetManager.load(refreshRedAsset);
        assetManager.load(refreshRedAnticlockAsset);
        assetManager.load(refreshBlueAsset);
        assetManager.load(refreshBlueAnticlockAsset);
        assetManager.load(refreshGreenAsset);
        assetManager.load(refreshGreenAnticlockAsset);
        assetManager.load(refreshYellowAsset);
        assetManager.load(refreshYellowAnticlockAsset);
        assetManager.load(refreshWildAsset);
        assetManager.load(refreshWildAnticlockAsset);
        assetManager.load(deckGlowAsset);
        assetManager.load(deckDarkAsset);
        assetManager.load(deckGlowCornerAsset);
        assetManager.load(deckDarkCornerAsset);
        assetManager.load(brandNameAsset);
        assetManager.load(buttonUpAsset);
        assetManager.load(buttonDownAsset);
        assetManager.load(settingsButtonAsset);
        assetManager.load(settingsButtonDarkAsset);
        assetManager.load(achievementsButtonAsset);
        assetManager.load(achievementsButtonDarkAsset);
        assetManager.load(exitButtonAsset);
        assetManager.load(exitButtonDarkAsset);
        assetManager.load(gradationAsset);
        assetManager.load(loadingAsset);
        // Sounds and music go last in the queue, after every texture.
        assetManager.load(clickSoundAsset);
        assetManager.load(musicAsset);
        assetManager.load(fanfareSoundAsset);
        assetManager.load(firecrackersAsset);
        assetManager.load(loseMusicAsset);
        assetManager.load(timeUpSoundAsset);
    }

    /**
     * assetManager.dispose unloads everything it loaded, and fontManager.dispose frees only the
     * generators, not the BitmapFonts already returned by getFont.
     */
    public void dispose() {
        assetManager.dispose();
        fontManager.dispose();
    }
}
