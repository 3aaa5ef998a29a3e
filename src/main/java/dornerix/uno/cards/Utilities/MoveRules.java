package dornerix.uno.cards.Utilities;

import dornerix.uno.cards.GameElements.Card;
import dornerix.uno.cards.GameElements.Player;

/**
 * The moves a player asks the controller for; each returns true when the controller took it.
 */
public interface MoveRules {
    boolean draw(Player player);

    boolean pickColor(Player player, Card.CardColor color);

    boolean play(Player player, Card card);

    boolean claim(Player claimer, Player target);

    boolean pass(Player player);

    boolean sayUno(Player player);
}
