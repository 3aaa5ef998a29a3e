/*
 * Runs one game. Each frame it advances the controller, draws the table from the controller's
 * piles and state through TableRenderer, and then checks once for the end of the game or a start
 * timeout. Input goes first to the stage, for dialogs and the back key, and then to InputHandler,
 * which acts on the controller. Leaving builds one MainScreen, leaves the room in a network game
 * and raises switchToPrevious; the end dialog and the timeout use the same path.
 */
package dornerix.uno.cards.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;

import dornerix.uno.cards.GameElements.Player;
import dornerix.uno.cards.GameHelpers.AbstractPlayer;
import dornerix.uno.cards.GameHelpers.FontManager;
import dornerix.uno.cards.GameHelpers.GameAssets;
import dornerix.uno.cards.GameHelpers.GameController;
import dornerix.uno.cards.GameHelpers.InputHandler;
import dornerix.uno.cards.GameHelpers.NetworkGameController;
import dornerix.uno.cards.GameHelpers.TableRenderer;

/**
 * The table. The local player is the first in the list. A game against the computer and the
 * master of a network game run GameController (the master waits for each remote player); a
 * network client runs NetworkGameController.
 */
public class GameScreen extends BaseScreen {
    public final AbstractPlayer controller;
    public final InputHandler inputHandler;
    private final boolean network;
    private final OrthographicCamera camera;
    private final SpriteBatch batch;
    private final TableRenderer renderer;
    private final Texture background;
    private BitmapFont bigFont;
    private MainScreen menu;
    private boolean ended = false;

    GameScreen(GameAssets resources, ArrayList<Player> players, boolean network, boolean isMaster) {
        super(resources);
        this.network = network;
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 800, 480);
        batch = new SpriteBatch();
        // Only a network game on a device that is not the master gets NetworkGameController; a
        // game against the computer is built with isMaster true, so it takes the other branch.
        if (network && !isMaster)
            controller = new NetworkGameController(camera, players, resources);
        else
            controller = new GameController(camera, players, resources, network);
        renderer = new TableRenderer(batch, players, camera, resources);
        inputHandler = new InputHandler(controller);
        background = resources.assetManager.get(GameAssets.backgroundAsset);
    }

    @Override
    public void show() {
        super.show();
        // Replaces the processor that super.show set; the stage is listed first so open dialogs
        // and the back key are handled before table input.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, inputHandler));
        resources.audioManager.stopMusic();
    }

    @Override
    public void render(float delta) {
        // The controller is updated before drawing, so each frame shows the state after this step.
        controller.update();

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        batch.draw(background, 0, 0, 800, 480);
        renderer.drawPile(controller.drawPile);
        renderer.drawScatteredPile(controller.discardPile);
        renderer.drawDirectionIcon(controller.clockwise, controller.getChosenColor(), controller.isPaused());
        renderer.layoutPlayers(controller.getCurrentPlayer());
        renderer.drawUnoMarkers();
        if (controller.mustChooseColor())
            controller.colorWheel.draw(batch);
        batch.end();
        // Drawn after batch.end, outside the sprite batch.
        renderer.drawTimerRing(controller.getCurrentPlayer(), controller.getTimeRatio());

        // ended makes each outcome happen at most once, since render keeps running while the
        // dialog is open or the menu switch is pending.
        if (!ended && controller.isFinished()) {
            endGame(controller.getWinner());
        } else if (!ended && controller.startTimedOut) {
            ended = true;
            // The message is shown on the new menu's stage, so it is still visible after the
            // switch.
            leave().showMessage(bundle.get("startTimedOut"));
        }
        stage.act(delta);
        stage.draw();
    }

    /**
     * Counts the result, plays its sound and shows it; the dialog leads back to the menu.
     */
    private void endGame(Player winner) {
        ended = true;
        // The local player is first in the list, so a win means that seat won; a null winner
        // counts as a loss and is shown as "?".
        boolean won = winner == controller.players.get(0);
        if (won) {
            resources.stats.setTotalWins(resources.stats.getTotalWins() + 1);
            resources.audioManager.playSound(GameAssets.fanfareSoundAsset);
            resources.audioManager.playMusic(GameAssets.firecrackersAsset, false);
        } else {
            resources.stats.setTotalLosses(resources.stats.getTotalLosses() + 1);
            resources.audioManager.playMusic(GameAssets.loseMusicAsset, false);
        }
        bigFont = resources.fontManager.getFont(FontManager.FontType.BigCursive, 60);
        // When the big font cannot be had, the skin's default font is used in the same gold
        // colour.
        Label.LabelStyle bigStyle = new Label.LabelStyle(bigFont != null ? bigFont : skin.getFont("default-font"), Color.GOLD);
        Dialog dialog = new Dialog("", skin) {
            @Override
            protected void result(Object share) {
                // The value is the Boolean passed to dialog.button below: true shares, and cancel
                // keeps the dialog open for another choice; false goes to the menu.
                if ((Boolean) share) {
                    resources.utilities.shareScreenshot();
                    cancel();
                } else
                    leave();
            }
        };
        dialog.getContentTable().add(new Label(bundle.get(won ? "won" : "lost"), bigStyle)).row();
        dialog.text(bundle.format("winner", winner != null ? winner.name : "?"));
        dialog.button(bundle.get("menu"), false);
        dialog.button(bundle.get("share"), true);
        dialog.show(stage);
    }

    private MainScreen leave() {
        // menu also works as a guard: the room is left and the menu built only on the first call,
        // so pressing back after the end dialog does not leave the room twice.
        if (menu == null) {
            if (network)
                resources.utilities.leaveRoom();
            menu = new MainScreen(resources);
        }
        switchToPrevious = true;
        return menu;
    }

    @Override
    void onBack() {
        leave();
    }

    @Override
    public void receiveData(byte[] data) {
        controller.onData(data);
    }

    @Override
    public void pauseGame() {
        controller.pause();
    }

    @Override
    public void resumeGame() {
        controller.resume();
    }

    @Override
    public BaseScreen getNextScreen() {
        // There is no next screen; the game only goes back to the menu.
        return null;
    }

    @Override
    public BaseScreen getPreviousScreen() {
        return menu;
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
        renderer.dispose();
        // bigFont is set only once endGame has run.
        if (bigFont != null)
            bigFont.dispose();
    }
}
