/*
 * Plays short sprite animations at given points, picking one of two six-frame sheets by side. The
 * constructor cuts each sheet into 200-pixel frames. update queues a CreateExplosion for every
 * flagged slot, scrolls each one by speed and advances its frame. It removes an explosion once it
 * passes y 1360 or runs past the last frame. draw renders each remaining explosion scaled to its
 * own size.
 */
package privinor.moltencomet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class Explosion extends GameObject {
    private ArrayList<CreateExplosion> explosion;
    private boolean[] create;
    private Bitmap[][] image;
    private int speed, numFrames, numGroup, arrayLength;

    public Explosion(Bitmap imgEasy, Bitmap imgHard){
        numGroup = 2;
        numFrames = 6;
        image = new Bitmap[numGroup][numFrames];
        explosion = new ArrayList<>();
        width = 200;
        height = width;
        // Frames 0–2 come from the top row and 3–5 from the row below, so each sheet must be at
        // least 600 by 400 pixels.
        for(int i = 0; i < numFrames; i++){
            if(i < 3)
                image[0][i] = Bitmap.createBitmap(imgEasy, i * width, 0, width, height);
            else
                image[0][i] = Bitmap.createBitmap(imgEasy, (i - 3) * width, height, width, height);
        }
        // the second sheet's frames are read right to left
        for(int i = 0; i < numFrames; i++){
            if(i < 3)
                image[1][i] = Bitmap.createBitmap(imgHard, (2 - i) * width, 0, width, height);
            else
                image[1][i] = Bitmap.createBitmap(imgHard, (5 - i) * width, height, width, height);
        }
    }

    public void update(int speed, int size[], int x[], int y[], boolean left[], boolean create[], int arrayLength){
        this.speed = speed;
        this.create = create;
        this.arrayLength = arrayLength;
        // Slots are read only up to arrayLength, so all five arrays need at least that many
        // entries.
        for(int i = 0; i < this.arrayLength; i++){
            if(this.create[i])
                explosion.add(new CreateExplosion(size[i], x[i], y[i], left[i]));
        }
        for(int i = 0; i < explosion.size(); i++){
            explosion.get(i).y += this.speed;
            // imageNumber starts at -1, so a new explosion shows frame 0 after its first update.
            // It is removed on the update that would move it to frame 6, which gives six drawn
            // frames.
            explosion.get(i).imageNumber++;
            if(explosion.get(i).y >= 1360 || explosion.get(i).imageNumber >= numFrames){
                explosion.remove(i);
                i--;
            }
        }
    }

    public void draw(Canvas canvas){
        for(CreateExplosion explosion : explosion){
            explosion.draw(canvas);
        }
    }

    public class CreateExplosion extends GameObject{
        private int row, imageNumber = -1;

        /**
         * The sprite is four times size and centred on x and y. For example, size 50 gives a
         * 200-pixel square whose corner sits 100 up and 100 left.
         */
        CreateExplosion(int size, int x, int y, boolean left){
            this.width = size * 4;
            this.height = this.width;
            this.x = x - this.width / 2;
            this.y = y - this.height / 2;
            // Right-side explosions use the second sheet; left ones keep the default row 0.
            if(!left)
                this.row = 1;
        }

        public void draw(Canvas canvas){
            // Covers the -1 starting index, in case draw runs before the first update advances it.
            if(imageNumber < 0){
                canvas.drawBitmap(image[row][0], new Rect(0, 0, 200, 200), new RectF(x, y, x + width, y + height), null);
            }
            else
                canvas.drawBitmap(image[row][imageNumber], new Rect(0, 0, 200, 200), new RectF(x, y, x + width, y + height), null);
        }
    }
}
