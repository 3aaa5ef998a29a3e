/*
 * Checks networked play two ways: by running two Host devices against each other, and by feeding
 * serialized NetworkMessages straight into NetworkGameController.onData. frames renders master
 * then client in each iteration, so whatever one device posts is handled over the frames that
 * follow. assertSameTable compares the top discard, every player's hand size and whose turn it is.
 * The two controller-only tests deliver messages out of order, with a bad colour or an unknown
 * participant, and show which ones are held, dropped or applied.
 */
package dornerix.uno.cards.GameHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.badlogic.gdx.graphics.OrthographicCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import dornerix.uno.cards.GameElements.Card;
import dornerix.uno.cards.GameElements.Player;
import dornerix.uno.cards.Utilities.NetworkMessage;
import dornerix.uno.cards.Utilities.NetworkMessageSerializer;
import dornerix.uno.cards.host.Host;
import dornerix.uno.cards.screens.GameScreen;

@RunWith(RobolectricTestRunner.class)
public class NetworkPlayTest {
    /**
     * Set only by twoDevicesPlayOneMatch; frames reads both, so it can only run once both exist.
     */
    private Host master, client;

    /** Runs both devices' frames until done, or for a few frames when done is null. */
    private boolean frames(BooleanSupplier done) {
        // 400 iterations cap the wait for done; with done null the loop returns true after exactly
        // 20 frames, before the 21st is rendered.
        for (int i = 0; i < 400; i++) {
            if (done != null && done.getAsBoolean()) return true;
            if (done == null && i == 20) return true;
            // Host.frame reinstalls that device's Gdx statics first, so each device renders with
            // its own input processor.
            master.frame();
            client.frame();
        }
        return false;
    }

    private static AbstractPlayer controller(Host host) {
        return ((GameScreen) host.launcher.game.getScreen()).controller;
    }

    /**
     * Colour and number as text, so cards held by two different controllers can be compared by
     * value.
     */
    private static String top(AbstractPlayer c) {
        return c.discardPile.peekCard().color + " " + c.discardPile.peekCard().number;
    }

    /**
     * Players of m are looked up in c by address rather than by their position in c's list.
     */
    private static void assertSameTable(AbstractPlayer m, AbstractPlayer c) {
        assertEquals(top(m), top(c));
        for (Player p : m.players)
            assertEquals(p.cardCount(), c.findPlayerByName(p.address).cardCount());
        assertEquals(m.getCurrentPlayer().address, c.getCurrentPlayer().address);
    }

    private static void tapCard(Host host, Card card) {
        // Host.tap counts y from the bottom, so the card's world position is used directly, offset
        // 10 right and 60 up from its origin.
        host.tap(card.getX() + 10, card.getY() + 60);
    }

    @Test
    public void twoDevicesPlayOneMatch() {
        // The Google account exists before either activity is built; in PlatformTest the same
        // account is what enables the online button.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.com", "com.google"));
        master = new Host();
        client = new Host();
        // install runs once, after both activities exist; both hosts share its app, graphics and
        // GL, and only the input differs per device.
        Host.install();
        master.load();
        client.load();
        // Only the master's settings are set to two players, and before either device taps.
        master.launcher.game.resources.settings.setNumberOfPlayers(2);
        master.tap(400, 95);
        client.tap(400, 95);
        // The same menu point was tapped on both devices; both must reach GameScreen, with a
        // GameController on the master and a NetworkGameController on the client.
        assertTrue(frames(() -> master.launcher.game.getScreen() instanceof GameScreen && client.launcher.game.getScreen() instanceof GameScreen));
        AbstractPlayer m = controller(master), c = controller(client);
        assertTrue(m instanceof GameController);
        assertTrue(c instanceof NetworkGameController);
        // After gameStarted, frames(null) gives 20 more frames for the deal to settle before hands
        // are compared.
        assertTrue(frames(() -> c.gameStarted));
        frames(null);
        assertEquals(7, m.players.get(0).cardCount());
        assertSameTable(m, c);

        // Whoever's turn it is moves, until the client has played a number card.
        Card played = null;
        // At most 40 rounds. A pending colour choice is served first at (380, 290), which
        // RulesTest presses as the blue quadrant. The master only ever draws, so the client's
        // plays are what end the loop, and the tables must agree after every round.
        for (int round = 0; round < 40 && played == null; round++) {
            if (m.mustChooseColor()) master.tap(380, 290);
            else if (c.mustChooseColor()) client.tap(380, 290);
            else if (m.getCurrentPlayer() == m.players.get(0)) tapCard(master, m.drawPile.peekCard());
            else {
                // Keeps the last playable card whose Number comes no later than NINE in the enum;
                // with none, the client taps its draw pile to draw.
                Player me = c.players.get(0);
                for (int i = 0; i < me.cardCount(); i++)
                    if (me.cardAt(i).number.ordinal() <= Card.Number.NINE.ordinal() && c.isPlayable(me.cardAt(i)))
                        played = me.cardAt(i);
                tapCard(client, played != null ? played : c.drawPile.peekCard());
            }
            frames(null);
            assertSameTable(m, c);
        }
        // assertSame holds because the client's discard holds the very Card from its hand; the
        // master is compared by colour and number, and the turn must be back with the master's
        // first player.
        assertSame(played, c.discardPile.peekCard());
        assertEquals(played.color + " " + played.number, top(m));
        assertSame(m.players.get(0), m.getCurrentPlayer());
    }

    @Test
    public void clientAppliesCardMessagesInSequenceAndDropsBadOnes() {
        // No second device here: bytes from NetworkMessageSerializer go straight into onData.
        GameAssets resources = Host.start().launcher.game.resources;
        ArrayList<Player> players = new ArrayList<>();
        players.add(new Player("me", "a", resources));
        players.add(new Player("them", "b", resources));
        Player them = players.get(1);
        NetworkGameController c = new NetworkGameController(new OrthographicCamera(), players, resources);
        // The first two cards of the client's own draw pile supply the colour and number values
        // the messages carry.
        Card first = c.drawPile.cardAt(0), second = c.drawPile.cardAt(1);

        // A sequence-1 message for "b" arrives before the sequence-0 one and changes nothing yet;
        // once sequence 0 starts the game with first on the discard, the held message is applied
        // and them holds one card.
        c.onData(NetworkMessageSerializer.serialize(new NetworkMessage(1, second, "b", 1)));
        assertEquals(0, them.cardCount());
        c.onData(NetworkMessageSerializer.serialize(new NetworkMessage(0, first, 0)));
        assertTrue(c.gameStarted);
        assertEquals(first.color, c.discardPile.peekCard().color);
        assertEquals(first.number, c.discardPile.peekCard().number);
        assertEquals(1, them.cardCount());

        // Colour value 9, and a message naming the unknown participant "nobody", both at sequence
        // 2, leave the hand and the discard as they were; the sequence-3 message after them is
        // still applied.
        NetworkMessage badCard = new NetworkMessage(1, second, "b", 2);
        badCard.cardColor = 9;
        c.onData(NetworkMessageSerializer.serialize(badCard));
        c.onData(NetworkMessageSerializer.serialize(new NetworkMessage(2, them.cardAt(0), "nobody", 2)));
        assertEquals(1, them.cardCount());
        assertEquals(1, c.discardPile.size());
        c.onData(NetworkMessageSerializer.serialize(new NetworkMessage(1, second, "b", 3)));
        assertEquals(2, them.cardCount());
    }

    @Test
    public void aPlayQueuedBehindTheLocalOneRunsWhenTheTurnChanges() {
        GameAssets resources = Host.start().launcher.game.resources;
        ArrayList<Player> players = new ArrayList<>();
        // Only them carries the address "b" that the messages name.
        players.add(new Player("me", resources));
        players.add(new Player("them", "b", resources));
        Player me = players.get(0), them = players.get(1);
        NetworkGameController c = new NetworkGameController(new OrthographicCamera(), players, resources);
        c.onData(NetworkMessageSerializer.serialize(new NetworkMessage(0, c.drawPile.cardAt(0), 0)));
        c.onData(NetworkMessageSerializer.serialize(new NetworkMessage(1, c.drawPile.cardAt(0), "b", 1)));
        assertEquals(1, them.cardCount());

        me.receiveCard(new Card(Card.CardColor.WILD, Card.Number.COLOR_CHANGE, resources));
        // A wild colour change can go on any top card, so the local play succeeds.
        assertTrue(c.playCardAt(0));
        // them's sequence-3 play arrives while the local play is pending, and their hand stays at
        // one card.
        c.onData(NetworkMessageSerializer.serialize(new NetworkMessage(2, them.cardAt(0), "b", 3)));
        assertEquals(1, them.cardCount());
        // Once this message for "b" turns play to them, the held play runs: their last card goes
        // on the discard, which then holds the start card, the wild and that card.
        c.onData(NetworkMessageSerializer.serialize(new NetworkMessage(3, "b")));
        assertSame(them, c.getCurrentPlayer());
        assertEquals(0, them.cardCount());
        assertEquals(3, c.discardPile.size());
    }
}
