/*
 * Cuts a width-by-height region from the top-left of the source bitmap once and draws it at the
 * canvas origin.
 */
package privinor.moltencomet;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Background extends GameObject
{
	private Bitmap image;
	
	public Background(Bitmap res, int width, int height)
	{	
		this.width = width;
		this.height = height;
		image = Bitmap.createBitmap(res, 0, 0, this.width, this.height);
	}	
	
	public void draw(Canvas canvas)
	{	
		canvas.drawBitmap(image, 0, 0, null);
	}
}
