/*
 * Draws and animates the main menu: a background crop, six stacked buttons with labels, and a row
 * of four trophy icons on the second button. update is called each frame with game state. It reads
 * trophy tiers from Db, steps the whole menu's fade toward 0 once start is set and back to 255
 * otherwise, picks the first button's label, and fades button highlights. btnPress and btnRelease
 * move and light a button. The caller hit-tests with the button getters, which return the current,
 * press-shifted positions.
 */
package privinor.moltencomet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Menu extends GameObject {
    /**
     * clicked records that a game was started from this menu and drives the first button's label;
     * start is set from outside and makes update fade the menu out.
     */
    private boolean clicked, newTrophy, pause, start, trophies;
    private int alpha, unpause, buttonLength, trophyLength, textX, buttonX, buttonWidth, buttonHeight, trophyWidth, trophyHeight, tutorial;
    private Bitmap image, btn[], trophy[];
    /**
     * alpha2 holds one highlight strength per button, 255 on press and lowered after release;
     * trophyType holds a tier 0 to 3 per trophy that indexes the trophy bitmaps.
     */
    private int[] buttonY, textY, alpha2, trophyType;
    private String[] text;
    private boolean[] pressed;
    private Paint paint;
    private Db db;

    public Menu(Db db, Bitmap bgImage, Bitmap btnImage, int gameWidth, int gameHeight) {
        this.db = db;
        btn = new Bitmap[2];
        trophy = new Bitmap[8];
        buttonLength = 6;
        buttonY = new int[buttonLength];
        text = new String[buttonLength];
        textY = new int[buttonLength];
        trophyLength = 4;
        pressed = new boolean[buttonLength];
        paint = new Paint();
        alpha = 255;
        width = gameWidth;
        height = gameHeight;
        alpha2 = new int[buttonLength];
        trophyType = new int[trophyLength];
        // Crops the background from its top-left corner to exactly the game size, so bgImage must
        // be at least that large.
        image = Bitmap.createBitmap(bgImage, 0, 0, width, height);
        buttonWidth = 250;
        buttonHeight = 80;
        buttonX = 235;
        textX = 360;
        trophyWidth = 50;
        trophyHeight = 50;
        // Buttons are stacked 110 px apart (80 tall plus a 30 gap) with the first centred on y
        // 640, so the tops are 600, 710, 820, 930, 1040 and 1150, and each label baseline sits 52
        // px below its top.
        for(int i = 0; i < buttonLength; i++) {
            y = (buttonHeight + 30)*i;
            buttonY[i] = 640 - buttonHeight/2 + y;
            textY[i] = buttonY[i] + 52;
        }
        text[0] = "START"; text[1] = ""; text[2] = "TUTORIAL"; text[3] = "RATE"; text[4] = "MORE GAMES"; text[5] = "EXIT";
        btn[0] = Bitmap.createBitmap(btnImage, 0, 0, buttonWidth, buttonHeight);
        btn[1] = Bitmap.createBitmap(btnImage, 0, 230, buttonWidth, buttonHeight);
        // Indices 0 to 3 are trophy tiers and 4 to 7 their highlight overlays, so draw adds 4 to a
        // tier to get its overlay.
        trophy[0] = Bitmap.createBitmap(btnImage, 150, 80, trophyWidth, trophyHeight);
        trophy[1] = Bitmap.createBitmap(btnImage, 200, 80, trophyWidth, trophyHeight);
        trophy[2] = Bitmap.createBitmap(btnImage, 200, 130, trophyWidth, trophyHeight);
        trophy[3] = Bitmap.createBitmap(btnImage, 200, 180, trophyWidth, trophyHeight);
        trophy[4] = Bitmap.createBitmap(btnImage, 150, 310, trophyWidth, trophyHeight);
        trophy[5] = Bitmap.createBitmap(btnImage, 200, 310, trophyWidth, trophyHeight);
        trophy[6] = Bitmap.createBitmap(btnImage, 200, 360, trophyWidth, trophyHeight);
        trophy[7] = Bitmap.createBitmap(btnImage, 200, 410, trophyWidth, trophyHeight);
    }

    public void update(boolean trophies, boolean newTrophy, int tutorial, boolean pause, int unpause) {
        this.trophies = trophies;
        this.newTrophy = newTrophy;
        // Each tier is a Db counter divided by its step and capped at 3: 250 / 100 gives tier 2,
        // and 450 / 100 gives 4, which becomes 3.
        trophyType[0] = db.getOldAddict()/100; trophyType[1] = db.getOldBest()/1000;
        trophyType[2] = db.getOldPerfect()/30; trophyType[3] = db.getOldSkill()/3;
        for(int i = 0; i < trophyLength; i++)
            if(trophyType[i] > 3)
                trophyType[i] = 3;
        this.tutorial = tutorial;
        this.pause = pause;
        this.unpause = unpause;
        // Steps of 51 fade the menu fully out or in over five updates; starting a plain game (no
        // tutorial, not the trophy screen) sets clicked.
        if(start && alpha > 0) {
            alpha -= 51;
            if(tutorial == 0 && !trophies)
                clicked = true;
        }
        else if(!start && alpha < 255)
            alpha += 51;
        // After a game was started, the label reads RESTART once the menu is back and not paused
        // (or an unpause is pending), and RESUME while paused; with nothing started it reads
        // START. Once a tutorial or the trophy screen has faded the menu out, clicked is cleared
        // so the label returns to START.
        if(clicked && !start && !pause || clicked && !start && unpause > 0)
            text[0] = "RESTART";
        else if(clicked && pause)
            text[0] = "RESUME";
        else if(!clicked)
            text[0] = "START";
        else if((tutorial != 0 && alpha == 0) || (trophies && alpha == 0)) {
            clicked = false;
        }
        for(int i = 0; i < buttonLength; i++)
            if(alpha2[i] > 0 && !pressed[i])
                alpha2[i] -= 51;
    }

    public int getButtonLength() {
        return buttonLength;
    }

    public boolean getPressed(int i) {
        return pressed[i];
    }

    /**
     * Sinks the button and its label 5 px; each press needs exactly one btnRelease, or the stored
     * position drifts.
     */
    public void btnPress(int i) {
        pressed[i] = true;
        alpha2[i] = 255;
        light.setAlpha(alpha2[i]);
        buttonY[i] += 5;
        textY[i] += 5;
    }

    public void btnRelease(int i) {
        pressed[i] = false;
        buttonY[i] -= 5;
        textY[i] -= 5;
    }

    public void draw(Canvas canvas) {
        paint.setTextSize(35);
        paint.setTextAlign(Paint.Align.CENTER);
        // Paint alpha and text colour both follow the menu fade, so background, buttons and labels
        // fade together.
        paint.setAlpha(alpha);
        canvas.drawBitmap(image, 0, 0, paint);
        paint.setColor(Color.argb(alpha, 255, 255, 255));
        for(int i = 0; i < buttonLength; i++) {
            canvas.drawBitmap(btn[0], buttonX, buttonY[i], paint);
            if(alpha2[i] > 0) {
                light.setAlpha(alpha2[i]);
                canvas.drawBitmap(btn[1], buttonX, buttonY[i], light);
            }
            canvas.drawText(text[i], textX, textY[i], paint);
            if(i == 1) {
                for(int j = 0; j < trophyLength; j++) {
                    // Icons start 10 px inside the second button and repeat every 60 px (x 245,
                    // 305, 365, 425), 15 px below its top.
                    canvas.drawBitmap(trophy[trophyType[j]], buttonX + 10  + (trophyWidth + 10)*j,
                            buttonY[1] + 15, paint);
                    if(alpha2[1] > 0) {
                        light.setAlpha(alpha2[1]);
                        canvas.drawBitmap(trophy[trophyType[j] + 4], buttonX + 10  + (trophyWidth + 10)*j,
                                buttonY[1] + 15, light);
                    }
                }
            }
        }
        if(newTrophy) {
            paint.setTextSize(28);
            canvas.drawText("NEW!", 180, buttonY[1] + 50, paint);
        }
    }

    public boolean getStart() {
        return start;
    }

    public void setStart(boolean s) {
        start = s;
    }

    public int getButtonX() {
        return buttonX;
    }

    public int getButtonY(int i) {
        return buttonY[i];
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    public int getButtonHeight() {
        return buttonHeight;
    }

    public int getAlpha() {
        return alpha;
    }

    public String getText(int i) {
        return text[i];
    }
}
