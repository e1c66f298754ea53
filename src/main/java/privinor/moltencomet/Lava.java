/*
 * Builds, scrolls and draws segmented lava strips along the two walls, and reports whether the
 * player touched them. Each update copies the frame's inputs and adds a CreateLava for every
 * flagged slot. It then snaps each strip to its wall, scrolls it, applies the ice rune, tests it
 * against the player rectangle unless the player is jumping, and drops strips past y 1360. A hit
 * sets a burn flag that persists across updates. getBurn clears that flag in certain cases and,
 * the first time it reports a burn, records stats through Db and plays the burn sound. restart
 * re-arms that. The ice flag is recomputed on every update.
 */
package privinor.moltencomet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

public class Lava extends GameObject {
    private Bitmap imgLava[], imgIce[];
    private ArrayList<CreateLava> lava = new ArrayList<>();
    private int speed, secCounter, wall[], score, position[], size[], arrayLength;
    /**
     * doOnce makes the burn side effects in getBurn happen a single time per run, until restart
     * clears it.
     */
    private boolean jump, doOnce, burn, ice, left[], create[], perfectCounter;
    private Rect player;
    private Db db;
    private Sound sound;
    private Runes runes;

    public Lava(Runes runes, Db db, Sound sound, Bitmap imgEasy, Bitmap imgNormal, Bitmap ice1, Bitmap ice2){
        // Each set holds 12 tiles. Left strips use 0–5 and right strips 6–11, and within each half
        // the second three are drawn over the first three through the light paint.
        imgLava = new Bitmap[12];
        imgIce = new Bitmap[12];
        this.runes = runes;
        this.db = db;
        this.sound = sound;
        width = 73;
        height = 50;
        wall = new int[2];
        // Each sheet needs two 73-pixel columns of three 50-pixel rows.
        for(int i = 0; i < imgLava.length; i++){
            if(i < 3) {
                imgLava[i] = Bitmap.createBitmap(imgEasy, 0, i * height, width, height);
                imgIce[i] = Bitmap.createBitmap(ice1, 0, i * height, width, height);
            }
            else if(i < 6){
                imgLava[i] = Bitmap.createBitmap(imgEasy, width, (i - 3) * height, width, height);
                imgIce[i] = Bitmap.createBitmap(ice1, width, (i - 3) * height, width, height);
            }
            else if(i < 9){
                imgLava[i] = Bitmap.createBitmap(imgNormal, width, (i - 6) * height, width, height);
                imgIce[i] = Bitmap.createBitmap(ice2, width, (i - 6) * height, width, height);
            }
            else{
                imgLava[i] = Bitmap.createBitmap(imgNormal, 0, (i - 9) * height, width, height);
                imgIce[i] = Bitmap.createBitmap(ice2, 0, (i - 9) * height, width, height);
            }
        }
    }

    public void update(int secCounter, Rect player, boolean jump, int score, int lightAlpha, int x, int speed, int position[], int size[], boolean left[], boolean create[], int arrayLength, boolean perfectCounter){
        this.secCounter = secCounter;
        this.player = new Rect(player);
        this.jump = jump;
        this.score = score;
        // The alpha of the light paint sets how strongly the overlay tiles show. Every strip below
        // is handed this same paint.
        light.setAlpha(lightAlpha);
        this.wall[0] = x - 60;
        // With x 0 the walls are -60 and 587.
        this.wall[1] = x + 720 - 133;
        this.speed = speed;
        this.position = position;
        this.size = size;
        this.left = left;
        this.create = create;
        this.arrayLength = arrayLength;
        this.perfectCounter = perfectCounter;

        for(int i = 0; i < this.arrayLength; i++){
            if(this.create[i])
                lava.add(new CreateLava(this.position[i], this.size[i], this.left[i]));
        }
        // Unlike burn, ice is reset each update, so it reports only contact during this frame.
        ice = false;
        for(int i = 0; i < lava.size(); i++){
            // While rune 4 is active, every strip present becomes ice. Nothing sets it back, so a
            // strip stays ice after the rune ends.
            if(runes.getRune() == 4 && runes.getActivate() > 0)
                lava.get(i).ice = true;
            if(lava.get(i).left)
                lava.get(i).x = wall[0];
            else
                lava.get(i).x = wall[1];
            lava.get(i).y += this.speed;
            lava.get(i).light = light;
            // Contact counts only when the player is not jumping. An active rune 2 absorbs the hit
            // and caps its activation at 2. Otherwise normal lava sets burn and ice lava sets ice.
            if(Rect.intersects(lava.get(i).getRectangle(), this.player) && !this.jump) {
                if(runes.getRune() == 2 && runes.getActivate() > 0){
                    if(runes.getActivate() > 2)
                        runes.setActivate(2);
                }
                else if (!lava.get(i).ice)
                    burn = true;
                else if(lava.get(i).ice)
                    ice = true;
            }
            if(lava.get(i).getY() >= 1360){
                lava.remove(i);
                i--;
            }
        }
    }

    public void draw(Canvas canvas){
        for(CreateLava lava : lava){
            lava.draw(canvas);
        }
    }

    /**
     * Must be called after update for the current frame. Burn is cleared while the player is
     * jumping, while secCounter is 3 or less, or at score 0.
     */
    public boolean getBurn(){
        if(jump || secCounter <= 3 || score == 0)
            burn = false;
        // On the first burn of a run, a score of 100 or more sets the addict stat, and secCounter
        // is stored as perfect unless perfectCounter is set.
        if(burn && !doOnce) {
            doOnce = true;
            if(score >= 100)
                db.setAddict();
            if(!perfectCounter) {
                db.setPerfect(secCounter);
            }
            sound.burn();
        }
        return burn;
    }

    /**
     * Re-arms both the burn flag and its one-time side effects for a new run.
     */
    public void restart(){
        burn = false;
        doOnce = false;
    }

    public boolean getIce(){
        return ice;
    }

    public class CreateLava extends GameObject {
        private int imageNumber, size;
        private boolean left, ice;

        public CreateLava(int position, int height, boolean left) {
            this.left = left;
            // The height argument is divided into 25-pixel units. For example, 200 gives size 8, y
            // = position + 50 + 100 − 200 = position − 50, and an object height of (8 − 2) × 50 =
            // 300.
            size = height / 25;
            if (left) {
                x = wall[0];
            }
            else {
                x = wall[1];
            }
            y = position + 50 + (height / 2) - size * 25;
            width = 73;
            this.height = (size - 2) * 50;
        }

        /**
         * Draws size tiles 50 pixels apart, starting 50 above y. The first tile uses the top cap,
         * the last the bottom cap and the rest the middle tile. When size is 1, only the top cap
         * is drawn.
         */
        public void draw(Canvas canvas) {
            int i = 0;
            while(i < size){
                if(i == 0)
                    imageNumber = 0;
                else if(i == size - 1)
                    imageNumber = 2;
                else
                    imageNumber = 1;
                if(!ice) {
                    if(left) {
                        canvas.drawBitmap(imgLava[imageNumber], x, y + i * 50 - 50, null);
                        canvas.drawBitmap(imgLava[imageNumber + 3], x, y + i * 50 - 50, light);
                    }
                    else{
                        canvas.drawBitmap(imgLava[imageNumber + 6], x, y + i * 50 - 50, null);
                        canvas.drawBitmap(imgLava[imageNumber + 9], x, y + i * 50 - 50, light);
                    }
                }
                else{
                    if(left){
                        canvas.drawBitmap(imgIce[imageNumber], x, y + i * 50 - 50, null);
                        // Ice overlays are skipped when the light alpha is 0, while lava overlays
                        // are always drawn.
                        if(light.getAlpha() > 0)
                            canvas.drawBitmap(imgIce[imageNumber + 3], x, y + i * 50 - 50, light);
                    }
                    else{
                        canvas.drawBitmap(imgIce[imageNumber + 6], x, y + i * 50 - 50, null);
                        if(light.getAlpha() > 0)
                            canvas.drawBitmap(imgIce[imageNumber + 9], x, y + i * 50 - 50, light);
                    }
                }
                ++i;
            }
        }
    }
}
