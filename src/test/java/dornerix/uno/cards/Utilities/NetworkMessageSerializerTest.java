/*
 * Round-trips a message from each NetworkMessage constructor through NetworkMessageSerializer and
 * compares all six public fields as one pipe-joined string. It then feeds deserialize byte arrays
 * that are not a whole serialized message and expects null each time.
 */
package dornerix.uno.cards.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import dornerix.uno.cards.GameElements.Card;
import dornerix.uno.cards.host.Host;

@RunWith(RobolectricTestRunner.class)
public class NetworkMessageSerializerTest {
    private static String fields(NetworkMessage m) {
        // Joining the fields into one string means a failed comparison shows every field at once.
        return m.messageId + "|" + m.participantId + "|" + m.otherParticipantId + "|" + m.cardColor + "|" + m.cardNumber + "|" + m.sequence;
    }

    @Test
    public void everyConstructorsFieldsSurvive() {
        Card card = new Card(Card.CardColor.BLUE, Card.Number.PLUS_TWO, Host.start().launcher.game.resources);
        NetworkMessage[] messages = {
                new NetworkMessage(8),
                new NetworkMessage(3, "p1"),
                new NetworkMessage(4, Card.CardColor.GREEN),
                new NetworkMessage(0, card, 7),
                new NetworkMessage(1, card, "p2", 9),
                new NetworkMessage(256, card, "p3"),
                new NetworkMessage(768, "p4", Card.CardColor.RED),
                new NetworkMessage(1280, "p5", "p6"),
        };
        for (NetworkMessage m : messages)
            assertEquals(fields(m), fields(NetworkMessageSerializer.deserialize(NetworkMessageSerializer.serialize(m))));
        // This constructor leaves otherParticipantId null and stores the blue +2 as colour 3 and
        // number 12.
        assertEquals("1|p2|null|3|12|9", fields(messages[4]));
    }

    @Test
    public void unreadableBytesGiveNull() {
        byte[] good = NetworkMessageSerializer.serialize(new NetworkMessage(3, "p1"));
        assertNull(NetworkMessageSerializer.deserialize(new byte[]{1, 2, 3}));
        // A valid message cut short by one byte or padded by one byte must also give null, as junk
        // and null do.
        assertNull(NetworkMessageSerializer.deserialize(Arrays.copyOf(good, good.length - 1)));
        assertNull(NetworkMessageSerializer.deserialize(Arrays.copyOf(good, good.length + 1)));
        assertNull(NetworkMessageSerializer.deserialize(null));
    }
}
