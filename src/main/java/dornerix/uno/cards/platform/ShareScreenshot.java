/*
 * Captures the current back buffer and encodes it as PNG on the game thread, then moves to the
 * Android UI thread to check the storage permission. With permission it writes the file and opens
 * a share chooser at once. Without it, the bytes wait in pending until onRequestPermissionsResult
 * answers the request. pending is the only state carried between share and send.
 */
package dornerix.uno.cards.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dornerix.uno.cards.R;

/**
 * Shares the game's current frame as a PNG. Saving it needs the storage permission; while that is
 * asked for, the frame waits as the pending share.
 */
public class ShareScreenshot {
    static final int REQUEST_STORAGE = 4001;

    private Activity activity;
    private byte[] pending;

    public ShareScreenshot(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called on the game's thread, which holds the frame.
     */
    public void share() {
        // Must run on the game's GL thread; the pixmap is released in the finally block whether
        // encoding succeeds or fails.
        Pixmap frame = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        final byte[] png;
        try {
            PixmapIO.PNG encoder = new PixmapIO.PNG();
            // The frame buffer is read bottom row first, so the encoder flips it to get an upright
            // image.
            encoder.setFlipY(true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            encoder.write(out, frame);
            png = out.toByteArray();
        } catch (IOException e) {
            Gdx.app.error("ShareScreenshot", "encoding failed", e);
            return;
        } finally {
            frame.dispose();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    send(png);
                } else {
                    // Only one share can wait: a second request before the answer replaces the
                    // earlier frame.
                    pending = png;
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                }
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pending != null)
            send(pending);
        // Cleared on any answer to this request, granted or not, so a frame whose permission was
        // denied is dropped rather than sent later.
        pending = null;
    }

    private void send(byte[] png) {
        // The file name is always the same in the public pictures folder, so each share overwrites
        // the previous one.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshot.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png);
        } catch (IOException e) {
            Gdx.app.error("ShareScreenshot", "saving failed", e);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
    }
}
