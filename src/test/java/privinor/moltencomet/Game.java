package privinor.moltencomet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: launches MainActivity as Robolectric does and acts on its panel as a player does,
 * stepping the game by calling the panel's update() instead of running MainThread.
 */
class Game {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final GamePanel panel;

    Game() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        panel = (GamePanel) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // The phone brings up the panel's surface, which sets the game up and starts its loop; the
        // tests then step the game themselves.
        SurfaceHolder holder = panel.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(panel).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceDestroyed(holder);
        }
    }

    /** The saved settings and stats, before or after a launch. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("saveSetting", Context.MODE_PRIVATE);
    }

    <T> T get(String field) {
        return get(panel, field);
    }

    static <T> T get(Object owner, String field) {
        return ReflectionHelpers.getField(owner, field);
    }

    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * panel.getWidth() / 720f, y * panel.getHeight() / 1280f, 0);
        panel.dispatchTouchEvent(event);
        event.recycle();
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps a button and lets its screen settle, as the game loop does between touches. */
    void press(int x, int y) {
        tap(x, y);
        step(6);
    }

    void step(int updates) {
        for (int i = 0; i < updates; i++) {
            panel.update();
        }
    }

    /** Steps until the condition holds, at most bound updates; tells whether it came to hold. */
    boolean stepUntil(BooleanSupplier condition, int bound) {
        for (int i = 0; i < bound && !condition.getAsBoolean(); i++) {
            panel.update();
        }
        return condition.getAsBoolean();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the panel draws now and that show: not hidden by a full-screen image. */
    List<String> texts() {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getAlpha() > 0) {
                    texts.add(text);
                }
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                if (bitmap.getWidth() == 720 && bitmap.getHeight() == 1280 && (paint == null || paint.getAlpha() == 255)) {
                    texts.clear();
                }
                super.drawBitmap(bitmap, left, top, paint);
            }
        };
        panel.draw(canvas);
        return texts;
    }

    int score() {
        return ((Tools) get("tools")).getScore();
    }

    Player player() {
        return get("player");
    }

    /** The background music's track: 1 on the menu, 2 in play. */
    int track() {
        return get(get("music"), "bgmType");
    }

    boolean musicPlaying() {
        MediaPlayer bgm = get(get("music"), "bgm");
        return bgm.isPlaying();
    }

    /**
     * Plays as a careful player would, restarting after each burn, until the condition holds or
     * bound updates have passed; tells whether it came to hold. The player jumps away from lava
     * and through comets that come near on its wall, turns back in the air from lava ahead, and
     * jumps for a rune that falls beside it.
     */
    boolean play(BooleanSupplier until, int bound) {
        for (int i = 0; i < bound && !until.getAsBoolean(); i++) {
            if (panel.getBurn()) {
                press(360, 640);
                idle();
                if (this.<Boolean>get("pause")) {
                    press(360, 750);
                }
            }
            Rect me = player().getRectangle();
            boolean left = player().getLeft();
            Rect ahead = new Rect(left ? 60 : 555, me.top - 140, left ? 165 : 660, me.bottom + 20);
            Rect behind = new Rect(left ? 555 : 60, me.top - 140, left ? 660 : 165, me.bottom + 20);
            boolean jump = player().getJump() ? near("lava", ahead) && !near("lava", behind)
                    : near("lava", ahead) || near("comet", new Rect(left ? 0 : 435, me.top - 140, left ? 285 : 720, me.bottom + 20))
                    || near("runes", new Rect(0, me.top - 60, 720, me.bottom)) && !near("runes", ahead);
            if (jump && player().getJumpCounter() >= 11) {
                tap(360, 900);
            }
            panel.update();
        }
        return until.getAsBoolean();
    }

    /** Whether a strip of lava, a comet or a rune lies in the zone. */
    boolean near(String kind, Rect zone) {
        for (GameObject object : Game.<List<GameObject>>get(get(kind), kind)) {
            if (Rect.intersects(object.getRectangle(), zone)) {
                return true;
            }
        }
        return false;
    }
}
