/*
 * Drives the whole game on the host under Robolectric: each test starts a Host, taps screen points
 * and steps frames until a condition holds or a limit runs out, then checks the controller, the
 * hands, the stored stats and the settings. play() is the shared way into a dealt game, and
 * playableNumberCard() makes sure the hand holds a legal number card. The tests cover one move
 * against the computer, a win counted and shown on the menu, settings saved and used by the next
 * game, and the computer's colour choice being made on the frame-stepping thread.
 */
package dornerix.uno.cards.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import dornerix.uno.cards.GameElements.Card;
import dornerix.uno.cards.GameElements.ComputerPlayer;
import dornerix.uno.cards.GameElements.Player;
import dornerix.uno.cards.GameHelpers.AbstractPlayer;
import dornerix.uno.cards.GameHelpers.GameAssets;
import dornerix.uno.cards.Utilities.MoveRules;
import dornerix.uno.cards.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private Host host;
    private GameAssets resources;

    @Before
    public void start() {
        host = Host.start();
        // The game's shared GameAssets; tests change its settings before play() so that the deal
        // uses them.
        resources = host.launcher.game.resources;
    }

    /** Presses play on the menu and waits until the cards are dealt. */
    private AbstractPlayer play() {
        host.tap(400, 190);
        assertTrue(host.frameUntil(() -> host.launcher.game.getScreen() instanceof GameScreen, 5000));
        AbstractPlayer controller = ((GameScreen) host.launcher.game.getScreen()).controller;
        // The controller is read only after GameScreen is current, and dealing ends later, so a
        // second wait on gameStarted is needed.
        assertTrue(host.frameUntil(() -> controller.gameStarted, 5000));
        return controller;
    }

    /** A playable number card in the hand, given to it when it has none; laid out by a frame. */
    private Card playableNumberCard(AbstractPlayer controller, Player me) {
        Card top = controller.discardPile.peekCard();
        Card play = null;
        // Ordinals up to NINE's count as number cards here; the last playable one found wins.
        for (int i = 0; i < me.cardCount(); i++)
            if (me.cardAt(i).number.ordinal() <= Card.Number.NINE.ordinal() && controller.isPlayable(me.cardAt(i)))
                play = me.cardAt(i);
        if (play == null) {
            // A ZERO in the top card's colour matches by colour; a WILD top has no usable colour,
            // so red is used instead.
            play = new Card(top.color == Card.CardColor.WILD ? Card.CardColor.RED : top.color, Card.Number.ZERO, resources);
            me.receiveCard(play);
        }
        // The frame lays out a card that was just added, so that getX and getY are set before the
        // tap.
        host.frame();
        return play;
    }

    @Test
    public void playsACardAgainstTheComputer() {
        resources.settings.setNumberOfPlayers(2);
        AbstractPlayer controller = play();
        assertEquals(2, controller.players.size());
        assertTrue(controller.players.get(1) instanceof ComputerPlayer);
        for (Player p : controller.players)
            assertEquals(7, p.cardCount());
        Player me = controller.players.get(0);
        Card play = playableNumberCard(controller, me);
        int held = me.cardCount();

        // The tap lands inside the card, offset from its position.
        host.tap(play.getX() + 10, play.getY() + 60);
        assertSame(play, controller.discardPile.peekCard());
        assertEquals(held - 1, me.cardCount());
        // Playing hands the turn on, so the current player is no longer this one.
        assertNotSame(me, controller.getCurrentPlayer());
    }

    @Test
    public void aWinIsCountedAndTheMenuShowsIt() {
        int wins = resources.stats.getTotalWins();
        resources.settings.setNumberOfPlayers(3);
        AbstractPlayer controller = play();
        Player me = controller.players.get(0);
        Card last = playableNumberCard(controller, me);
        // Removes everything but last, taking index 1 when last sits at 0. For example, [last, a,
        // b] loses a and then b.
        while (me.cardCount() > 1)
            me.removeCard(me.cardAt(me.cardAt(0) == last ? 1 : 0));
        host.frame();
        host.tap(last.getX() + 10, last.getY() + 60);
        // This extra frame lets the game handle the win before the checks below.
        host.frame();
        assertSame(me, controller.getWinner());
        assertEquals(wins + 1, resources.stats.getTotalWins());

        TextButton menu = null;
        // Finds the button by its label; if several match, the last one is kept.
        for (TextButton b : host.find(TextButton.class))
            if (b.getText().toString().equals("Menu")) menu = b;
        // toggle() fires the button's change event, as a click would.
        menu.toggle();
        host.frame();
        assertTrue(host.launcher.game.getScreen() instanceof MainScreen);
        boolean shown = false;
        for (Label l : host.find(Label.class))
            shown |= l.getText().toString().startsWith("Wins: " + (wins + 1));
        assertTrue(shown);
    }

    @Test
    public void settingsAreKeptAndUsedByTheNextGame() {
        // This tap opens the settings, whose checkboxes and slider are used below.
        host.tap(60, 60);
        host.frame();
        // Each checkbox is flipped; the checks below expect sound and music to end up off.
        for (CheckBox box : host.find(CheckBox.class))
            box.toggle();
        host.find(Slider.class).get(0).setValue(5);

        // A new GameAssets reads the settings back from storage, so a match shows they were saved
        // before OK was pressed.
        GameAssets fresh = new GameAssets(resources.utilities);
        assertFalse(fresh.settings.isSoundOn());
        assertFalse(fresh.settings.isMusicOn());
        assertEquals(5, fresh.settings.getNumberOfPlayers());

        host.find(TextButton.class).stream().filter(b -> b.getText().toString().equals("OK")).findFirst().get().toggle();
        // The dialog counts as closed once no slider is left.
        assertTrue(host.frameUntil(() -> host.find(Slider.class).isEmpty(), 5000));
        assertEquals(5, play().players.size());
    }

    @Test
    public void computerChoosesAColourOnTheRenderThreadOncePerResume() {
        ComputerPlayer computer = new ComputerPlayer(resources);
        List<Thread> choices = new ArrayList<>();
        computer.addListener(new MoveRules() {
            public boolean draw(Player player) { return true; }
            // Records the calling thread; add returns true, which pickColor hands back.
            public boolean pickColor(Player player, Card.CardColor color) { return choices.add(Thread.currentThread()); }
            public boolean play(Player player, Card card) { return true; }
            public boolean claim(Player claimer, Player target) { return true; }
            public boolean pass(Player player) { return true; }
            public boolean sayUno(Player player) { return true; }
        });
        computer.requestColorChoice();
        assertTrue(host.frameUntil(() -> choices.size() == 1, 6000));
        // The choice was taken, so a resume asks again, but only once while that one waits.
        for (int i = 0; i < 3; i++)
            computer.continueTurn();
        // A condition that never holds just runs frames for the full limit.
        host.frameUntil(() -> false, 3000);
        // The first choice plus one from the three resumes.
        assertEquals(2, choices.size());
        // Frames run on the test thread, so each choice must have been made there.
        for (Thread t : choices)
            assertSame(Thread.currentThread(), t);
    }
}
