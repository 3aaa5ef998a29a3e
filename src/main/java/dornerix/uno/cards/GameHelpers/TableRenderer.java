/*
 * Each seat is drawn the same way: a backdrop image that glows when the seat belongs to
 * activePlayer, then the cards, then drawPlayerInfo. drawPlayerInfo draws the avatar and name and
 * passes the seat coordinates to setInfoPosition. layoutPlayers chooses seats from the player
 * count, showing player 0 face up along the bottom and the others face down. Every sprite draw
 * writes into the batch given to the constructor, while drawTimerRing opens and closes its own
 * ShapeRenderer pass. angle carries the icon's spin from frame to frame, and jitter fixes the
 * discard scatter.
 */
package dornerix.uno.cards.GameHelpers;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

import dornerix.uno.cards.GameElements.Card;
import dornerix.uno.cards.GameElements.CardPile;
import dornerix.uno.cards.GameElements.Player;

/**
 * Draws the table each frame: the hands placed around the table by player count, the piles, Uno
 * markers, the timer ring and the rotating direction icon. All positions are fixed world
 * coordinates.
 */
public class TableRenderer {
    private Batch batch;
    private BitmapFont font;
    private Sprite colorSprite;
    private ArrayList<Player> players;
    /**
     * Seat whose backdrop glows; layoutPlayers sets it at the start of each layout.
     */
    private Player activePlayer;
    private GameAssets context;
    /**
     * Direction icon rotation in degrees, stepped by drawDirectionIcon.
     */
    private int angle;
    /**
     * Random values in [0, 1), fixed at construction so each discard keeps the same pose every
     * frame.
     */
    private float[] jitter;
    private ShapeRenderer shapeRenderer;

    public TableRenderer(Batch b, ArrayList<Player> players, Camera camera, GameAssets context) {
        this.context = context;
        this.batch = b;
        this.players = players;
        this.shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(camera.combined);
        // Random offsets used to scatter the cards of the discard pile
        jitter = new float[500];
        for (int i = 0; i < 500; i++) {
            jitter[i] = (float) Math.random();
        }
        this.angle = 0;
        font = context.fontManager.getFont(FontManager.FontType.NormalText, 15);
        // Starts with the yellow clockwise texture; drawDirectionIcon swaps textures by colour and
        // direction.
        colorSprite = new Sprite(context.assetManager.get(GameAssets.refreshYellowAsset));
        colorSprite.setSize(220, 220);
        colorSprite.setPosition(320, 140);
        // With the origin centred, setRotation spins the icon in place.
        colorSprite.setOriginCenter();
        colorSprite.setRotation(angle);
    }

    public void dispose() {
        shapeRenderer.dispose();
        if (font != null)
            font.dispose();
    }

    private void drawPlayerInfo(Player p, float x, float y) {
        Sprite avatar = p.getAvatarSprite();
        p.setInfoPosition(x, y);
        avatar.draw(batch);
        // Without a font, the name is skipped this frame and the font is fetched again for the
        // next. A failing draw is printed rather than aborting the frame.
        if (font != null) {
            try {
                font.draw(batch, p.name, x, y - 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            font = context.fontManager.getFont(FontManager.FontType.NormalText, 15);
        }
    }

    private void drawBottomHand() {
        int count = players.get(0).cardCount();
        // Card spacing shrinks with hand size to bound the fan width: 5 cards get 50 px, and 12
        // get 450 / 12 = 37.5 px. With six players the cap is 40 px and the limit 320 px, so 10
        // cards get 32 px.
        float space = Math.min(50, count > 9 ? 450.0f / count : 50.0f);
        if (players.size() == 6) space = Math.min(40, count > 6 ? 320.0f / count : 320.0f);
        // The backdrop spans 200 + space × (count − 1) px. With 5 cards at 50 px it runs from 155
        // to 555, while the cards sit at x = 220 to 420 and the info at x = 525.
        float start = 280 - space * (count / 2.0f);
        float end = 480 - space * (count / 2.0f) + space * (count - 1);

        Image i = new Image(context.assetManager.get(players.get(0) == activePlayer ? GameAssets.deckGlowAsset : GameAssets.deckDarkAsset));
        i.setPosition(start, -20);
        i.setSize(end - start, 180);
        i.draw(batch, 1.0f);

        for (int x = 0; x < players.get(0).cardCount(); x++) {
            Card c = players.get(0).cardAt(x);
            if (c != null) {
                c.showFace();
                c.setPosition(345 - space * (count / 2.0f) + (x * space), 10);
                c.draw(batch);
            }
        }
        drawPlayerInfo(players.get(0), 400 + space * (count / 2.0f), 40);
    }

    private void drawBottomLeftHand(Player p) {
        Image i1 = new Image(context.assetManager.get(p == activePlayer ? GameAssets.deckGlowCornerAsset : GameAssets.deckDarkCornerAsset));
        i1.setSize(200, 200);
        i1.setPosition(-20, 0);
        i1.draw(batch, 1.0f);

        for (int i = 0; i < p.cardCount(); i++) {
            Card c = p.cardAt(i);
            if (c != null) {
                c.showBack();
                c.setOriginCenter();
                c.setRotation(315);
                // Integer division centres the diagonal fan: with 5 cards, x = 40 + 10i and y = 60
                // − 10i.
                c.setPosition((60 - ((p.cardCount() / 2) * 10) + (i * 10)), ((p.cardCount() / 2) * 10) + 40 - (i * 10));
                c.draw(batch);
            }
        }
        drawPlayerInfo(p, 140, 140);
    }

    private void drawLeftHand(Player p) {
        // The backdrop length is (count − 1) × 15 + 160 px, rotated 270° about its centre so it
        // runs vertically; the position terms offset that rotation. With 4 cards: start 130, width
        // 205, x = −37.5, y ≈ 146.1.
        float start = 160 - ((p.cardCount() / 2) * 15.0f);
        float end = 160 - ((p.cardCount() / 2) * 15.0f) + ((p.cardCount() - 1) * 15.0f) + 160;

        Image i1 = new Image(context.assetManager.get(p == activePlayer ? GameAssets.deckGlowAsset : GameAssets.deckDarkAsset));
        i1.setSize(end - start, 200);
        i1.setOrigin(i1.getWidth() / 2, i1.getHeight() / 2);
        i1.setRotation(270);
        i1.setPosition(-15 - (i1.getWidth() - 160) / 2, start + (i1.getWidth() - 160) / 2.8f);
        i1.draw(batch, 1.0f);

        for (int i = 0; i < p.cardCount(); i++) {
            Card c = p.cardAt(i);
            if (c != null) {
                c.showBack();
                c.setOriginCenter();
                c.setRotation(270);
                // Cards step up 15 px from a base lowered by half the hand: 4 cards sit at y =
                // 175, 190, 205, 220.
                c.setPosition(15, 205 - ((p.cardCount() / 2) * 15) + (i * 15));
                c.draw(batch);
            }
        }
        drawPlayerInfo(p, 125, 200);
    }

    private void drawUpperLeftHand(Player p) {
        Image i1 = new Image(context.assetManager.get(p == activePlayer ? GameAssets.deckGlowCornerAsset : GameAssets.deckDarkCornerAsset));
        i1.setSize(200, 200);
        i1.setOrigin(i1.getWidth() / 2, i1.getHeight() / 2);
        i1.setRotation(270);
        i1.setPosition(-20, 300);
        i1.draw(batch, 1.0f);

        for (int i = 0; i < p.cardCount(); i++) {
            Card c = p.cardAt(i);
            if (c != null) {
                c.showBack();
                c.setOriginCenter();
                c.setRotation(225);
                // Mirror of the bottom-left fan: x and y both fall by 10 per card, centred by
                // integer division.
                c.setPosition((p.cardCount() / 2) * 10 + 60 - (i * 10), (p.cardCount() / 2) * 10 + 360 - (i * 10));
                c.draw(batch);
            }
        }
        drawPlayerInfo(p, 130, 280);
    }

    private void drawTopHand(Player p) {
        float start = 330 - (p.cardCount() / 2.0f) * 15.0f;
        float end = 475 - (p.cardCount() / 2.0f) * 15.0f + ((p.cardCount() - 1) * 15.0f);

        Image i1 = new Image(context.assetManager.get(p == activePlayer ? GameAssets.deckGlowAsset : GameAssets.deckDarkAsset));
        i1.setSize(end - start, 200);
        // A new Image sits at (0, 0), so this origin is its centre, and the backdrop turns 180°
        // about it before setPosition. With 4 cards: start 300, width 190.
        i1.setOrigin(i1.getX() + (i1.getWidth() / 2), i1.getY() + (i1.getHeight() / 2));
        i1.setRotation(180);
        i1.setPosition(start, 310);
        i1.draw(batch, 1.0f);

        for (int i = 0; i < p.cardCount(); i++) {
            Card c = p.cardAt(i);
            if (c != null) {
                c.showBack();
                c.setOriginCenter();
                c.setRotation(180);
                c.setPosition(365 - ((p.cardCount() / 2) * 15) + (i * 15), 370);
                c.draw(batch);
            }
        }
        // Name and avatar sit left of the fan and move further left as the hand grows.
        drawPlayerInfo(p, 265 - ((p.cardCount() / 2) * 15), 380);
    }

    private void drawUpperRightHand(Player p) {
        Image i1 = new Image(context.assetManager.get(p == activePlayer ? GameAssets.deckGlowCornerAsset : GameAssets.deckDarkCornerAsset));
        i1.setSize(200, 200);
        i1.setOrigin(i1.getWidth() / 2, i1.getHeight() / 2);
        i1.setRotation(180);
        i1.setPosition(620, 300);
        i1.draw(batch, 1.0f);

        for (int i = 0; i < p.cardCount(); i++) {
            Card c = p.cardAt(i);
            if (c != null) {
                c.showBack();
                c.setOriginCenter();
                c.setRotation(135);
                // x rises and y falls by 10 per card, so the fan runs down to the right.
                c.setPosition(700 - (p.cardCount() / 2 * 10) + (i * 10), (p.cardCount() / 2 * 10) + 350 - (i * 10));
                c.draw(batch);
            }
        }
        drawPlayerInfo(p, 620, 280);
    }

    private void drawRightHand(Player p) {
        float start = 160 - ((p.cardCount() / 2) * 15.0f);
        float end = 160 - ((p.cardCount() / 2) * 15.0f) + ((p.cardCount() - 1) * 15.0f) + 160;

        Image i1 = new Image(context.assetManager.get(p == activePlayer ? GameAssets.deckGlowAsset : GameAssets.deckDarkAsset));
        i1.setSize(end - start, 200);
        i1.setOrigin(i1.getWidth() / 2, i1.getHeight() / 2);
        i1.setRotation(90);
        // Same length and rotation offsets as drawLeftHand, turned 90° and moved to the right
        // edge.
        i1.setPosition(670 - (i1.getWidth() - 160) / 2, start + (i1.getWidth() - 160) / 2.8f);
        i1.draw(batch, 1.0f);

        for (int i = 0; i < p.cardCount(); i++) {
            Card c = p.cardAt(i);
            if (c != null) {
                c.showBack();
                c.setOriginCenter();
                c.setRotation(90);
                c.setPosition(715, 205 - ((p.cardCount() / 2) * 15) + (i * 15));
                c.draw(batch);
            }
        }
        drawPlayerInfo(p, 605, 200);
    }

    private void drawBottomRightHand(Player p) {
        Image i1 = new Image(context.assetManager.get(p == activePlayer ? GameAssets.deckGlowCornerAsset : GameAssets.deckDarkCornerAsset));
        i1.setSize(200, 200);
        i1.setOrigin(i1.getWidth() / 2, i1.getHeight() / 2);
        i1.setRotation(90);
        i1.setPosition(620, 0);
        i1.draw(batch, 1.0f);

        for (int i = 0; i < p.cardCount(); i++) {
            Card c = p.cardAt(i);
            if (c != null) {
                c.showBack();
                c.setOriginCenter();
                c.setRotation(45);
                // Both coordinates fall by 10 per card, fanning down to the left around the
                // bottom-right corner.
                c.setPosition((p.cardCount() / 2) * 10 + 680 - (i * 10), (p.cardCount() / 2) * 10 + 40 - (i * 10));
                c.draw(batch);
            }
        }
        drawPlayerInfo(p, 600, 130);
    }

    /**
     * Only claimable players get a marker. Player 0 gets an 80×80 square, and the others get a
     * 200×50 strip below their position.
     */
    public void drawUnoMarkers() {
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).canBeClaimed()) {
                Sprite back = players.get(i).getBackSprite();
                Vector2 pPos = players.get(i).getPosition();
                if (i == 0) {
                    back.setSize(80, 80);
                    back.setPosition(pPos.x + 60, pPos.y + 80);
                } else {
                    back.setSize(200, 50);
                    back.setPosition(pPos.x - 100, pPos.y - 50);
                }
                back.draw(batch);
            }
        }
    }

    public void drawPile(CardPile cp) {
        // The draw pile is one stack at (230, 210), shifted 5 px right per ten cards: cards 0 to 9
        // sit at x = 230, and cards 10 to 19 at x = 235.
        for (int i = 0; i < cp.size(); i++) {
            Card b = cp.cardAt(i);
            if (b != null) {
                b.showBack();
                b.setOriginCenter();
                // Rotation is reset to 0, since the hand layouts leave their own rotations on Card
                // objects.
                b.setRotation(0);
                b.setPosition(230 + ((i / 10) * 5), 210);
                b.draw(batch);
            }
        }
    }

    public void layoutPlayers(Player ap) {
        this.activePlayer = ap;
        // Counts outside 2 to 6 draw only the bottom hand. Opponents are drawn first so the bottom
        // hand overlaps them.
        switch (players.size()) {
            case 2:
                drawTopHand(players.get(1));
                break;
            case 3:
                drawUpperLeftHand(players.get(1));
                drawUpperRightHand(players.get(2));
                break;
            case 4:
                drawLeftHand(players.get(1));
                drawTopHand(players.get(2));
                drawRightHand(players.get(3));
                break;
            case 5:
                drawBottomLeftHand(players.get(1));
                drawUpperLeftHand(players.get(2));
                drawUpperRightHand(players.get(3));
                drawBottomRightHand(players.get(4));
                break;
            case 6:
                drawBottomLeftHand(players.get(1));
                drawUpperLeftHand(players.get(2));
                drawTopHand(players.get(3));
                drawUpperRightHand(players.get(4));
                drawBottomRightHand(players.get(5));
                break;
            default:
                break;
        }
        drawBottomHand();
    }

    /**
     * timeElapsed runs from 0 to 100 in four 25-unit quarters, each filling one 80 px edge of the
     * square from (x, y) to (x + 80, y + 80): left, bottom, right, then top. Each branch draws its
     * partial edge, then clamps the value so the lower edges draw in full. At 60, the right edge
     * gets t = 0.4 and the left and bottom edges are full, in green; at 25 or less the ring is
     * red.
     */
    public void drawTimerRing(Player p, float timeElapsed) {
        float x = p.getPosition().x;
        float y = p.getPosition().y;
        float cx = x + 80;
        float cy = y + 80;
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        if (timeElapsed <= 25) {
            shapeRenderer.setColor(1, 0, 0, 1);
        } else {
            shapeRenderer.setColor(0, 1, 0, 1);
        }
        if (timeElapsed > 75) {
            float t = (timeElapsed - 75) / 25.0f;
            shapeRenderer.rectLine(x - 2 + 80 * (1 - t), cy, cx + 2, cy, 5);
            timeElapsed = 75;
        }
        if (timeElapsed > 50) {
            float t = (timeElapsed - 50) / 25.0f;
            shapeRenderer.rectLine(cx, cy + 2 - (1 - t) * 80, cx, y - 2, 5);
            timeElapsed = 50;
        }
        if (timeElapsed > 25) {
            float t = ((timeElapsed - 25) / 25.0f);
            shapeRenderer.rectLine(cx + 2 - (1 - t) * 80, y, x - 2, y, 5);
            timeElapsed = 25;
        }
        if (timeElapsed > 0) {
            float t = (timeElapsed / 25.0f);
            shapeRenderer.rectLine(x, y - 2 + (1 - t) * 80, x, cy + 2, 5);
        }
        shapeRenderer.end();
    }

    public void drawDirectionIcon(boolean clock, Card.CardColor color, boolean dontRefresh) {
        // Any other colour keeps the current texture.
        switch (color) {
            case RED:
                colorSprite.setTexture(clock ? context.assetManager.get(GameAssets.refreshRedAsset) : context.assetManager.get(GameAssets.refreshRedAnticlockAsset));
                break;
            case YELLOW:
                colorSprite.setTexture(clock ? context.assetManager.get(GameAssets.refreshYellowAsset) : context.assetManager.get(GameAssets.refreshYellowAnticlockAsset));
                break;
            case BLUE:
                colorSprite.setTexture(clock ? context.assetManager.get(GameAssets.refreshBlueAsset) : context.assetManager.get(GameAssets.refreshBlueAnticlockAsset));
                break;
            case GREEN:
                colorSprite.setTexture(clock ? context.assetManager.get(GameAssets.refreshGreenAsset) : context.assetManager.get(GameAssets.refreshGreenAnticlockAsset));
                break;
            case WILD:
                colorSprite.setTexture(clock ? context.assetManager.get(GameAssets.refreshWildAsset) : context.assetManager.get(GameAssets.refreshWildAnticlockAsset));
                break;
            default:
                break;
        }
        colorSprite.setRotation(angle);
        // The angle moves 2° per call, down for clockwise and up otherwise. The remainder keeps
        // its sign, so clockwise runs 0, −2, …, −358 and wraps to 0 at −360. dontRefresh freezes
        // the spin.
        if (!dontRefresh) angle = (clock ? (angle - 2) : (angle + 2)) % 360;
        colorSprite.draw(batch);
    }

    public void drawScatteredPile(CardPile cp) {
        int i = 0;
        for (i = 0; i < cp.size(); i++) {
            Card b = cp.cardAt(i);
            if (b != null) {
                b.showFace();
                b.setOriginCenter();
                // Card i always takes jitter[i] for its rotation and jitter[i + 100] and jitter[i
                // + 200] for offsets of up to 20 px, so each card keeps one pose across frames.
                b.setRotation(360 * jitter[i]);
                b.setPosition(390 + jitter[i + 100] * 20, 190 + jitter[i + 200] * 20);
                b.draw(batch);
            }
        }
    }
}
