/*
 * Builds and draws the game's on-screen display on a fixed 720x1280 layout: score and best, a
 * speed bar, a jump gauge, four small icon buttons, a large central button with a second one below
 * it, the pause, game-over and video-offer panels, tutorial text and a trophy progress screen. The
 * constructor cuts every bitmap from one sprite sheet whose lower half holds highlight versions of
 * the upper half. update reads trophy stats and settings from Db, folds the passed game state into
 * scores, levels, texts, bar widths and fade alphas, and stores them in fields. draw renders only
 * from those fields and from Runes, so update must run first for the picture to be current.
 * btnPress and btnRelease sink a button and start its highlight, which update then fades; the
 * geometry getters let the caller hit-test touches.
 */
package privinor.moltencomet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Tools{
    /**
     * Twenty sprites: 0-9 come from the top half of the sheet and 10-19 repeat the same layout 230
     * px lower, serving as highlight overlays.
     */
    private Bitmap[] image = new Bitmap[20];
    /**
     * Trophy icons for levels 0-3 in slots 0-3, with their lower-half counterparts in slots 4-7 at
     * the same level offset plus 4.
     */
    private Bitmap[] trophy = new Bitmap[8];
    private Runes runes;
    private Db db;
    /**
     * speedPrev starts at 15, so a first update with any other levelFPS flashes the speed bar;
     * trophyAlphaCounter is the +1 or -1 direction of the NEW! pulse.
     */
    private int warning, speedPrev = 15, buttonLength =8, bonusScore, runeScore, score, best, scoreCounter, jumpCounter, resHalf, burnAlpha, unpause, trophyWidth, trophyHeight, trophyAlphaCounter = -1;
    /**
     * Parallel arrays indexed by button: 0 the central button, 1 the speed bar, 2 the jump bar,
     * 3-6 the small icons, 7 the button under the central one.
     */
    private int[] buttonWidth = new int [buttonLength], buttonHeight = new int [buttonLength];
    private int[] buttonX = new int[buttonLength], buttonY = new int[buttonLength];
    /**
     * alpha holds each button's highlight opacity: 255 on press, then lowered by update.
     */
    private int[] distanceX = new int[2], alpha = new int[buttonLength];
    /**
     * Trophy arrays use slots 0-3 for the stored old stats and 4-7 for current ones, in the order
     * addiction, best, perfect, skill; trophyVar keeps per-level thresholds in even slots and the
     * next target shown on the trophy screen in odd slots.
     */
    private int[] trophyType = new int[4*2], trophyVar = new int[4*2], trophyData = new int[4*2], trophyCounter = new int[4*2];
    /**
     * Fill width of the speed bar in pixels, from 0 to 90.
     */
    private float speedCounter;
    private boolean[] pressed = new boolean[buttonLength];
    private boolean cometScore, newTrophy, burn, pause, jumpFull, trophies;
    private int tutorial;

    /**
     * Slots 0-7 hold the normal sprite of each button and slots 8-15 the highlight sprite of the
     * same button.
     */
    private Bitmap[] buttonImage = new Bitmap[buttonLength*2];
    /**
     * text slots: 0 is the central button label, 1 the speed label, 2 the jump label, 3-5 the
     * panel lines, with slot 3 lowest on screen.
     */
    private String[] text = new String[6];
    private int[] textX = new int[text.length], textY = new int[text.length];
    /**
     * Four tutorial lines with index 0 lowest on screen, so every message is stored with its last
     * line first.
     */
    private String[] tutorialText = new String[4];
    private int[] tutorialX = new int[tutorialText.length], tutorialY = new int[tutorialText.length];
    private String[] trophyText = new String[12];
    private Paint paint = new Paint(), light = new Paint(), burnPaint = new Paint(), trophyAlpha = new Paint();
    private int trophyLength = 4;

    public Tools(Runes runes, Db db, Bitmap spriteSheet)
    {
        this.runes = runes;
        this.db = db;

        // Button 0 is centred on the reference screen: x = 360-125 = 235, y = 640-40 = 600, and
        // its label baseline sits at 600+52 = 652.
        buttonWidth[0] = 250;
        buttonHeight[0] = 80;
        buttonX[0] = 720/2-buttonWidth[0]/2;
        buttonY[0] = 1280/2 - buttonHeight[0]/2;
        textX[0] = buttonX[0] + buttonWidth[0]/2;
        textY[0] = buttonY[0] + 52;
        text[0] = "RESTART";
        text[3] = text[4] = text[5] = "";

        // Button 7 copies button 0's size and sits 30 px below it: y = 600+80+30 = 710.
        buttonWidth[7] = buttonWidth[0];
        buttonHeight[7] = buttonHeight[0];
        buttonX[7] = buttonX[0];
        buttonY[7] = buttonY[0] + buttonHeight[0] + 30;

        // Panel lines rise from the label in 40 px steps, at y 572, 532 and 492; the tutorial adds
        // a fourth line at 452.
        textX[3] = textX[0];
        textY[3] = textY[0] - buttonHeight[0];
        textX[4] = textX[0];
        textY[4] = textY[0] - buttonHeight[0] *3/2;
        textX[5] = textX[0];
        textY[5] = textY[0] - buttonHeight[0]*2;

        tutorialX[0] = textX[0];
        tutorialY[0] = textY[0] - buttonHeight[0];
        tutorialX[1] = textX[0];
        tutorialY[1] = textY[0] - buttonHeight[0] *3/2;
        tutorialX[2] = textX[0];
        tutorialY[2] = textY[0] - buttonHeight[0]*2;
        tutorialX[3] = textX[0];
        tutorialY[3] = textY[0] - buttonHeight[0]*5/2;

        // Speed bar frame is 100x40 at (250,20) with its label centred at x 300.
        buttonWidth[1] = 100;
        buttonHeight[1] = 40;
        buttonX[1] = 250;
        buttonY[1] = 20;
        textX[1] = buttonX[1] + buttonWidth[1]/2;
        textY[1] = buttonY[1] + 33-2;

        // The jump bar copies the speed bar 120 px to the right, at x 370.
        distanceX[0] = 120;
        buttonWidth[2] = buttonWidth[1];
        buttonHeight[2] = buttonHeight[1];
        buttonX[2] = buttonX[1] + distanceX[0];
        buttonY[2] = buttonY[1];
        textX[2] = textX[1] + distanceX[0];
        textY[2] = textY[1];
        text[2] = "JUMP";

        distanceX[1] = 60;
        // Icons 3-6 get x = 485, 545, 605 and 665; the bound buttonLength-1 leaves slot 7 with its
        // own geometry.
        for(int i = 3; i < buttonLength-1; i++)
        {
            buttonWidth[i] = 50;
            buttonHeight[i] = 50;
            buttonX[i] = 425 +distanceX[1]+distanceX[1]*(i-3);
            buttonY[i] = 15;
        }
        // resHalf is 0 for the first ten sprites and 80+3*50 = 230 for the rest; within each half,
        // i%10 picks the 250x80 button at the top, the 100x40 bar frame at y 80, icons 2-5 in a
        // row at y 130 and icons 6-9 in a row at y 180, each 50 px wide.
        for(int i = 0; i < image.length; i++)
        {
            if(i<10)resHalf = 0;
            else resHalf = buttonHeight[0] + buttonHeight[3]*3;
            if(i%10 == 0)image[i] = Bitmap.createBitmap(spriteSheet, 0, 0 +resHalf, buttonWidth[0], buttonHeight[0]);
            else if(i%10 == 1)image[i] = Bitmap.createBitmap(spriteSheet, 0, buttonHeight[0] +resHalf, buttonWidth[1], buttonHeight[1]);
            else if (i%10 < 6)image[i] = Bitmap.createBitmap(spriteSheet, buttonWidth[3]*(i%10-2), buttonHeight[0] + buttonHeight[3]+resHalf, buttonWidth[3], buttonHeight[3]);
            else image[i] = Bitmap.createBitmap(spriteSheet, buttonWidth[3]*(i%10-6), buttonHeight[0] + buttonHeight[3]*2+resHalf, buttonWidth[3], buttonHeight[3]);
        }
        // Buttons 0 and 7 share the big button sprite, 1 and 2 share the bar frame, 3-6 take icons
        // 2-5; the second pass fills slots 8-15 from the highlight half.
        for(int i = 0; i < 2; i++)
        {
            buttonImage[0+8*i] = image[0+10*i];
            buttonImage[1+8*i] = image[1+10*i];
            buttonImage[2+8*i] = image[1+10*i];
            buttonImage[3+8*i] = image[2+10*i];
            buttonImage[4+8*i] = image[3+10*i];
            buttonImage[5+8*i] = image[4+10*i];
            buttonImage[6+8*i] = image[5+10*i];
            buttonImage[7+8*i] = image[0+10*i];
        }
        trophyWidth = 50;
        trophyHeight = 50;
        // Trophy icons sit in the 150 and 200 px columns; the second set is 230 px lower, matching
        // resHalf.
        trophy[0] = Bitmap.createBitmap(spriteSheet, 150, 80, trophyWidth, trophyHeight);
        trophy[1] = Bitmap.createBitmap(spriteSheet, 200, 80, trophyWidth, trophyHeight);
        trophy[2] = Bitmap.createBitmap(spriteSheet, 200, 130, trophyWidth, trophyHeight);
        trophy[3] = Bitmap.createBitmap(spriteSheet, 200, 180, trophyWidth, trophyHeight);
        trophy[4] = Bitmap.createBitmap(spriteSheet, 150, 310, trophyWidth, trophyHeight);
        trophy[5] = Bitmap.createBitmap(spriteSheet, 200, 310, trophyWidth, trophyHeight);
        trophy[6] = Bitmap.createBitmap(spriteSheet, 200, 360, trophyWidth, trophyHeight);
        trophy[7] = Bitmap.createBitmap(spriteSheet, 200, 410, trophyWidth, trophyHeight);
        // Per-level thresholds: 100 for addiction, 1000 for best, 30 for perfect, and 200 as the
        // skill base used only in target texts.
        trophyVar[0] = 100;
        trophyVar[2] = 1000;
        trophyVar[4] = 30;
        trophyVar[6] = 200;
    }
    public void update(boolean trophies, int tutorial, boolean pause, int unpause, boolean burn, boolean cometScore, int runeScore, int levelFPS, int speedTicks, int jumpGauge, int warning)
    {
        this.trophies = trophies;
        // Stats are reloaded from Db on every call, so trophy levels follow changes made
        // elsewhere.
        trophyData[0] = db.getOldAddict();
        trophyData[1] = db.getOldBest();
        trophyData[2] = db.getOldPerfect();
        trophyData[3] = db.getOldSkill();
        trophyData[4] = db.getAddict();
        trophyData[5] = db.getBest();
        trophyData[6] = db.getPerfect();
        trophyData[7] = db.getSkill();
        // Level is stat divided by threshold, and skill counts per 3; for example 250 addiction
        // plays give level 2. The cap at 3 below keeps the level inside the four icon slots.
        trophyType[0] = trophyData[0]/trophyVar[0];
        trophyType[1] = trophyData[1]/trophyVar[2];
        trophyType[2] = trophyData[2]/trophyVar[4];
        trophyType[3] = trophyData[3]/3;
        trophyType[4] = trophyData[4]/trophyVar[0];
        trophyType[5] = trophyData[5]/trophyVar[2];
        trophyType[6] = trophyData[6]/trophyVar[4];
        trophyType[7] = trophyData[7]/3;
        for(int i = 0; i < trophyType.length; i++){
            if(trophyType[i] >3)
                trophyType[i] = 3;
        }
        // newTrophy is set when any current level exceeds its stored old level; update never
        // clears it, only restart or setTrophy do.
        for(int i = 0; i < trophyType.length/2; i++){
            if(trophyType[i] < trophyType[i+4])
                newTrophy = true;
        }
        if(newTrophy)
        {
            // 255 is 17 steps of 15, so the alpha lands exactly on 0 and 255 and reverses there.
            if(trophyAlpha.getAlpha() >= 255) trophyAlphaCounter = -1;
            else if(trophyAlpha.getAlpha() <= 0) trophyAlphaCounter = 1;
            trophyAlpha.setAlpha(trophyAlpha.getAlpha() + (trophyAlphaCounter*15));
        }
        // trophyCounter is bar width 0-90 toward the next level, and (i*2)%8 maps slots 4-6 back
        // to thresholds 0, 2 and 4. For example 150 plays at level 1 give 150*90/(100*2) = 67,
        // that is 150 of 200. Skill uses the remainder of 3 times 30, so 2 gives 60.
        for(int i = 0; i < trophyCounter.length; i++){
            if(trophyType[i] == 3)
                trophyCounter[i] = 90;
            else {
                int n = trophyType[i]+1;
                if(i == 3 || i ==7)
                    trophyCounter[i] = (trophyData[i]%3)*30;
                else
                    trophyCounter[i] = (trophyData[i]*90)/(trophyVar[(i*2)%8]*n);
            }
        }

        this.tutorial = tutorial;
        this.pause = pause;
        this.unpause = unpause;
        this.burn = burn;

        // best is refreshed only while not burning, so on the game-over screen score>best compares
        // against the best from before this game.
        if(!burn) best = db.getBest();
        this.cometScore = cometScore;
        this.runeScore = runeScore;

        // The music and sound flags choose the on or off icon for buttons 3 and 4 and for their
        // highlights.
        if(db.getMusic()){
            buttonImage[3] = image[2]; buttonImage[11] = image[12];
        }else{
            buttonImage[3] = image[6]; buttonImage[11] = image[16];
        }
        if(db.getSound()){
            buttonImage[4] = image[3]; buttonImage[12] = image[13];
        }else
        {
            buttonImage[4] = image[7]; buttonImage[12] = image[17];
        }

        // A comet bonus is banked while running or during an unpause countdown. When paused
        // without a countdown the flag is kept, so getCometScore still reports it. On burn,
        // pending bonus and rune points are dropped.
        if((!burn && !pause) || (!burn && unpause>0)){
            if(cometScore)
            {
                bonusScore += ((levelFPS-5)*3);
                this.cometScore = false;
            }
        }else if(burn) {
            this.cometScore = false;
            this.runeScore = 0;
            bonusScore = 0;
        }

        // Every 45 counted updates add levelFPS-5 points, for example 10 at levelFPS 15.
        // Counting also runs during an unpause countdown.
        if((tutorial == 0 && !trophies && !burn && !pause) || (tutorial == 0 && !trophies && !burn && unpause>0)){
            scoreCounter++;
            if(scoreCounter >= 45)
            {
                score += levelFPS-5;
                scoreCounter = 0;
            }
            // Button 6 shows its running sprite while the score counts.
            buttonImage[6] = image[5]; buttonImage[14] = image[15];
        }
        else if(tutorial == 0 && !trophies && burn)
        {
            // Game over: button 6 switches sprite. A score equal to best counts as GAME OVER, not
            // a new best.
            buttonImage[6] = image[8]; buttonImage[14] = image[18];
            text[0] = "RESTART";
            if(score>best)
            {
                text[3] = "NEW BEST SCORE: " + score;
                text[4] = "CONGRATULATIONS!";
                text[5] = "";
            }
            else
            {
                text[3] = "GAME OVER";
                text[4] = "";
                text[5] = "";
            }
        }
        else if(tutorial == 0 && !trophies && db.getVideo() == 1)
        {
            // Reached only when paused without a countdown, not burning and with video at 1, so
            // this offer replaces the pause panel; slots 5, 4, 3 read top to bottom.
            buttonImage[6] = image[8]; buttonImage[14] = image[18];
            text[0] = "WATCH";
            text[3] = "(?)POWER-UP FOR 5 GAMES.";
            text[4] = "SCORE: 500, SPD+2 AND,";
            text[5] = "WATCH VIDEO TO START WITH";
        }
        else if(tutorial==1)
        {
            // Each tutorial step fills four lines bottom line first; steps with no branch here,
            // such as 5, keep the previous text.
            tutorialText[0] = "TAP THE SCREEN TO JUMP.";
            tutorialText[1] = "";
            tutorialText[2] = "";
            tutorialText[3] = "";
        }
        else if(tutorial==2)
        {
            tutorialText[0] = "LESS THAN 1/4 FULL.";
            tutorialText[1] = "YOU CAN'T JUMP IF IT'S";
            tutorialText[2] = "TOP IS YOUR JUMP GAUGE,";
            tutorialText[3] = "THE WORD JUMP AT THE";
        }
        else if(tutorial==3)
        {
            tutorialText[0] = "TRY TO TAP THE SCREEN AGAIN.";
            tutorialText[1] = "";
            tutorialText[2] = "";
            tutorialText[3] = "";
        }
        else if(tutorial==4) {
            tutorialText[0] = "CREATED FROM THE COMET.";
            tutorialText[1] = "COMET AND 2ND IS THE LAVA ";
            tutorialText[2] = "IN THIS GAME, 1ST IS THE";
            tutorialText[3] = "THERE ARE 2 OBSTACLES";
        }
        else if(tutorial==6) {
            tutorialText[0] = "YOU GAME OVER...";
            tutorialText[1] = "RUNNING WILL CAUSE";
            tutorialText[2] = "TOUCHING THEM WHILE";
            tutorialText[3] = "";
        }
        else if(tutorial==7) {
            tutorialText[0] = "AND EARN ADDITIONAL SCORE.";
            tutorialText[1] = "COMETS BY JUMPING OVER IT";
            tutorialText[2] = "...BUT YOU CAN DESTROY";
            tutorialText[3] = "";
        }
        else if(tutorial==8)
        {
            tutorialText[0] = "AND DESTROY THE COMET.";
            tutorialText[1] = "TAP THE SCREEN TO JUMP";
            tutorialText[2] = "";
            tutorialText[3] = "";
        }
        else if(tutorial==9)
        {
            tutorialText[0] = "OF YOUR JUMP GAUGE.";
            tutorialText[1] = "AS YOU HAVE MORE THAN 1/4";
            tutorialText[2] = "YOU CAN JUMP AGAIN AS LONG";
            tutorialText[3] = "WATCH OUT FOR THE LAVA!";
        }
        else if(tutorial==10)
        {
            tutorialText[0] = "FOR THE 2ND TIME.";
            tutorialText[1] = "TAP THE SCREEN TO JUMP";
            tutorialText[2] = "";
            tutorialText[3] = "";
        }
        else if(tutorial==11) {
            tutorialText[0] = "BUT THE JUMP GAUGE.";
            tutorialText[1] = "LIMIT OF JUMPING HERE";
            tutorialText[2] = "DOUBLE JUMP IS NOT THE";
            tutorialText[3] = "";
        }
        else if(tutorial==12)
        {
            tutorialText[0] = "FOR THE 3RD TIME.";
            tutorialText[1] = "TAP THE SCREEN TO JUMP";
            tutorialText[2] = "";
            tutorialText[3] = "";
        }
        else if(tutorial==13)
        {
            // Steps 13 and 14 also relabel button 0 as START.
            text[0] = "START";
            tutorialText[0] = "EVERY 15 SECONDS.";
            tutorialText[1] = "OF POWER-UPS THAT FALL";
            tutorialText[2] = "THERE ARE ALSO 6 TYPES";
            tutorialText[3] = "";
        }
        else if(tutorial==14)
        {
            text[0] = "START";
            tutorialText[0] = "TAP THE SCREEN TO RETURN.";
            tutorialText[1] = "FORGET TO CATCH THEM!";
            tutorialText[2] = "EXPLORE THEM, AND DON'T";
            tutorialText[3] = "PLAY THE GAME NOW TO";
        }
        else if(trophies)
        {
            // Next target is (level+1) times the threshold, or 3 times it at max level; for
            // example addiction level 1 shows PLAY 200 TIMES. The skill text adds 400, so levels
            // 0, 1 and 2 show 600, 800 and 1000, and level 3 stays at 1000.
            for(int i = 0; i < trophyLength; i++){
                if(trophyType[i+4] == 3)
                    trophyVar[(i*2)+1] = trophyType[i+4]*trophyVar[i*2];
                else
                    trophyVar[(i*2)+1] = (trophyType[i+4]+1)*trophyVar[i*2];
            }
            trophyText[0] = "\"ADDICTION\"";
            trophyText[1] = "PLAY "+trophyVar[1]+" TIMES AND";
            trophyText[2] = "SCORE AT LEAST 100.";
            trophyText[3] = "\"AIM HIGH\"";
            trophyText[4] = "SCORE "+trophyVar[3]+" OR MORE.";
            trophyText[5] = "\"PERFECTIONIST\"";
            trophyText[6] = "DESTROY ALL COMETS";
            trophyText[7] = "FOR THE 1ST "+trophyVar[5]+" SEC.";
            trophyText[8] = "\"SKILL NOT LUCK\"";
            trophyText[9] = "SCORE "+(trophyVar[7]+400)+" OR MORE";
            trophyText[10] = "3 TIMES IN A ROW.";
            trophyText[11] = "TAP THE SCREEN TO RETURN.";
        }
        else if(pause)
        {
            // The pause panel is used only when the video offer branch above does not apply.
            buttonImage[6] = image[9]; buttonImage[14] = image[19];
            text[0] = "RESUME";
            text[3] = "PAUSED";
            text[4] = "";
            text[5] = "";
        }

        // A comet adds (levelFPS-5)*3 to bonusScore. Draining one per update and scoring on each
        // multiple of 3 pays levelFPS-5 points spread over that many updates. With levelFPS 15,
        // a bonus of 30 yields 10 points over 30 updates. Adding only multiples of 3 keeps this
        // alignment.
        if(bonusScore > 0 && !burn && !pause)
        {
            if(bonusScore%3 == 0)
                score++;
            bonusScore--;

        }
        // Rune points pay one per update while running; the score stays highlighted until they
        // drain.
        if(runeScore >0 && !burn && !pause){
            score++;
            this.runeScore--;
        }

        // The product is divided as integers before the float is stored; for example speedTicks 45
        // at levelFPS 15 gives 9 px.
        speedCounter = speedTicks*3/levelFPS;
        // levelFPS 25 shows MAX with a full bar. Below that, the label shows the offset from 15.
        if (levelFPS != 25)text[1] = "SPD+"+(levelFPS-15);
        else{
            text[1] = "MAX";
            speedCounter = 90;
        }

        // The gauge doubles into pixels, so a gauge of 45 fills the 90 px bar.
        jumpCounter = jumpGauge*2;

        // Even values are negated and odd ones kept, so a count running 3, 4, 5 gives offsets 3,
        // -4, 5 and the jump bar shakes; 0 gives no offset.
        if(warning%2==0) this.warning = -warning;
        else this.warning = warning;

        // Since 255 = 5*51, a highlight reaches exactly 0 after five updates, and it holds while
        // the button stays pressed.
        for(int i = 0; i < buttonLength; i++)
        {
            if(alpha[i] > 0 && !pressed[i])
                alpha[i] -= 51;
        }
        // Any change of levelFPS flashes the speed bar.
        if(this.speedPrev != levelFPS){
            alpha[1] = 255;
            this.speedPrev = levelFPS;
        }
        // The jump bar flashes once on reaching full; jumpFull re-arms only after the gauge drops
        // below 90.
        if(jumpCounter == 90 && !jumpFull)
        {
            alpha[2] = 255;
            jumpFull = true;
        }else if(jumpCounter<90){
            jumpFull = false;
        }
    }
    public int getButtonLength()
    {
        return buttonLength;
    }
    public boolean getPressed(int i){return pressed[i];}
    /**
     * Sinks the button 5 px and moves only button 0's label with it; the CANCEL label is placed
     * from buttonY[7] in draw, so it follows too. Each call must be matched by btnRelease, or the
     * button drifts 5 px per unmatched press.
     */
    public void btnPress(int i)
    {
        pressed[i] = true;
        alpha[i] = 255;
        light.setAlpha(alpha[i]);
        buttonY[i]+= 5;
        if(i == 0)textY[i]+= 5;
    }
    public void btnRelease(int i)
    {
        pressed[i] = false;
        buttonY[i]-= 5;
        if(i == 0)textY[i]-=5;
    }
    public void draw(Canvas canvas)
    {
        paint.setTextSize(28);
        paint.setColor(Color.argb(255, 9, 4, 21));
        // Dark strip across the top 80 px behind the score, best and bars.
        canvas.drawRect(0,0,720,0+80, paint);
        paint.setColor(Color.argb(255, 255, 255, 255));

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("SCORE:", 120, 33, paint);
        canvas.drawText("BEST:", 120, 67, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        // The score is larger and yellow while bonus or rune points are still being paid out.
        if(bonusScore>0 || runeScore>0)
        {
            paint.setTextSize(30);
            paint.setColor(Color.argb(255, 247, 223, 9));
        }
        canvas.drawText(" " +score, 120, 33, paint);

        paint.setTextSize(28);
        paint.setColor(Color.argb(255, 255, 255, 255));
        canvas.drawText(" " +best, 120, 67, paint);

        // Video offer panel with a CANCEL button 7: not burning, video at 1, and paused or button
        // 0 or 7 still fading. && binds tighter than ||, so the first clause is one conjunction.
        if(!burn && pause && tutorial == 0 && !trophies && db.getVideo() == 1 || (!burn && alpha[0]>0 && tutorial == 0 && !trophies && db.getVideo() == 1) || (!burn && alpha[7]>0 && tutorial == 0 && !trophies && db.getVideo() == 1)) {

            // Fully opaque while paused without a countdown; otherwise opacity follows alpha[0],
            // so the panel fades with button 0's highlight after a press. burn is always false in
            // this branch.
            if(burn || (pause && unpause==0) )
            {
                burnAlpha = 255;
                burnPaint.setAlpha(255);
            }
            else {
                burnAlpha = alpha[0];
                burnPaint.setAlpha(alpha[0]);
            }

            burnPaint.setTextSize(35);
            burnPaint.setTextAlign(Paint.Align.CENTER);

            canvas.drawBitmap(buttonImage[0], buttonX[0], buttonY[0], burnPaint);
            canvas.drawBitmap(buttonImage[7], buttonX[7], buttonY[7], burnPaint);


            if (alpha[0]>0)
            {
                light.setAlpha(alpha[0]);
                canvas.drawBitmap(buttonImage[0+8], buttonX[0], buttonY[0], light);
            }
            if(alpha[7]>0)
            {
                light.setAlpha(alpha[7]);
                canvas.drawBitmap(buttonImage[7+8], buttonX[7], buttonY[7], light);
            }

            burnPaint.setColor(Color.argb(burnAlpha, 255, 255, 255));
            canvas.drawText(text[0], textX[0], textY[0], burnPaint);
            canvas.drawText("CANCEL", textX[0], buttonY[7]+52, burnPaint);

            canvas.drawText(text[3], textX[3], textY[3], burnPaint);
            canvas.drawText(text[4], textX[4], textY[4], burnPaint);
            canvas.drawText(text[5], textX[5], textY[5], burnPaint);

        }else if((burn && tutorial == 0 && !trophies) || (pause && tutorial == 0 && !trophies) || (alpha[0]>0 && tutorial == 0 && !trophies) || (alpha[7]>0 && tutorial == 0)) {

            // Same opacity rule; here burn keeps the game-over panel opaque.
            if(burn || (pause && unpause==0) )
            {
                burnAlpha = 255;
                burnPaint.setAlpha(255);
            }
            else {
                burnAlpha = alpha[0];
                burnPaint.setAlpha(alpha[0]);
            }

            burnPaint.setTextSize(35);
            burnPaint.setTextAlign(Paint.Align.CENTER);

            canvas.drawBitmap(buttonImage[0], buttonX[0], buttonY[0], burnPaint);

            if (alpha[0]>0)
            {
                light.setAlpha(alpha[0]);
                canvas.drawBitmap(buttonImage[0+8], buttonX[0], buttonY[0], light);
            }

            burnPaint.setColor(Color.argb(burnAlpha, 255, 255, 255));
            canvas.drawText(text[0], textX[0], textY[0], burnPaint);
            canvas.drawText(text[3], textX[3], textY[3], burnPaint);
            canvas.drawText(text[4], textX[4], textY[4], burnPaint);
            canvas.drawText(text[5], textX[5], textY[5], burnPaint);

            // After a game over with a new trophy, button 7 shows the old levels. While alpha[7]
            // fades, the lower-half icons of the same levels are laid over them with the highlight
            // paint.
            if(newTrophy && burn)
            {
                canvas.drawBitmap(buttonImage[7], buttonX[7], buttonY[7], burnPaint);
                if(alpha[7]>0)
                {
                    light.setAlpha(alpha[7]);
                    canvas.drawBitmap(buttonImage[7+8], buttonX[7], buttonY[7], light);
                }
                burnPaint.setTextSize(28);
                canvas.drawText("NEW!",180, buttonY[7]+50,burnPaint);
                for(int i = 0; i < trophyType.length/2; i++) {
                    canvas.drawBitmap(trophy[trophyType[i]], buttonX[7] + 10 + (trophyWidth + 10) * i, buttonY[7] + 15, burnPaint);
                }
                if(alpha[7] > 0){
                    for(int i = 0; i < trophyType.length/2; i++) {
                        canvas.drawBitmap(trophy[trophyType[i]+4], buttonX[7]+10+(trophyWidth+10)*i, buttonY[7]+15, light);
                    }
                }
            }
        }
        else if(tutorial>0)
        {
            // The four tutorial lines are drawn from the top one, slot 3, down to slot 0.
            paint.setTextSize(35);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.argb(255, 255, 255, 255));

            canvas.drawText(tutorialText[3], tutorialX[3], tutorialY[3], paint);
            canvas.drawText(tutorialText[2], tutorialX[2], tutorialY[2], paint);
            canvas.drawText(tutorialText[1], tutorialX[1], tutorialY[1], paint);
            canvas.drawText(tutorialText[0], tutorialX[0], tutorialY[0], paint);
        }
        else if(trophies)
        {
            paint.setTextSize(35);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.argb(255, 255, 255, 255));

            // Four trophy blocks at fixed coordinates: a title, then one or two lines of the
            // target.
            canvas.drawText(trophyText[0], 300, 213, paint);
            canvas.drawText(trophyText[1], 240, 273, paint);
            canvas.drawText(trophyText[2], 240, 333, paint);

            canvas.drawText(trophyText[3], 300, 433, paint);
            canvas.drawText(trophyText[4], 240, 493, paint);

            canvas.drawText(trophyText[5], 300, 653, paint);
            canvas.drawText(trophyText[6], 240, 713, paint);
            canvas.drawText(trophyText[7], 240, 753, paint);

            canvas.drawText(trophyText[8], 300, 873, paint);
            canvas.drawText(trophyText[9], 240, 933, paint);
            canvas.drawText(trophyText[10], 240, 973, paint);

            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(trophyText[11], 360, 1093, paint);

            paint.setTextSize(28);
            // Rows sit 220 px apart; the bar turns red, orange, yellow and green as the counter
            // passes 30, 60 and 90.
            for(int i = 0; i < trophyLength; i++) {
                if (trophyCounter[i + 4] < 30)paint.setColor(Color.argb(255, 251, 13, 10));
                else if (trophyCounter[i + 4] < 60)paint.setColor(Color.argb(255, 249, 105, 9));
                else if (trophyCounter[i + 4] < 90)paint.setColor(Color.argb(255, 247, 223, 9));
                else paint.setColor(Color.argb(255, 124, 240, 17));
                // The bar fill starts 5 px inside the reused bar frame drawn at x 190.
                canvas.drawRect(195, 185+i*220, 195+trophyCounter[i + 4], 185+30+i*220, paint);
                canvas.drawBitmap(buttonImage[1], 190, 180+i*220, paint);

                canvas.drawBitmap(trophy[trophyType[i + 4]], 125, 175+(i*220), paint);

                paint.setColor(Color.argb(255, 255, 255, 255));
                // DONE appears once the stat reaches three thresholds. For skill, 3*200 = 600 is
                // above 9, so data<9 decides and the count shows the remainder of 3.
                if(trophyData[i + 4]<trophyVar[i*2]*(3) && (i!=3 || trophyData[7]<9))
                {
                    if(i == 3)canvas.drawText(""+trophyData[i+4]%3, 240, 210+i*220, paint);
                    else canvas.drawText(""+trophyData[i + 4], 240, 210+i*220, paint);
                }
                else canvas.drawText("DONE", 240, 210+i*220, paint);

                // A level that changed since the stored old stats gets a NEW! label and icon drawn
                // with the pulsing trophyAlpha paint.
                if(trophyType[i] != trophyType[i+4])
                {
                    trophyAlpha.setTextAlign(Paint.Align.CENTER);
                    trophyAlpha.setTextSize(28);
                    trophyAlpha.setColor(Color.argb(trophyAlpha.getAlpha(), 255, 255, 255));
                    canvas.drawText("NEW!",150, 268+i*220,trophyAlpha);
                    canvas.drawBitmap(trophy[trophyType[i+4]+4], 125, 175+(i*220), trophyAlpha);
                }
            }
        }

        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.argb(255, 247, 223, 9));
        // The speed fill is inset 5 px inside the frame drawn over it.
        canvas.drawRect(buttonX[1]+5,buttonY[1]+5,buttonX[1]+5+speedCounter,buttonY[1]+buttonHeight[1]-5, paint);
        canvas.drawBitmap(buttonImage[1], buttonX[1], buttonY[1], paint);
        if (alpha[1]>0)
        {
            light.setAlpha(alpha[1]);
            canvas.drawBitmap(buttonImage[1+8], buttonX[1], buttonY[1], light);
        }
        paint.setColor(Color.argb(255, 255, 255, 255));
        canvas.drawText(text[1], textX[1], textY[1], paint);

        // Colour bands step every 22 px, with green only at the full 90.
        if(jumpCounter<22)paint.setColor(Color.argb(255, 251, 13, 10));
        else if(jumpCounter<44)paint.setColor(Color.argb(255, 251, 85, 10));
        else if(jumpCounter<66)paint.setColor(Color.argb(255, 250, 155, 10));
        else if(jumpCounter<90)paint.setColor(Color.argb(255, 247, 223, 9));
        else paint.setColor(Color.argb(255, 124, 240, 18));
        // warning shifts the fill, frame, highlight and label by the same amount.
        canvas.drawRect(buttonX[2]+5,buttonY[2]+5+warning,buttonX[2]+5+jumpCounter,buttonY[2]+buttonHeight[2]+warning-5, paint);
        canvas.drawBitmap(buttonImage[2], buttonX[2], buttonY[2]+warning, paint);
        if (alpha[2]>0)
        {
            light.setAlpha(alpha[2]);
            canvas.drawBitmap(buttonImage[2+8], buttonX[2], buttonY[2]+warning, light);
        }
        // X2 replaces the JUMP label while Runes reports rune 1 as active.
        if(runes.getRune() == 1 && runes.getActivate()>0)
        {
            paint.setTextSize(30);
            paint.setColor(Color.argb(255, 124, 240, 18));
            canvas.drawText("X2", textX[2], textY[2]+warning, paint);
        }else {
            paint.setColor(Color.argb(255, 255, 255, 255));
            canvas.drawText(text[2], textX[2], textY[2]+warning, paint);
        }

        for(int i = 3; i < buttonLength-1; i++)
        {
            // the button at index 6 is hidden during the tutorial and the trophy screen
            if((i==6 && tutorial>0) || (i==6 && trophies)){}
            else
            {
                canvas.drawBitmap(buttonImage[i], buttonX[i], buttonY[i], paint);
                if(alpha[i]>0)
                {
                    light.setAlpha(alpha[i]);
                    canvas.drawBitmap(buttonImage[i+8], buttonX[i], buttonY[i], light);
                }
            }
        }
    }
    /**
     * Clears the game-over state and the new-trophy flag, and flashes both bars. bonusScore and
     * runeScore are left as is, since update zeroes them while burn is set.
     */
    public void restart()
    {
        burn = false;
        score = 0;
        scoreCounter = 0;
        burnAlpha = 0;
        alpha[1] = 255;
        alpha[2] = 255;
        newTrophy = false;
    }
    public int getScore(){return score;}
    /**
     * setScore replaces the score; the pending comet bonus and rune points still add to it through
     * update.
     */
    public void setScore(int score){this.score = score;}
    /**
     * Positions include the 5 px press offset while a button is held down.
     */
    public int getButtonX(int i) {return buttonX[i];}
    public int getButtonY(int i)
    {
        return buttonY[i];
    }
    public int getButtonWidth(int i)
    {
        return buttonWidth[i];
    }
    public int getButtonHeight(int i)
    {
        return buttonHeight[i];
    }
    /**
     * Returns the flag after update has used it, so false means any comet bonus was banked or
     * dropped.
     */
    public boolean getCometScore(){return cometScore;}
    public int getRuneScore() {return runeScore;}
    public String getText(int i) {return text[i];}
    public boolean getNewTrophy(){return newTrophy;}
    /**
     * The only way apart from restart to clear newTrophy, which update only ever sets.
     */
    public void setTrophy(boolean newTrophy){this.newTrophy = newTrophy;}
}
