/*
 * Keeps a networked game in step. Local taps are broadcast to every player's address as serialized
 * NetworkMessage objects, and bytes from onData are deserialized by handleMessage and applied to
 * the local piles, hands, turn and colour. Card moves carry a sequence number: one that does not
 * match sequenceNumber waits in pendingMessages and is replayed once the counter reaches it, so
 * moves apply in send order even when they arrive out of order. After a local card play,
 * awaitingResponse blocks further plays until a turn-change message clears it. update is a
 * per-call countdown that drives the start handshake and its timeout.
 */
package dornerix.uno.cards.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;

import java.util.ArrayList;

import dornerix.uno.cards.GameElements.Card;
import dornerix.uno.cards.GameElements.CardPile;
import dornerix.uno.cards.GameElements.Player;
import dornerix.uno.cards.Utilities.NetworkMessage;
import dornerix.uno.cards.Utilities.NetworkMessageSerializer;

public class NetworkGameController extends AbstractPlayer {
    private final String logTag = "AbstractGameController";
    private Player winner = null;
    /**
     * Set after a local play is broadcast. It blocks further local plays and holds remote plays
     * until a turn-change message clears it.
     */
    private boolean awaitingResponse;
    /**
     * Counts handshake resends before the first card lands; the seventh resend sets startTimedOut.
     */
    private int timeoutCount;
    /**
     * Sequence expected of the next card-move message; each applied, skipped or locally sent card
     * move advances it by one.
     */
    private int sequenceNumber;
    /**
     * Card-move messages that arrived ahead of sequenceNumber, kept until the counter reaches
     * them.
     */
    private ArrayList<NetworkMessage> pendingMessages;

    public NetworkGameController(Camera camera, ArrayList<Player> players, GameAssets context) {
        super(camera, players, context);
        sequenceNumber = 0;
        awaitingResponse = false;
        timeoutCount = 0;
        for (int i = 0; i < players.size(); i++) {
            // Announces the local address to every player; update repeats this until the game
            // starts.
            players.get(i).onReady(currentPlayer.address);
        }
        pendingMessages = new ArrayList<>();
    }

    /**
     * Returns the index of the first card with the given colour and number, so a duplicate
     * resolves to the lowest index. Returns -1 for a null pile or when nothing matches.
     */
    private int findCardIndex(CardPile cp, Card.CardColor cardColor, Card.Number cardNumber) {
        if (cp != null) {
            for (int i = 0; i < cp.size(); i++) {
                if (cp.cardAt(i).color == cardColor && cp.cardAt(i).number == cardNumber) return i;
            }
        }
        return -1;
    }

    private void moveCardToPlayer(Card.CardColor color, Card.Number number, String id, NetworkMessage msg) {
        // A message out of step is queued instead of applied. An unknown card or player still
        // advances the counter, so the queue behind it does not stall.
        if (msg.sequence == sequenceNumber) {
            Gdx.app.log(logTag, "Move card to player: " + color + ", " + number + " : " + id);
            int index = findCardIndex(drawPile, color, number);
            Player p = findPlayerByName(id);
            if (index != -1 && p != null) {
                p.receiveCard(drawPile.removeCardAt(index));
                context.audioManager.playSound(sound);
                refillDrawPile();
            }
            sequenceNumber += 1;
            processPendingMessages();
        } else pendingMessages.add(msg);
    }

    private void moveCardToPlayDeck(Card.CardColor color, Card.Number number, NetworkMessage msg) {
        if (msg.sequence == sequenceNumber) {
            Gdx.app.log(logTag, "Move card to play deck: " + color + ", " + number);
            int index = findCardIndex(drawPile, color, number);
            if (index != -1) {
                discardPile.addCard(drawPile.removeCardAt(index));
                refillDrawPile();
                // The first card reaching the discard pile starts the game, which stops the
                // handshake resends in update and lets playCardAt proceed.
                gameStarted = true;
            }
            sequenceNumber += 1;
            processPendingMessages();
        } else pendingMessages.add(msg);
    }

    /**
     * These bounds checks keep the ALL array lookups in handleMessage safe from out-of-range
     * indices in received data.
     */
    private boolean hasValidColor(NetworkMessage data) {
        return data.cardColor >= 0 && data.cardColor < Card.CardColor.ALL.length;
    }

    private boolean hasValidCard(NetworkMessage data) {
        return hasValidColor(data) && data.cardNumber >= 0 && data.cardNumber < Card.Number.ALL.length;
    }

    private void handleMessage(NetworkMessage data) {
        // Only ids 0 to 2 go through a sequence check; ids 3 to 7 apply at once, and any other id
        // is ignored.
        switch (data.messageId) {
            case 0:
                if (!hasValidCard(data)) {
                    Gdx.app.log(logTag, "RealTimeMessage with invalid card ignored");
                    break;
                }
                moveCardToPlayDeck(Card.CardColor.ALL[data.cardColor], Card.Number.ALL[data.cardNumber], data);
                break;
            case 1:
                if (!hasValidCard(data)) {
                    Gdx.app.log(logTag, "RealTimeMessage with invalid card ignored");
                    break;
                }
                moveCardToPlayer(Card.CardColor.ALL[data.cardColor], Card.Number.ALL[data.cardNumber], data.participantId, data);
                break;
            case 2:
                if (!hasValidCard(data)) {
                    Gdx.app.log(logTag, "RealTimeMessage with invalid card ignored");
                    break;
                }
                playCardFromPlayer(Card.CardColor.ALL[data.cardColor], Card.Number.ALL[data.cardNumber], data.participantId, data);
                break;
            case 3:
                handleTurnChange(data.participantId);
                break;
            case 4: {
                if (!hasValidColor(data)) {
                    Gdx.app.log(logTag, "RealTimeMessage with invalid color ignored");
                    break;
                }
                // Message 4 ends colour choosing with the sent colour; message 5 only starts it.
                currentColor = Card.CardColor.ALL[data.cardColor];
                choosingColor = false;
                break;
            }
            case 5: {
                choosingColor = true;
                break;
            }
            case 6:
                handleUnoCall(data.participantId);
                break;
            case 7:
                handleGameEnded(data.participantId);
                break;
        }
    }

    /**
     * Addresses that match no player are ignored. A matching turn change clears awaitingResponse,
     * which unblocks local plays and runs a remote card play queued behind it.
     */
    private void handleTurnChange(String name) {
        for (int i = 0; i < players.size(); i++) {
            if (name.equals(players.get(i).address)) {
                awaitingResponse = false;
                currentIndex = i;
                choosingColor = false;
                timeLimit = 1000;
                context.audioManager.playSound(sound);
                break;
            }
        }
        processPendingMessages();
    }

    private void playCardFromPlayer(Card.CardColor color, Card.Number number, String id, NetworkMessage msg) {
        // Besides matching the sequence, the play must wait while a local play is awaiting its
        // turn change; otherwise it is queued.
        if (msg.sequence == sequenceNumber && !awaitingResponse) {
            Gdx.app.log(logTag, "Move card from player to gameplay deck: " + color + ", " + number + " : " + id);
            Player p = findPlayerByName(id);
            int index = findCardIndex(p, color, number);
            if (index != -1 && p != null) {
                Card c = p.cardAt(index);
                if (c != null) {
                    if (c.number == Card.Number.REVERSE && players.size()>2) {//Reverse does not change direction in a 2 player game
                        clockwise = (!clockwise);
                    } else if (c.color == Card.CardColor.WILD) {
                        // A wild card sets the colour to WILD and opens colour choosing, which
                        // message 4 or chooseColor later closes.
                        currentColor = Card.CardColor.WILD;
                        timeLimit = 1000;
                        context.audioManager.playSound(sound);
                        choosingColor = true;
                    }
                    discardPile.addCard(c);
                    p.removeCard(c);
                    context.audioManager.playSound(sound);
                }
            }
            sequenceNumber += 1;
            processPendingMessages();
        } else pendingMessages.add(msg);
    }

    private void handleUnoCall(String name) {
        Gdx.app.log(logTag, "Player Saying Uno: " + name);
        Player p = findPlayerByName(name);
        if (p != null) {
            p.markUnoSafe();
        }
    }

    private void handleGameEnded(String name) {
        Gdx.app.log(logTag, "Game Ended with winner: " + name);
        winner = findPlayerByName(name);
        finished = true;
    }

    /**
     * Handles at most one queued message, removing it before the loop index could shift. The chain
     * continues because each handler calls back here after advancing the counter. With the counter
     * at 3 and queued sequences [5, 4], a move with sequence 3 leads to 4 being handled, then 5. A
     * play still blocked by awaitingResponse is re-added at the end of the queue.
     */
    private void processPendingMessages() {
        if (pendingMessages != null) {
            if (!pendingMessages.isEmpty()) {
                for (int x = 0; x < pendingMessages.size(); x++) {
                    if (pendingMessages.get(x).sequence == sequenceNumber) {
                        handleMessage(pendingMessages.remove(x));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onData(byte[] data) {
        // Bytes that fail to deserialize are logged and dropped.
        NetworkMessage msg = NetworkMessageSerializer.deserialize(data);
        if (msg == null) Gdx.app.log(logTag, "RealTimeMessage received is null");
        else {
            Gdx.app.log(logTag, "RealTimeMessage received, ID: " + msg.messageId);
            handleMessage(msg);
        }
    }

    @Override
    boolean tapElsewhere() {
        // Taps outside every target do nothing in a network game.
        return false;
    }

    @Override
    boolean playCardAt(int pos) {
        boolean result = false;
        // Plays only on the local player's turn, outside colour choosing, after the game has
        // started and before it ends, and with no earlier play awaiting its turn change.
        if (getCurrentPlayer() == currentPlayer && !choosingColor && gameStarted && !isFinished() && !awaitingResponse) {
            if (isPlayable(currentPlayer.cardAt(pos))) {
                for (int i = 0; i < players.size(); i++) {
                    // The message is built from cardAt(pos) before the card leaves the hand;
                    // removing it first would send whichever card then sits at pos.
                    context.utilities.sendMessage(players.get(i).address, NetworkMessageSerializer.serialize
                            (new NetworkMessage(0x0100, currentPlayer.cardAt(pos), currentPlayer.address)));
                }
                // The card moves locally at once, so the local counter advances as if this play's
                // own message had been applied.
                sequenceNumber += 1;
                discardPile.addCard(currentPlayer.cardAt(pos));
                currentPlayer.removeCard(currentPlayer.cardAt(pos));
                awaitingResponse = true;
                result = true;
            }
        } else Gdx.app.debug(logTag, "PlayingCard: Can't Play Card");
        return result;
    }

    @Override
    boolean chooseColor(Card.CardColor color) {
        // The local colour changes only under these conditions, but the broadcast and the true
        // result happen in every case.
        if (currentPlayer == getCurrentPlayer() && choosingColor && !isFinished() && gameStarted) {
            currentColor = color;
            choosingColor = false;
        }
        Gdx.app.log(logTag, "Color Selected On Color Selector : " + color.name());
        for (int i = 0; i < players.size(); i++) {
            context.utilities.sendMessage(players.get(i).address, NetworkMessageSerializer.serialize(new NetworkMessage(0x0300, currentPlayer.address, color)));
        }
        return true;
    }

    @Override
    boolean claimUno(Player target) {
        // Like drawCard and declareUno, this only broadcasts; local hands and flags change only
        // through messages handled in onData.
        for (int i = 0; i < players.size(); i++) {
            context.utilities.sendMessage(players.get(i).address, NetworkMessageSerializer.serialize(new NetworkMessage(0x0500, currentPlayer.address, target.address)));
        }
        return true;
    }

    @Override
    boolean drawCard() {
        Gdx.app.log(logTag, "Top Card of MainDeck Tapped by player");
        for (int i = 0; i < players.size(); i++) {
            context.utilities.sendMessage(players.get(i).address, NetworkMessageSerializer.serialize(new NetworkMessage(0x0200, currentPlayer.address)));
        }
        return true;
    }

    @Override
    boolean declareUno() {
        for (int i = 0; i < players.size(); i++) {
            context.utilities.sendMessage(players.get(i).address, NetworkMessageSerializer.serialize(new NetworkMessage(0x0400, currentPlayer.address)));
        }
        return true;
    }

    @Override
    public Player getWinner() {
        return winner;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void update() {
        // Each call is one tick. Before the game starts, every drop from 1000 to 970 (thirty
        // calls) resends the address and resets the countdown, and the seventh resend sets
        // startTimedOut. After the start, the time-up sound is loaded into sound exactly when the
        // countdown hits 250, and later playSound(sound) calls use it.
        timeLimit -= 1;
        if (gameStarted) {
            if (timeLimit == 250) sound = context.audioManager.loadSound(GameAssets.timeUpSoundAsset);
        } else {
            // Until the first card is on the play deck, re-send the player address periodically
            if (timeLimit <= 970) {
                timeLimit = 1000;
                for (int i = 0; i < players.size(); i++) {
                    players.get(i).onReady(currentPlayer.address);
                }
                timeoutCount += 1;
                if (timeoutCount >= 7) {
                    startTimedOut = true;
                }
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
