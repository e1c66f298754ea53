/*
 * Spawns, animates and draws dust puffs along the two walls: one stream for the player and one
 * puff for each comet flagged this frame. Each update call stores the frame's inputs and adds new
 * CreateDust puffs. It then moves, grows, fades and clamps every puff, and drops any that reach y
 * 1280 or fade out. draw paints whatever remains. CreateDust is an inner class whose constructor
 * reads the outer wall array, so update sets the walls before it adds puffs. Colours come from the
 * shared yellow and black arrays: index 0 is for player dust and index 1 for comet dust.
 */
package privinor.moltencomet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

public class Dust extends GameObject {
    private ArrayList<CreateDust> dust;
    /**
     * Index 0 holds the player's colour values and index 1 the comets'. wall[0] is the left edge
     * and wall[1] the right edge, both rebuilt from x on every update.
     */
    private int[] yellow, wall, black;
    private int radius, fade, speed, create, cometRadius[], cometY[], cometArrayLength;
    private Boolean left;
    private boolean cometLeft[], cometCreate[];

    public Dust(){
        dust = new ArrayList<>();
        yellow = new int[2];
        wall = new int[2];
        black = new int[2];
    }

    /**
     * Meant to run once per frame before draw. The comet arrays are read only up to
     * cometArrayLength, so each must hold at least that many entries.
     */
    public void update(int fade, boolean cometBurn, boolean lavaBurn, int lightAlpha, int x, int speed, int y, int radius, boolean left, int create, int cometY[], int cometRadius[], boolean cometLeft[], boolean cometCreate[], int cometArrayLength){
        this.fade = fade;
        // The player's blue channel sits at 190 until a comet or lava burn, then falls by 19 per
        // frame. From 190 that reaches exactly 0 after ten frames.
        if(!cometBurn && !lavaBurn)
            black[0] = 190;
        else{
            if(black[0] > 0)
                black[0] -= 19;
        }
        // Example: black 190 and lightAlpha 50 give 11 + 190 + 10 = 211. Color.argb keeps each
        // channel to 8 bits, so this needs to stay at or below 255.
        yellow[0] = 11 + black[0] + lightAlpha / 5;
        this.radius = radius;
        this.wall[0] = x;
        // With x 0 the walls are 0 and 600. CreateDust constructors later in this call read these
        // values.
        this.wall[1] = x + 720 - 120;
        this.speed = speed;
        this.left = left;
        // Speed is subtracted here and added back in the move loop below, so a new player puff
        // ends the frame at the passed y plus its 52 offset.
        this.y = y - this.speed;
        this.create = create;
        // A player puff is added only when both create and fade are positive.
        if(this.create > 0 && this.fade > 0)
            dust.add(new CreateDust(true, this.fade, this.y, this.radius, left, this.create));
        // Comet dust always keeps the full 190 blue channel, so it never dims the way player dust
        // does after a burn.
        black[1] = 190;
        yellow[1] = 11 + black[1] + lightAlpha / 5;
        this.cometY = cometY;
        this.cometRadius = cometRadius;
        this.cometLeft = cometLeft;
        this.cometCreate = cometCreate;
        this.cometArrayLength = cometArrayLength;
        for(int i = 0; i < this.cometArrayLength; i++){
            if(this.cometCreate[i])
                dust.add(new CreateDust(false, 255, this.cometY[i] + this.cometRadius[i] / 2 - this.speed, this.cometRadius[i], this.cometLeft[i], 3));
        }

        // Each frame every puff drifts down by speed, its radius grows by 12 and its alpha drops
        // by 20, floored at 0. A comet puff starting at 247 reaches 0 on its 13th update.
        for(int i = 0; i < dust.size(); i++){
            dust.get(i).y += this.speed;
            dust.get(i).radius += 12;
            if(dust.get(i).whiteAlpha > 0){
                dust.get(i).whiteAlpha -= 20;
                if(dust.get(i).whiteAlpha < 0)
                    dust.get(i).whiteAlpha = 0;
                if(dust.get(i).ifPlayer)
                    dust.get(i).white.setColor(Color.argb(dust.get(i).whiteAlpha, yellow[0], yellow[0], black[0]));
                else
                    dust.get(i).white.setColor(Color.argb(dust.get(i).whiteAlpha, yellow[1], yellow[1], black[1]));
            }
            // Left puffs are held no further left than the left wall plus their offset, then slide
            // 3 px right. Right puffs mirror this against the right wall and slide left.
            if(dust.get(i).left){
                if(dust.get(i).x < wall[0] + dust.get(i).adjustX)
                    dust.get(i).x = wall[0] + dust.get(i).adjustX;
                dust.get(i).x += 3;
            }
            else{
                if(dust.get(i).x > wall[1] + dust.get(i).adjustX)
                    dust.get(i).x = wall[1] + dust.get(i).adjustX;
                dust.get(i).x -= 3;
            }
            if(dust.get(i).getY() >= 1280 || dust.get(i).whiteAlpha <= 0){
                // Stepping i back after the removal keeps the next puff from being skipped.
                dust.remove(i);
                i--;
            }
        }
    }

    public void draw(Canvas canvas){
        for(CreateDust dust : dust){
            dust.draw(canvas);
        }
    }

    public class CreateDust extends GameObject{
        private Paint white;
        private int whiteAlpha, radius, create, adjustX;
        private boolean ifPlayer;
        private Boolean left;

        public CreateDust(boolean ifPlayer, int whiteAlpha, int y, int radius, boolean left, int create){
            white = new Paint();
            this.ifPlayer = ifPlayer;
            // The stored alpha is half the given value plus 40 per create step. For example, fade
            // 100 with create 2 gives 50 + 80 = 130.
            this.whiteAlpha = whiteAlpha / 2;
            this.left = left;
            this.radius = radius;
            this.create = create;
            this.whiteAlpha += this.create * 40;
            if(this.left){
                // The offset scales with create and radius. Create 3 and radius 40 give 12 px
                // inward; a right-side puff also shifts right by its radius.
                adjustX = this.create * this.radius / 10;
                x = wall[0] + adjustX;
            }
            else{
                adjustX = - (this.create * this.radius / 10);
                x = wall[1] + adjustX + this.radius;
            }
            if(ifPlayer)
                this.y = y + 52;
            else
                this.y = y + 32;
            white.setColor(Color.argb(this.whiteAlpha, 222, 222, 200));
            white.setStyle(Paint.Style.FILL);
        }

        /**
         * Draws three stacked circles at 0, 22 × create and 40 × create below y. With create 3 and
         * radius 40 their radii are 12, 27 and 6, and they grow as radius rises each frame.
         */
        public void draw(Canvas canvas){
            canvas.drawCircle(x, y, create * radius / 10, white);
            canvas.drawCircle(x, y + create * 22, create * (radius / 10 + 5), white);
            canvas.drawCircle(x, y + create * 40, create * (radius / 10 - 2), white);
        }
    }
}
