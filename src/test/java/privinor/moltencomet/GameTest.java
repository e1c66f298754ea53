/*
 * Each test builds a fresh Game, which launches MainActivity and brings its surface up and down.
 * It then presses buttons in the 720 by 1280 game coordinates and steps panel.update() by hand. It
 * checks the outcome through reflected fields, the texts that the panel draws and the saved
 * preferences. Tests that need saved values write them to the preferences before constructing
 * Game, so that the launch reads them. Robolectric shadows stand in for media, the keyguard, the
 * log, package lookups and started activities.
 */
package privinor.moltencomet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

/** One test a job of the game, each from MainActivity as Robolectric launches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameTest {
    // Buttons, in game coordinates: the menu's column, then the round ones at the top in play.
    static final int X = 360, START = 640, TROPHIES = 750, TUTORIAL = 860, RATE = 970, MORE = 1080;
    /**
     * CENTRE and BELOW are rows of the dialogs shown over the game, used with X; the round buttons
     * pair TOP with one of MUSIC, SOUND, MENU or PAUSE as x.
     */
    static final int CENTRE = 640, BELOW = 750, JUMP = 900, TOP = 40, MUSIC = 510, SOUND = 570, MENU = 630, PAUSE = 690;

    @Test
    public void launchOpensTheMenuFullScreenWithItsMusic() {
        Game game = new Game();
        assertTrue((game.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The xhdpi qualifier doubles the 360 by 640 dp screen to 720 by 1280 pixels, the same as
        // the game coordinates, so Game.touch scales by exactly 1.
        assertEquals(720, game.panel.getWidth());
        assertEquals(1280, game.panel.getHeight());
        // Texts come in draw order; the second label drawn on the menu is an empty string.
        assertEquals(Arrays.asList("START", "", "TUTORIAL", "RATE", "MORE GAMES", "EXIT"), game.texts());
        assertEquals(1, game.track());
        assertTrue(game.musicPlaying());
    }

    @Test
    public void startRunsAndTapsJumpWhileTheGaugeLasts() throws InterruptedException {
        Game game = new Game();
        // A bare tap with no update already starts the run and switches the music to track 2.
        game.tap(X, START);
        assertTrue(game.panel.getStart());
        assertEquals(2, game.track());
        Player player = game.player();
        // A jump tapped straight after the start does not happen; the tap only sets the jump
        // warning.
        game.tap(X, JUMP);
        assertFalse(player.getJump());
        assertEquals(16, player.getJumpWarning());
        game.step(45);
        assertTrue(player.getY() > 900);
        assertEquals(45, player.getX());
        // After 45 updates the counter reads 45; the jump below spends 11 of it, leaving 34, which
        // is why Game.play only taps at 11 or more.
        assertEquals(45, player.getJumpCounter());
        game.tap(X, JUMP);
        assertTrue(player.getJump());
        assertEquals(34, player.getJumpCounter());
        // The jump ends within 20 updates, and the runner then no longer faces left.
        assertTrue(game.stepUntil(() -> !player.getJump(), 20));
        assertFalse(player.getLeft());

        // The game loop paces frames that take 20 ms to draw to the level's FPS all the same.
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Each frame gets a fresh Canvas over the one screen bitmap, and its scale call sleeps 20
        // ms, so the delay lands in every frame that scales the locked canvas.
        MainThread thread = new MainThread(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(screen) {
                    @Override
                    public void scale(float sx, float sy) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                        }
                        super.scale(sx, sy);
                    }
                };
            }
        }, game.panel);
        // The flag is set before start(), so it is already true when the thread begins.
        thread.setRunning(true);
        thread.start();
        // Waits for the first log line under this tag, which the parse below expects to read
        // "Average FPS: " followed by a number.
        while (ShadowLog.getLogsForTag("ContentValues").isEmpty()) {
            Thread.sleep(5);
        }
        // Stopping the loop and joining ends the thread before the assertion and before
        // Robolectric tears the test down.
        thread.setRunning(false);
        thread.join();
        String fps = ShadowLog.getLogsForTag("ContentValues").get(0).msg.replace("Average FPS: ", "");
        // The FPS text is the failure message; the average may fall below the level's FPS but
        // never exceed it.
        assertTrue(fps, Double.parseDouble(fps) <= game.panel.FPS());
    }

    @Test
    public void scoreRisesAndSpeedRisesEveryThirtySeconds() {
        Game game = new Game();
        game.press(X, START);
        // A score comes within 45 updates, while the speed label still reads SPD+0.
        assertTrue(game.play(() -> game.score() > 0, 45));
        assertTrue(game.texts().contains("SPD+0"));
        // The speed level follows FPS from a base of 15: 16 shows SPD+1, as 17 shows SPD+2 after
        // the video offer.
        assertTrue(game.play(() -> game.panel.FPS() == 16, 20000));
        // One more update runs before drawing, so that the label reflects the new FPS.
        game.step(1);
        assertTrue(game.texts().contains("SPD+1"));
        assertTrue(game.score() >= 100);
    }

    @Test
    public void cometsLeaveLavaAndBurnTheRunnerButBreakOnAJump() {
        Game game = new Game();
        game.press(X, START);
        // The list is read once and the lambda checks it again after each update, so this relies
        // on Lava keeping the same list object.
        List<GameObject> lava = Game.get(game.get("lava"), "lava");
        assertTrue(game.stepUntil(() -> !lava.isEmpty(), 1000));
        // The first strip lies at a wall, under x 100 or over x 550, the sides that Game.play's
        // zones of 60 to 165 and 555 to 660 watch.
        assertTrue(lava.get(0).getX() < 100 || lava.get(0).getX() > 550);
        // Without any jumps, the runner burns within 3000 updates, from either a comet or lava.
        assertTrue(game.stepUntil(game.panel::getBurn, 3000));
        assertTrue(((Comet) game.get("comet")).getBurn() || ((Lava) game.get("lava")).getBurn());

        Tools tools = game.get("tools");
        // The bonus is first seen while the runner is mid-jump with an explosion on screen.
        assertTrue(game.play(() -> Game.<Integer>get(tools, "bonusScore") > 0, 20000));
        assertTrue(game.player().getJump());
        assertFalse(Game.<List<?>>get(game.get("explosion"), "explosion").isEmpty());
    }

    @Test
    public void aBurnEndsTheRunAndTheBestIsKept() {
        Game game = new Game();
        game.press(X, START);
        assertTrue(game.stepUntil(game.panel::getBurn, 3000));
        game.step(1);
        int score = game.score();
        assertTrue(game.texts().contains("NEW BEST SCORE: " + score));
        // A first run's score always beats the empty best, so it is saved as the new best.
        assertEquals(score, Game.prefs().getInt("saveBest", 0));
        assertTrue(Game.prefs().getInt("savePerfect", 0) > 3);
        // The restart button on the burn screen clears the score and the burn.
        game.press(X, CENTRE);
        assertEquals(0, game.score());
        assertFalse(game.panel.getBurn());

        // A best this high cannot be beaten, so the next burn shows GAME OVER; the PAUSE button at
        // the top also restarts from it.
        Game.prefs().edit().putInt("saveBest", 100000).commit();
        game = new Game();
        assertEquals(100000, ((Db) game.get("db")).getBest());
        game.press(X, START);
        assertTrue(game.stepUntil(game.panel::getBurn, 3000));
        game.step(1);
        assertTrue(game.texts().contains("GAME OVER"));
        game.press(PAUSE, TOP);
        assertEquals(0, game.score());
        assertFalse(game.panel.getBurn());
    }

    @Test
    public void pauseHoldsTheRunUntilResumeCountsDown() {
        Game game = new Game();
        game.press(X, START);
        game.press(PAUSE, TOP);
        assertTrue(game.texts().containsAll(Arrays.asList("PAUSED", "RESUME")));
        int y = game.player().getY();
        // While paused, 20 updates leave the runner where it was.
        game.step(20);
        assertEquals(y, game.player().getY());
        game.tap(X, CENTRE);
        // RESUME counts down over updates: after 5 the run is still paused, and by 7 it is running
        // and the runner has moved.
        game.step(5);
        assertTrue(game.<Boolean>get("pause"));
        game.step(2);
        assertFalse(game.<Boolean>get("pause"));
        assertTrue(game.player().getY() > y);
    }

    @Test
    public void musicAndSoundButtonsSwitchAndSave() {
        Game game = new Game();
        game.press(X, START);
        game.press(MUSIC, TOP);
        assertFalse(game.musicPlaying());
        assertFalse(Game.prefs().getBoolean("svMusic", true));
        game.press(MUSIC, TOP);
        assertTrue(game.musicPlaying());
        assertTrue(Game.prefs().getBoolean("svMusic", false));

        game.press(SOUND, TOP);
        assertFalse(Game.prefs().getBoolean("svSound", true));
        // Clearing the record means that only clicks made from here on count.
        SoundPool pool = Game.get(game.get("sound"), "soundPool");
        shadowOf(pool).clearPlayed();
        game.press(MUSIC, TOP);
        // With sound off, pressing a button plays no click; turning sound back on brings the click
        // back.
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.click));
        game.press(SOUND, TOP);
        game.press(MUSIC, TOP);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));

        // Music switched off after its player is stopped has nothing to pause.
        Music music = game.get("music");
        music.stopBgm();
        music.onOff(false);
        music.onOff(true);
        assertTrue(game.musicPlaying());
    }

    @Test
    public void menuButtonAndBackKeyPauseTheRunForTheMenu() {
        Game game = new Game();
        game.press(X, START);
        // The menu button leaves the run paused behind the menu and brings back the menu music.
        game.press(MENU, TOP);
        assertFalse(game.panel.getStart());
        assertTrue(game.<Boolean>get("pause"));
        assertEquals(1, game.track());
        // Idling the main looper closes the interstitial that the menu button shows; the six
        // updates then fade the menu in.
        game.idle();
        game.step(6);
        assertTrue(game.texts().contains("RESUME"));
        // The run was never paused on screen: the RESUME countdown draws the menu fading out.
        game.tap(X, START);
        game.step(2);
        assertTrue(game.texts().contains("RESUME"));
        game.step(4);
        assertTrue(game.panel.getStart());
        assertEquals(2, game.track());

        // The back key, sent straight to onKeyDown, has the same effect as the menu button.
        game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(game.panel.getStart());
        assertTrue(game.<Boolean>get("pause"));
    }

    @Test
    public void trophiesShowProgressAndNewOnesUntilSeen() {
        // A best of 1000 saved before launch is newer than the old best, so the menu marks new
        // trophies.
        Game.prefs().edit().putInt("saveBest", 1000).commit();
        Game game = new Game();
        game.press(X, START);
        game.press(MENU, TOP);
        game.idle();
        game.step(6);
        assertTrue(game.texts().contains("NEW!"));

        game.press(X, TROPHIES);
        List<String> texts = game.texts();
        // The trophy card shows its goal together with the progress toward it, taken from the
        // saved best.
        assertTrue(texts.containsAll(Arrays.asList("\"AIM HIGH\"", "SCORE 2000 OR MORE.", "1000", "NEW!")));
        // The press on the JUMP row leaves the trophies screen and copies the best into
        // saveOldBest, so NEW! is gone from the menu and from the trophies screen.
        game.press(X, JUMP);
        assertFalse(game.panel.getStart());
        assertEquals(1000, Game.prefs().getInt("saveOldBest", 0));
        assertFalse(game.texts().contains("NEW!"));
        game.press(X, TROPHIES);
        assertFalse(game.texts().contains("NEW!"));
    }

    @Test
    public void tutorialStepsThroughToTheMenu() {
        Game game = new Game();
        game.press(X, TUTORIAL);
        assertTrue(game.texts().contains("TAP THE SCREEN TO JUMP."));
        // Taps through the tutorial until it hands back to the menu, with 100 taps as a bound; the
        // tutorial shows exactly one comet at step 5.
        for (int i = 0; i < 100 && game.panel.getStart(); i++) {
            int step = game.get("tutorial");
            if (step == 5) {
                assertEquals(1, Game.<List<?>>get(game.get("comet"), "comet").size());
            }
            game.tap(X, JUMP);
            game.step(5);
        }
        assertFalse(game.panel.getStart());
        assertEquals(14, game.<Integer>get("tutorial").intValue());
        assertEquals(1, game.track());
    }

    @Test
    public void aCaughtRuneWorksForTenSeconds() {
        Game game = new Game();
        game.press(X, START);
        Runes runes = game.get("runes");
        // Either status line may be showing, depending on which rune was caught.
        assertTrue(game.play(() -> runes.getActivate() == 10, 20000));
        List<String> status = game.texts();
        assertTrue(status.toString(), status.stream().anyMatch(t -> t.startsWith("BONUS SCORE +") || t.endsWith(": 10 SEC.")));
    }

    @Test
    public void rateOpensTheStoreAppOrElseItsWebPage() {
        Game game = new Game();
        game.press(X, RATE);
        // The first RATE press starts the market intent; Robolectric records it without resolving
        // it.
        assertEquals(Uri.parse("market://details?id=privinor.moltencomet"), shadowOf(game.activity).getNextStartedActivity().getData());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=privinor.moltencomet");
        // With checkActivities on, starting an intent that no activity resolves throws. Only the
        // web intent is registered, so the market intent fails and the game falls back to the web
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(game.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        game.press(X, RATE);
        assertEquals(web, shadowOf(game.activity).getNextStartedActivity().getData());
    }

    @Test
    public void moreGamesOpensTheDeveloperPage() {
        Game game = new Game();
        game.press(X, MORE);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://play.google.com/store/apps/developer?id=Sample+Studio", intent.getDataString());
    }

    @Test
    public void interstitialsHoldTheGameUntilClosed() {
        Game game = new Game();
        game.press(X, START);
        game.press(MENU, TOP);
        // While the interstitial shows, the music is off and three updates leave the menu's fade
        // unchanged.
        assertTrue(game.activity.getInterstitialShown());
        assertFalse(game.musicPlaying());
        Menu menu = game.get("menu");
        int alpha = menu.getAlpha();
        game.step(3);
        assertEquals(alpha, menu.getAlpha());
        // Idling the main looper closes the interstitial; six updates then bring the menu to full
        // alpha, and the music is back.
        game.idle();
        assertFalse(game.activity.getInterstitialShown());
        game.step(6);
        assertEquals(255, menu.getAlpha());
        assertTrue(game.musicPlaying());

        // A new trophy earned in the run shows one on the restart.
        Game.prefs().edit().putInt("saveBest", 1000).commit();
        game = new Game();
        game.press(X, START);
        assertTrue(game.stepUntil(game.panel::getBurn, 3000));
        game.step(1);
        game.tap(X, CENTRE);
        assertTrue(game.activity.getInterstitialShown());
    }

    @Test
    public void theVideoOfferStartsAStrongerRunOrIsCancelled() {
        // A saveVideo of 1 is what every fifth play sets in RulesTest; it makes START offer the
        // video.
        Game.prefs().edit().putInt("saveVideo", 1).commit();
        Game game = new Game();
        game.press(X, START);
        assertTrue(game.texts().containsAll(Arrays.asList("WATCH", "CANCEL")));
        game.press(X, CENTRE);
        game.idle();
        // Watching starts the run at FPS 17, which is SPD+2, with a score of 500, and marks the
        // offer as used with saveVideo 2.
        assertEquals(17, game.panel.FPS());
        assertEquals(500, game.score());
        assertEquals(2, Game.prefs().getInt("saveVideo", 0));
        assertFalse(game.<Boolean>get("pause"));
        game.step(1);
        assertTrue(game.texts().contains("SPD+2"));

        Game.prefs().edit().putInt("saveVideo", 1).commit();
        game = new Game();
        game.press(X, START);
        // Cancelling clears the offer to 0 and keeps the base FPS of 15.
        game.press(X, BELOW);
        assertEquals(0, Game.prefs().getInt("saveVideo", 1));
        assertFalse(game.<Boolean>get("pause"));
        assertEquals(15, game.panel.FPS());
    }

    @Test
    public void leavingOrLockingHoldsTheRunAndTheMusic() {
        Game game = new Game();
        game.press(X, START);
        // Leaving the activity pauses the run and stops the music; returning brings the music
        // back, but the run stays paused until resumed.
        game.controller.pause().stop();
        assertTrue(game.<Boolean>get("pause"));
        assertFalse(game.musicPlaying());
        game.controller.restart().resume();
        assertTrue(game.musicPlaying());

        game.press(X, CENTRE);
        game.step(6);
        assertFalse(game.<Boolean>get("pause"));
        KeyguardManager keyguard = (KeyguardManager) game.activity.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode stands in for a locked screen; a single update notices it and
        // pauses the run and the music.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        game.step(1);
        assertTrue(game.<Boolean>get("pause"));
        assertFalse(game.musicPlaying());
        int y = game.player().getY();
        // While locked, ten updates leave the runner where it was; after unlocking, one update
        // brings the music back.
        game.step(10);
        assertEquals(y, game.player().getY());
        shadowOf(keyguard).setinRestrictedInputMode(false);
        game.step(1);
        assertTrue(game.musicPlaying());
    }
}
