/*
 * Android entry activity that builds the libGDX game together with its platform services and
 * passes lifecycle events on to them. onCreate reuses gameHelper if one exists and registers this
 * activity as its callback. It then builds BannerAds and ShareScreenshot, gives both and the
 * helper to one GameController, and hands that controller to UnoGame. Activity results, permission
 * results, start and stop are forwarded to gameHelper and controller, so each of those callbacks
 * expects onCreate to have run first.
 */
package dornerix.uno.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.a.a.a.a;
import com.google.android.gms.ads.MobileAds;

import dornerix.uno.cards.platform.BannerAds;
import dornerix.uno.cards.controllers.GameController;
import dornerix.uno.cards.platform.ShareScreenshot;

public class AndroidLauncher extends AndroidApplication implements a.a_2 {
    public UnoGame game;
    GameController controller;

    private a gameHelper;

    /**
     * Callback through the a.a_2 interface; it only forwards to the controller's onSignInSucceeded
     * handler.
     */
    @Override
    public void a() {
        controller.onSignInSucceeded();
    }

    /**
     * Callback through the a.a_2 interface; it only forwards to the controller's onSignInFailed
     * handler.
     */
    @Override
    public void b() {
        controller.onSignInFailed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper sees the result before the controller does, and both get every result
        // whatever its request code.
        gameHelper.a(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps an existing helper rather than building a second one.
        if (gameHelper == null) {
            gameHelper = new a(this, 1);
            gameHelper.a(true);
        }
        // Registration happens on every onCreate, including when the helper already existed.
        gameHelper.a((a.a_2) this);

        RelativeLayout layout = new RelativeLayout(this);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;

        //Initialize all Controllers
        BannerAds bannerAds = new BannerAds(layout, this);
        ShareScreenshot screenshot = new ShareScreenshot(this);

        // A single controller holds the helper, the banner and the screenshot sharer, and the game
        // receives only this controller.
        controller = new GameController(this, gameHelper, bannerAds, screenshot);

        //Initialize the game with Controllers
        game = new UnoGame(controller);

        MobileAds.initialize(this, this.getResources().getString(R.string.admob_app_id));

        // Add the libgdx view
        layout.addView(initializeForView(game, config));

        //Initialize the view for ads
        bannerAds.setup();

        // Hook it all up
        setContentView(layout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // When shareScreenshot is null the permission result is dropped, and no other handler
        // receives it.
        if (controller.shareScreenshot != null) {
            controller.shareScreenshot.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The helper is started and stopped after the superclass call and before the controller.
        gameHelper.a((Activity) this);
        controller.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        gameHelper.d();
        controller.onStop();
    }
}
