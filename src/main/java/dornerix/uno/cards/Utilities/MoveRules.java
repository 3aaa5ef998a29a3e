package dornerix.uno.cards.Utilities;

import dornerix.uno.cards.GameElements.Card;
import dornerix.uno.cards.GameElements.Player;

/**
 * The moves a player asks the controller for; each returns true when the controller took it.
 */
public interface MoveRules {
    boolean isPlayable(Player target);

    boolean isPlayableWithColor(Player cardHolder, Card.CardColor color);

    boolean isPlayableWithCard(Player cardHolder, Card card);

    boolean isPlayableOn(Player cardHolder, Player target);

    boolean isDrawAllowed(Player cardHolder);

    boolean isSkipAllowed(Player target);
}
