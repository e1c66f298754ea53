/*
 * Moves the player between two walls that it runs on and jumps across. The constructor cuts sprite
 * sheets into ten animation groups and storm frames. update, called each frame with game and rune
 * state, sets speeds, handles the burn fade, falls along a wall or advances a jump until landing,
 * and tracks dust and jump charge. jump() spends charge and switches to the opposite side's jump
 * group, which update then carries out. draw layers frames by group offset, and getWallSpeed tells
 * the caller how fast to scroll.
 */
package privinor.moltencomet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

public class Player extends GameObject {
    private Bitmap[][] storm;
    private Animation animation;
    private int numGroup, numFrames, groupFrames, jumpWidth, jumpHeight, stormWidth, stormHeight, runSpeed, jumpSpeed,
            jumpCounter, downSpeed, wallSpeed, createDust, dustCounter, fade, jumpWarning, tutorial,  blackAlpha;
    /**
     * Holds the x limits of the left and right walls, rebuilt from wallPosition on every update.
     */
    private int[] wall;
    private boolean jump, burn, left, trophies, tutorialPause;
    private Paint paint, black;
    private Runes runes;
    private Sound sound;
    private int runeAlpha;

    public Player(Runes r, Sound sound, Bitmap player1, Bitmap player2, Bitmap storm1, Bitmap storm2) {
        animation = new Animation();
        wall = new int[2];
        paint = new Paint();
        black = new Paint();
        jumpWidth = 135;
        jumpHeight = 135;
        stormWidth = 285;
        stormHeight = 285;
        runSpeed = 20;
        jumpSpeed = 100;
        runes = r;
        this.sound = sound;
        fade = 255;
        runeAlpha = 255;
        burn = true;
        left = true;

        //store normal width and height
        width = 105;
        height = 95;
        x = 45;
        y = -height;

        //number of frame groups and frames per group for animation
        numGroup = 10;
        numFrames = 6;

        storm = new Bitmap[4][3];
        Bitmap[][] p = new Bitmap[numGroup][numFrames];

        // The right-facing sheet is read right to left (column 2 - i), so both storm directions
        // play their frames in the same order.
        for(int i = 0; i < 3; i++) {
            storm[0][i] = Bitmap.createBitmap(storm1, i*stormWidth, 0, stormWidth, stormHeight);
            storm[1][i] = Bitmap.createBitmap(storm1, i*stormWidth, stormHeight, stormWidth, stormHeight);
            storm[2][i] = Bitmap.createBitmap(storm2, (2-i)*stormWidth, 0, stormWidth, stormHeight);
            storm[3][i] = Bitmap.createBitmap(storm2, (2-i)*stormWidth, stormHeight, stormWidth, stormHeight);
        }

        // Groups 0 to 4 face left and 5 to 9 face right. Each side has a base running group, its
        // light overlay and its burn overlay (draw uses group + 1 and + 2), then a jump group and
        // a jump overlay; jump frames 3 to 5 repeat frames 0 to 2.
        for(int i = 0; i < numGroup; i++) {
            for(int j = 0; j < numFrames; j++) {
                if(i < 3) //running left
                    p[i][j] = Bitmap.createBitmap(player1, i*width, j*height, width, height);
                else if(i == 3) { //jumping left
                    if(j < 3)
                        p[i][j] = Bitmap.createBitmap(player1, width*3, j*jumpHeight, jumpWidth, jumpHeight);
                    else
                        p[i][j] = p[i][j - 3];
                } else if(i == 4) { //jumping left overlay
                    if(j < 3)
                        p[i][j] = Bitmap.createBitmap(player1, width*3 + jumpWidth, j*jumpHeight, jumpWidth, jumpHeight);
                    else
                        p[i][j] = p[i][j - 3];
                }
                else if(i < 8) { //running right
                    // Right running columns begin after two jump-width columns, in reverse group
                    // order: group 5 at 270 + 210 = 480, group 7 at 270.
                    p[i][j] = Bitmap.createBitmap(player2, jumpWidth*2 + width*(7 - i), j*height, width, height);
                }
                else if(i == 8) { //jumping right
                    if(j < 3)
                        p[i][j] = Bitmap.createBitmap(player2, jumpWidth, j*jumpHeight, jumpWidth, jumpHeight);
                    else
                        p[i][j] = p[i][j - 3];
                }
                else { //jumping right overlay
                    if(j < 3)
                        p[i][j] = Bitmap.createBitmap(player2, 0, j*jumpHeight, jumpWidth, jumpHeight);
                    else
                        p[i][j] = p[i][j - 3];
                }
            }
        }

        //load the frames into the Animation class
        animation.setFrames(p);
        animation.setDelay(0);
    }

    public void update(boolean ice, boolean trophies, int tutorial, boolean tutorialPause, boolean dizzy, boolean freeze, int lightAlpha, int wallPosition) {
        // Inside the cage while rune 3 is active, both speeds drop to a fifth; ice only doubles
        // runSpeed and leaves jumpSpeed as last set.
        if(!ice) {
            if(Rect.intersects(getRectangle(), runes.getCage()) && runes.getRune() == 3 && runes.getActivate() > 0) {
                runSpeed = 4;
                jumpSpeed = 4*5;
            } else {
                runSpeed = 20;
                jumpSpeed = 20*5;
            }
        } else
            runSpeed = 40;

        //information from game
        this.trophies = trophies;
        this.tutorial = tutorial;
        this.tutorialPause = tutorialPause;

        //freezing the character
        if(dizzy || freeze)
            burn = true;
        else
            burn = false;

        //fade in/ out
        if(burn && blackAlpha < 255) {
            blackAlpha = blackAlpha + 51;
            black.setAlpha(blackAlpha);
        }
        else if(burn && fade > 0) {
            fade -= 25;
            if(fade < 0)
                fade = 0;
            black.setAlpha(fade);
        }

        //alpha of the light overlay
        light.setAlpha(lightAlpha);

        //walls for player to bounce
        wall[0] = wallPosition - 15; wall[1] = wallPosition + 720 - 120 - 15;

        //jump warning countdown
        if(jumpWarning > 0)
            jumpWarning--;

        //dust cooldown
        if(dustCounter > 0)
            dustCounter--;

        if(!jump) {
            //normal width and height
            width = 105;
            height = 95;

            // Running dust is requested every third update through the countdown above; createDust
            // 2 marks a landing burst instead.
            if(dustCounter <= 0 && !tutorialPause) {
                createDust = 1;
                dustCounter = 3;
            }
            else
                createDust = 0;
            if(groupFrames < numGroup/2) { //running left
                left = true;
                x = wall[0];
            } else { //running right
                left = false;
                x = wall[1] - width;
            }
            if(!burn) {
                //filling up jump counter
                if(jumpCounter < 45 && tutorial != 1 && tutorial != 2
                        && !trophies)
                    if(runes.getRune() == 1 && runes.getActivate() > 0) { //fast rune
                        if(jumpCounter < 44)
                            jumpCounter += 2;
                        else
                            jumpCounter++;
                    }
                    else
                        jumpCounter++;
                if(tutorial == 3 || tutorial == 8)
                    jumpCounter = 45;
                //falling
                if(y < 960 && !tutorialPause && !trophies) { //downspeed
                    // The fall eases toward y 960: from y -95 it moves (960 + 95) / 15 = 70 px, at
                    // y 900 only 4, and never less than 1.
                    downSpeed = (960 - y) / 15;
                    if(downSpeed < 1)
                        downSpeed = 1;
                    y += downSpeed;
                }
            }
            else //if burn
                if(fade > 0)
                    y -= runSpeed;
        }
        else { //if jump
            width = jumpWidth;
            height = jumpHeight;
            createDust = 0;
            // groupFrames 3 means a jump toward the left wall and 8 toward the right; jump() picks
            // the side opposite the current group.
            if(groupFrames < numGroup/2) { //jumping left
                if(x > wall[0] && !tutorialPause) {
                    x -= jumpSpeed;
                }
                // Landing restores the running size, snaps to the wall and moves y down 20 to undo
                // the shift jump() applied; groupFrames becomes that side's running base group.
                if(x <= wall[0]) { //end jump
                    sound.landing();
                    width = 105;
                    height = 95;
                    x = wall[0];
                    if(!tutorialPause)
                        y += (jumpHeight - height)/2;
                    jump = false;
                    createDust = 2;
                    dustCounter = 3;
                    groupFrames = 0;
                }
                left = true;
            }
            else { //jumping right
                if(x < wall[1] - width && !tutorialPause)
                    x += jumpSpeed;
                if(x >= wall[1] - width) { //end jump
                    sound.landing();
                    width = 105;
                    height = 95;
                    x = wall[1] - width;
                    if(!tutorialPause)
                        y += (jumpHeight - height)/2;
                    jump = false;
                    createDust = 2;
                    dustCounter = 3;
                    groupFrames = 5;
                }
                left = false;
            }
            // A jump climbs half its horizontal step, 50 up per 100 across, so crossing from x -15
            // to 450 takes five updates (85, 185, 285, 385, 485).
            if(!tutorialPause)
                y -= jumpSpeed / 2;
        }

        if(!tutorialPause)
            animation.update();

        // The ghost rune fades the player by 17 per update (15 updates to 0) and back the same
        // way; only activate values above 2 count here.
        if(runes.getRune() == 2 && runes.getActivate() > 2) { //ghost rune
            if(runeAlpha >= 17)
                runeAlpha -= 17;
            else
                runeAlpha = 0;
            paint.setAlpha(runeAlpha);
        }
        else {
            if(runeAlpha <= 238)
                runeAlpha += 17;
            else
                runeAlpha = 255;
            paint.setAlpha(runeAlpha);
        }
    }

    /**
     * A jump costs 11 charge. From a base group it lifts y by (135 - 95) / 2 = 20 to centre the
     * larger frame, and on the right wall it shifts x left by 135 - 105 = 30 to stay against the
     * wall. Without enough charge, a player who is not burning gets a 16-update warning instead.
     */
    public void jump() {
        if(jumpCounter >= 11 && !burn) {
            dustCounter = 0;
            if(groupFrames == 0 || groupFrames == 5) {
                if(groupFrames == 5)
                    x -= jumpWidth - width;
                y -= (jumpHeight - height)/2;
            }
            if(groupFrames < numGroup/2)
                groupFrames = 8;
            else
                groupFrames = 3;
            jumpCounter -= 11;
            jump = true;
        }
        else if(!burn)
            jumpWarning = 16;
    }

    public void draw(Canvas canvas) {
        // While the ghost fade runs, only the base frame is drawn, with the fading paint and no
        // light or storm layer; at 0 nothing is drawn.
        if(fade == 255 && runeAlpha < 255) {
            if(runeAlpha > 0) {
                    if (!jump) {
                        canvas.drawBitmap(animation.getImage(groupFrames), x + 15, y + 20, paint);
                    } else {
                        canvas.drawBitmap(animation.getImage(groupFrames), x, y, paint);
                    }
            }
        }
        else if(fade == 255){
            //if draw player normal
            if(!jump) {
                canvas.drawBitmap(animation.getImage(groupFrames), x  + 15, y + 20, null);
                if(light.getAlpha() > 0)
                    canvas.drawBitmap(animation.getImage(groupFrames + 1), x  + 15, y + 20, light);
            } else {
                canvas.drawBitmap(animation.getImage(groupFrames), x, y, null);
                if(light.getAlpha() > 0)
                canvas.drawBitmap(animation.getImage(groupFrames + 1), x, y, light);
            }
            // Storm frames are 285 px square, so the 75 px offset centres them on the 135 px jump
            // frame.
            if(runes.getRune() == 5 && runes.getActivate() > 0 && jump) {
                if(left) {
                    canvas.drawBitmap(storm[0][animation.getFrame() % 3], x - 75, y - 75, null);
                    canvas.drawBitmap(storm[1][animation.getFrame() % 3], x - 75, y - 75, light);
                } else {
                    canvas.drawBitmap(storm[2][animation.getFrame() % 3], x - 75, y - 75, null);
                    canvas.drawBitmap(storm[3][animation.getFrame() % 3], x - 75, y - 75, light);
                }
            }
        }
        //when burning
        if(burn && fade > 0) {
            // The burn layer is group + 2, drawn with the black paint whose alpha update sets.
            canvas.drawBitmap(animation.getImage(groupFrames + 2), x + 15, y + 20, black);
        }
    }

    public int getWallSpeed() {
        // Adds the last fall speed while the player is above y 960 and not jumping, uses runSpeed
        // once down, and gives 0 during a jump, burn, tutorial pause or trophy screen.
        if(!burn && !tutorialPause && !trophies) {
            if(!jump && y < 960) {
                wallSpeed = downSpeed + runSpeed;
            }
            else if(!jump)
                wallSpeed = runSpeed;
            else
                wallSpeed = 0;
        }
        else
            wallSpeed = 0;

        return wallSpeed;
    }

    public boolean getJump() {
        return jump;
    }

    public int getJumpCounter() {
        return jumpCounter;
    }

    public int getJumpWarning() {
        return jumpWarning;
    }

    public boolean getLeft() {
        return left;
    }

    public int getCreateDust() {
        return createDust;
    }

    public int getFade() {
        return fade;
    }

    public boolean getBurn() {
        if(jump)
            burn = false;
        return burn;
    }

    /**
     * Resets burn, charge and fades, and puts y back above the screen; x and groupFrames keep
     * their values.
     */
    public void restart() {
        burn = false;
        y = -height;
        jumpCounter = 0;
        fade = 255;
        blackAlpha = 0;
    }

    public void setBurn(Boolean b) {
        burn = b;
    }

    public boolean getTutorialPause() {
        Log.d("Debug", "" + tutorial);
        // In tutorial steps 9 and 11 this reports a pause once the player has crossed the centre x
        // 360 in the direction it faces.
        return (left && tutorial == 9 && x < 360 - width)
                || (!left && tutorial == 9 && x > 360)
                || (left && tutorial == 11 && x < 360 - width)
                || (!left && tutorial == 11 && x > 360);
    }

    @Override
    public Rect getRectangle() {
        // Running frames use the same +15, +20 offset as draw; jump frames have none.
        if(!jump)
            return new Rect(x  + 15, y + 20 , x + 15 + width, y + 20 + height);
        else
            return new Rect(x, y, x + width, y + height);
    }
}
