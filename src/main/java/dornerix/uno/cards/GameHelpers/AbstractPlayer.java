/*
 * Holds the shared state of a card-game round and the rule checks that concrete subclasses build
 * on when they implement playing, drawing, colour choice and Uno calls. The state is the player
 * list, the draw and discard piles, the turn direction and the colour picked for a wild card. The
 * constructor fills the draw pile from a new deck and leaves the discard pile empty. isPlayable
 * reads the discard pile's top card, so it expects that pile to be non-empty. currentIndex selects
 * the active player for getCurrentPlayer and mustChooseColor, while currentPlayer is set once to
 * the first player. refillDrawPile returns discarded cards to the draw pile when it runs low.
 */
package dornerix.uno.cards.GameHelpers;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;

import java.util.ArrayList;

import dornerix.uno.cards.GameElements.Card;
import dornerix.uno.cards.GameElements.Card.CardColor;
import dornerix.uno.cards.GameElements.CardPile;
import dornerix.uno.cards.GameElements.CardSprite;
import dornerix.uno.cards.GameElements.Player;

public abstract class AbstractPlayer {

    int timeLimit = 1000;
    int currentIndex = 0;
    public String label = "";
    public boolean gameStarted = false, startTimedOut = false;
    boolean choosingColor = false, finished = false;
    CardColor currentColor = CardColor.WILD;
    public boolean clockwise = true;
    Sound sound;
    Camera camera;
    GameAssets context;
    public Player currentPlayer;
    public ArrayList<Player> players;
    public CardPile drawPile;
    public CardPile discardPile;
    public CardSprite colorWheel;

    AbstractPlayer(Camera camera, ArrayList<Player> players, GameAssets gameAssets) {
        this.camera = camera;
        context = gameAssets;
        currentPlayer = players.get(0);
        this.players = players;
        drawPile = new CardPile(CardPile.createDeck(gameAssets), gameAssets);
        discardPile = new CardPile(gameAssets);
        colorWheel = new CardSprite(gameAssets);
    }

    /**
     * Returns the index of the first card in the hand whose colour and number both match, or -1
     * when nothing matches or player is null.
     */
    int findCardIndex(Player player, CardColor color, Card.Number number) {
        if (player != null) {
            for (int i = 0; i < player.cardCount(); ++i)
                if (player.cardAt(i).color == color && player.cardAt(i).number == number)
                    return i;
            return -1;
        } else
            return -1;
    }

    abstract boolean playCardAt(int index);

    abstract boolean chooseColor(CardColor color);

    public Player getCurrentPlayer() {
        return players.get(currentIndex);
    }

    /**
     * Matches against each player's address field, not label, and returns null when no player has
     * that address.
     */
    Player findPlayerByName(String name) {
        for (int i = 0; i < players.size(); ++i)
            if (name.equals(players.get(i).address))
                return players.get(i);
        return null;
    }

    public void onData(byte[] data) {
    }

    /**
     * Under a wild top card the chosen colour decides: a card of currentColor is playable, and so
     * is any wild card. Any card is also playable while currentColor still holds its starting WILD
     * value. Otherwise the decision is left to Card.matches against the top card.
     */
    public boolean isPlayable(Card card) {
        boolean state = false;

        if (discardPile.peekCard().color == CardColor.WILD) {
            if (card.color == currentColor || card.color == CardColor.WILD || currentColor == CardColor.WILD)
                state = true;
        } else {
            if (discardPile.peekCard().matches(card))
                state = true;
        }

        return state;
    }

    abstract boolean claimUno(Player player);

    public boolean mustChooseColor() {
        // Compares references, so it is true only while a colour is being chosen and currentIndex
        // points at this object's currentPlayer.
        return choosingColor && players.get(currentIndex) == currentPlayer;
    }

    public abstract void update();

    public boolean isFinished() {
        return finished;
    }

    public abstract boolean isPaused();

    public abstract Player getWinner();

    /**
     * Returns WILD for an empty discard pile, currentColor under a wild top card, and otherwise
     * the top card's own colour.
     */
    public Card.CardColor getChosenColor() {
        Card.CardColor color;

        if (discardPile.isEmpty()) {
            color = CardColor.WILD;
        } else if (discardPile.peekCard().color == CardColor.WILD) {
            color = currentColor;
        } else
            color = discardPile.peekCard().color;

        return color;
    }

    abstract boolean drawCard();

    abstract boolean declareUno();

    abstract boolean tapElsewhere();

    /**
     * Scales timeLimit as a percentage of 1000: the default 1000 gives 100, and 250 would give 25.
     */
    public float getTimeRatio() {
        return (timeLimit * 100f) / 1000.0F;
    }

    public abstract void pause();

    public abstract void resume();

    /**
     * Acts only when the draw pile holds 6 or fewer cards and the discard pile holds at least 2.
     * The first card drawn from the discard pile is set aside and put back after the shuffle, so
     * that card stays in play. For example, 5 drawable and 10 discarded cards become 14 shuffled
     * and 1 discarded.
     */
    void refillDrawPile() {
        if (drawPile.size() <= 6 && discardPile.size() > 1) {
            Card card = discardPile.drawCard();

            while (discardPile.size() > 0)
                drawPile.addCard(discardPile.drawCard());
            drawPile.shuffle();
            discardPile.addCard(card);
        }
    }
}
