/*
 * Hosts the game on a drawing surface, builds every game object from the decoded sprite sheets,
 * and acts as the hub between the render thread, touch input and the host activity. The thread
 * repeatedly calls update() and draw() and reads FPS() for its pacing. update() advances the
 * tutorial steps, the unpause countdown and the level speed, then feeds each object values read
 * from the others. onTouchEvent highlights a button on finger down and fires it on finger up,
 * unless the tap lands in the play area, where it jumps or steps the tutorial. The pause,
 * tutorial, trophy and counter fields are the shared state read by all these paths.
 */
package privinor.moltencomet;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GamePanel extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Virtual screen size that all game coordinates use; draw() scales the canvas and onTouchEvent
     * divides touch points by the same factors to map between it and the real view size.
     */
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;
    /**
     * When true, update() skips all object updates, so the scene stays frozen but is still drawn;
     * it is cleared directly or by the unpause countdown.
     */
    private boolean pause;
    /**
     * Tutorial step: 0 means not in the tutorial, 1 to 14 are the steps that onTouchEvent and
     * update() move through.
     */
    private int tutorial;
    public Context context;
    private MainActivity activity;
    private MainThread thread;
    private Background bg;
    private Explosion explosion;
    private Wall wall;
    private Lava lava;
    private Player player;
    private Dust dust;
    private Comet comet;
    private Runes runes;
    private Tools tools;
    private Menu menu;
    private Db db;
    private KeyguardManager myKM;
    private Music music;
    private Sound sound;
    /**
     * Frames per second handed to the thread through FPS(); it starts at 15 (17 when the video
     * state is 2), rises by one every 30 seconds of play and stops rising at 25.
     */
    private int levelFPS = 15;
    /**
     * Elapsed play seconds rebuilt each update from levelFPS and speedCounter, then passed to
     * lava, comet and runes.
     */
    private int secCounter;
    /**
     * Frames counted at the current levelFPS; reset to 0 each time levelFPS rises, so it never
     * grows past levelFPS * 30.
     */
    private int speedCounter;
    /**
     * Countdown in update() calls before a pause ends; setting it to 6 unfreezes the game on the
     * sixth update after.
     */
    private int unpause;
    /**
     * True while in trophy mode; together with tutorial == 0 it separates normal play from the two
     * special modes.
     */
    private boolean trophies;
    /**
     * Once set, every later restart shows an interstitial ad; it is set on a new best score of at
     * least 100 or a new trophy, and only cleared through setAdTime.
     */
    private boolean adTime;
    /**
     * Tracks whether this panel last switched the music on, so stop() and resume() call
     * music.onOff only on a change rather than on every frame.
     */
    private boolean musicCounter = true;
    /**
     * Holds a tutorial step until the player taps; it is copied from comet or player on steps 5, 9
     * and 11 and cleared on steps 8, 10 and 12.
     */
    private boolean tutorialPause;

    SurfaceHolder ourHolder;

    /**
     * Builds the audio, storage and every game object once; the bitmaps are decoded here and
     * handed to the objects that draw them.
     */
    public GamePanel(Context context, MainActivity a){
        super(context);
        this.context = context;
        activity = a;
        // add callback
        getHolder().addCallback(this);

        // make GamePanel focusable so it can handle events
        setFocusable(true);

        ourHolder = getHolder();
        // The stored music and sound settings are read from Db first, so Music and Sound start in
        // the saved on or off state.
        db = new Db(context);
        music = new Music(context, db.getMusic());
        sound = new Sound(context, db.getSound());

        // Each sheet is decoded once; several are passed both as decoded and, below, as a second
        // copy.
        Bitmap  bg = BitmapFactory.decodeResource(getResources(), R.drawable.bg),
                wall = BitmapFactory.decodeResource(getResources(), R.drawable.wall),
                lava = BitmapFactory.decodeResource(getResources(), R.drawable.lava),
                player = BitmapFactory.decodeResource(getResources(), R.drawable.player),
                comet = BitmapFactory.decodeResource(getResources(), R.drawable.comet),
                explosion = BitmapFactory.decodeResource(getResources(), R.drawable.explosion),
                tools = BitmapFactory.decodeResource(getResources(), R.drawable.tools),
                menu = BitmapFactory.decodeResource(getResources(), R.drawable.menu),
                runes = BitmapFactory.decodeResource(getResources(), R.drawable.runes),
                shine = BitmapFactory.decodeResource(getResources(), R.drawable.shine),
                ice = BitmapFactory.decodeResource(getResources(), R.drawable.ice),
                storm = BitmapFactory.decodeResource(getResources(), R.drawable.storm);

        this.runes = new Runes(sound, runes, shine);
        this.bg = new Background(bg, WIDTH, HEIGHT);
        // The negative target width makes the matrix scaling in createScaledBitmap produce a
        // horizontally mirrored copy at the given size, e.g. 170 by 160 for the wall; the same
        // pattern is used for lava, ice, player, storm, comet and explosion.
        this.wall = new Wall(wall, Bitmap.createScaledBitmap(wall, 170 * -1, 160, false));

        // Runes is built first because lava, player, comet and tools all take it as a constructor
        // argument.
        this.lava = new Lava(this.runes, db, sound, lava, Bitmap.createScaledBitmap(lava, 146 * -1, 150, false),
                ice, Bitmap.createScaledBitmap(ice, 146 * -1, 150, false));

        this.player = new Player(this.runes, sound, player, Bitmap.createScaledBitmap(player, 585 * -1, 570, false),
                storm, Bitmap.createScaledBitmap(storm, 855 * -1, 570, false));
        this.dust = new Dust();
        this.comet = new Comet(this.runes, db, sound, comet, Bitmap.createScaledBitmap( comet, 400 * -1, 200, false));
        this.explosion = new Explosion(explosion, Bitmap.createScaledBitmap( explosion, 600 * -1, 400, false));
        this.tools = new Tools(this.runes, db, tools);
        // Menu draws with the tools sheet as well as its own, and uses WIDTH and HEIGHT for
        // layout.
        this.menu = new Menu(db, menu, tools, WIDTH, HEIGHT);
        // Kept so update() can tell when the device is locked and pause the game and music.
        myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // The loop body always runs once, since retry is set to false after the try block whether
        // or not join was interrupted.
        while(retry)
        {
            try
            {
                thread.setRunning(false);
                thread.join();
                // Leaving mid-game pauses it, but not when the player is already burning or the
                // menu is still visible.
                if (!player.getBurn() && menu.getAlpha() == 0){
                    pause = true;
                }

            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
            retry = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        thread = new MainThread(getHolder(), this);

        // Update all GUI immediately when the thread start
        wall.update(comet.getAlpha(), player.getWallSpeed(), comet.getWallHitTest());
        lava.update(secCounter, player.getRectangle(), player.getJump(), tools.getScore(), comet.getAlpha(), comet.getWallHitTest(), player.getWallSpeed(), comet.getLavaY(),
                comet.getLavaSize(), comet.getLavaLeft(), comet.getLavaCreate(), comet.getArrayLength(), comet.getPerfectCounter());
        player.update(lava.getIce(), trophies, tutorial, tutorialPause, comet.getBurn(), lava.getBurn(), comet.getAlpha(), comet.getWallHitTest());
        dust.update(player.getFade(), comet.getBurn(), lava.getBurn(), comet.getAlpha(), comet.getWallHitTest(), player.getWallSpeed(),
                player.getY(), player.getWidth(), player.getLeft(), player.getCreateDust(), comet.getLavaY(), comet.getLavaSize(), comet.getLavaLeft(), comet.getLavaCreate(), comet.getArrayLength());
        comet.update(secCounter, trophies, tutorial, tutorialPause, player.getLeft(), player.getRectangle(), player.getJump(),
                tools.getScore(), player.getBurn(), tools.getCometScore(), player.getWallSpeed());
        runes.update(db.getVideo(), trophies, tutorial, player, secCounter, comet.getAlpha(), levelFPS, tools.getRuneScore());
        explosion.update(player.getWallSpeed(), comet.getLavaSize(), comet.getExplosionX(), comet.getLavaY(), comet.getExplosionLeft(), comet.getExplosionCreate(), comet.getArrayLength());
        tools.update(trophies, tutorial, pause, unpause, player.getBurn(), comet.getCometScore(), runes.getRuneScore(), levelFPS, speedCounter, player.getJumpCounter(), player.getJumpWarning());
        menu.update(trophies, tools.getNewTrophy(), tutorial, pause, unpause);

        // setRunning must come before start, so the thread's loop sees the running flag set from
        // its first check.
        thread.setRunning(true);
        thread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
		/*-------------------------------------------------------------------------------------
		 * DPI screen adjustment
		 * ------------------------------------------------------------------------------------- */
        final float scaleFactorX = getWidth() / (WIDTH * 1.f);
        // Maps the touch into the 720 by 1280 game space; on a 1080 by 1920 view the factors are
        // 1.5, so a touch at x 540 becomes x 360.
        final float scaleFactorY = getHeight() / (HEIGHT * 1.f);
        final float touchX = event.getX() / scaleFactorX;
        final float touchY = event.getY() / scaleFactorY;

        // monitors finger actions on the screen
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // With the menu showing, only the menu buttons respond; getPressed keeps a held finger
            // from pressing the same button twice.
            if (!menu.getStart()){

                //---------------MENU-----------------
                for (int i = 0; i < menu.getButtonLength(); i++){

                    // Select a button. High light on DOWN.
                    if (!menu.getPressed(i)) { // Ensures that a single push is registered when there is a long press.
                        // if finger placement is within the left right area of the button.
                        if (touchX >= menu.getButtonX() && touchX <= menu.getButtonX() + menu.getButtonWidth()) {
                            // if finger placement is within the top bottom area of the button.
                            if (touchY >= menu.getButtonY(i) && touchY <= menu.getButtonY(i) + menu.getButtonHeight()) {
                                sound.click();
                                menu.btnPress(i);
                            }
                        }
                    }
                }

            } else if (!player.getBurn() && touchY >= 200 && !pause){

                // A play-area tap needs the player not burning, the game unpaused and y at least
                // 200. In normal play it always jumps.
                if (tutorial == 0 && !trophies) { // When not in tutorial or trophy mode
                    player.jump();

                    // TUTORIAL
                }  else if (tutorial == 1) {
                    // Tutorial steps follow taps: 1 and 3 jump and advance, 2 advances without a
                    // jump, and 4 to 5 happens in update() when the comet reports its step 5.
                    player.jump();
                    tutorial = 2;
                } else if (tutorial == 2) {
                    tutorial = 3;
                } else if (tutorial == 3) {
                    player.jump();
                    tutorial = 4;
                } else if (tutorial == 5 && tutorialPause) {
                    // Steps 5, 9 and 11 advance only once tutorialPause is set, so taps before the
                    // held moment are ignored.
                    tutorial = 6;
                } else if (tutorial == 6) {
                    tutorial = 7;
                } else if (tutorial == 7) {
                    tutorial = 8;
                } else if (tutorial == 8) {
                    // Steps 8, 10 and 12 release the hold, jump and advance; 13 jumps and advances
                    // to 14.
                    tutorialPause = false;
                    player.jump();
                    tutorial = 9;
                } else if (tutorial == 9 && tutorialPause) {
                    tutorial = 10;
                } else if (tutorial == 10) {
                    tutorialPause = false;
                    player.jump();
                    tutorial = 11;
                } else if (tutorial == 11 && tutorialPause) {
                    tutorial = 12;
                } else if (tutorial == 12) {
                    tutorialPause = false;
                    player.jump();
                    tutorial = 13;
                } else if (tutorial == 13) {
                    player.jump();
                    tutorial = 14;
                } else if (tutorial == 14) {
                    // The last tap jumps and returns to the menu with menu music; tutorial stays
                    // 14 until a menu button resets it.
                    music.setBgm(1);
                    player.jump();
                    menu.setStart(false);
                } else if (trophies) {
                    music.setBgm(1);
                    menu.setStart(false);
                }

            } else if (!tools.getPressed(0) && touchX >= tools.getButtonX(0) && touchY >= tools.getButtonY(0) && touchX <= tools.getButtonX(0) + tools.getButtonWidth(0)
                    && touchY <= tools.getButtonY(0) + tools.getButtonHeight(0)){
                // Button 0 is checked even when the play-area branch is skipped, so it works while
                // paused or burned.
                sound.click();
                tools.btnPress(0); // Restart, resume or watch button

            } else if (tools.getNewTrophy() && !tools.getPressed(7) && touchX >= tools.getButtonX(7) && touchY >= tools.getButtonY(7) && touchX <= tools.getButtonX(7) + tools.getButtonWidth(7)
                    && touchY <= tools.getButtonY(7) + tools.getButtonHeight(7)){
                // The trophy close button only reacts while a new trophy is being shown.
                sound.click();
                tools.btnPress(7); // X button for trophy

            } else if (menu.getStart()){

                //----------------INGAME----------------------
                for (int i = 3; i < tools.getButtonLength(); i++){ // skip buttons 0 to 2

                    // Select a button. High light on DOWN.
                    if (!tools.getPressed(i)) { // Ensures that a single push is registered when there is a long press.
                        // if finger placement is within the left right area of the button.
                        if (touchX >= tools.getButtonX(i) && touchX <= tools.getButtonX(i) + tools.getButtonWidth(i)) {
                            // if finger placement is within the top bottom area of the button.
                            if (touchY >= tools.getButtonY(i) && touchY <= tools.getButtonY(i) + tools.getButtonHeight(i)) {
                                // In-game buttons from index 3 up are highlighted here; 0 and 7
                                // have their own checks above and are skipped by the loop.
                                sound.click();
                                tools.btnPress(i);
                            }
                        }
                    }
                }
            }
            // Consuming the down event makes the view receive the matching up event.
            return true;

            // monitors a finger is releasing from the screen
        } else if (event.getAction() == MotionEvent.ACTION_UP){

            // The menu checks mirror those on finger down but allow 5 units above each button's
            // top edge, so a finger that slides slightly up still counts.
            if (!menu.getStart()){ // Allow button touch only on menu screen

                //-----------------MENU-----------------------------------
                if (menu.getPressed(0) &&
                        touchX >= menu.getButtonX() &&
                        touchY >= menu.getButtonY(0) - 5 &&
                        touchX <= menu.getButtonX() + menu.getButtonWidth() &&
                        touchY <= menu.getButtonY(0) + menu.getButtonHeight()){ // Start Button

                    // Any start or resume from the menu switches to track 2; returning to the menu
                    // uses track 1.
                    music.setBgm(2);

                    // Button 0 label decides the action: START or RESTART begin a new run, RESUME
                    // returns to the paused game, and any other label only changes the music.
                    if (menu.getText(0) != "START" && menu.getText(0) != "RESTART") { // resume

                        if (menu.getText(0) == "RESUME") {
                            if (db.getVideo() != 1){
                                // With video state 1 the resumed game stays paused, since no
                                // countdown is started.
                                unpause = 6;
                            }
                            menu.setStart(true);
                        }

                    } else { // restart

                        // A new run resets storage, player, tools, comet and lava together; runes
                        // are cleared via setActivate(0) rather than a restart call.
                        runes.setActivate(0);
                        pause = false;
                        db.restart();
                        player.restart();
                        tools.restart();
                        comet.restart();
                        lava.restart();

                        // Video state 2 starts faster, at 17 fps with a score of 500; secCounter
                        // in update() subtracts 17 instead of 15 to match.
                        if (db.getVideo() != 2){
                            levelFPS = 15;
                        } else {
                            levelFPS = 17;
                            tools.setScore(500);
                        }

                        speedCounter = 0;
                        secCounter = 0;
                        menu.setStart(true);
                        tutorial = 0;
                        trophies = false;
                        // With video state 1 the new run starts paused, waiting for the pause
                        // button, which clears the video state.
                        if (db.getVideo() == 1){
                            pause = true;
                        }

                    }

                } else if (menu.getPressed(1) &&
                        touchX >= menu.getButtonX() &&
                        touchY >= menu.getButtonY(1) - 5 &&
                        touchX <= menu.getButtonX() + menu.getButtonWidth() &&
                        touchY <= menu.getButtonY(1) + menu.getButtonHeight()){ // Trophies Button

                    // Trophy mode resets like a new run but sets trophies, which stops
                    // speedCounter so the level speed never rises.
                    music.setBgm(2);
                    pause = false;
                    db.restart();
                    player.restart();
                    tools.restart();
                    comet.restart();
                    lava.restart();
                    levelFPS = 15;
                    speedCounter = 0;
                    secCounter = 0;
                    menu.setStart(true);
                    tutorial = 0;
                    trophies = true;

                } else if (menu.getPressed(2) &&
                        touchX >= menu.getButtonX() &&
                        touchY >= menu.getButtonY(2) - 5 &&
                        touchX <= menu.getButtonX() + menu.getButtonWidth() &&
                        touchY <= menu.getButtonY(2) + menu.getButtonHeight()){ // Tutorial Button

                    music.setBgm(2);
                    pause = false;
                    db.restart();
                    player.restart();
                    tools.restart();
                    comet.restart();
                    lava.restart();
                    levelFPS = 15;
                    speedCounter = 0;
                    secCounter = 0;
                    menu.setStart(true);
                    // The tutorial places the player at y 960 before step 1, and its speed stays
                    // fixed like trophy mode.
                    player.setY(960);
                    tutorial = 1;
                    trophies = false;

                } else if (menu.getPressed(3) &&
                        touchX >= menu.getButtonX() &&
                        touchY >= menu.getButtonY(3) - 5 &&
                        touchX <= menu.getButtonX() + menu.getButtonWidth() &&
                        touchY <= menu.getButtonY(3) + menu.getButtonHeight()){ // Rate Button

                    // Opens this app's store page by package name, first through the market URI
                    // scheme.
                    final String appPackageName = context.getPackageName();
                    Uri uri = Uri.parse("market://details?id=" + appPackageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    try {
                        context.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // With no app for the market scheme, the same page is opened in a browser
                        // through the web store address.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(
                                        "http://play.google.com/store/apps/details?id="
                                                + appPackageName)));
                    }

                } else if (menu.getPressed(4) &&
                        touchX >= menu.getButtonX() &&
                        touchY >= menu.getButtonY(4) - 5 &&
                        touchX <= menu.getButtonX() + menu.getButtonWidth() &&
                        touchY <= menu.getButtonY(4) + menu.getButtonHeight()){ // More from Developer Play Store Button

                    final String moreApps = "http://play.google.com/store/apps/developer?id=Sample+Studio";
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(moreApps)));

                } else if (menu.getPressed(5) &&
                        touchX >= menu.getButtonX() &&
                        touchY >= menu.getButtonY(5) - 5 &&
                        touchX <= menu.getButtonX() + menu.getButtonWidth() &&
                        touchY <= menu.getButtonY(5) + menu.getButtonHeight()){ // Exit Button

                    // Closes the task, then kills the process and exits the VM, so no later line
                    // runs.
                    activity.finishAndRemoveTask();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);

                }

                // release every pressed menu button
                for (int i = 0; i < menu.getButtonLength(); i++){
                    // Every highlighted menu button is released on finger up, whether or not an
                    // action fired, so a slide off a button cancels it.
                    if (menu.getPressed(i)){
                        menu.btnRelease(i);
                    }
                }

            } else if (menu.getStart()){ //-------------------INGAME-------------------------------------

                // In-game buttons fire only if highlighted on finger down and the finger is still
                // within bounds, top edge allowing 5 extra units.
                if (tools.getPressed(0) &&
                        touchX >= tools.getButtonX(0) &&
                        touchY >= tools.getButtonY(0) - 5 &&
                        touchX <= tools.getButtonX(0) + tools.getButtonWidth(0) &&
                        touchY <= tools.getButtonY(0) + tools.getButtonHeight(0)){ // Restart, Resume or Watch Button

                    // Button 0 shows RESTART, RESUME or WATCH; a restart here shows an
                    // interstitial when adTime is set.
                    if (tools.getText(0) == "RESTART") {
                        runes.setActivate(0);
                        pause = false;
                        db.restart();
                        player.restart();
                        tools.restart();
                        comet.restart();
                        lava.restart();
                        if (db.getVideo() != 2){
                            levelFPS = 15;
                        } else {
                            levelFPS = 17;
                            tools.setScore(500);
                        }
                        speedCounter = 0;
                        secCounter = 0;
                        if (adTime){
                            activity.showInterstitial();
                        }
                        if (db.getVideo() == 1){
                            pause = true;
                        }

                    } else if (tools.getText(0) == "RESUME") {

                        // Resume only starts the countdown; pause stays true for six more updates.
                        unpause = 6;

                    } else if (tools.getText(0) == "WATCH") {

                        // The activity plays a rewarded video; while it plays, update() mutes
                        // music and advances nothing.
                        activity.videoAd();

                    }

                } else if (tools.getPressed(3) &&
                        touchX >= tools.getButtonX(3) &&
                        touchY >= tools.getButtonY(3) - 5 &&
                        touchX <= tools.getButtonX(3) + tools.getButtonWidth(3) &&
                        touchY <= tools.getButtonY(3) + tools.getButtonHeight(3)){ // On or Off Music Button

                    // The stored flag is toggled first and then read back, so the music and its
                    // saved setting stay in step.
                    db.setMusic();
                    music.onOff(db.getMusic());

                } else if (tools.getPressed(4) &&
                        touchX >= tools.getButtonX(4) &&
                        touchY >= tools.getButtonY(4) - 5 &&
                        touchX <= tools.getButtonX(4) + tools.getButtonWidth(4) &&
                        touchY <= tools.getButtonY(4) + tools.getButtonHeight(4)){ // On or Off Sound Button

                    db.setSound();
                    sound.onOff(db.getSound());

                } else if (tools.getPressed(5) &&
                        touchX >= tools.getButtonX(5) &&
                        touchY >= tools.getButtonY(5) - 5 &&
                        touchX <= tools.getButtonX(5) + tools.getButtonWidth(5) &&
                        touchY <= tools.getButtonY(5) + tools.getButtonHeight(5)){ // Menu Button

                    // Going to the menu pauses the run unless the player has burned, so RESUME can
                    // return to it.
                    menu.setStart(false);
                    if (!player.getBurn()) {
                        pause = true;
                    }
                    music.setBgm(1);
                    // Only normal play, not the tutorial or trophy mode, shows an interstitial on
                    // leaving to the menu.
                    if (getShowAd()){
                        activity.showInterstitial();
                    }

                } else if (tutorial == 0 && tools.getPressed(6) &&
                        touchX >= tools.getButtonX(6) &&
                        touchY >= tools.getButtonY(6) - 5 &&
                        touchX <= tools.getButtonX(6) + tools.getButtonWidth(6) &&
                        touchY <= tools.getButtonY(6) + tools.getButtonHeight(6)){ // Pause or Unpause

                    // Unpause, or restart after burning
                    if (player.getBurn() || pause) {

                        // Burned and unpaused means game over, so the button restarts; when paused
                        // it resumes instead.
                        if (!pause) {
                            runes.setActivate(0);
                            db.restart();
                            player.restart();
                            tools.restart();
                            comet.restart();
                            lava.restart();
                            if (db.getVideo() != 2){
                                levelFPS = 15;
                            } else {
                                levelFPS = 17;
                                tools.setScore(500);
                            }
                            speedCounter = 0;
                            secCounter = 0;
                            if (adTime){
                                activity.showInterstitial();
                            }
                            if (db.getVideo() == 1){
                                pause = true;
                            }
                        } else {
                            // Resuming from video state 1 resets it to 0, so the restart-paused
                            // rule stops applying.
                            unpause = 6;
                            if (db.getVideo() == 1){
                                db.setVideo(0);
                            }
                        }

                        // Pause
                    } else {
                        // Pausing is immediate, while unpausing always goes through the countdown.
                        pause = true;
                    }

                } else if (tools.getNewTrophy() && tools.getPressed(7) &&
                        touchX >= tools.getButtonX(7) &&
                        touchY >= tools.getButtonY(7) - 5 &&
                        touchX <= tools.getButtonX(7) + tools.getButtonWidth(7) &&
                        touchY <= tools.getButtonY(7) + tools.getButtonHeight(7)){

                    // The trophy close button restarts in trophy mode, except with video state 1,
                    // where it resets the state and resumes.
                    if (db.getVideo() != 1) {
                        pause = false;
                        db.restart();
                        player.restart();
                        tools.restart();
                        comet.restart();
                        lava.restart();
                        levelFPS = 15;
                        speedCounter = 0;
                        secCounter = 0;
                        menu.setStart(true);
                        tutorial = 0;
                        trophies = true;
                        if (adTime){
                            activity.showInterstitial();
                        }
                    } else {
                        // With video state 1 no restart is done; the state is reset and the
                        // countdown resumes play.
                        db.setVideo(0);
                        unpause = 6;
                    }

                } else if (tools.getPressed(7) &&
                        touchX >= tools.getButtonX(7) &&
                        touchY >= tools.getButtonY(7) - 5 &&
                        touchX <= tools.getButtonX(7) + tools.getButtonWidth(7) &&
                        touchY <= tools.getButtonY(7) + tools.getButtonHeight(7)){ // Cancel Trophy

                    // Same action as above when the button is pressed without a new trophy shown;
                    // with neither condition met it does nothing.
                    if (db.getVideo() != 1 && tools.getNewTrophy()) {
                        pause = false;
                        db.restart();
                        player.restart();
                        tools.restart();
                        comet.restart();
                        lava.restart();
                        levelFPS = 15;
                        speedCounter = 0;
                        secCounter = 0;
                        menu.setStart(true);
                        tutorial = 0;
                        trophies = true;
                        if (adTime){
                            activity.showInterstitial();
                        }
                    } else if (db.getVideo() == 1) {
                        db.setVideo(0);
                        unpause = 6;
                    }

                }

                //----------------- End of Button Click ---------------------------------------------

                // release every pressed in-game button
                for (int i = 0; i < tools.getButtonLength(); i++){
                    // All highlighted in-game buttons are released on finger up, so each press
                    // fires at most once.
                    if (tools.getPressed(i)){
                        tools.btnRelease(i);
                    }
                }

            }

            return true;
        }

        // Other actions such as moves are handed to the base view.
        return super.onTouchEvent(event);
    }

    /**
     * Called when play must halt: pauses only in normal play mid-run and silences music once.
     */
    public void stop(){
        if (!player.getBurn() && menu.getAlpha() == 0 && tutorial == 0 && !trophies){
            pause = true;
        }
        // Without this guard music.onOff(false) would be called on every locked frame.
        if (musicCounter){
            music.onOff(false);
            musicCounter = false;
        }
    }

    /**
     * Turns music back on only if the stored setting allows it and this panel had turned it off.
     */
    public void resume(){
        if (db.getMusic() && !musicCounter){
            music.onOff(true);
            musicCounter = true;
        }

    }

    /**
     * One game step: steps the tutorial, records the score, runs the unpause countdown, handles
     * the lock screen, then updates objects if unpaused and in game.
     */
    public void update() {

        // While an interstitial has been shown or a rewarded video plays, music is silenced and no
        // game state, tutorial or menu advances at all.
        if (activity.getInterstitialShown() || activity.getVideoPlaying()){

            // The flag is cleared here so that, once the ad ends and the device is unlocked,
            // resume() turns the music back on.
            if (musicCounter){
                music.onOff(false);
                musicCounter = false;
            }

        } else {

            // Advances the game to the next phase and sets a pause
            if (comet.getTutorial() == 5 && tutorial == 4) {
                // The comet decides when tutorial step 4 ends, by reporting its own step 5.
                tutorial = 5;
            }
            if (tutorial == 5) {
                // On the held steps the hold is read from the object that controls it each update,
                // so it follows that object's state.
                tutorialPause = comet.getTutorialPause();
            }
            if (tutorial == 9) {
                tutorialPause = player.getTutorialPause();
            }
            if (tutorial == 11) {
                tutorialPause = player.getTutorialPause();
            }
            // Back on the menu any tutorial hold is cleared, and after a trophy run the trophy
            // data is marked old and the trophy display is turned off.
            if (!menu.getStart()) {
                tutorialPause = false;
                if (trophies) {
                    db.setOld();
                    tools.setTrophy(false);
                }
            }

            // Records the score from last play
            if (player.getBurn() && menu.getAlpha() == 0 && tutorial == 0 && !trophies && tools.getScore() > 0) {
                // Runs on each update while the burn persists; the best score is only overwritten
                // when the new score is higher, so repeats are harmless.
                if (tools.getScore() > db.getBest()) {
                    db.setBest(tools.getScore());
                    if (tools.getScore() >= 100){
                        // A new best of at least 100, or a new trophy, switches on interstitials
                        // for later restarts.
                        adTime = true;
                    }
                }
                if (tools.getNewTrophy()){
                    adTime = true;
                }
                db.setSkill(tools.getScore());
            }

            // A countdown before unpause
            if (unpause > 1) {
                // From 6 it counts 5, 4, 3, 2, 1 over five updates, and the sixth update clears it
                // and unpauses.
                unpause--;
            } else if (unpause == 1) {
                unpause = 0;
                pause = false;
            }

            // While the lock screen is up the game pauses and music stops; once unlocked, music
            // resumes but the game waits for the player to unpause.
            if (myKM.inKeyguardRestrictedInputMode()) {

                stop();

            } else if (!myKM.inKeyguardRestrictedInputMode()) {

                resume();

                //pause does not run all but will still print on game display
                if (!pause && menu.getStart()) { // if not paused and not in menu

                    if (!player.getBurn()) {

                        // when not in tutorial or trophy mode
                        if (tutorial == 0 && !trophies) {
                            // Only normal play counts frames, so the tutorial and trophy mode stay
                            // at the starting speed.
                            speedCounter++;
                        }

                        // With levelFPS 15 the counter reaches 450 after 30 seconds of frames at
                        // 15 fps, raising the speed to 16 and restarting the count; at 25 it
                        // stops.
                        if (levelFPS * 30 == speedCounter && levelFPS < 25) { // speed up every 30 seconds
                            levelFPS++;
                            speedCounter = 0;

                        }

                        if (db.getVideo() != 2) {
                            // Each completed level adds 30 seconds, plus whole seconds at the
                            // current rate; levelFPS 16 with speedCounter 160 gives 30 + 10 = 40.
                            secCounter = (levelFPS - 15) * 30 + (speedCounter / levelFPS);
                        } else {
                            secCounter = (levelFPS - 17) * 30 + (speedCounter / levelFPS);
                        }

                    }

                    // Order matters: lava and player read comet values from the previous step,
                    // because comet is updated after them.
                    wall.update(comet.getAlpha(), player.getWallSpeed(), comet.getWallHitTest());
                    lava.update(secCounter, player.getRectangle(), player.getJump(), tools.getScore(), comet.getAlpha(), comet.getWallHitTest(),
                            player.getWallSpeed(), comet.getLavaY(), comet.getLavaSize(), comet.getLavaLeft(), comet.getLavaCreate(), comet.getArrayLength(), comet.getPerfectCounter());
                    player.update(lava.getIce(), trophies, tutorial, tutorialPause, comet.getBurn(), lava.getBurn(), comet.getAlpha(), comet.getWallHitTest());
                    dust.update(player.getFade(), comet.getBurn(), lava.getBurn(), comet.getAlpha(), comet.getWallHitTest(), player.getWallSpeed(), player.getY(),
                            player.getWidth(), player.getLeft(), player.getCreateDust(), comet.getLavaY(), comet.getLavaSize(), comet.getLavaLeft(), comet.getLavaCreate(), comet.getArrayLength());
                    comet.update(secCounter, trophies, tutorial, tutorialPause, player.getLeft(), player.getRectangle(), player.getJump(),
                            tools.getScore(), player.getBurn(), tools.getCometScore(), player.getWallSpeed());
                    runes.update(db.getVideo(), trophies, tutorial, player, secCounter, comet.getAlpha(), levelFPS, tools.getRuneScore());
                    explosion.update(player.getWallSpeed(), comet.getLavaSize(), comet.getExplosionX(), comet.getLavaY(), comet.getExplosionLeft(), comet.getExplosionCreate(), comet.getArrayLength());
                    //-------------------------------------------------------------------------------------------
                }

                if (menu.getStart()) {
                    // Tools updates even while paused, so the pause state and countdown still show
                    // on screen.
                    tools.update(trophies, tutorial, pause, unpause, player.getBurn(), comet.getCometScore(), runes.getRuneScore(), levelFPS, speedCounter, player.getJumpCounter(), player.getJumpWarning());
                }

                // The menu updates in every unlocked step, in game or not, with the current pause
                // and countdown.
                menu.update(trophies, tools.getNewTrophy(), tutorial, pause, unpause);

            }

        }

    }

    /**
     * Read by the render thread to pace its loop.
     */
    public int FPS(){
        return levelFPS;
    }

    /**
     * Draws every object in the scaled game space, back to front, so later objects appear on top.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);

        /*-------------------------------------------------------------------------------------
         * DPI screen adjustment
         * ------------------------------------------------------------------------------------- */
        final float scaleFactorX = getWidth() / (WIDTH * 1.f);
        final float scaleFactorY = getHeight() / (HEIGHT * 1.f);

        if (canvas != null) {
            // The save and restore pair keeps the scale from carrying into later drawing on the
            // same canvas.
            final int savedState = canvas.save();
            canvas.scale(scaleFactorX, scaleFactorY); // apply screen DPI adjustment

            // Background first, then the scene, then the tools overlay.
            bg.draw(canvas);

            // Wall
            wall.draw(canvas);

            //--------------------------------------------------------------
            // DRAW LAVA
            lava.draw(canvas);
            //--------------------------------------------------------------

            // COMET
            comet.draw(canvas);

            // PLAYER
            player.draw(canvas);

            // DRAW DUST
            dust.draw(canvas);

            //RUNES
            runes.draw(canvas);

            //--------------------------------------------------------------
            // DRAW EXPLOSION
            explosion.draw(canvas);
            //--------------------------------------------------------------

            tools.draw(canvas);

            // The menu is drawn last, on top of the game behind it.
            menu.draw(canvas);

            canvas.restoreToCount(savedState);
        }
    }

    public boolean getStart(){
        return menu.getStart();
    }

    public boolean getBurn(){
        return player.getBurn();
    }

    public void setStart(boolean s){
        menu.setStart(s);
    }

    public void setPause(boolean p){
        pause = p;
    }

    public boolean getMusic(){
        return db.getMusic();
    }

    public void setMusic(int track){
        music.setBgm(track);
    }

    public void setAdTime(boolean ad){
        adTime = ad;
    }

    public boolean getShowAd(){
        // True only in normal play, neither tutorial nor trophy mode.
        return tutorial == 0 && !trophies;
    }

    public void setUnpause(){
        // Starts the same six-update countdown as the in-game resume button.
        unpause = 6;
    }

    public void musicOnOff(boolean state){
        music.onOff(state);
    }

    /**
     * Stores the video state; state 2 also starts a new run at 17 fps with a score of 500,
     * matching the restart paths in onTouchEvent.
     */
    public void setVideo(int state){
        db.setVideo(state);

        // Unlike the restart paths, this does not reset runes, tutorial, trophies or the menu
        // start flag.
        if (state == 2){

            pause = false;
            db.restart();
            player.restart();
            tools.restart();
            comet.restart();
            lava.restart();
            levelFPS = 17;
            tools.setScore(500);
            speedCounter = 0;
            secCounter = 0;

        }

    }

}
