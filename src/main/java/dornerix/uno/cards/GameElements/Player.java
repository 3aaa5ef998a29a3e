/*
 * Base player that holds a hand in a CardPile, lazily built avatar and back sprites, and the state
 * that decides whether a missed Uno can be claimed. Its event hooks are empty, and ComputerPlayer
 * and NetworkPlayer override them. Listeners added through addListener are the MoveRules objects
 * that subclasses report their moves to. receiveCard and markUnoSafe drive canBeClaimed, which
 * holds only while the hand has exactly one card and the player is not marked safe.
 */
package dornerix.uno.cards.GameElements;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import dornerix.uno.cards.GameHelpers.GameAssets;
import dornerix.uno.cards.Utilities.MoveRules;
import dornerix.uno.cards.Utilities.TurnInfo;

public class Player {
    public boolean ready;
    protected GameAssets resources;
    public String name;
    public String address;
    private Sprite avatarSprite;
    private Sprite backSprite;
    /**
     * Package-private, so subclass constructors can set the textures before the sprites are built.
     */
    Texture texture;
    Texture backTexture;

    /**
     * Starts true, is cleared whenever a card arrives and leaves more than one card in hand, and
     * is set again only by markUnoSafe.
     */
    private boolean unoSafe = true;
    /**
     * Most recently received card; null until the first receiveCard.
     */
    private Card lastCard;

    ArrayList<MoveRules> listeners;

    public Player(String name, String address, GameAssets resources) {
        this.resources = resources;
        this.name = name;
        this.address = address;
        hand = new CardPile(resources);
        listeners = new ArrayList<>();
        ready = true;
    }

    public Player(String name, GameAssets resources) {
        this(name, null, resources);
    }

    private boolean hasSingleCard() {
        return hand.size() == 1;
    }

    public Card cardAt(int position) {
        return hand.cardAt(position);
    }

    public void requestColorChoice()  { }

    public void setInfoPosition(float x, float y) {
        getAvatarSprite().setPosition(x, y);
    }

    public void setTexture(Texture texture) {
        // A null texture is ignored. Once getAvatarSprite has built the sprite, a new texture no
        // longer changes it.
        if (texture != null) {
            this.texture = texture;
        }
    }

    public void onTurnChange(String playerName) {}
    public void onColorChosen(Card.CardColor color) {}
    public void onCardPlayed(Card card) {}
    public void onCardReceived(Card card, String name) {}

    public void startTurn(TurnInfo state) { }

    public void addListener(MoveRules listener) {
        listeners.add(listener);
    }
    public void continueTurn() {}

    public void onUnoSaid(String playerName) {}
    public void receiveCard(Card card) {
        hand.addCard(card);
        // Example: a hand going from 1 to 2 cards becomes unsafe and is re-sorted; when it drops
        // back to 1 through removeCard, canBeClaimed stays true until markUnoSafe.
        if (hand.size() > 1) {
            unoSafe = false;
            hand.sortCards();
        }
        lastCard = card;
    }

    public void onCardDiscarded(Card card, String playerName) {}

    public void checkOthersForUno(TurnInfo state) {}
    public void onPass() {}

    public void onGameEnded(String playerName) {}
    public boolean hasCard(Card card) {
        return hand.containsCard(card);
    }
    public int cardCount() {
        return hand.size();
    }
    public void onReady(String playerName) {}

    public void removeCard(Card card) {
        hand.removeCard(card);
    }

    public Card getLastCard() {
        return lastCard;
    }

    public void markUnoSafe() {
        unoSafe = true;
    }

    public boolean canBeClaimed() {
        return hasSingleCard() && !unoSafe;
    }
    public void onPause() { }

    public Sprite getAvatarSprite() {
        if (avatarSprite == null) {
            // Falls back to dragonIconAsset when no texture was set; setInfoPosition also builds
            // the sprite through this method.
            if (texture == null) {
                texture = resources.assetManager.get(GameAssets.dragonIconAsset);
            }
            avatarSprite = new Sprite(texture);
            avatarSprite.setSize(80,80);
        }
        return avatarSprite;
    }

    public Vector2 getPosition() {
        // Returns a new vector on each call, so changing it does not move the sprite.
        return new Vector2(getAvatarSprite().getX(), getAvatarSprite().getY());
    }

    /**
     * Package-private so that ComputerPlayer can read the hand directly.
     */
    CardPile hand;

    public Sprite getBackSprite() {
        if (backSprite == null) {
            if (backTexture == null) {
                // Used only when no subclass has set backTexture.
                backTexture = resources.assetManager.get(GameAssets.sayUnoAsset);
            }
            backSprite = new Sprite(backTexture);
        }
        return backSprite;
    }
}
