/*
 * Ordered list of Card objects whose last element is the top, usable as a deck, discard pile or
 * hand. createDeck builds and shuffles a full set of cards. drawCard and peekCard work on the top
 * element, while addCard appends and also plays the click sound through GameAssets. sortCards
 * orders the cards by color ordinal, then by number ordinal.
 */
package dornerix.uno.cards.GameElements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import dornerix.uno.cards.GameHelpers.GameAssets;

public class CardPile {
    private ArrayList<Card> cards;
    private GameAssets resources;

    /**
     * Stores the given list itself, so the caller's list and this pile share the same cards.
     */
    public CardPile(ArrayList<Card> cards, GameAssets resources) {
        this.resources = resources;
        this.cards = cards;
    }

    public CardPile(GameAssets resources) {
        this.resources = resources;
        this.cards = new ArrayList<Card>();
    }


    /**
     * Every color except WILD gets one ZERO and two of each other number, leaving out COLOR_CHANGE
     * and PLUS_FOUR; WILD gets four of each of those two. With N numbers besides ZERO and the two
     * wild kinds, that is 1 + 2N cards per color.
     */
    public static ArrayList<Card> createDeck(GameAssets resources) {
        ArrayList<Card> cards = new ArrayList<Card>();

        for (Card.CardColor color : Card.CardColor.values()) {
            if (color != Card.CardColor.WILD) {
                for (Card.Number number : Card.Number.values()) {
                    if (number == Card.Number.ZERO) {
                        cards.add(new Card(color, number, resources));
                    } else if (number != Card.Number.COLOR_CHANGE && number != Card.Number.PLUS_FOUR) {
                        cards.add(new Card(color, number, resources));
                        cards.add(new Card(color, number, resources));
                    }
                }
            } else {
                cards.add(new Card(color, Card.Number.COLOR_CHANGE, resources));
                cards.add(new Card(color, Card.Number.COLOR_CHANGE, resources));
                cards.add(new Card(color, Card.Number.COLOR_CHANGE, resources));
                cards.add(new Card(color, Card.Number.COLOR_CHANGE, resources));
                cards.add(new Card(color, Card.Number.PLUS_FOUR, resources));
                cards.add(new Card(color, Card.Number.PLUS_FOUR, resources));
                cards.add(new Card(color, Card.Number.PLUS_FOUR, resources));
                cards.add(new Card(color, Card.Number.PLUS_FOUR, resources));
            }
        }

        Collections.shuffle(cards);

        return cards;
    }

    public Card cardAt(int position) {
        // Out-of-range positions, including any position on an empty pile, give null instead of
        // throwing.
        if (position >= 0 && position < cards.size()) {
            return cards.get(position);
        } else {
            return null;
        }
    }

    public void shuffle() {
        Collections.shuffle(cards);
    }

    boolean containsCard(Card card) {
        return cards.contains(card);
    }

    public Card drawCard() {
        Card card = peekCard();
        // Empty pile: null is returned and nothing is removed.
        if (card == null) {
            return null;
        } else {
            cards.remove(cards.size() -1);
            return card;
        }
    }

    public Card removeCardAt(int position) {
        // Unlike cardAt, a bad position throws IndexOutOfBoundsException from the list.
        Card card = cards.get(position);
        cards.remove(position);
        return card;
    }

    public void addCard(Card card) {
        // The sound plays on every add, including when a card is dealt into a hand.
        resources.audioManager.playSound(GameAssets.clickSoundAsset);
        cards.add(card);
    }

    public Card peekCard() {
        return (cards.size() == 0) ? null : cards.get(cards.size() - 1);
    }

    void removeCard(Card card) {
        // Only the first entry equal to the card is removed; if the card is absent the pile is
        // left unchanged.
        int index = cards.indexOf(card);
        if (index >= 0) {
            cards.remove(index);
        }
    }

    public boolean isEmpty() {
        return cards.size() == 0;
    }

    void sortCards() {
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card c1, Card c2) {
                // Example: two cards of the same color with number ordinals 3 and 1 give 2, so the
                // 1 comes first.
                if (c1.color.ordinal() == c2.color.ordinal()) {
                    return c1.number.ordinal() - c2.number.ordinal();
                } else {
                    return c1.color.ordinal() - c2.color.ordinal();
                }
            }
        });
    }

    public int size() {
        return cards.size();
    }
}
