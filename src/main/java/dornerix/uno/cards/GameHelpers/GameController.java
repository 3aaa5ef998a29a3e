/*
 * Runs an Uno match as the host that decides every move: each player's MoveRules listener and each
 * decoded network message lead into the same private methods, which check turn, phase, pause and
 * finish flags before changing hands and piles. Each accepted change is announced to all players
 * through their callbacks, and broadcastState then gives every player the shared TurnInfo snapshot
 * so it can check the others for Uno. Each update call first deals one card until every hand holds
 * seven, then starts the game and counts down a turn timer. When the timer runs out, update forces
 * a draw or a color pick.
 */
package dornerix.uno.cards.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;

import java.util.ArrayList;

import dornerix.uno.cards.GameElements.Card;
import dornerix.uno.cards.GameElements.Player;
import dornerix.uno.cards.Utilities.MoveRules;
import dornerix.uno.cards.Utilities.NetworkMessage;
import dornerix.uno.cards.Utilities.NetworkMessageSerializer;
import dornerix.uno.cards.Utilities.TurnInfo;

public class GameController extends AbstractPlayer {
    private final String TAG = "GameController";
    private boolean paused = false;
    /**
     * Index of the player who gets the next dealt card; it rotates round-robin during dealing.
     */
    private int drawIndex = 0;
    /**
     * Set by a draw in the current turn; it blocks a second draw, is required by passTurn and is
     * cleared by advanceTurn.
     */
    private boolean hasDrawn = false;
    /**
     * Stays -1 until checkWinner records the winner; getWinner range-checks it.
     */
    private int winnerIndex = -1;
    /**
     * When true, update holds off dealing until players 1 and up report ready, and pause leaves
     * paused false.
     */
    private boolean waitForPlayers = false;
    /**
     * One TurnInfo is reused, so buildState overwrites its fields and every player receives the
     * same object.
     */
    private TurnInfo gameState;

    public GameController(Camera camera, ArrayList<Player> players, GameAssets assets, boolean wait) {
        super(camera, players, assets);
        this.waitForPlayers = wait;
        // Each listener only forwards to a private method, so a player object's own requests pass
        // the same checks as local and network input.
        for (Player p : players) {
            p.addListener(new MoveRules() {
                @Override
                public boolean draw(Player target) {
                    return drawCard(target);
                }

                @Override
                public boolean pickColor(Player cardHolder, Card.CardColor color) {
                    return chooseColor(cardHolder, color);
                }

                @Override
                public boolean play(Player cardHolder, Card card) {
                    return playCard(cardHolder, card);
                }

                @Override
                public boolean claim(Player cardHolder, Player target) {
                    return claimUno(cardHolder, target);
                }

                @Override
                public boolean pass(Player cardHolder) {
                    return passTurn(cardHolder);
                }

                @Override
                public boolean sayUno(Player target) {
                    return declareUno(target);
                }
            });
        }
        gameState = new TurnInfo();
    }

    /**
     * Adding 2 * size before the modulo keeps the value non-negative, because Java's % keeps the
     * sign. For example, with 4 players, counterclockwise, index 1 and a skip: (1 + 8 - 2) % 4 =
     * 3. Clockwise from 3 with a skip: (3 + 2) % 4 = 1.
     */
    private void advanceTurn(boolean skipNext) {
        if (this.clockwise) {
            this.currentIndex = (this.currentIndex + (skipNext ? 2 : 1)) % this.players.size();
        } else {
            this.currentIndex = (this.currentIndex + 2 * this.players.size() - (skipNext ? 2 : 1)) % this.players.size();
        }
        // The new player starts with a fresh snapshot before anyone hears of the turn change; then
        // the per-turn draw flag and the 1000-tick timer are reset and any warning sound is
        // stopped.
        this.players.get(this.currentIndex).startTurn(buildState());
        for (int i = 0; i < this.players.size(); i++)
            this.players.get(i).onTurnChange(this.players.get(this.currentIndex).address);
        this.hasDrawn = false;
        this.timeLimit = 1000;
        this.context.audioManager.stopSound(this.sound);
    }

    private boolean chooseColor(Player target, Card.CardColor color) {
        boolean valid = true;
        // Only the current player may pick, and only while a color choice is pending.
        if (target == null || this.players.indexOf(target) != this.currentIndex || !this.gameStarted || !this.choosingColor || this.isFinished() || this.paused) {
            valid = false;
        } else {
            this.choosingColor = false;
            this.currentColor = color;
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onColorChosen(this.currentColor);
            // A pending pick comes from COLOR_CHANGE or PLUS_FOUR. After PLUS_FOUR the next player
            // has already taken four cards in applyCardEffect, so the turn skips them.
            advanceTurn(this.discardPile.peekCard().number == Card.Number.PLUS_FOUR);
            broadcastState();
        }
        return valid;
    }

    private boolean playCard(Player target, Card card) {
        boolean valid = false;
        // Any failed check leaves all state unchanged and returns false.
        if (target == null || card == null || this.players.indexOf(target) != this.currentIndex || this.choosingColor || !target.hasCard(card) || !this.gameStarted || this.isFinished() || this.paused)
            Gdx.app.debug(TAG, "PlayingCard: Can't Play Card");
        else {
            Gdx.app.debug(TAG, "PlayingCard: " + target.name + card.color.toString() + card.number.toString());
            if (isPlayable(card)) {
                this.discardPile.addCard(card);
                target.removeCard(card);
                for (int i = 0; i < this.players.size(); i++)
                    this.players.get(i).onCardDiscarded(this.discardPile.peekCard(), target.address);
                // The winner is recorded before applyCardEffect moves currentIndex, so winnerIndex
                // still points at the player who played.
                checkWinner(target);
                applyCardEffect(card);
                valid = true;
            } else
                Gdx.app.debug(TAG, "PlayingCard: Invalid Card");
        }
        return valid;
    }

    private boolean claimUno(Player cardHolder, Player target) {
        boolean valid = false;
        // A claim is not tied to whose turn it is; any other player may claim a target whose
        // canBeClaimed is true.
        if (cardHolder != null && target != null && this.gameStarted && cardHolder != target && target.canBeClaimed() && !this.isFinished() && !this.paused) {
            valid = true;
            // Each penalty card is announced right after it is received, so getLastCard refers to
            // that card.
            target.receiveCard(this.drawPile.drawCard());
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onCardReceived(target.getLastCard(), target.address);
            target.receiveCard(this.drawPile.drawCard());
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onCardReceived(target.getLastCard(), target.address);
            // Called after the draws, so the pile is topped up before the next request.
            refillDrawPile();
            broadcastState();
        }
        return valid;
    }

    private void applyCardEffect(Card card) {
        if (card.number == Card.Number.SKIP)
            advanceTurn(true);
        else if (card.number == Card.Number.REVERSE) {
            // With two players, a reverse acts as a skip: advanceTurn(true) gives (i + 2) % 2 = i,
            // so the same player goes again.
            if (this.players.size() > 2) {
                this.clockwise = !this.clockwise;
                advanceTurn(false);
            } else
                advanceTurn(true);
        } else if (card.number == Card.Number.PLUS_TWO) {
            // The target is taken before advancing, then advanceTurn(true) moves past it.
            Player target = this.players.get(nextPlayerIndex());
            target.receiveCard(this.drawPile.drawCard());
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onCardReceived(target.getLastCard(), target.address);
            target.receiveCard(this.drawPile.drawCard());
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onCardReceived(target.getLastCard(), target.address);
            advanceTurn(true);
            refillDrawPile();
        } else if (card.number == Card.Number.COLOR_CHANGE)
            requestColorChange();
        else if (card.number == Card.Number.PLUS_FOUR) {
            // The turn does not advance here; it moves on only when chooseColor accepts a color
            // and skips this target.
            Player target = this.players.get(nextPlayerIndex());
            target.receiveCard(this.drawPile.drawCard());
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onCardReceived(target.getLastCard(), target.address);
            target.receiveCard(this.drawPile.drawCard());
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onCardReceived(target.getLastCard(), target.address);
            target.receiveCard(this.drawPile.drawCard());
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onCardReceived(target.getLastCard(), target.address);
            target.receiveCard(this.drawPile.drawCard());
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onCardReceived(target.getLastCard(), target.address);
            refillDrawPile();
            requestColorChange();
        } else
            advanceTurn(false);
    }

    private boolean drawCard(Player target) {
        boolean valid = false;
        // Drawing does not end the turn; it only enables passTurn through hasDrawn.
        if (this.players.indexOf(target) == this.currentIndex && this.gameStarted && !this.hasDrawn && !this.choosingColor && !isFinished() && !this.paused) {
            target.receiveCard(this.drawPile.drawCard());
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onCardReceived(target.getLastCard(), target.address);
            this.hasDrawn = true;
            refillDrawPile();
            broadcastState();
            valid = true;
        }
        return valid;
    }

    private boolean passTurn(Player target) {
        boolean valid = false;
        // A pass is accepted only after a draw in the same turn.
        if (this.players.indexOf(target) == this.currentIndex && this.gameStarted && this.hasDrawn && !this.choosingColor && !isFinished() && !this.paused) {
            advanceTurn(false);
            broadcastState();
            valid = true;
        }
        return valid;
    }

    private boolean declareUno(Player target) {
        boolean valid = false;
        // Any player may declare, not only the one whose turn it is; rejected calls fall through
        // to return false.
        if (target == null || !this.gameStarted || !target.canBeClaimed() || isFinished() || this.paused)
            ;
        else {
            target.markUnoSafe();
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onUnoSaid(target.address);
            broadcastState();
            valid = true;
        }
        return valid;
    }

    private void checkWinner(Player target) {
        // Uses currentIndex for the winner, which matches target because playCard only accepts the
        // current player.
        if (target.cardCount() == 0) {
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onGameEnded(this.players.get(this.currentIndex).address);
            this.finished = true;
            this.winnerIndex = this.currentIndex;
        }
    }

    /**
     * Each call shuffles, then either starts the game or deals a single card. With 3 players, 21
     * calls deal seven cards each and the next call starts play.
     */
    private void dealCards() {
        this.drawPile.shuffle();
        boolean ready = true;
        for (Player p : this.players)
            ready = ready && p.cardCount() >= 7;
        if (ready) {
            // Play starts once every hand holds at least seven cards, even while paused; only the
            // single-card dealing waits for unpause.
            this.discardPile.addCard(this.drawPile.drawCard());
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onCardPlayed(this.discardPile.peekCard());
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onTurnChange(this.players.get(this.currentIndex).address);
            this.gameStarted = true;
        } else if (!this.paused) {
            this.players.get(this.drawIndex).receiveCard(this.drawPile.drawCard());
            for (int i = 0; i < this.players.size(); i++)
                this.players.get(i).onCardReceived(this.players.get(this.drawIndex).getLastCard(), this.players.get(this.drawIndex).address);
            this.drawIndex = (this.drawIndex + 1) % this.players.size();
        }
    }

    private void requestColorChange() {
        // WILD marks that no color has been picked yet; the 1000-tick timer is reset so the
        // chooser gets a full timeout.
        this.currentColor = Card.CardColor.WILD;
        this.choosingColor = true;
        this.players.get(this.currentIndex).requestColorChoice();
        this.timeLimit = 1000;
        this.context.audioManager.stopSound(this.sound);
    }

    private int nextPlayerIndex() {
        // Same arithmetic as a one-step advanceTurn, but it changes no state.
        return this.clockwise ? (this.currentIndex + 1) % this.players.size() : (this.currentIndex + 2 * this.players.size() - 1) % this.players.size();
    }

    private TurnInfo buildState() {
        // Pile and players are stored by reference, so the snapshot shows later changes too.
        this.gameState.pile = this.discardPile;
        this.gameState.players = this.players;
        this.gameState.color = this.currentColor;
        return this.gameState;
    }

    private void broadcastState() {
        for (Player p : this.players) {
            p.checkOthersForUno(buildState());
        }
    }

    @Override
    public void onData(byte[] data) {
        NetworkMessage msg = NetworkMessageSerializer.deserialize(data);
        // Messages that fail to deserialize are logged and dropped; unknown IDs fall through the
        // switch untouched.
        if (msg == null) {
            Gdx.app.log(TAG, "RealTimeMessage received is null");
        } else {
            Gdx.app.log(TAG, "RealTimeMessage received, ID: " + msg.messageId);

            switch (msg.messageId) {
                case 0x0100:
                    Player player = findPlayerByName(msg.participantId);
                    if (player == null) {
                        break;
                    }
                    // Ordinals are range-checked before indexing values(), so bad input is ignored
                    // instead of throwing.
                    if (msg.cardColor < 0 || msg.cardColor >= Card.CardColor.values().length
                            || msg.cardNumber < 0 || msg.cardNumber >= Card.Number.values().length) {
                        break;
                    }
                    int cardIndex = findCardIndex(player,
                            Card.CardColor.values()[msg.cardColor],
                            Card.Number.values()[msg.cardNumber]);
                    // A card the player does not hold is rejected by playCard's own checks.
                    playCard(player, player.cardAt(cardIndex));
                    break;
                case 0x0200:// draw card
                    player = findPlayerByName(msg.participantId);
                    // After a successful draw, the drawn card is tried at once; if it can't be
                    // played, passTurn succeeds because hasDrawn is now set.
                    if (drawCard(player)) {
                        // pass the turn if the drawn card cannot be played
                        if (!playCard(player, player.getLastCard())) {
                            passTurn(player);
                        }
                    }
                    break;
                case 0x0300:// choose color
                    player = findPlayerByName(msg.participantId);
                    if (msg.cardColor < 0 || msg.cardColor >= Card.CardColor.values().length) {
                        break;
                    }
                    // A null or off-turn player is rejected inside chooseColor.
                    chooseColor(player, Card.CardColor.values()[msg.cardColor]);
                    break;
                case 0x0400:// say uno
                    player = findPlayerByName(msg.participantId);
                    declareUno(player);
                    break;
                case 0x0500:// attack
                    Player attacker = findPlayerByName(msg.participantId);
                    Player target = findPlayerByName(msg.otherParticipantId);
                    claimUno(attacker, target);
                    break;
                case 0x0600:
                    // the sender reports that it is ready
                    player = findPlayerByName(msg.participantId);
                    if (player != null)
                        player.ready = true;
                    break;
            }
        }
    }

    /**
     * These overrides act for currentPlayer and go through the same private checks as network
     * moves.
     */
    @Override
    boolean playCardAt(int index) {
        return this.playCard(currentPlayer, this.currentPlayer.cardAt(index));
    }

    @Override
    boolean chooseColor(Card.CardColor color) {
        return this.chooseColor(currentPlayer, color);
    }

    @Override
    boolean claimUno(Player target) {
        return this.claimUno(currentPlayer, target);
    }

    @Override
    public void update() {
        if (this.waitForPlayers && !this.gameStarted) {
            boolean ready = true;
            // the first player is not checked
            for (int i = 1; i < this.players.size(); i++)
                ready = ready && this.players.get(i).ready;
            if (!ready)
                return;
        }
        if (!this.gameStarted)
            dealCards();
        else if (!this.paused) {
            // One tick per update call; the warning sound starts when 250 ticks remain.
            this.timeLimit--;
            if (this.timeLimit == 250)
                this.sound = this.context.audioManager.playSound(GameAssets.timeUpSoundAsset);
            if (this.timeLimit <= 0) {
                // If the player already drew, drawCard fails and the pass still ends the turn.
                if (!this.choosingColor)
                    drawCard(this.players.get(this.currentIndex));
                else
                    chooseColor(this.players.get(this.currentIndex), Card.CardColor.WILD);
                passTurn(this.players.get(this.currentIndex));
            }
        }
    }

    @Override
    public void pause() {
        // While waiting for network players the game is never paused locally, though players are
        // still notified.
        this.paused = !this.waitForPlayers;
        for (Player p : this.players)
            p.onPause();
    }

    @Override
    public void resume() {
        this.paused = false;
        for (Player p : this.players)
            p.continueTurn();
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public Player getWinner() {
        // Returns null until a player has emptied their hand.
        if (isFinished() && this.winnerIndex >= 0 && this.winnerIndex < this.players.size())
            return this.players.get(this.winnerIndex);
        else
            return null;
    }

    @Override
    boolean drawCard() {
        boolean valid;
        // Same draw-then-try-to-play sequence as the network draw message.
        if (drawCard(currentPlayer)) {
            valid = true;
            // pass the turn if the drawn card cannot be played
            if (!playCard(currentPlayer, currentPlayer.getLastCard())) {
                passTurn(currentPlayer);
            }
        } else
            valid = false;
        return valid;
    }

    @Override
    boolean declareUno() {
        return declareUno(this.currentPlayer);
    }

    @Override
    boolean tapElsewhere() {
        // Always returns false, so taps elsewhere never count as a move.
        return false;
    }


}
