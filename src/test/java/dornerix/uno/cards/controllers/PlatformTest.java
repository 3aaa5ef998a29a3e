/*
 * Checks how the menu, activity results and Android permissions work together for Google sign-in,
 * achievements and screenshot sharing. Sign-in state is set by adding or removing an account in
 * Robolectric's AccountManager shadow, then cycling the activity back to resume. One frame after
 * that lets the menu update, and disabled reads the online and achievements buttons off the stage.
 * Started activities and their results go through the launcher's ShadowActivity, so each test
 * replays what Android would hand back.
 */
package dornerix.uno.cards.controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.google.android.gms.games.Achievements;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import dornerix.uno.cards.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private final Account account = new Account("player@example.com", "com.google");
    private final AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());

    /** The online and achievements buttons of the menu: online is the text button below play. */
    private static boolean[] disabled(Host host) {
        // Index 1 of each type in stage order, dialogs included, so another text or image button
        // earlier in the tree changes what is read.
        TextButton online = host.find(TextButton.class).get(1);
        Button achievements = host.find(ImageButton.class).get(1);
        return new boolean[]{online.isDisabled(), achievements.isDisabled()};
    }

    @Test
    public void signInResultsReachTheMenu() {
        Host host = Host.start();
        assertArrayEquals(new boolean[]{true, true}, disabled(host));

        shadowOf(accounts).addAccount(account);
        // The buttons follow the account only after the activity comes back to resume and one
        // frame has run.
        host.activity.pause().stop().restart().start().resume();
        host.frame();
        assertArrayEquals(new boolean[]{false, false}, disabled(host));

        shadowOf(accounts).removeAllAccounts();
        host.activity.pause().stop().restart().start().resume();
        host.frame();
        assertArrayEquals(new boolean[]{true, true}, disabled(host));
        // Losing the account must also leave a label starting "Sign-in failed" somewhere on the
        // stage.
        boolean told = false;
        for (Label l : host.find(Label.class))
            told |= l.getText().toString().startsWith("Sign-in failed");
        assertTrue(told);
    }

    @Test
    public void achievementsScreenIsStartedForAResult() {
        shadowOf(accounts).addAccount(account);
        Host host = Host.start();
        // A tap at (150, 60) must start the achievements screen for a result.
        host.tap(150, 60);
        ShadowActivity.IntentForResult started = shadowOf(host.launcher).getNextStartedActivityForResult();
        assertEquals(Achievements.ACTION_SHOW, started.intent.getAction());

        // A RESULT_RECONNECT_REQUIRED answer disables both buttons again after one frame, the same
        // as being signed out.
        shadowOf(host.launcher).receiveResult(started.intent, Achievements.RESULT_RECONNECT_REQUIRED, null);
        host.frame();
        assertArrayEquals(new boolean[]{true, true}, disabled(host));
    }

    /** The person's answer on the permission screen the activity started. */
    private static void answer(ShadowActivity activity, int result) {
        Intent screen = activity.getNextStartedActivity();
        // The permission screen's answer names WRITE_EXTERNAL_STORAGE with a single result code.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        activity.receiveResult(screen, Activity.RESULT_OK, answer);
    }

    @Test
    public void screenshotIsSharedOnlyWithThePermission() throws Exception {
        Host host = Host.start();
        ShadowActivity activity = shadowOf(host.launcher);
        host.launcher.game.resources.utilities.shareScreenshot();
        // The first share asks for write-storage permission instead of sharing, and after a denial
        // no activity is started.
        assertTrue(Arrays.asList(activity.getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertNull(activity.getNextStartedActivity());

        host.launcher.game.resources.utilities.shareScreenshot();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // With the permission granted, the started activity carries an ACTION_SEND intent of type
        // image/png, and bytes 1 to 3 of the streamed file read "PNG".
        Intent send = activity.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        byte[] png = Files.readAllBytes(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
        assertEquals("PNG", new String(png, 1, 3));
    }
}
