/*
 * Turns a NetworkMessage into bytes and back with Data streams, in the fixed order id,
 * participant, other participant, colour, number, sequence. serialize and deserialize must keep
 * that order in step, and each int takes four big-endian bytes.
 */
package dornerix.uno.cards.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a NetworkMessage field by field; a string is a presence flag followed by its text.
 */
public class NetworkMessageSerializer {
    public static byte[] serialize(NetworkMessage msg) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(msg.messageId);
            writeString(out, msg.participantId);
            writeString(out, msg.otherParticipantId);
            out.writeInt(msg.cardColor);
            out.writeInt(msg.cardNumber);
            out.writeInt(msg.sequence);
        } catch (IOException e) {
            // ByteArrayOutputStream does not fail on write, so an IOException here comes from
            // writeUTF refusing a string whose modified UTF-8 form is longer than 65535 bytes.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Gives null for bytes that do not hold exactly one message.
     */
    public static NetworkMessage deserialize(byte[] data) {
        if (data == null) return null;
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            NetworkMessage msg = new NetworkMessage();
            msg.messageId = in.readInt();
            msg.participantId = readString(in);
            msg.otherParticipantId = readString(in);
            msg.cardColor = in.readInt();
            msg.cardNumber = in.readInt();
            msg.sequence = in.readInt();
            // A short array ends in EOFException and gives null below, and extra bytes after the
            // last field also give null, so a message is accepted only when its length matches
            // exactly.
            return in.available() == 0 ? msg : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        out.writeBoolean(s != null);
        if (s != null) out.writeUTF(s);
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
