/*
 * Plays one looping background track through a single MediaPlayer chosen by bgmType 1 or 2. setBgm
 * releases the current player and loads the requested track; only types 1 and 2 load one. stopBgm
 * releases the player and marks type 0. onOff starts or pauses playback.
 */
package privinor.moltencomet;

import android.content.Context;
import android.media.MediaPlayer;

public class Music {
    private MediaPlayer bgm;
    private int bgmType;
    private boolean onOff;
    private Context context;

    public Music(Context c, boolean o) {
        bgmType = 1;
        context = c;
        bgm = MediaPlayer.create(context, R.raw.bgm1);
        onOff(o);
    }

    public void onOff(boolean o) {
        onOff = o;
        if(onOff) {
            // Type 0 means stopBgm ran, so track 2 is loaded before starting.
            if(bgmType == 0) {
                bgmType = 2;
                bgm = MediaPlayer.create(context, R.raw.bgm2);
            }
            bgm.start();
            bgm.setLooping(true);
        }
        else if(bgm != null) bgm.pause();
    }

    public void setBgm(int type) {
        stopBgm();
        bgmType = type;
        if (bgmType == 1) {
            bgm = MediaPlayer.create(context, R.raw.bgm1);
        }
        else if (bgmType == 2) {
            bgm = MediaPlayer.create(context, R.raw.bgm2);
        }
        if(onOff) {
            bgm.start();
            bgm.setLooping(true);
        }
    }

    public void stopBgm() {
        if (bgm != null) {
            bgm.stop();
            bgm.release();
            bgm = null;
            bgmType = 0;
        }
    }
}
