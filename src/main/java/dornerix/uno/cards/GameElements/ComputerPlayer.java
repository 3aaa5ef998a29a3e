/*
 * Computer player that answers turn, color and Uno events by scheduling delayed actions and
 * reporting their outcome to its MoveRules listeners. startTurn and continueTurn queue playTurn,
 * which plays the first matching card from the hand, or draws, tries the drawn card and passes if
 * that card is refused. requestColorChoice and continueTurn queue chooseColor, which picks the
 * plain color held most often. The flags canPlay and colorChoiceReady stay false while a play or a
 * color choice is waiting, so continueTurn does not queue another of the same kind.
 */
package dornerix.uno.cards.GameElements;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import dornerix.uno.cards.GameHelpers.GameAssets;
import dornerix.uno.cards.Utilities.MoveRules;
import dornerix.uno.cards.Utilities.TurnInfo;

/**
 * Computer opponent. Every action waits a random delay on a scheduler thread and then runs on the
 * render thread, which owns the game state.
 */
public class ComputerPlayer extends Player {
    private static String[] dragonNames = {"Drogon", "Rhaegar", "Viserion", "Balerion", "Meraxes", "Vhagar", "Sunfyre", "Nymeria"};

    /**
     * True from startTurn until a listener's play or pass result ends the turn.
     */
    private boolean myTurn = false;
    private boolean canPlay = true;
    private TurnInfo state;

    /**
     * Set by requestColorChoice and then overwritten with pickColor's answer, so a true answer
     * makes continueTurn try again.
     */
    private boolean needsColorChoice = false;
    private boolean colorChoiceReady = true;

    /**
     * Only the schedule(Runnable, ...) overload is wrapped, and it runs on a pool with a core size
     * of five.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(5) {
        @Override
        public ScheduledFuture<?> schedule(final Runnable command, long delay, TimeUnit unit) {
            return super.schedule(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(command);
                }
            }, delay, unit);
        }
    };

    private int randomInRange(int min, int max) {
        // Both bounds are inclusive: for (2,5), Math.random() times 4 is floored to 0..3, which
        // gives 2..5.
        return (int)(Math.random() * ((max + 1 - min))) + min;
    }

    public ComputerPlayer(GameAssets resources) {
        super(dragonNames[(int)(Math.random() * dragonNames.length)], resources);
        texture = resources.assetManager.get(GameAssets.avatarAssets.get(
                (int)(Math.random() * GameAssets.avatarAssets.size())));
        backTexture = resources.assetManager.get(GameAssets.claimUnoAsset);

        // Idle threads end, so the pools of finished games don't pile up.
        scheduler.allowCoreThreadTimeOut(true);
    }

    // Reports that the given player forgot to say Uno
    private void claimUno(final Player player){
        // Each listener receives the claim, and the debug line is logged once per listener.
        for (MoveRules rule : listeners) {
            Gdx.app.debug("Player claimed Uno", name + " to player:" + player.name);
            rule.claim(this, player);
        }
    }

    private void playTurn(){
        Card playable = findPlayableCard();
        if (playable != null) {
            for (MoveRules rule : listeners) {
                Gdx.app.debug("Played Card CompPlayer", name+ " Color:"+playable.color.toString() + ", Number: " + playable.number.toString());
                // With several listeners, the last listener's answer decides myTurn.
                myTurn = !rule.play(this, playable);
            }
            // sayUno is queued after every accepted play; whether it fires is decided later, when
            // the task runs.
            sayUno();
        } else {
            // With no playable card, a card is drawn and then the last received card is tried;
            // only if that is refused does pass decide myTurn.
            for (MoveRules rule : listeners) {
                rule.draw(this);
                // When the drawn card is accepted, myTurn keeps its value, so continueTurn can
                // queue a further play.
                if (!rule.play(this, this.getLastCard())) {
                    Gdx.app.debug("Pass by CompPlayer", name);
                    myTurn = !rule.pass(this);
                } else {
                    sayUno();
                }
            }
        }
    }


    private Card findPlayableCard() {
        for (int i = 0; i < hand.size(); i++) {
            Card card = cardAt(i);
            // && binds tighter than ||, so a card qualifies if the top card is WILD and the card's
            // color matches the chosen color (or either color is WILD), or if Card.matches accepts
            // it. state must already be set and the pile must not be empty, since peekCard returns
            // null on an empty pile. The hand is kept sorted, so the card with the lowest color
            // ordinal is found first.
            if (state.pile.peekCard().color == Card.CardColor.WILD && (card.color == state.color || card.color == Card.CardColor.WILD || state.color == Card.CardColor.WILD )||state.pile.peekCard().matches(card)) {

                return card;
            }
        }
        return null;
    }

    private void chooseColor() {
        int[] colorCounts = {0, 0, 0, 0};

        for (int i = 0; i < this.cardCount(); i++) {
            int k = cardAt(i).color.ordinal();

            // Only ordinals 0 to 3 are counted; the if-chain below reads indices 0 to 3 as RED,
            // YELLOW, GREEN and BLUE.
            if(k < 4){
                colorCounts[k] = colorCounts[k]+1;
            }
            Gdx.app.debug("CardPreset_ColorSelect by CompPlayer", " Color:"+cardAt(i).color.toString() + ", Number: " + cardAt(i).number.toString()+", 0 count ="+colorCounts[0]+", 1 count ="+colorCounts[1]+", 2 count ="+colorCounts[2]+", 3 count ="+colorCounts[3]);
        }

        Card.CardColor colorSelected;

        // Comparisons are strict, so ties go to the later color. Example: counts {2,2,1,0} give
        // YELLOW, and all zeros give BLUE.
        if(colorCounts[0] > colorCounts[1] && colorCounts[0] > colorCounts[2] && colorCounts[0] > colorCounts[3]){
            colorSelected = Card.CardColor.RED;
        }
        else if(colorCounts[1] > colorCounts[2] && colorCounts[1] > colorCounts[3]){
            colorSelected = Card.CardColor.YELLOW;
        }
        else if(colorCounts[2] > colorCounts[3]){
            colorSelected = Card.CardColor.GREEN;
        }
        else {
            colorSelected = Card.CardColor.BLUE;
        }
        Gdx.app.debug("ColorSelected by CompPlayer", name + " : " +colorSelected.toString());

        for (MoveRules rule : listeners) {
            needsColorChoice = rule.pickColor(this, colorSelected);


        }

    }

    private void sayUno() {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // The check runs when the task fires, 0 to 3 seconds later, so a hand that changed
                // in the meantime or is already marked safe sends nothing.
                if (canBeClaimed()) {
                    for (MoveRules rule : listeners) {
                        Gdx.app.debug("Player said Uno", name);
                        rule.sayUno(ComputerPlayer.this);
                    }
                }
            }
        }, randomInRange(0, 3), TimeUnit.SECONDS);
    }

    @Override
    public void requestColorChoice() {
        needsColorChoice = true;
        // Clearing colorChoiceReady stops continueTurn from queuing a second choice while this one
        // waits.
        colorChoiceReady = false;
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                chooseColor();
                colorChoiceReady = true;
            }
        }, randomInRange(2, 5), TimeUnit.SECONDS);
    }

    @Override
    public void startTurn(TurnInfo state) {
        this.state = state;
        myTurn = true;
        // canPlay is cleared so continueTurn cannot queue a play before this first play has run.
        canPlay = false;
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                playTurn();
                canPlay = true;
            }
        }, randomInRange(2, 5), TimeUnit.SECONDS);
        super.startTurn(state);
    }

    @Override
    public void continueTurn() {
        if (myTurn && canPlay) {
            canPlay = false;
            // Later plays in the same turn wait 1 to 2 seconds, shorter than the 2 to 5 seconds at
            // the start of a turn.
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    playTurn();
                    canPlay = true;
                }
            }, randomInRange(1, 2), TimeUnit.SECONDS);
        }
        if (needsColorChoice && colorChoiceReady) {
            colorChoiceReady = false;
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    chooseColor();
                    colorChoiceReady = true;
                }
            }, randomInRange(1, 2), TimeUnit.SECONDS);
        }
    }

    @Override
    public void checkOthersForUno(TurnInfo state) {
        this.state = state;

        for (final Player other : state.players) {
            // The player's state is checked only here; when the 2 to 8 second delay ends, the
            // claim is sent without checking again.
            if (other != this && other.cardCount() == 1 && other.canBeClaimed()) {
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        claimUno(other);
                    }
                },randomInRange(2, 8), TimeUnit.SECONDS);
            }
        }
    }
}
