/*
 * Steps a frame index forward each time more than `delay` milliseconds pass, sharing one index
 * across every row of a 2D bitmap table so `getImage` can pick which row to show.
 */
package privinor.moltencomet;

import android.graphics.Bitmap;

public class Animation
{	
	private Bitmap[][] frames;
	private int currentFrame;
	private long startTime;
	private long delay;
	private boolean playedOnce;
	
	public void setFrames(Bitmap[][] frames)
	{				
		this.frames = frames;
		currentFrame = 0;
		startTime = System.nanoTime();
	}
	
	public void setDelay(long d)
	{	
		delay = d;
	}
	
	public void setFrame(int i)
	{	
		currentFrame = i;
	}
	
	public void update()
	{
		long elapsed = (System.nanoTime()-startTime)/1000000;
		
		if(elapsed>delay)
		{
			currentFrame++;
			startTime = System.nanoTime();
		}
		
		// Wraps to frame 0 after the last column of row 0, and marks that a full cycle has played.
		if(currentFrame == frames[0].length)
		{
			currentFrame = 0;
			playedOnce = true;
		}
	}
	
	public Bitmap getImage(int i)
	{	
		return(frames[i][currentFrame]);
	}

	public int getFrame(){	return currentFrame;}
	
	public boolean playedOnce()
	{
		return playedOnce;
	}
}
