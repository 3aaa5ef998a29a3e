/*
 * Turns touch input into game actions on an AbstractPlayer. touchDown converts screen coordinates
 * to world coordinates with the controller's camera, then hit-tests the colour wheel, the current
 * player's cards, the draw pile and the Uno markers in that order, calling the matching controller
 * method. Choosing a colour takes both touch events: touchDown selects a colour on the wheel, and
 * touchUp confirms it and passes it to chooseColor. Key, scroll, move and drag events return
 * false, so they pass on unhandled.
 */
package dornerix.uno.cards.GameHelpers;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;

import dornerix.uno.cards.GameElements.Player;

public class InputHandler implements InputProcessor {
    /**
     * Shared controller whose camera, colour wheel, piles and players are read on every touch.
     */
    private AbstractPlayer controller;

    public InputHandler(AbstractPlayer controller) {
        this.controller = controller;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector3 t = new Vector3(screenX, screenY, 0f);
        // unproject maps the y-down screen point into world space, where the sprites' bounding
        // rectangles are defined.
        controller.camera.unproject(t);
        // Unless the player must choose a colour and the touch lands on the wheel, the touch is a
        // tap; otherwise it selects the colour under it on the wheel.
        if (!controller.mustChooseColor() || !controller.colorWheel.getBoundingRectangle().contains(t.x, t.y)) {
            // Checks from the highest index down, so where cards overlap, the later card in the
            // hand wins.
            for (int i = controller.currentPlayer.cardCount() - 1; i >= 0; i--) {
                if (controller.currentPlayer.cardAt(i).getBoundingRectangle().contains(t.x, t.y)) {
                    return controller.playCardAt(i);
                }
            }
            if (controller.drawPile.peekCard() != null) {
                if (controller.drawPile.peekCard().getBoundingRectangle().contains(t.x, t.y)) {
                    return controller.drawCard();
                }
            }
            for (Player p : controller.players) {
                if (p.canBeClaimed() && p.getBackSprite().getBoundingRectangle().contains(t.x, t.y)) {
                    // Tapping one's own marker declares Uno, and tapping another player's marker
                    // claims Uno against them.
                    return (p==controller.currentPlayer)?controller.declareUno():controller.claimUno(p);
                }
            }
            // A tap that hits nothing falls through to tapElsewhere.
            return controller.tapElsewhere();
        } else {
            controller.colorWheel.selectColorAt((int) t.x, (int) t.y);
        }
        // A wheel selection reports false; the choice only takes effect when touchUp confirms it.
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean result = false;
        Vector3 t = new Vector3(screenX, screenY, 0f);
        controller.camera.unproject(t);
        if (controller.mustChooseColor()) {
            controller.colorWheel.confirmSelection((int) t.x, (int) t.y);
            // Releasing the touch on the selected colour confirms it, and the colour is then chosen.
            if (controller.colorWheel.confirmed) {
                if (controller.chooseColor(controller.colorWheel.getCurrentColor())) {
                    result = true;
                }
            }
        }
        return result;
    }
}
