/*
 * Runs the rune power-ups: update may drop a random rune from the top, moves and animates falling
 * runes, and on contact with the player starts a ten-second effect whose end is stored as a game
 * second in activate. update must run before draw, since draw and getStorm read the player it
 * stores. The cage rune also draws a pulsing dark column.
 */
package privinor.moltencomet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

public class Runes extends GameObject
{
    //COLLECTION
    private Bitmap[] imgRune = new Bitmap[12];
    private Bitmap[] imgShine = new Bitmap[9];
    private ArrayList<CreateRunes> runes = new ArrayList<>();
    private Paint paint = new Paint();
    
    //COMPONENT
    private int cageX;
    private int cageWidth;
    /**
     * Kind of the current or last rune, 0 to 5; it keeps its value after the effect ends.
     */
    private int rune;
    /**
     * Game second at which the effect ends; an effect runs while this exceeds sec, and zero means
     * none.
     */
    private int activate;
    private int sec;
    private int lvl;
    private int runeScore;
    private Sound sound;
    private Player player;
    
    //COUNTER
    private boolean runeCounter; //APPEAR DELAY RUNES
    private boolean cageCounter;
    
    public Runes(Sound sound, Bitmap runes, Bitmap shine){
        this.sound = sound;
        width = 100;
        height = 100;
        for(int i = 0; i < 4; i++){
            for(int x = 0; x < 3; x++){
                // Row i and column x give tile i*3+x, so row 2 column 1 is tile 7; the shine sheet
                // has three rows, giving 9 frames.
                int id = (i*3) + x;
                imgRune[id] = Bitmap.createBitmap(runes, x * width, i * height, width, height);
                if(i < 3){
                    imgShine[id] = Bitmap.createBitmap(shine, x * width, i * height, width, height);
                }
            }
        }
        paint.setTextSize(35f);
        paint.setTextAlign(Paint.Align.CENTER);
    }
    
    public void update(int video, boolean trophies, int tutorial, Player player, int sec, int alpha, int lvl, int runeScore){
        // The trophy screen or a tutorial cancels any running effect.
        if(trophies || tutorial > 0){
            activate = 0;
        }
        this.player = player;
        if(sec > 0){
            this.sec = sec;
        }else{
            this.sec = 0;
        }
        this.lvl = lvl;
        this.runeScore = runeScore;
        // A rune drops only on non-zero multiples of 15 seconds, with none on screen, no effect
        // running and the player not burning; x lies in 100 to 520.
        if(this.sec > 0 && this.sec % 15 == 0 && !player.getBurn() && runes.size() < 1 && activate <= this.sec && !runeCounter){
            runeCounter = true;
            rune = (int) (Math.random() * 6);
            super.x = (int) (Math.random() * 421) + 100;
            runes.add(new CreateRunes(rune, x, alpha));
        }else if(this.sec == 3 && video == 2 && activate <= this.sec){
            rune = (int) (Math.random() * 6);
            super.x = (int) (Math.random() * 421) + 100;
            activate = this.sec + 10;
            if(rune == 0){
                // At lvl 9 this gives (9 - 5) * 5 = 20; at lvl 5 or lower it is not positive and
                // draw shows no bonus text.
                this.runeScore = (this.lvl - 5) * 5;
            }else if(rune == 3){
                cageX = x;
            }
        }else{
            if(player.getBurn()){
                activate = 0;
            }
        }
        for(int i = 0; i < runes.size(); i++){
            runes.get(i).y += 5 + player.getWallSpeed();
            runes.get(i).alpha.setAlpha(alpha);
            // imgNo starts at 8, so the first update shows shine frame 0.
            if(runes.get(i).imgNo < 8){
                runes.get(i).imgNo++;
            }else{
                runes.get(i).imgNo = 0;
            }
            // Pickup needs a raw sec of at least 15 and a player not burning.
            if(Rect.intersects(runes.get(i).getRectangle(), player.getRectangle()) && sec >= 15 && !player.getBurn()){
                sound.click();
                sound.rune();
                activate = this.sec + 10;
                if(rune == 0){
                    this.runeScore = (this.lvl - 5) * 5;
                }else if(rune == 3){
                    cageX = x;
                }
                runeCounter = false;
                runes.remove(i);
            }else{
                // Dropped once its top passes height + 1280 = 1380.
                if(runes.get(i).y >= height + 1280){
                    runeCounter = false;
                    runes.remove(i);
                }
            }
        }
        // While the cage runs, its width pulses between 2 and 100 in steps of 2, cageCounter
        // giving the direction; otherwise it shrinks by 2 to 0, which it reaches because the width
        // stays even.
        if(rune == 3 && activate > this.sec){
            if(cageCounter == false){
                if(cageWidth < 100){
                    cageWidth += 2;
                }
                if(cageWidth >= 100){
                    cageCounter = true;
                }
            }else{
                if(cageWidth > 2){
                    cageWidth -= 2;
                }
                if(cageWidth <= 2){
                    cageCounter = false;
                }
            }
        }else{
            if(cageWidth > 0){
                cageWidth -= 2;
            }
            cageCounter = false;
        }
    }
    
    public void draw(Canvas canvas){
        if(cageWidth > 0){
            paint.setColor(Color.argb(255, 9, 4, 21));
            canvas.drawRect(cageX + (width/2) - (cageWidth/2), 0, cageX + (width/2) + (cageWidth/2), 1200 + 80, paint);
        }
        // Timer text is white until the last two seconds, then red.
        if(activate > this.sec + 2){
            paint.setColor(Color.argb(255, 255, 255, 255));
        }else{
            paint.setColor(Color.argb(255, 251, 13, 10));
        }
        if(!player.getBurn()){
            if(rune == 0 && runeScore > 0){
                paint.setColor(Color.argb(255, 247, 223, 9));
                canvas.drawText("BONUS SCORE +" + runeScore, 360f,  200f - 80f, paint);
            }else if(rune == 1 && activate > this.sec){
                if(activate > this.sec + 2){
                    paint.setColor(Color.argb(255, 124, 240, 18));
                }
                canvas.drawText("JUMP GAUGE REGEN X2: " + (activate - this.sec) + " SEC.", 360f, 200f - 80f, paint);
            }else if(rune == 2 && activate > this.sec){
                canvas.drawText("HIDE FROM DEATH X1: " + (activate - this.sec) + " SEC.", 360f, 200f - 80f, paint);
            }else if(rune == 3 && activate > this.sec){
                canvas.drawText("DARK CAGE OF UN-MOVE: " + (activate - this.sec) + " SEC.", 360f, 200f - 80f, paint);
            }else if(rune == 4 && activate > this.sec){
                canvas.drawText("FROM LAVA TO ICE: " + (activate - this.sec) + " SEC.", 360f, 200f - 80f, paint);
            }else if(rune == 5 && activate > this.sec){
                canvas.drawText("EYE OF STORM: " + (activate - this.sec) + " SEC.", 360f, 200f - 80f, paint);
            }
        }
        for(CreateRunes runes : runes){
            runes.draw(canvas);
        }
    }
    
    public int getRune(){ return rune; }
    /**
     * Seconds left; zero or negative when no effect runs.
     */
    public int getActivate(){ return activate - sec; }
    public int getRuneScore(){ return runeScore; }
    /**
     * Zero clears the effect; any other value counts seconds from the current sec.
     */
    public void setActivate(int activate){
        if(activate == 0){
            this.activate = 0;
        }else{
            this.activate = sec + activate;
        }
    }
    /**
     * A 2-pixel strip at the cage centre, whatever the drawn width.
     */
    public Rect getCage(){ return new Rect(cageX + 49, 0, cageX + 51, 1280); }
    /**
     * A 285-pixel square from 75 before the player position to 210 past it on both axes.
     */
    public Rect getStorm(){ return new Rect(player.x - 75, player.y - 75, player.x + 210, player.y + 210); }
    
    public class CreateRunes extends GameObject
    {
        //COMPONENT
        private int imgNo = 8;
        private int rune;
        private Paint alpha = new Paint();
        
        CreateRunes(int rune, int x, int alpha){
            this.rune = rune;
            super.x = x;
            super.y = -100;
            this.alpha.setAlpha(alpha);
            width = 100;
            height = width;
        }
        
        public void draw(Canvas canvas){
            canvas.drawBitmap(imgRune[rune], super.x, super.y, null);
            // The overlay is skipped for the cage rune and when fully transparent.
            if(this.alpha.getAlpha() > 0 && rune != 3){
                canvas.drawBitmap(imgRune[rune + 6], super.x, super.y, alpha);
            }
            canvas.drawBitmap(imgShine[imgNo], super.x, super.y, null);
        }
    }
}
