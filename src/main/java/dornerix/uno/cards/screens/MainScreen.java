/*
 * Builds the menu stage once in the constructor: images, two text buttons, three image buttons and
 * the win and loss counts, with each button playing a click sound before its action. Starting a
 * game, either local or from a connected room, builds a GameScreen into nextScreen and raises
 * switchToNext. The settings dialog writes every change straight to PlayerSettings. updateScreen
 * enables online play and achievements from the sign-in state, at construction and whenever it is
 * called again.
 */
package dornerix.uno.cards.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;

import dornerix.uno.cards.GameElements.ComputerPlayer;
import dornerix.uno.cards.GameElements.Player;
import dornerix.uno.cards.GameHelpers.GameAssets;

/**
 * The menu: play against the computer, play online, settings, achievements and exit, with the
 * lifetime wins and losses.
 */
public class MainScreen extends BaseScreen {
    private BaseScreen nextScreen;
    private TextButton onlineButton;
    private Button achievementsButton;

    public MainScreen(GameAssets resources) {
        super(resources);
        // Added in drawing order, so the gradation covers the background and the brand name sits
        // on top.
        addImage(GameAssets.backgroundAsset, 0, 0, 800, 480);
        addImage(GameAssets.gradationAsset, 0, 0, 800, 480);
        addImage(GameAssets.brandNameAsset, 200, 250, 400, 221);

        // Both text buttons share this style; its checked drawable is null, so the buttons have
        // only up and down looks.
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(drawable(GameAssets.buttonUpAsset),
                drawable(GameAssets.buttonDownAsset), null, skin.getFont("default-font"));
        TextButton playButton = new TextButton(bundle.get("play"), style);
        addButton(playButton, 250, 150, 300, 80, new Runnable() {
            @Override
            public void run() {
                ArrayList<Player> players = new ArrayList<>();
                players.add(new Player(bundle.get("you"), MainScreen.this.resources));
                // The count includes the local player: with 4 players set, the loop runs for i =
                // 1, 2, 3 and adds three computer players.
                for (int i = 1; i < MainScreen.this.resources.settings.getNumberOfPlayers(); i++)
                    players.add(new ComputerPlayer(MainScreen.this.resources));
                // isMaster true makes GameScreen build the local GameController.
                openGame(players, false, true);
            }
        });
        onlineButton = new TextButton(bundle.get("online"), style);
        addButton(onlineButton, 250, 55, 300, 80, new Runnable() {
            @Override
            public void run() {
                // The waiting text appears even when startQuickMatch does nothing, for example
                // while a room is already in use.
                receiveText(bundle.get("waiting"));
                MainScreen.this.resources.utilities.startQuickMatch();
            }
        });
        addButton(imageButton(GameAssets.settingsButtonAsset, GameAssets.settingsButtonDarkAsset), 20, 20, 80, 80, new Runnable() {
            @Override
            public void run() {
                showSettings();
            }
        });
        achievementsButton = imageButton(GameAssets.achievementsButtonAsset, GameAssets.achievementsButtonDarkAsset);
        addButton(achievementsButton, 110, 20, 80, 80, new Runnable() {
            @Override
            public void run() {
                MainScreen.this.resources.utilities.showAchievements();
            }
        });
        addButton(imageButton(GameAssets.exitButtonAsset, GameAssets.exitButtonDarkAsset), 700, 380, 80, 80, new Runnable() {
            @Override
            public void run() {
                Gdx.app.exit();
            }
        });
        // The counts are read once, when the menu is built; GameScreen builds a new menu each time
        // it is left, so the new menu shows the updated totals.
        Label stats = new Label(bundle.format("stats", resources.stats.getTotalWins(), resources.stats.getTotalLosses()), skin);
        stats.setPosition(600, 40);
        stage.addActor(stats);
        // Called last because it uses onlineButton and achievementsButton, which are null until
        // the lines above run.
        updateScreen();
    }

    private TextureRegionDrawable drawable(AssetDescriptor<Texture> asset) {
        return new TextureRegionDrawable(resources.assetManager.get(asset));
    }

    private ImageButton imageButton(AssetDescriptor<Texture> up, AssetDescriptor<Texture> down) {
        return new ImageButton(drawable(up), drawable(down));
    }

    private void addImage(AssetDescriptor<Texture> asset, float x, float y, float width, float height) {
        Image image = new Image(resources.assetManager.get(asset));
        image.setBounds(x, y, width, height);
        stage.addActor(image);
    }

    /**
     * The click sound plays before the action runs.
     */
    private void addButton(Button button, float x, float y, float width, float height, final Runnable action) {
        button.setBounds(x, y, width, height);
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                resources.audioManager.playSound(GameAssets.clickSoundAsset);
                action.run();
            }
        });
        stage.addActor(button);
    }

    private void showSettings() {
        Dialog dialog = new Dialog(bundle.get("settings"), skin);
        final CheckBox sound = new CheckBox(" " + bundle.get("sound"), skin);
        sound.setChecked(resources.settings.isSoundOn());
        final CheckBox music = new CheckBox(" " + bundle.get("music"), skin);
        music.setChecked(resources.settings.isMusicOn());
        final Label count = new Label(bundle.format("players", resources.settings.getNumberOfPlayers()), skin);
        // The range 2 to 6 with step 1 keeps the stored player count within the layouts the
        // settings allow.
        final Slider players = new Slider(2, 6, 1, false, skin);
        players.setValue(resources.settings.getNumberOfPlayers());
        // One listener serves all three widgets, so any change rewrites every setting from the
        // widgets' current values.
        ChangeListener listener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                resources.settings.setSoundOn(sound.isChecked());
                // Music is restarted or stopped only when its box actually changed, so moving the
                // slider does not restart the menu music.
                if (music.isChecked() != resources.settings.isMusicOn()) {
                    resources.settings.setMusicOn(music.isChecked());
                    playMenuMusic();
                }
                // The slider holds a float; the cast turns 4.0 into 4.
                resources.settings.setNumberOfPlayers((int) players.getValue());
                count.setText(bundle.format("players", (int) players.getValue()));
            }
        };
        sound.addListener(listener);
        music.addListener(listener);
        players.addListener(listener);
        dialog.getContentTable().defaults().left().pad(4);
        dialog.getContentTable().add(sound).row();
        dialog.getContentTable().add(music).row();
        dialog.getContentTable().add(count).row();
        dialog.getContentTable().add(players).width(200).row();
        dialog.button(bundle.get("ok"));
        dialog.show(stage);
    }

    /**
     * Music turned on starts the looping menu track; music turned off stops whatever is playing.
     */
    private void playMenuMusic() {
        if (resources.settings.isMusicOn())
            resources.audioManager.playMusic(GameAssets.musicAsset, true);
        else
            resources.audioManager.stopMusic();
    }

    void openGame(ArrayList<Player> players, boolean network, boolean isMaster) {
        nextScreen = new GameScreen(resources, players, network, isMaster);
        switchToNext = true;
    }

    @Override
    public void show() {
        super.show();
        // Starts the menu music on every show, which also replaces the end-of-game music that
        // GameScreen started.
        playMenuMusic();
    }

    /**
     * Online play and achievements need a signed-in player.
     */
    @Override
    public void updateScreen() {
        onlineButton.setDisabled(!resources.utilities.isSignedIn());
        achievementsButton.setDisabled(!resources.utilities.isSignedIn());
    }

    @Override
    public void setPlayers(ArrayList<Player> players, boolean isMaster) {
        // Called with the players a connected room produced; this always opens a network game, as
        // master or not as given.
        openGame(players, true, isMaster);
    }

    /**
     * Data can arrive after the game screen is made and before UnoGame switches to it.
     */
    @Override
    public void receiveData(byte[] data) {
        // nextScreen is null until a game has been opened from this menu, and bytes that arrive
        // before then are dropped.
        if (nextScreen != null)
            nextScreen.receiveData(data);
    }

    @Override
    void onBack() {
        // Back on the menu exits the app, the same as the exit button.
        Gdx.app.exit();
    }

    @Override
    public BaseScreen getNextScreen() {
        return nextScreen;
    }

    @Override
    public BaseScreen getPreviousScreen() {
        return null;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }
}
