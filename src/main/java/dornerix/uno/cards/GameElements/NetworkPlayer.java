package dornerix.uno.cards.GameElements;

import dornerix.uno.cards.GameHelpers.GameAssets;
import dornerix.uno.cards.Utilities.NetworkMessage;
import dornerix.uno.cards.Utilities.NetworkMessageSerializer;

/**
 * Remote player. Each event is serialized as a NetworkMessage with a numeric type and sent to this
 * player's address; no game decisions are made here.
 */
public class NetworkPlayer extends Player {
    /**
     * Goes up by one with each card message (types 0, 1 and 2); the other types carry no sequence.
     */
    private int sequence = 0;

    public NetworkPlayer(String name, GameAssets resources, String address) {
        super(name, resources);
        this.address = address;
        this.backTexture = resources.assetManager.get(GameAssets.claimUnoAsset);
        // Marks the player as not local, unlike the base constructor's default.
        this.isLocal = false;
    }

    @Override
    public void requestColorChoice() {
        resources.utilities.sendMessage(address, NetworkMessageSerializer.serialize(new NetworkMessage(5)));
    }

    @Override
    public void onNotice(String s) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(3, s)));
    }
    @Override
    public void onColorChosen(Card.CardColor color) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(4, color)));
    }

    @Override
    public void onCardPlayed(Card card) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(0, card, sequence++)));
    }

    @Override
    public void onCardPlayedBy(Card card, String playerName) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(1, card, playerName, sequence++)));
    }

    @Override
    public void onAnnounce(String message) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(6, message)));
    }

    @Override
    public void onCardTaken(Card card, String playerName) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(2, card, playerName, sequence++)));
    }

    @Override
    public void onPass() {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(8)));
    }

    @Override
    public void onDeclare(String color) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(7, color)));
    }
    @Override
    public void onMessage(String message) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(1536, message)));
    }
}
