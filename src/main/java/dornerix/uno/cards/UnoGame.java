/*
 * libGDX game root that shows a loading splash until the assets finish, then opens MainScreen and
 * forwards platform events to whichever BaseScreen is current. Messages and player lists that
 * arrive before any screen exists are stored in pending fields and replayed right after MainScreen
 * is set. Data, text, pause and update calls made with no screen are dropped. render polls the
 * switchToNext and switchToPrevious flags of the current screen every frame to change screens.
 */
package dornerix.uno.cards;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

import dornerix.uno.cards.GameElements.Player;
import dornerix.uno.cards.GameHelpers.GameAssets;
import dornerix.uno.cards.Utilities.GameServices;
import dornerix.uno.cards.screens.BaseScreen;
import dornerix.uno.cards.screens.MainScreen;

public class UnoGame extends Game {

    /**
     * Null until create runs, so nothing may use it before then.
     */
    public GameAssets resources;

    private GameServices utilities;

    private OrthographicCamera camera;
    private SpriteBatch batch;
    private Texture loadingTexture;
    private Sprite loadingSprite;

    /**
     * The last message that arrived with no screen; a later one overwrites an earlier one.
     */
    private boolean hasPendingMessage = false;
    private String pendingMessage = null;

    /**
     * The player list from the last setPlayers call made before a screen existed.
     */
    private boolean hasPendingPlayers = false;
    private boolean pendingIsMaster = false;
    private ArrayList<Player> pendingPlayers = null;

    public UnoGame(GameServices utilities) {
        this.utilities = utilities;
    }

    public void updateScreen() {
        // Every screen passed to setScreen must be a BaseScreen, or this cast throws
        // ClassCastException.
        BaseScreen currentScreen = (BaseScreen) getScreen();
        if (currentScreen != null) {
            currentScreen.updateScreen();
        }
    }

    public void showMessage(String message) {
        BaseScreen currentScreen = (BaseScreen) getScreen();
        if (currentScreen != null) {
            currentScreen.showMessage(message);
        } else {
            hasPendingMessage = true;
            pendingMessage = message;
        }
    }
    public void setPlayers(ArrayList<Player> players, boolean isMaster) {
        BaseScreen currentScreen = (BaseScreen) getScreen();
        if (currentScreen != null) {
            currentScreen.setPlayers(players, isMaster);
        } else {
            hasPendingPlayers = true;
            pendingPlayers = players;
            pendingIsMaster = isMaster;
        }
    }

    public void receiveData(byte[] data) {
        BaseScreen currentScreen = (BaseScreen) getScreen();
        if (currentScreen != null) {
            currentScreen.receiveData(data);
        }
    }
    public void pauseGame() {
        BaseScreen currentScreen = (BaseScreen) getScreen();
        if (currentScreen != null) {
            currentScreen.pauseGame();
        }
    }
    public void receiveText(String text)  {
        BaseScreen currentScreen = (BaseScreen) getScreen();
        if (currentScreen != null) {
            currentScreen.receiveText(text);
        }
    }

    public void resumeGame() {
        BaseScreen currentScreen = (BaseScreen) getScreen();
        if (currentScreen != null) {
            currentScreen.resumeGame();
        } else {
            // Clearing the flag means a message stored before any screen existed is not shown once
            // MainScreen opens.
            hasPendingMessage = false;
        }
    }

    @Override
    public void create() {
        resources = new GameAssets(this.utilities);
        resources.assetManager.load(GameAssets.brandNameAsset);
        // finishLoading blocks until the brand image is loaded so the splash can draw it at once;
        // render then keeps calling assetManager.update() and opens MainScreen when it returns
        // true.
        resources.assetManager.finishLoading();
        resources.loadAll();

        camera = new OrthographicCamera();
        // The camera uses an 800x480 coordinate space: the 400-wide brand image drawn at x=200 and
        // the 50-wide spinner at x=375 are both centered on x=400.
        camera.setToOrtho(false, 800, 480);
        camera.update();
        batch = new SpriteBatch();

        loadingTexture = resources.assetManager.get(GameAssets.brandNameAsset);
        // This texture is created directly rather than through the asset manager, so dispose frees
        // it on its own.
        loadingSprite = new Sprite(new Texture(Gdx.files.internal("images/loading.png")));
        loadingSprite.setPosition(375,25);
        loadingSprite.setSize(50,50);
        loadingSprite.setOriginCenter();

        // The back key is caught so it does not close the app on its own.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void dispose() {
        resources.dispose();
        batch.dispose();
        loadingSprite.getTexture().dispose();
    }

    @Override
    public void render() {
        // The current screen renders first; a switch decided in this frame shows its new screen
        // from the next frame.
        super.render();
        BaseScreen currentScreen = (BaseScreen) getScreen();
        if (currentScreen != null) {
            // When both flags are set, the next screen takes priority over the previous one.
            if (currentScreen.switchToNext && currentScreen.getNextScreen() != null) {
                setScreen(currentScreen.getNextScreen());
            } else if (currentScreen.switchToPrevious && currentScreen.getPreviousScreen() != null) {
                setScreen(currentScreen.getPreviousScreen());
            }
        } else {
            if (resources.assetManager.update()) {

                // Once this screen is set, getScreen() is no longer null, so this branch runs only
                // once.
                setScreen(new MainScreen(resources));
                if (hasPendingMessage && pendingMessage != null) {
                    showMessage(pendingMessage);
                    pendingMessage = null;
                }
                // Replayed through setPlayers, which now finds a screen and passes the list on
                // together with the stored master flag.
                if (hasPendingPlayers && pendingPlayers != null) {
                    setPlayers(pendingPlayers, pendingIsMaster);
                }
            } else {
                Gdx.gl.glClearColor(0, 0.121f, 0.328f, 1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                batch.setProjectionMatrix(camera.combined);
                batch.begin();
                batch.draw(loadingTexture, 200, 180, 400, 221);
                loadingSprite.draw(batch);
                // At 2 degrees per frame, one full turn takes 180 frames; the modulo keeps the
                // angle below 360.
                loadingSprite.setRotation((loadingSprite.getRotation() + 2) % 360);
                batch.end();
            }
        }
    }
}
