/*
 * Builds endlessly scrolling side walls from stacked 80-pixel segments: update adds segments above
 * the screen as the newest one moves down, moves each segment by the wall speed and drops those
 * below the screen. Each segment draws a left and a right piece offset by wallPosition, each with
 * a lit overlay using the shared alpha.
 */
package privinor.moltencomet;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

public class Wall extends GameObject
{
    private Bitmap[] wallImage = new Bitmap[4];
    private ArrayList<CreateWall> wall = new ArrayList<>();
    private int speed;
    private int wallPosition;
    private int wallMargin = 10;
    
    public Wall(Bitmap wall, Bitmap wallLight){
        super.width = 170;
        super.height = 80;
        // super.y tracks the top of the newest segment.
        super.y = 1200 + 80;
        for(int i = 0; i < wallImage.length; i++){
            if(i < 2){
                wallImage[i] = Bitmap.createBitmap(wall, 0, i * height, width, height);
            }else{
                wallImage[i] = Bitmap.createBitmap(wallLight, 0, (i - 2) * height, width, height);
            }
        }
    }
    
    public void update(int alpha, int wallSpeed, int wallPosition){
        super.light.setAlpha(alpha);
        this.wallPosition = wallPosition;
        this.speed = wallSpeed;
        // With speed 5 at the start, tops run 1200, 1120 and so on down to -80, so 17 segments are
        // made.
        while(super.y >= -speed){
            super.y -= height;
            wall.add(new CreateWall(super.y));
        }
        super.y += speed;
        for(int i = 0; i < wall.size(); i++){
            wall.get(i).y += speed;
            wall.get(i).light = super.light;
            if(wall.get(i).getY() >= height + 1280){
                wall.remove(i);
                // Step back so the segment that moved into slot i is not skipped.
                i--;
            }
        }
    }
    
    public void draw(Canvas canvas){
        for(CreateWall wall : wall){
            wall.draw(canvas);
        }
    }
    
    public class CreateWall extends GameObject
    {
        public CreateWall(int y){
            width = 170;
            height = 80;
            super.y = y;
        }
        
        public void draw(Canvas canvas){
            // The left piece ends at wallPosition + 10; the right one starts at wallPosition +
            // 590.
            canvas.drawBitmap(wallImage[0], wallPosition - width + wallMargin, y, null);
            canvas.drawBitmap(wallImage[1], wallPosition - width + wallMargin, y, light);
            canvas.drawBitmap(wallImage[2], wallPosition + 720 - 120 - wallMargin, y, null);
            canvas.drawBitmap(wallImage[3], wallPosition + 720 - 120 - wallMargin, y, light);
        }
    }
}
