package dornerix.uno.cards.Utilities;

import java.util.ArrayList;

import dornerix.uno.cards.GameElements.Card;
import dornerix.uno.cards.GameElements.CardPile;
import dornerix.uno.cards.GameElements.Player;

/**
 * What a player sees of the table when its turn starts: the discard pile, the players and the
 * colour in force.
 */
public class TurnInfo {
    public CardPile pile;
    public ArrayList<Player> players;
    public Card.CardColor color;
}
