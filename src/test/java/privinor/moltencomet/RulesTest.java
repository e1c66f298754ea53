/*
 * Checks the rules inside Db, Menu, Lava and Tools directly, without the panel or its loop. Db's
 * tests record values within one run, call restart() to begin the next, and build a new Db on the
 * same context to confirm what was saved. The Menu, Lava and Tools tests build their objects from
 * decoded drawables and call update() with chosen arguments, then read a single result.
 */
package privinor.moltencomet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on, where a fault would go unseen by the job tests. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Db built on the
     * application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Db db = new Db(context);

    private Bitmap image(int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    @Test
    public void bestAndPerfectOnlyRiseAndOnceARun() {
        // Only the first value set in a run counts: 80 after 50 is ignored. After restart(), a
        // lower 30 is ignored and a higher 90 is kept, and a new Db reads the saved 90.
        db.setBest(50);
        db.setBest(80);
        db.setPerfect(20);
        db.setPerfect(25);
        assertEquals(50, db.getBest());
        assertEquals(20, db.getPerfect());
        db.restart();
        db.setBest(30);
        db.setPerfect(10);
        assertEquals(50, db.getBest());
        assertEquals(20, db.getPerfect());
        db.restart();
        db.setBest(90);
        assertEquals(90, db.getBest());
        assertEquals(90, new Db(context).getBest());
        assertEquals(20, new Db(context).getPerfect());
    }

    @Test
    public void skillClimbsATierAtATimeAndFallsToItsBase() {
        int[] scores = {599, 600, 600, 600, 799, 800, 800, 800, 1000, 999, 1000, 1000, 1000, 1000, 0};
        int[] skills = {0, 1, 2, 3, 3, 4, 5, 6, 7, 6, 7, 8, 9, 9, 9};
        // Each run sets a score and then 1000, and the second call never counts. So 599 leaves
        // skill 0, three runs of 600 climb to 3 and 799 holds there, then 800 climbs to 6 and 1000
        // to 7, 999 drops it to 6, and 1000 climbs back to 9, where it stays even after a score of
        // 0.
        for (int i = 0; i < scores.length; i++) {
            db.restart();
            db.setSkill(scores[i]);
            db.setSkill(1000);
            assertEquals("after " + scores[i], skills[i], db.getSkill());
        }
        assertEquals(9, new Db(context).getSkill());
    }

    @Test
    public void everyFifthPlaySetsTheVideoOffer() {
        for (int play = 1; play <= 10; play++) {
            db.restart();
            // Two calls in one run count as one play; plays 5 and 10 set the video offer to 1, and
            // setVideo(0) clears it so that the next check starts from 0.
            db.setAddict();
            db.setAddict();
            assertEquals(play, db.getAddict());
            assertEquals(play % 5 == 0 ? 1 : 0, db.getVideo());
            db.setVideo(0);
        }
        assertEquals(10, new Db(context).getAddict());
    }

    @Test
    public void oldValuesOnlyRise() {
        db.setBest(3000);
        db.setAddict();
        // setOld copies the best and the addict count into the old values; a later Db built over
        // lower saved values leaves them unchanged.
        db.setOld();
        assertEquals(3000, db.getOldBest());
        assertEquals(1, db.getOldAddict());
        Game.prefs().edit().putInt("saveBest", 100).putInt("saveAddict", 0).commit();
        Db later = new Db(context);
        later.setOld();
        assertEquals(3000, later.getOldBest());
        assertEquals(1, later.getOldAddict());
        assertEquals(3000, new Db(context).getOldBest());
    }

    @Test
    public void menuFirstLabelFollowsTheRun() {
        Menu menu = new Menu(db, image(R.drawable.menu), image(R.drawable.tools), 720, 1280);
        // With start false and the fourth argument false, the first label reads START.
        menu.update(false, false, 0, false, 0);
        assertEquals("START", menu.getText(0));
        menu.setStart(true);
        for (int i = 0; i < 5; i++) {
            menu.update(false, false, 0, false, 0);
        }
        // Five updates with the run started fade the menu out to alpha 0.
        assertEquals(0, menu.getAlpha());
        menu.setStart(false);
        // A true fourth argument with a last argument of 0 gives RESUME; a last argument of 3
        // gives RESTART, which stays even after the fourth argument goes false again.
        menu.update(false, false, 0, true, 0);
        assertEquals("RESUME", menu.getText(0));
        menu.update(false, false, 0, true, 3);
        assertEquals("RESTART", menu.getText(0));
        menu.update(false, false, 0, false, 0);
        assertEquals("RESTART", menu.getText(0));

        menu.setStart(true);
        for (int i = 0; i < 6; i++) {
            // A run updated with the third argument at 1 turns the label back to START once the
            // menu returns.
            menu.update(false, false, 1, false, 0);
        }
        menu.setStart(false);
        menu.update(false, false, 1, false, 0);
        assertEquals("START", menu.getText(0));
    }

    @Test
    public void lavaBurnsARunnerButNotAJumperNorEarlyNorAtScoreZero() {
        Sound sound = new Sound(context, true);
        Runes runes = new Runes(sound, image(R.drawable.runes), image(R.drawable.shine));
        Bitmap lavaImage = image(R.drawable.lava), ice = image(R.drawable.ice);
        Rect runner = new Rect(60, 980, 165, 1075);
        // Each case lists whether the runner jumps, the first and third int arguments, and whether
        // it should burn: only the runner on the ground, with 10 and 50, burns.
        Object[][] cases = {{false, 10, 50, true}, {true, 10, 50, false}, {false, 3, 50, false}, {false, 10, 0, false}};
        for (Object[] c : cases) {
            Lava lava = new Lava(runes, db, sound, lavaImage, lavaImage, ice, ice);
            lava.update((int) c[1], runner, (boolean) c[0], (int) c[2], 0, 60, 0,
                    new int[] {900}, new int[] {200}, new boolean[] {true}, new boolean[] {true}, 1, false);
            assertEquals(Arrays.toString(c), c[3], lava.getBurn());
        }
        // The cases leave Db with perfect at 10 and the addict count still at 0.
        assertEquals(10, db.getPerfect());
        assertEquals(0, db.getAddict());

        Lava away = new Lava(runes, db, sound, lavaImage, lavaImage, ice, ice);
        // With the strip's first flag false, the same runner in the same place does not burn.
        away.update(10, runner, false, 50, 0, 60, 0,
                new int[] {900}, new int[] {200}, new boolean[] {false}, new boolean[] {true}, 1, false);
        assertFalse(away.getBurn());
    }

    @Test
    public void cometBonusIsPaidOutOverUpdatesAndDroppedOnABurn() {
        Runes runes = new Runes(new Sound(context, true), image(R.drawable.runes), image(R.drawable.shine));
        Tools tools = new Tools(runes, db, image(R.drawable.tools));
        // A payout begins with 1 point on the update that starts it; 30 updates at 15 pay 10 in
        // all, and the next update adds nothing.
        tools.update(false, 0, false, 0, false, true, 0, 15, 0, 0, 0);
        assertEquals(1, tools.getScore());
        for (int i = 1; i < 30; i++) {
            tools.update(false, 0, false, 0, false, false, 0, 15, 0, 0, 0);
        }
        assertEquals(10, tools.getScore());
        tools.update(false, 0, false, 0, false, false, 0, 15, 0, 0, 0);
        assertEquals(10, tools.getScore());

        tools.update(false, 0, false, 0, false, true, 0, 20, 0, 0, 0);
        // A burn on the update after a new payout starts drops the rest: the score stays 11, the
        // earlier 10 plus the first point.
        tools.update(false, 0, false, 0, true, false, 0, 20, 0, 0, 0);
        for (int i = 0; i < 45; i++) {
            tools.update(false, 0, false, 0, true, false, 0, 20, 0, 0, 0);
        }
        assertEquals(11, tools.getScore());
    }
}
