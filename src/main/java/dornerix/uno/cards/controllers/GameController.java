/*
 * Connects Android and the real-time room to the libGDX game that the launcher holds. Platform
 * callbacks that touch the game or its assets wrap that work in Gdx.app.postRunnable, so it runs
 * on the game thread before a later frame. The signedIn flag gates startQuickMatch. myId, set by
 * quickMatch and cleared by leaveRoom, marks whether a room is in use, and sendMessage does
 * nothing while it is null.
 */
package dornerix.uno.cards.controllers;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;
import com.google.a.a.a.a;
import com.google.android.gms.games.Achievements;
import com.google.android.gms.games.RealTimeRoom;

import java.util.ArrayList;
import java.util.List;

import dornerix.uno.cards.AndroidLauncher;
import dornerix.uno.cards.GameElements.NetworkPlayer;
import dornerix.uno.cards.GameElements.Player;
import dornerix.uno.cards.GameHelpers.GameAssets;
import dornerix.uno.cards.R;
import dornerix.uno.cards.Utilities.GameServices;
import dornerix.uno.cards.platform.BannerAds;
import dornerix.uno.cards.platform.ShareScreenshot;

/**
 * The platform's side of the game: sign-in state, the multiplayer room, achievements and sharing.
 * What reaches the game from the room is handed to the game's thread.
 */
public class GameController implements GameServices, RealTimeRoom.Listener {
    /**
     * Sent with the achievements screen and matched in onActivityResult; it differs from the
     * storage request code in ShareScreenshot.
     */
    static final int REQUEST_ACHIEVEMENTS = 5001;

    public ShareScreenshot shareScreenshot;
    private AndroidLauncher launcher;
    private boolean signedIn = false;
    private String myId;

    public GameController(AndroidLauncher launcher, a gameHelper, BannerAds bannerAds, ShareScreenshot shareScreenshot) {
        this.launcher = launcher;
        this.shareScreenshot = shareScreenshot;
    }

    public void onSignInSucceeded() {
        signedIn = true;
        updateScreen();
    }

    /**
     * The message reaches the current screen, or waits in UnoGame for the first one.
     */
    public void onSignInFailed() {
        signedIn = false;
        updateScreen();
        // The text is read from Android resources before posting, so only the finished string is
        // carried into the runnable.
        final String message = launcher.getString(R.string.sign_in_failed);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                launcher.game.showMessage(message);
            }
        });
    }

    private void updateScreen() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                launcher.game.updateScreen();
            }
        });
    }

    /**
     * The achievements screen reports a sign-out made there.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_RECONNECT_REQUIRED from the achievements screen counts as a failed sign-in, which
        // disables the menu's online and achievements buttons through updateScreen.
        if (requestCode == REQUEST_ACHIEVEMENTS && resultCode == Achievements.RESULT_RECONNECT_REQUIRED)
            onSignInFailed();
    }

    public void onStart() {
        launcher.game.resumeGame();
    }

    public void onStop() {
        launcher.game.pauseGame();
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void sendMessage(String address, byte[] data) {
        if (myId != null)
            RealTimeRoom.sendReliableMessage(myId, address, data);
    }

    /**
     * Waits for as many players as the settings give.
     */
    @Override
    public void startQuickMatch() {
        // Does nothing when signed out or when a room is already in use, so a second tap while
        // waiting does not start a second match.
        if (signedIn && myId == null)
            myId = RealTimeRoom.quickMatch(launcher.game.resources.settings.getNumberOfPlayers(), this);
    }

    @Override
    public void leaveRoom() {
        if (myId != null)
            RealTimeRoom.leave(myId);
        // Cleared even when no room was open, which lets startQuickMatch run again.
        myId = null;
    }

    @Override
    public void showAchievements() {
        // The activity is started on the Android UI thread, not on the game thread that calls this
        // method.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launcher.startActivityForResult(Achievements.getAchievementsIntent(launcher), REQUEST_ACHIEVEMENTS);
            }
        });
    }

    @Override
    public void shareScreenshot() {
        shareScreenshot.share();
    }

    /**
     * The local player comes first; the first participant to join is the master.
     */
    @Override
    public void onRoomConnected(final List<String> participantIds, final String myId) {
        // The myId parameter here shadows the field; the players are built inside the runnable, so
        // their asset lookups happen on the game thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameAssets resources = launcher.game.resources;
                I18NBundle bundle = resources.assetManager.get(GameAssets.bundleAsset);
                ArrayList<Player> players = new ArrayList<>();
                players.add(new Player(bundle.get("you"), myId, resources));
                // Opponents are named by seat: the first remote player is added while the list
                // holds one entry, so it is formatted with 2, the next with 3.
                for (String id : participantIds)
                    if (!id.equals(myId))
                        players.add(new NetworkPlayer(bundle.format("opponent", players.size() + 1), resources, id));
                // isMaster is true when this device's id comes first in the participant list; for
                // ids [p1, p2], device p1 gets true and p2 gets false.
                launcher.game.setPlayers(players, participantIds.get(0).equals(myId));
            }
        });
    }

    @Override
    public void onMessageReceived(String senderId, final byte[] data) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The sender id is dropped, and only the bytes go to the current screen.
                launcher.game.receiveData(data);
            }
        });
    }

    @Override
    public void onPeerLeft(final String participantId) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                I18NBundle bundle = launcher.game.resources.assetManager.get(GameAssets.bundleAsset);
                // The participant id of the player who left, not a display name, goes into the
                // screen's text line.
                launcher.game.receiveText(bundle.format("left", participantId));
            }
        });
    }
}
