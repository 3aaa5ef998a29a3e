/*
 * Checks GameController's single-device rules on a fresh two-player table. dealTwoPlayers builds
 * the table before each test and updates it until the game reports started. Helpers create cards
 * and stack chosen tops on the discard pile, so each test sets up the state it needs. It then
 * calls the controller's play, draw, colour, Uno and timer methods directly and reads hands, piles
 * and the current player afterwards. One test goes through InputHandler with an 800x480 camera to
 * reach the colour wheel.
 */
package dornerix.uno.cards.GameHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dornerix.uno.cards.GameElements.Card;
import dornerix.uno.cards.GameElements.Card.CardColor;
import dornerix.uno.cards.GameElements.Card.Number;
import dornerix.uno.cards.GameElements.CardPile;
import dornerix.uno.cards.GameElements.Player;
import dornerix.uno.cards.host.Host;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private GameAssets resources;
    private GameController controller;
    private Player me;

    @Before
    public void dealTwoPlayers() {
        resources = Host.start().launcher.game.resources;
        ArrayList<Player> players = new ArrayList<>();
        players.add(new Player("me", resources));
        players.add(new Player("other", resources));
        me = players.get(0);
        // Setup stops after 20 updates or as soon as gameStarted is set;
        // dealsSevenEachThenTakesOnlyLegalPlays asserts it was set.
        controller = new GameController(new OrthographicCamera(), players, resources, false);
        for (int i = 0; i < 20 && !controller.gameStarted; i++)
            controller.update();
    }

    private Card card(CardColor color, Number number) {
        return new Card(color, number, resources);
    }

    /** Puts the card on the discard pile as the top card. */
    private void top(CardColor color, Number number) {
        // addCard stacks the card on top, which is what the playability checks and peekCard see
        // afterwards.
        controller.discardPile.addCard(card(color, number));
    }

    @Test
    public void deckHoldsEveryKind() {
        // Per colour, one ZERO and two of each other kind make 25; ONE, NINE, SKIP, REVERSE and
        // PLUS_TWO are sampled. With four of each wild kind, 4*25 + 8 = 108, so the sum ties the
        // count map to the deck size.
        ArrayList<Card> deck = CardPile.createDeck(resources);
        assertEquals(108, deck.size());
        Map<String, Integer> counts = new HashMap<>();
        for (Card c : deck)
            counts.merge(c.color + " " + c.number, 1, Integer::sum);
        for (CardColor color : new CardColor[]{CardColor.RED, CardColor.YELLOW, CardColor.GREEN, CardColor.BLUE}) {
            assertEquals(1, (int) counts.get(color + " ZERO"));
            for (Number n : new Number[]{Number.ONE, Number.NINE, Number.SKIP, Number.REVERSE, Number.PLUS_TWO})
                assertEquals(2, (int) counts.get(color + " " + n));
        }
        assertEquals(4, (int) counts.get("WILD COLOR_CHANGE"));
        assertEquals(4, (int) counts.get("WILD PLUS_FOUR"));
        assertEquals(4 * 25 + 8, counts.values().stream().mapToInt(Integer::intValue).sum());
    }

    @Test
    public void playableOnPlainAndWildTops() {
        // Red 5 on top: same colour or same number plays, a wild plays, and blue 1 matches
        // neither.
        top(CardColor.RED, Number.FIVE);
        assertTrue(controller.isPlayable(card(CardColor.RED, Number.ONE)));
        assertTrue(controller.isPlayable(card(CardColor.BLUE, Number.FIVE)));
        assertTrue(controller.isPlayable(card(CardColor.WILD, Number.PLUS_FOUR)));
        assertFalse(controller.isPlayable(card(CardColor.BLUE, Number.ONE)));

        // With a wild on top, currentColor decides: WILD accepts any card, while GREEN accepts
        // green and wilds but not blue, and getChosenColor reports it.
        top(CardColor.WILD, Number.COLOR_CHANGE);
        controller.currentColor = CardColor.WILD;
        assertTrue(controller.isPlayable(card(CardColor.BLUE, Number.ONE)));
        controller.currentColor = CardColor.GREEN;
        assertTrue(controller.isPlayable(card(CardColor.GREEN, Number.ONE)));
        assertTrue(controller.isPlayable(card(CardColor.WILD, Number.COLOR_CHANGE)));
        assertFalse(controller.isPlayable(card(CardColor.BLUE, Number.ONE)));
        assertEquals(CardColor.GREEN, controller.getChosenColor());
    }

    @Test
    public void dealsSevenEachThenTakesOnlyLegalPlays() {
        assertTrue(controller.gameStarted);
        assertEquals(7, me.cardCount());
        assertEquals(7, controller.players.get(1).cardCount());
        assertEquals(1, controller.discardPile.size());
        // 93 = 108 minus 7 per hand minus the one start card on the discard.
        assertEquals(108 - 15, controller.drawPile.size());

        top(CardColor.RED, Number.FIVE);
        me.receiveCard(card(CardColor.BLUE, Number.SEVEN));
        me.receiveCard(card(CardColor.RED, Number.THREE));
        // Blue 7 on red 5 is refused, the hand stays at 9 (7 dealt plus 2), and the turn stays
        // with me.
        int illegal = controller.findCardIndex(me, CardColor.BLUE, Number.SEVEN);
        assertFalse(controller.playCardAt(illegal));
        assertEquals(9, me.cardCount());
        assertSame(me, controller.getCurrentPlayer());

        Card legal = me.cardAt(controller.findCardIndex(me, CardColor.RED, Number.THREE));
        // Red 3 goes on top as the same object, the hand drops to 8 and the turn passes, so me's
        // next play is refused.
        assertTrue(controller.playCardAt(controller.findCardIndex(me, CardColor.RED, Number.THREE)));
        assertSame(legal, controller.discardPile.peekCard());
        assertEquals(8, me.cardCount());
        assertSame(controller.players.get(1), controller.getCurrentPlayer());
        // Not this player's turn any more.
        assertFalse(controller.playCardAt(0));
    }

    @Test
    public void drawnCardIsPlayedOrTheTurnPasses() {
        top(CardColor.RED, Number.FIVE);
        // The blue 7 put on the draw pile is what me draws; it can't go on red 5, so it stays in
        // hand (8 cards) and the turn passes.
        controller.drawPile.addCard(card(CardColor.BLUE, Number.SEVEN));
        assertTrue(controller.drawCard());
        assertEquals(8, me.cardCount());
        assertSame(controller.players.get(1), controller.getCurrentPlayer());

        Player other = controller.players.get(1);
        // currentPlayer is set directly; other draws red 7, which matches red 5 and is played at
        // once, leaving 7 cards and passing the turn back to me.
        controller.currentPlayer = other;
        controller.drawPile.addCard(card(CardColor.RED, Number.SEVEN));
        assertTrue(controller.drawCard());
        assertEquals(7, other.cardCount());
        assertEquals(Number.SEVEN, controller.discardPile.peekCard().number);
        assertSame(me, controller.getCurrentPlayer());
    }

    @Test
    public void drawPileIsRefilledFromTheDiscards() {
        // Leaves 6 draw cards, then puts red 5 on the discard and blue 7 on the draw pile, so
        // there are 7 to draw from.
        while (controller.drawPile.size() > 6)
            controller.discardPile.addCard(controller.drawPile.drawCard());
        Card inPlay = card(CardColor.RED, Number.FIVE);
        controller.discardPile.addCard(inPlay);
        int discards = controller.discardPile.size();
        controller.drawPile.addCard(card(CardColor.BLUE, Number.SEVEN));

        // After the draw, the discard is cut back to its top card and the other discards - 1 join
        // the 6 left: with 40 discards, for example, 6 + 39 = 45.
        assertTrue(controller.drawCard());
        assertSame(inPlay, controller.discardPile.peekCard());
        assertEquals(1, controller.discardPile.size());
        assertEquals(6 + discards - 1, controller.drawPile.size());
    }

    /** A touch down and up at world point (x, y) through the game's input handler. */
    private void touch(InputHandler input, int x, int y) {
        // Flips y as Host.tap does: a world y counted from the bottom becomes a y counted from the
        // top of the 480-high screen.
        input.touchDown(x, 480 - y, 0, 0);
        input.touchUp(x, 480 - y, 0, 0);
    }

    @Test
    public void wildColourIsChosenOnTheWheel() {
        OrthographicCamera camera = new OrthographicCamera();
        // The controller gets an 800x480 camera, so world points match the 480 used to flip y.
        camera.setToOrtho(false, 800, 480);
        controller.camera = camera;
        InputHandler input = new InputHandler(controller);
        Player other = controller.players.get(1);
        top(CardColor.RED, Number.FIVE);
        me.receiveCard(card(CardColor.WILD, Number.PLUS_FOUR));
        assertTrue(controller.playCardAt(controller.findCardIndex(me, CardColor.WILD, Number.PLUS_FOUR)));
        assertTrue(controller.mustChooseColor());
        // other was dealt 7 and took 4 from the +4, making 11.
        assertEquals(11, other.cardCount());

        // Blue quadrant (top left) pressed, released on yellow (top right): nothing chosen.
        input.touchDown(380, 480 - 290, 0, 0);
        input.touchUp(480, 480 - 290, 0, 0);
        assertTrue(controller.mustChooseColor());
        assertEquals(CardColor.WILD, controller.getChosenColor());

        touch(input, 380, 190); // green, bottom left
        assertFalse(controller.mustChooseColor());
        assertEquals(CardColor.GREEN, controller.getChosenColor());
        // +4: the next player drew four and is skipped.
        assertSame(me, controller.getCurrentPlayer());
    }

    @Test
    public void unoIsSaidOrClaimed() {
        Player other = controller.players.get(1);
        // other is cut to one card without declaring, so they can be claimed; the claim leaves
        // them 3 cards, and a second claim fails.
        while (other.cardCount() > 1)
            other.removeCard(other.cardAt(0));
        assertTrue(other.canBeClaimed());
        assertTrue(controller.claimUno(other));
        assertEquals(3, other.cardCount());
        assertFalse(controller.claimUno(other));

        while (me.cardCount() > 1)
            me.removeCard(me.cardAt(0));
        // After declareUno, me at one card can't be claimed and keeps that single card.
        assertTrue(controller.declareUno());
        assertFalse(me.canBeClaimed());
        assertFalse(controller.claimUno(me));
        assertEquals(1, me.cardCount());
    }

    @Test
    public void idleTurnDrawsAndPassesWhenTimeRunsOut() {
        // After 999 updates the turn is still me's with getTimeRatio below 1; the 1000th update
        // makes me draw (8) and pass, and the ratio reads 100 again.
        for (int i = 0; i < 999; i++)
            controller.update();
        assertSame(me, controller.getCurrentPlayer());
        assertTrue(controller.getTimeRatio() < 1);
        controller.update();
        assertEquals(8, me.cardCount());
        assertSame(controller.players.get(1), controller.getCurrentPlayer());
        assertEquals(100, controller.getTimeRatio(), 0);

        // Time runs out on the colour after a +4: no penalty card, and the victim is skipped.
        Player other = controller.players.get(1);
        // other plays a +4 and never picks a colour; after 1001 updates other's hand is unchanged,
        // me holds 12 (8 plus 4), and the turn is back with other.
        controller.currentPlayer = other;
        other.receiveCard(card(CardColor.WILD, Number.PLUS_FOUR));
        assertTrue(controller.playCardAt(controller.findCardIndex(other, CardColor.WILD, Number.PLUS_FOUR)));
        int held = other.cardCount();
        for (int i = 0; i < 1001; i++)
            controller.update();
        assertEquals(held, other.cardCount());
        assertEquals(12, me.cardCount());
        assertSame(other, controller.getCurrentPlayer());
    }
}
