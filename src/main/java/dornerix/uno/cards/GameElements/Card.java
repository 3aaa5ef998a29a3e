package dornerix.uno.cards.GameElements;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dornerix.uno.cards.GameHelpers.GameAssets;

/**
 * One card. Its face is the cell of the deck texture at column number, row color; its back is the
 * shared back image.
 */
public class Card extends Sprite {
    public enum CardColor {
        RED, YELLOW, GREEN, BLUE, WILD;
        public static final CardColor[] ALL = values();
    }

    public enum Number {
        ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, SKIP, REVERSE, PLUS_TWO, COLOR_CHANGE, PLUS_FOUR;
        public static final Number[] ALL = values();
    }

    static final int WIDTH = 80, HEIGHT = 120;

    public final CardColor color;
    public final Number number;
    private final TextureRegion face;
    private final TextureRegion back;

    public Card(CardColor color, Number number, GameAssets resources) {
        this.color = color;
        this.number = number;
        face = new TextureRegion(resources.assetManager.get(GameAssets.deckTextureAsset),
                number.ordinal() * WIDTH, color.ordinal() * HEIGHT, WIDTH, HEIGHT);
        back = new TextureRegion(resources.assetManager.get(GameAssets.unoBackAsset));
        setRegion(back);
        setSize(WIDTH, HEIGHT);
    }

    public void showFace() {
        setRegion(face);
    }

    public void showBack() {
        setRegion(back);
    }

    /**
     * Whether the given card may be played on this one as the top card: a wild card always, else
     * the same colour or number.
     */
    public boolean matches(Card card) {
        return card.color == CardColor.WILD || card.color == color || card.number == number;
    }
}
