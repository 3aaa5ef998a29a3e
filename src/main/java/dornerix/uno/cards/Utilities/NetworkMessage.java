/*
 * Holds one message as public mutable fields so that the serializer can fill them directly. Each
 * overloaded constructor sets messageId and then only the fields that kind of message needs. Card
 * fields that no constructor sets keep their -1 defaults, and sequence stays 0 unless a card
 * constructor sets it.
 */
package dornerix.uno.cards.Utilities;

import dornerix.uno.cards.GameElements.Card;

/**
 * One message between devices. Card colour and number travel as ordinals; -1 means none.
 */
public class NetworkMessage {
    public int messageId;
    public String participantId;
    public String otherParticipantId;
    public int cardColor = -1;
    public int cardNumber = -1;
    public int sequence;

    public NetworkMessage(int messageId) {
        this.messageId = messageId;
    }

    public NetworkMessage(int messageId, String participantId) {
        this(messageId);
        this.participantId = participantId;
    }

    public NetworkMessage(int messageId, Card.CardColor color) {
        this(messageId);
        this.cardColor = color.ordinal();
    }

    public NetworkMessage(int messageId, Card card, int sequence) {
        this(messageId);
        this.cardColor = card.color.ordinal();
        this.cardNumber = card.number.ordinal();
        this.sequence = sequence;
    }

    public NetworkMessage(int messageId, Card card, String participantId, int sequence) {
        this(messageId, card, sequence);
        this.participantId = participantId;
    }

    public NetworkMessage(int messageId, Card card, String participantId) {
        // Delegates with sequence 0, so a receiver sees the same sequence as for a message built
        // without one.
        this(messageId, card, participantId, 0);
    }

    public NetworkMessage(int messageId, String participantId, Card.CardColor color) {
        this(messageId, color);
        this.participantId = participantId;
    }

    public NetworkMessage(int messageId, String participantId, String otherParticipantId) {
        this(messageId, participantId);
        this.otherParticipantId = otherParticipantId;
    }

    /**
     * Package-private and empty: only NetworkMessageSerializer, in this package, builds a blank
     * message here and then fills it field by field.
     */
    NetworkMessage() {
    }
}
