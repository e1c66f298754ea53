/*
 * Spawns comets on a random countdown, moves them, bounces them off two walls that shake after
 * each hit, and removes those that explode or fall past the bottom. Each `update` rebuilds
 * parallel per-comet arrays of lava and explosion data, indexed like the comet list, that callers
 * read through the getters before the next `update`. A hit on the player without a jump sets
 * `burn`, which `getBurn` turns into a one-time game-over record in `Db`. `restart` re-arms those
 * one-time flags and the spawn timer.
 */
package privinor.moltencomet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class Comet extends GameObject
{
	private Runes runes;
	private Db db;
	private Sound sound;

	/**
	 * `alpha` is a flash brightness from 0 to 255; `wallHitTest` is the left wall's x, 60 at rest,
	 * displaced by up to `quake`.
	 */
	private int alpha, wallHitTest, quake, arrayLength, secCounter,
				speed, score, tutorial;
    /**
     * counter[0] is the number of updates to wait before the next spawn and counter[1] the number
     * waited; wall holds the left and right wall x.
     */
    private int[] counter = new int[2], wall = new int[2], lavaY, lavaSize,
				  explosionX;
    private boolean trophies, jump, left, cometScore, doOnce, perfectCounter,
    				burn;
    /**
     * tutorialPause[0] holds the caller's pause flag, and tutorialPause[1] the pause this class
     * reports back.
     */
    private boolean[] explosionLeft, explosionCreate, lavaLeft, lavaCreate,
    				  tutorialPause = new boolean[2];
    /**
     * Slots 0 and 1 come from res, slots 2 and 3 from res2 in reverse column order, so slot 2
     * takes column 1 and slot 3 column 0.
     */
    private Bitmap cometImage[] = new Bitmap[4];

    private Rect player;
    
    private ArrayList<CreateComet> comet = new ArrayList<>();
    
	public Comet(Runes runes, Db db, Sound sound, 
                 Bitmap res, Bitmap res2)
	{
        this.runes = runes;
        this.db = db;
        this.sound = sound;
        
        width = 200;
        height = 200;
        // The first comet appears once counter[1] has climbed from 0 to 51.
        counter[0] = 51;
        wallHitTest = 60;    

        for(int i = 0; i < cometImage.length; i++)
        {
            if(i < 2)
            	cometImage[i] = Bitmap.createBitmap(res, width*i, 0, width, height);
            else
            	cometImage[i] = Bitmap.createBitmap(res2, width*(3-i),
            										0, width, height);         
        }
    }

    public void update(int secCounter, boolean trophies, int tutorial,
                       boolean tutorialPause, boolean left, Rect player,
                       boolean jump, int score, boolean playerBurn,
                       boolean pendingCometScore, int speed)
    {
        this.secCounter = secCounter;
        this.trophies = trophies;
        this.tutorial = tutorial;
        this.tutorialPause[0] = tutorialPause;
        this.left = left;
        this.player = new Rect(player);
        this.jump = jump;
        this.score = score;
        // Reset from pendingCometScore every update. Only an explosion below sets it true.
        this.cometScore = pendingCometScore;

        // The flash fades 10 per update, so 255 drops to 5 after 25 updates and is clamped to 0 on
        // the 26th.
        if(alpha > 0)
        {	
        	alpha -= 10;
        }
        
        if(alpha < 0)  
        	alpha = 0;
		
		this.speed = speed;
        wall[0] = wallHitTest;
		// The right wall sits 600 px to the right of the left wall.
		wall[1] = wallHitTest + 720 - 120;
		
		// During the tutorial the timer is held full, so only the tutorial-4 case below can spawn;
		// it then bumps tutorial to 5, giving exactly one tutorial comet.
		if(this.tutorial > 0)
            counter[1] = counter[0];

        if (counter[0] > counter[1])
            counter[1]++;
        
        else
        {
            if((!playerBurn && this.tutorial == 0 &&
            	!this.trophies ) || (!playerBurn && this.tutorial
            	== 4))
            {
                comet.add(new CreateComet(this.tutorial,
                                          this.left));
                // Next spawn delay is a random integer from 15 to 75 updates.
                counter[0] = (int)(Math.random() * 61 + 15);
                counter[1] = 0;
                
                if(this.tutorial == 4)
                	this.tutorial++;
            }
        }

        // The wall swings to the opposite side of 60 with amplitude shrinking by 5 each update:
        // quake 40 at wall 20 gives 35 and 95, then 30 and 30, until quake reaches 0 or goes
        // negative and is reset.
        if(wallHitTest < 60)
        	wallHitTest = (quake -= 5) + 60;
        else
        {
        	if(wallHitTest > 60)
        		wallHitTest = 60-(quake -= 5);
        }

        if(quake < 0)
        {	
        	wallHitTest = 60;
        	quake = 0;
        }
        
    	// Arrays are sized before any removal, so a removed comet's slot keeps what was written
    	// before it left; arrayLength records this size.
    	lavaY = new int[comet.size()];
    	lavaSize = new int[comet.size()];
    	lavaLeft = new boolean[comet.size()];
    	lavaCreate = new boolean[comet.size()];
    	explosionX = new int[comet.size()];
    	explosionLeft = new boolean[comet.size()];
    	explosionCreate = new boolean[comet.size()];
    	arrayLength = comet.size();        
 		
        // From the last comet back, so a removal shifts none still to come and each keeps its slot.
        for(int i = comet.size() - 1; i >= 0; i--)
        {
            if(!this.tutorialPause[0])
            {
                // Touching the cage while rune 3 is active zeroes the comet's own speed, but it
                // still drifts down by the global `speed`.
                if (Rect.intersects(comet.get(i).getRectangle(),
                		runes.getCage()) && runes.getRune() == 3 &&
                		runes.getActivate() > 0)
                {
                	comet.get(i).speed[0] = 0;
                	comet.get(i).speed[1] = 0;
                }
                
                comet.get(i).x += comet.get(i).speed[0];
                comet.get(i).y += comet.get(i).speed[1] + this.speed;
            }
            
            // The tutorial comet pauses play once its bottom passes 768; the pause is kept through
            // tutorial steps 6 to 8 and cleared outside steps 5 to 8.
            if(this.tutorial == 5 && comet.get(i).y +
            comet.get(i).height > 768)
            	this.tutorialPause[1] = true;
            else
            {
            	if(this.tutorial < 5 || this.tutorial > 8)
		            this.tutorialPause[1] = false;		           
            }

            // Left wall hit: the wall and quake get width/4, and the comet is set half its width
            // right of the wall moving right; for width 120 the wall goes to 30 and x to 90.
            if(comet.get(i).getX() <= wallHitTest)
            {
            	sound.crash();

                if(quake < comet.get(i).getWidth()/4)
                    quake = comet.get(i).getWidth()/4;
	                
	            wallHitTest = 60 - comet.get(i).getWidth()/4;
	            comet.get(i).x = wallHitTest + comet.get(i).getWidth()/2;

                if(comet.get(i).speed[0] < 0)
	                comet.get(i).speed[0] *= -1;  
                
                alpha = 255;
                lavaLeft[i] = true;
                lavaCreate[i] = true;
            }
            else
            {
            	// Right wall hit when the comet's right edge reaches the right wall; for width 100
            	// the wall goes to 85 and x to 85+600-100-50 = 535.
            	if(comet.get(i).getX() >= wallHitTest + 720 - 120 -
            	comet.get(i).getWidth())
	            {
                    sound.crash();

                    if(quake < comet.get(i).getWidth()/4)
	                    quake = comet.get(i).getWidth()/4;

		            wallHitTest = comet.get(i).getWidth()/4 + 60;
		            comet.get(i).x = wallHitTest + 720 - 120 -
                             comet.get(i).getWidth() -
                             comet.get(i).getWidth()/2;

                    if(comet.get(i).speed[0] > 0)
	                    comet.get(i).speed[0] *= -1;            

		            alpha = 255;
                    lavaLeft[i] = false;
                    lavaCreate[i] = true;
	            }
	            else
                    lavaCreate[i] = false;
            }

            lavaY[i] = comet.get(i).getY();
            lavaSize[i] = comet.get(i).getWidth();
            explosionX[i] = comet.get(i).getX();
            explosionLeft[i] = comet.get(i).left;
            // The current flash alpha is copied into the light paint that `draw` uses for the
            // glowing overlay.
            light.setAlpha(alpha);
            comet.get(i).light = light;

            // With storm rune 5 active and the player jumping, a touching comet explodes; quake
            // becomes at least width/5, and the wall shifts toward the side the comet's center is
            // on, right of 360 or not.
            if(Rect.intersects(comet.get(i).getRectangle(),
            runes.getStorm()) && runes.getRune() == 5 &&
            runes.getActivate() > 0 && jump)
            {
            	explosionCreate[i] = true;
            	sound.explosion();
            	cometScore = true;
                alpha = 255;

                if(quake < comet.get(i).getWidth()/5)
                {
		            quake = comet.get(i).getWidth()/5;

		            if(240 + 120 < comet.get(i).x + comet.get(i).width/2)
		            	wallHitTest = quake + 60;
		            else
		            	wallHitTest = 60 - quake;
	            }
	            
                // Safe while looping backward, and the else branch is skipped, so the removed
                // index is not read again.
                comet.remove(i);
                
            }
            else
            {
            	// A jumping player smashes the comet; otherwise an active rune 2 absorbs the hit,
            	// capping its activation at 2, and without it the player burns.
            	if(Rect.intersects(comet.get(i).getRectangle(), player))
            	{
            		if(jump)
            		{
            			explosionCreate[i] = true;
            			sound.click();
			    		sound.explosion();
		    			cometScore = true;
                		alpha = 255;
		    			
			    		if(quake < comet.get(i).getWidth()/5)
			    		{
					        quake = comet.get(i).getWidth()/5;
	
		                    if(240 + 120 < comet.get(i).x + comet.get(i).width/2)
		                    	wallHitTest = quake + 60;
		                    else
		    	                wallHitTest = 60 - quake;   
	        			}
                        
	                	comet.remove(i);
            		}
            		else
            		{
            			if(!jump)
            			{
            				if(runes.getRune() == 2 && runes.getActivate() > 0)
                            {
                                if(runes.getActivate() > 2)
                                    runes.setActivate(2);
                            }
                            else
                            {
                                explosionCreate[i] = false;
                                burn = true;
                            }
            			}
            		}
            	}
            	else
            	{
            		// A comet past y 1360 counts as dodged; the first one after 3 seconds without
            		// a burn records the perfect time once per run.
            		if(comet.get(i).getY() >= 1360)
            		{
                        if(!perfectCounter && !burn)
                        {
				    	    if(this.secCounter > 3)
				    	    {
				    			db.setPerfect(this.secCounter);
				    			perfectCounter = true;
				    	    }
				    	}
				    	
				    	comet.remove(i);
            		}
            	}
            }
        }
    }

    public void draw(Canvas canvas)
    {
        for (CreateComet comet : comet)
    	    comet.draw(canvas);
    }

    /**
     * One falling comet; `left` selects the sprite pair and horizontal speed is positive when
     * moving right.
     */
    public class CreateComet extends GameObject
    {
        private int tutorial;
        private int[] speed = new int[2];
        private boolean left = true, playerLeft;

        CreateComet(int tutorial, boolean playerLeft)
        {
            this.tutorial = tutorial;
            this.playerLeft = playerLeft;
            
            if(this.tutorial == 0)
            {
                // Size is random from 76 to 200, x is random so the center falls within the
                // 720-wide field, vertical speed is width/5, and horizontal speed runs from 10 to
                // vertical+9; for width 100 that is 20 and 10 to 29. Comets starting right of 360
                // move left.
                width = (int) (Math.random() * 125 + 76);
                height = width;
                x = (int) (Math.random() * 721 - width/2);
                y = -320;
                speed[1] = width/5;
                speed[0] = (int) (Math.random() * speed[1] + 10);

                if (x > 360)
                {
	                speed[0] *= -1;
	                left = false;
                }
            }
            else
            {
            	// The tutorial comet is fixed: 125 wide, x 298, vertical speed 25 and horizontal
            	// speed 17, heading toward the player's side.
            	width = 125;
                height = width;
                x = 360 - width/2;
                y = -320;
                speed[1] = width/5;
                speed[0] = (speed[1] + 10)/2;
                
                if(!this.playerLeft)
                {	
                	speed[0] *= -1;
                	left = false;
                }
            }
        }
        
        /**
         * Scales the whole 200×200 sprite to the comet's size, and adds the lit overlay only while
         * the flash alpha is above 0.
         */
        public void draw(Canvas canvas)
        {
            if(left)
            {
	    	    canvas.drawBitmap(cometImage[0], new Rect(0, 0,
	    	    200, 200), new RectF(x, y, x + width, y + height),
	    	    null);
	    	    
	    	    if(light.getAlpha() > 0)
	    	    	canvas.drawBitmap(cometImage[1], new Rect(0, 0,
		    	    200, 200), new RectF(x, y, x + width, y + height),
                	light);
            }
            else
	    	{
	    	    canvas.drawBitmap(cometImage[2], new Rect(0, 0,
	    	    200, 200), new RectF(x, y, x + width, y + height),
	    	    null);
	    	    
	    	    if(light.getAlpha() > 0)
        	    	canvas.drawBitmap(cometImage[3], new Rect(0, 0,
        	    	200, 200), new RectF(x, y, x + width, y + height),
            		light);
	    	}
        }
    }

    public int getAlpha()
    {
    	return alpha;
    }
    
    public int getWallHitTest()
    {
    	return wallHitTest;
    }

    public int[] getLavaY()        {return lavaY;}
    public int[] getLavaSize()     {return lavaSize;}
    public boolean[] getLavaLeft() {return lavaLeft;}
    public boolean[] getLavaCreate(){return lavaCreate;}    
    public int[] getExplosionX()   {return explosionX;}
    public boolean[] getExplosionLeft(){return explosionLeft;}
    public boolean[] getExplosionCreate(){return explosionCreate;}
    public int getArrayLength()    {return arrayLength;}
    
    /**
     * `burn` is dropped if the player is jumping, within the first 3 seconds, or at score 0; the
     * first true result per run plays the burn sound, records addict if the score is 100 or more,
     * and records perfect if not yet done.
     */
    public boolean getBurn()
    {
    	if(jump || secCounter <= 3 || score == 0)
    		burn = false; 
    	
    	if(burn && !doOnce)
    	{
    		doOnce = true;
    		
            if(score >= 100) 
                db.setAddict();
			if(!perfectCounter)
			{
				db.setPerfect(secCounter);
				perfectCounter = true;
			}	
			sound.burn();
    	}
    		
    	return burn;
    } 
    
    public void restart()
    {
		burn = false;
		doOnce = false;
		perfectCounter = false;
		// After a restart the first spawn waits 45 updates.
		counter[0] = 45;
		counter[1] = 0;
    }    
    
    /**
     * True only for an update with an explosion, or when the caller passed pendingCometScore as
     * true.
     */
    public boolean getCometScore(){return cometScore;}

    public int getTutorial(){return tutorial;}

    public boolean getTutorialPause(){return tutorialPause[1];}
    
    public boolean getPerfectCounter(){return perfectCounter;}
}
