package privinor.moltencomet;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: runs the game under Robolectric, which stands in for the phone, and does that
 * device's part. It launches MainActivity, creates the panel's surface so that the game's own
 * MainThread runs the loop, and reads one command a line from standard input: tap X Y (game
 * coordinates), back, wait MS, shot FILE (PNG), leave, return, lock and unlock. End of input ends
 * the run. Run through JUnitCore, so that Robolectric sets up its sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayGame {
    private ActivityController<MainActivity> controller;
    private SurfaceView panel;
    /** One for all shots: Robolectric frees a bitmap's native pixels only when it is collected. */
    private Bitmap bitmap;

    @Test
    public void play() throws Exception {
        // A phone's decoder knows each sound's length; Robolectric's media player must be told.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        panel = (SurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        surface(true);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] word = line.trim().split("\\s+");
            switch (word[0]) {
                case "tap":
                    touch(MotionEvent.ACTION_DOWN, word);
                    touch(MotionEvent.ACTION_UP, word);
                    break;
                case "back":
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "wait":
                    long end = System.currentTimeMillis() + Long.parseLong(word[1]);
                    while (System.currentTimeMillis() < end) {
                        Thread.sleep(10);
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    break;
                case "shot":
                    if (bitmap == null) {
                        bitmap = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    synchronized (panel.getHolder()) {
                        panel.draw(new Canvas(bitmap));
                    }
                    try (FileOutputStream out = new FileOutputStream(word[1])) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    break;
                case "leave":
                    controller.pause().stop();
                    surface(false);
                    break;
                case "return":
                    controller.restart().resume();
                    surface(true);
                    break;
                case "lock":
                case "unlock":
                    shadowOf(keyguard).setinRestrictedInputMode(word[0].equals("lock"));
                    break;
                case "":
                    break;
                default:
                    System.out.println("unknown command: " + line);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The phone would show each page that the game opens; Robolectric only records it.
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("opens " + intent.getAction() + " " + intent.getDataString());
            }
        }
        surface(false);
    }

    /** The phone creates the panel's surface when it shows and destroys it when it goes away. */
    private void surface(boolean created) {
        SurfaceHolder holder = panel.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(panel).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    private void touch(int action, String[] word) {
        long now = SystemClock.uptimeMillis();
        float x = Float.parseFloat(word[1]) * panel.getWidth() / GamePanel.WIDTH;
        float y = Float.parseFloat(word[2]) * panel.getHeight() / GamePanel.HEIGHT;
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        panel.dispatchTouchEvent(event);
        event.recycle();
    }
}
