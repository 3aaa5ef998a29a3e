package dornerix.uno.cards.Utilities;

/**
 * The platform's side of the game, handed to UnoGame by the launcher.
 */
public interface GameServices {
    void sendMessage(String address, byte[] data);

    boolean isSignedIn();

    void startQuickMatch();

    void leaveRoom();

    void showAchievements();

    void shareScreenshot();
}
