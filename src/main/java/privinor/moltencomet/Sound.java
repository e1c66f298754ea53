/*
 * Wraps a SoundPool of game sound effects: the constructor loads six raw resources and keeps their
 * sample ids, and each play method starts its sample once at full volume, only while the flag set
 * in the constructor or by onOff is true.
 */
package privinor.moltencomet;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

public class Sound
{
    /**
     * Upper bound on samples the pool plays at the same time.
     */
    private static final int MAX_STREAMS = 100;
    private Context context;
    private SoundPool soundPool;
    private int click;
    private int crash;
    private int landing;
    private int explosion;
    private int rune;
    private int burn;
    private boolean onOff;
    
    public Sound(Context context, boolean onOff){
        this.context = context;
        AudioAttributes attribute = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setAudioAttributes(attribute).setMaxStreams(MAX_STREAMS);
        this.soundPool = builder.build();
        // load returns the sample id later passed to play; loading runs in the background, so a
        // play right after construction may be silent.
        this.click = soundPool.load(context, R.raw.click, 1);
        this.crash = soundPool.load(context, R.raw.crash, 1);
        this.landing = soundPool.load(context, R.raw.landing, 1);
        this.explosion = soundPool.load(context, R.raw.explosion, 1);
        this.rune = soundPool.load(context, R.raw.runes, 1);
        this.burn = soundPool.load(context, R.raw.burn, 1);
        this.onOff = onOff;
    }
    
    public void onOff(boolean onOff){
        this.onOff = onOff;
    }
    
    public void click(){
        if(onOff){
            // Left and right volume 1, priority 1, no loop, normal rate.
            soundPool.play(click, 1, 1, 1, 0, 1);
        }
    }
    
    public void crash(){
        if(onOff){
            soundPool.play(crash, 1, 1, 1, 0, 1);
        }
    }
    public void landing(){
        if(onOff){
            soundPool.play(landing, 1, 1, 1, 0, 1);
        }
    }
    public void explosion(){
        if(onOff){
            soundPool.play(explosion, 1, 1, 1, 0, 1);
        }
    }
    public void rune(){
        if(onOff){
            soundPool.play(rune, 1, 1, 1, 0, 1);
        }
    }
    public void burn(){
        if(onOff){
            soundPool.play(burn, 1, 1, 1, 0, 1);
        }
    }
}
