/*
 * Boots one device through Host.start, which builds the launcher activity, installs the headless
 * libGDX loop and renders frames until the game has a screen. It then walks the activity's content
 * view to its first child and expects an AdView there at index 1. It also expects the app id from
 * resources to have reached MobileAds, the asset manager to have finished loading, and the main
 * menu to be showing.
 */
package dornerix.uno.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dornerix.uno.cards.host.Host;
import dornerix.uno.cards.screens.MainScreen;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** The app's start: the activity as Android builds it, then its game loaded to the menu. */
    @Test
    public void startsToMainScreen() {
        Host host = Host.start();
        ViewGroup layout = (ViewGroup) host.launcher.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) layout.getChildAt(0);
        System.out.println("AndroidLauncher created: " + root.getClass().getSimpleName() + " with "
                + root.getChildAt(0).getClass().getSimpleName() + " and " + root.getChildAt(1).getClass().getSimpleName());
        // Only the child at index 1 is asserted to be the ad banner; index 0 is just printed.
        assertTrue(root.getChildAt(1) instanceof AdView);
        assertEquals(host.launcher.getString(R.string.admob_app_id), MobileAds.appId);
        assertTrue(host.launcher.game.resources.assetManager.isFinished());
        assertTrue(host.launcher.game.getScreen() instanceof MainScreen);
        System.out.println("Assets loaded: " + host.launcher.game.resources.assetManager.getLoadedAssets()
                + "; screen: " + host.launcher.game.getScreen().getClass().getSimpleName());
    }
}
