/*
 * Caches settings and stats in fields read once from one private SharedPreferences file, and
 * writes each change through a shared editor with `apply`. The stat setters act at most once per
 * run, gated by `doOnce`, until `restart` re-arms them. The "old" values are a stored snapshot
 * that `setOld` raises to the current values when these are higher.
 */
package privinor.moltencomet;

import android.content.Context;
import android.content.SharedPreferences;

public class Db
{
	private Context context;
	private SharedPreferences sharedPreferences;
	SharedPreferences.Editor editSetting;
	
	private static final String saveSetting = "saveSetting";
	private static final String saveMusic = "svMusic";
	private boolean music;
	private static final String saveSound = "svSound";		
	private boolean sound;
	
	private static final String saveAddict = "saveAddict";
	private int addict;
	private static final String saveBest = "saveBest";	
	private int best;
	private static final String savePerfect = "savePerfect";
	private int perfect;
	private static final String saveSkill = "saveSkill";
	private int skill;

	
	private static final String saveOldAddict = "saveOldAddict";
	private int oldAddict;
	private static final String saveOldBest = "saveOldBest";	
	private int oldBest;
	private static final String saveOldPerfect = "saveOldPerfect";
	private int oldPerfect;
	private static final String saveOldSkill = "saveOldSkill";
	private int oldSkill;	
	private static final String saveVideo = "saveVideo";
	private int video;	
	
	/**
	 * Once-per-run gates: index 0 for addict, 1 for best, 2 for perfect, 3 for skill.
	 */
	private boolean[] doOnce = new boolean[4];
	
	public Db(Context c)
	{
		this.context = c;
		sharedPreferences = context.getSharedPreferences(saveSetting,
										Context.MODE_PRIVATE);
		editSetting = sharedPreferences.edit();
		
		music = sharedPreferences.getBoolean(saveMusic, true);
		sound = sharedPreferences.getBoolean(saveSound, true);

		addict = sharedPreferences.getInt(saveAddict, 0);
		best = sharedPreferences.getInt(saveBest, 0);
		perfect = sharedPreferences.getInt(savePerfect, 0);
		skill = sharedPreferences.getInt(saveSkill, 0);
		
		oldAddict = sharedPreferences.getInt(saveOldAddict, 0);
		oldBest = sharedPreferences.getInt(saveOldBest, 0);
		oldPerfect = sharedPreferences.getInt(saveOldPerfect, 0);
		oldSkill = sharedPreferences.getInt(saveOldSkill, 0);
		video = sharedPreferences.getInt(saveVideo, 0);
	} 
	
	public boolean getMusic()       {return music;}
	public boolean getSound()       {return sound;}
	public int getAddict()          {return addict;}
	public int getBest()            {return best;}
	public int getPerfect()         {return perfect;}
	public int getSkill()           {return skill;}
	public int getOldAddict()       {return oldAddict;}
	public int getOldBest()         {return oldBest;}
	public int getOldPerfect()      {return oldPerfect;}
	public int getOldSkill()        {return oldSkill;}
	
	/**
	 * Flips the setting and saves it.
	 */
	public void setMusic()
	{
		if(music)
			music = false;
		else
			music = true;

		editSetting.putBoolean(saveMusic, music);
		editSetting.apply();
	}
	
	public void setSound()
	{
		if(sound)
			sound = false;
		else
			sound = true;

		editSetting.putBoolean(saveSound, sound);
		editSetting.apply();
	}
	
	/**
	 * Counts one addict run per game; on every fifth (5, 10, ...) it sets video to 1.
	 */
	public void setAddict()	
	{	
		if(!doOnce[0])
		{
			doOnce[0] = true;
			addict++;
			editSetting.putInt(saveAddict, addict);
			
			if(addict%5 == 0)
			{
				video = 1;
				editSetting.putInt(saveVideo, video);
			}
			
			editSetting.apply();
		}
	}	
	
	public int getVideo(){return video;}
	
	public void setVideo(int i)
	{
		video = i;
		editSetting.putInt(saveVideo, video);
		editSetting.apply();
	}

	/**
	 * Best only ever rises.
	 */
	public void setBest(int i)
	{
		if(!doOnce[1])
		{
			doOnce[1] = true;
			if(best < i)
			{	
				best = i;
				editSetting.putInt(saveBest, best);
				editSetting.apply();
			}
		}
	}
	
	public void setPerfect(int i)
	{
		if(!doOnce[2])
		{
			doOnce[2] = true;
			if(perfect < i)
			{
				perfect = i;
	    		editSetting.putInt(savePerfect, perfect);
	    		editSetting.apply();
			}
		}
	}	
		
	/**
	 * Skill climbs in tiers 0–2, 3–5 and 6–8 with thresholds 600, 800 and 1000: reaching the
	 * threshold adds 1, falling short drops to the tier's base. Skill 4 with 700 drops to 3, while
	 * skill 2 with 650 rises to 3. At 9 nothing changes, and a zoneCounter of 0 or less is
	 * ignored.
	 */
	public void setSkill(int zoneCounter)
	{	
		if(!doOnce[3])	
		{
			doOnce[3] = true;
			
			if(zoneCounter > 0)
			{	
		        if(skill < 3)
			    {
			    	if(zoneCounter < 600)
			   		    skill =	0;
			    	else
			    		skill += 1;
			    	
		    		editSetting.putInt(saveSkill, skill);
		    		editSetting.apply();
			    }
			    else
			    {
			    	if(skill < 6)
			    	{
			    		if(zoneCounter < 800)
			   		        skill =	3;
			    		else
			    			skill += 1;
			    		
    		            editSetting.putInt(saveSkill, skill);
    		            editSetting.apply();
			    	}
			    	else
			    	{
				    	if(skill < 9)
				    	{
				    		if(zoneCounter < 1000)
				   		        skill =	6;
				    		else
				    			skill += 1;
				    		
        		            editSetting.putInt(saveSkill, skill);
        		            editSetting.apply();
				    	}		
			    	}
			    }
			}
		}	
	}	
	
	/**
	 * `apply` updates the in-memory preferences at once, so each old value is read back right
	 * after it is written.
	 */
	public void setOld()	
	{	
		if(addict > oldAddict)
		{
    		editSetting.putInt(saveOldAddict, addict);
    		editSetting.apply();
    		oldAddict = sharedPreferences.getInt(saveOldAddict, 0);
		}
		
        if(best > oldBest)
        {
			editSetting.putInt(saveOldBest, best);	      
			editSetting.apply();
    		oldBest = sharedPreferences.getInt(saveOldBest, 0);
        }
		
		if(perfect > oldPerfect)
		{
    		editSetting.putInt(saveOldPerfect, perfect);
    		editSetting.apply();
    		oldPerfect = sharedPreferences.getInt(saveOldPerfect, 0);
		}
		
		if(skill > oldSkill)
		{
    		editSetting.putInt(saveOldSkill, skill);
    		editSetting.apply();
    		oldSkill = sharedPreferences.getInt(saveOldSkill, 0);
		}
	}
	
	/**
	 * Lets every stat setter act once more in the next run.
	 */
	public void restart()
	{
		doOnce[0] = false;
		doOnce[1] = false;
		doOnce[2] = false;
		doOnce[3] = false;
	}	
}
