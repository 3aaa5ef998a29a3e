/*
 * Remote player that turns each game-event callback into a NetworkMessage with a numeric type code
 * and sends it to this player's address through resources.utilities. The three card-carrying
 * events (played, received, discarded) each take the next value of one shared sequence counter.
 * The other messages carry only a name, a color or nothing.
 */
package dornerix.uno.cards.GameElements;

import dornerix.uno.cards.GameHelpers.GameAssets;
import dornerix.uno.cards.Utilities.NetworkMessage;
import dornerix.uno.cards.Utilities.NetworkMessageSerializer;

public class NetworkPlayer extends Player {
    /**
     * Starts at 0 and is shared by the played, received and discarded messages; it counts messages
     * per NetworkPlayer instance.
     */
    private int sequence = 0;

    public NetworkPlayer(String name, GameAssets resources, String address) {
        super(name, resources);
        // The two-argument super constructor leaves address null, so it is set here.
        this.address = address;
        // This overrides the default back texture that Player.getBackSprite would load.
        this.backTexture = resources.assetManager.get(GameAssets.claimUnoAsset);
        // Not ready until its device reports so, unlike the base constructor's default.
        this.ready = false;
    }

    @Override
    public void requestColorChoice() {
        // This message carries only its type code, with no name, card or color.
        resources.utilities.sendMessage(address, NetworkMessageSerializer.serialize(new NetworkMessage(5)));
    }

    @Override
    public void onTurnChange(String playerName) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(3, playerName)));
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
    public void onCardReceived(Card card, String playerName) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(1, card, playerName, sequence++)));
    }

    @Override
    public void onUnoSaid(String playerName) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(6, playerName)));
    }

    @Override
    public void onCardDiscarded(Card card, String playerName) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(2, card, playerName, sequence++)));
    }

    @Override
    public void onPass() {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(8)));
    }

    @Override
    public void onGameEnded(String playerName) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(7, playerName)));
    }
    @Override
    public void onReady(String playerName) {
        resources.utilities.sendMessage(address, NetworkMessageSerializer
                .serialize(new NetworkMessage(0x0600, playerName)));
    }
}
