/*
 * Gives every screen a stage on an 800x480 FitViewport, a one-line text label near the top left,
 * and a key listener that sends Back and Escape to onBack. The hooks updateScreen, setPlayers,
 * receiveData, pauseGame and resumeGame do nothing here, so a subclass overrides only the ones it
 * needs. receiveText writes to the shared label, and a screen is disposed as soon as it is hidden.
 */
package dornerix.uno.cards.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;

import dornerix.uno.cards.GameElements.Player;
import dornerix.uno.cards.GameHelpers.GameAssets;

/**
 * A screen UnoGame can switch from: it raises switchToNext or switchToPrevious, and UnoGame sets
 * the screen the getter gives. Each screen has an 800x480 stage for its widgets and dialogs.
 */
public abstract class BaseScreen implements Screen {
    public boolean switchToNext = false;
    public boolean switchToPrevious = false;

    protected GameAssets resources;
    protected Skin skin;
    protected I18NBundle bundle;
    public Stage stage;
    protected Label textLine;

    BaseScreen(GameAssets resources) {
        this.resources = resources;
        skin = resources.assetManager.get(GameAssets.skinAsset);
        bundle = resources.assetManager.get(GameAssets.bundleAsset);
        stage = new Stage(new FitViewport(800, 480));
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Any other key returns false so the stage passes it on, for example to the next
                // processor in GameScreen's InputMultiplexer.
                if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) return false;
                onBack();
                return true;
            }
        });
        textLine = new Label("", skin);
        // A y of 455 on the 480-high stage keeps the line near the top edge.
        textLine.setPosition(10, 455);
        stage.addActor(textLine);
    }

    public abstract BaseScreen getNextScreen();

    public abstract BaseScreen getPreviousScreen();

    abstract void onBack();

    public void updateScreen() {
    }

    public void showMessage(String message) {
        Dialog dialog = new Dialog("", skin);
        dialog.text(message);
        dialog.button(bundle.get("ok"));
        dialog.show(stage);
    }

    public void setPlayers(ArrayList<Player> players, boolean isMaster) {
    }

    public void receiveData(byte[] data) {
    }

    public void pauseGame() {
    }

    public void receiveText(String text) {
        textLine.setText(text);
    }

    public void resumeGame() {
    }

    @Override
    public void show() {
        // Passing true centres the camera, so stage coordinates stay 0..800 by 0..480 whatever the
        // window size.
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // Once hidden, a screen has its stage disposed and cannot be shown again, so going back
        // needs a new screen object, which is why GameScreen.leave builds a new MainScreen.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
