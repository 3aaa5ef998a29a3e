// Stand-in for the games service's real-time multiplayer room (a game's server, not rebuilt): the
// devices of one process that ask for a quick match share a room; once it holds the players it
// waits for, each is told the participant ids in join order and its own id. No network.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealTimeRoom {
    public interface Listener {
        void onRoomConnected(List<String> participantIds, String myId);

        void onMessageReceived(String senderId, byte[] data);

        void onPeerLeft(String participantId);
    }

    private static final List<RealTimeRoom> rooms = new ArrayList<>();
    private static int lastId = 0;

    private final int size;
    private boolean started = false;
    private final Map<String, Listener> participants = new LinkedHashMap<>();

    private RealTimeRoom(int size) {
        this.size = size;
    }

    /**
     * Joins the open room waiting for this many players, or opens one; returns the new
     * participant's id.
     */
    public static synchronized String quickMatch(int players, Listener listener) {
        RealTimeRoom room = null;
        for (RealTimeRoom r : rooms)
            if (r.size == players && !r.started) room = r;
        if (room == null) {
            room = new RealTimeRoom(players);
            rooms.add(room);
        }
        String id = "participant-" + (++lastId);
        room.participants.put(id, listener);
        if (room.participants.size() == room.size) {
            room.started = true;
            List<String> ids = new ArrayList<>(room.participants.keySet());
            for (Map.Entry<String, Listener> p : room.participants.entrySet())
                p.getValue().onRoomConnected(ids, p.getKey());
        }
        return id;
    }

    /** Delivers the bytes to the participant; false when it is not in the sender's room. */
    public static synchronized boolean sendReliableMessage(String senderId, String recipientId, byte[] data) {
        RealTimeRoom room = roomOf(senderId);
        Listener recipient = room == null ? null : room.participants.get(recipientId);
        if (recipient == null) return false;
        recipient.onMessageReceived(senderId, data.clone());
        return true;
    }

    public static synchronized void leave(String participantId) {
        RealTimeRoom room = roomOf(participantId);
        if (room == null) return;
        room.participants.remove(participantId);
        for (Listener other : room.participants.values())
            other.onPeerLeft(participantId);
        if (room.participants.isEmpty()) rooms.remove(room);
    }

    private static RealTimeRoom roomOf(String participantId) {
        for (RealTimeRoom r : rooms)
            if (r.participants.containsKey(participantId)) return r;
        return null;
    }
}
