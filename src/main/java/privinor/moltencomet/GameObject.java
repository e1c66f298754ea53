package privinor.moltencomet;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Base of every drawn game object: its position and size in game coordinates, and the Paint of its
 * light overlay.
 */
public abstract class GameObject
{
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected Paint light = new Paint();

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public int getWidth()
    {
        return width;
    }

    public Rect getRectangle()
    {
        return new Rect(x, y, x + width, y + height);
    }
}
