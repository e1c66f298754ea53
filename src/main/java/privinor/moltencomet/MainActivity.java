/*
 * Hosts the game's full-screen view and wires the interstitial and rewarded video ads to it.
 * onCreate builds the GamePanel, preloads an interstitial that reloads itself after each close,
 * and registers a rewarded-video listener. videoAd only requests a video. The listener shows the
 * video as soon as it loads, stops the panel while it plays and grants the reward through
 * setVideo. The back key moves a running game to a paused state and may show an interstitial;
 * outside a game it ends the process. onStart and onStop resume and stop the panel.
 */
package privinor.moltencomet;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MainActivity extends Activity {
    private boolean videoPlaying;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    /**
     * interstitialShown records that the loaded ad was already used, so it is not shown again
     * before a new load. backAd limits the back-key ad to once for this activity instance.
     */
    private boolean interstitialShown, backAd = false;
    private GamePanel gamepanel;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");


        RelativeLayout mainLayout = new RelativeLayout(this);

        gamepanel = new GamePanel(this, this);
        mainLayout.addView(gamepanel);

        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        setContentView(mainLayout);
        setRewardedVideo();
    }

    /**
     * Must run before videoAd, because loading relies on this listener to show the video.
     */
    private void setRewardedVideo(){
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The video is shown as soon as it loads, so a call to videoAd leads straight to
                // playback.
                if(rewardedVideoAd.isLoaded())
                    rewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                videoPlaying = true;
                // The panel stays stopped until the video closes; getVideoPlaying exposes this
                // state.
                gamepanel.stop();
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                videoPlaying = false;
                gamepanel.resume();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Called only when the user earns the reward, so closing early skips setVideo.
                gamepanel.setVideo(2);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
    }

    public void videoAd(){
        rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    public void requestNewInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // A new load resets the flag, so the next loaded ad can be shown.
        interstitialShown = false;
    }

    public void showInterstitial(){
        // Clears the panel's ad-time flag first. If no unused ad is ready, it requests one instead
        // of showing anything.
        gamepanel.setAdTime(false);
        if(interstitialAd.isLoaded() && !interstitialShown) {
            interstitialAd.show();
            interstitialShown = true;
        }
        else
            requestNewInterstitial();
    }

    public boolean getInterstitialShown(){
        return interstitialShown;
    }

    public boolean getVideoPlaying(){
        return videoPlaying;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Inside a game, back returns to the menu state and shows an interstitial at most once,
        // when the panel allows it.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(gamepanel.getStart()) {
                gamepanel.setMusic(1);
                if(gamepanel.getShowAd() && !backAd) {
                    showInterstitial();
                    backAd = true;
                }
                gamepanel.setStart(false);
                // Pauses only if the player has not burned.
                if(!gamepanel.getBurn())
                    gamepanel.setPause(true);
                return true;
            }
            else{
                // Outside a game, back ends the task and then the process.
                this.finishAndRemoveTask();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop(){
        super.onStop();
        gamepanel.stop();
    }

    @Override
    protected void onStart(){
        super.onStart();
        gamepanel.resume();
    }
}
