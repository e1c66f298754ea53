/*
 * Runs the game loop on its own thread. Each pass locks the surface canvas, updates and draws the
 * GamePanel under the holder's lock, posts the frame, then sleeps for what is left of the frame
 * budget. The loop runs only while running is true: setRunning(true) must come before start, and
 * setRunning(false) ends the loop after the current pass. Every FPS frames, it logs the measured
 * average rate.
 */
package privinor.moltencomet;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class MainThread extends Thread{
    private SurfaceHolder surfaceHolder;
    private GamePanel gamePanel;
    private boolean running;
    private double averageFPS;
    public static Canvas canvas;

    public MainThread(SurfaceHolder surfaceHolder, GamePanel gamePanel) {
        this.surfaceHolder = surfaceHolder;
        this.gamePanel = gamePanel;
    }

    @Override
    public void run(){
        long startTime;
        long totalTime = 0;
        long targetTime;
        int frameCount = 0;

        while(running){
            startTime = System.nanoTime();
            // Reset each pass so that a failed lock leaves nothing to post in the finally block.
            canvas = null;

            try{
                canvas = this.surfaceHolder.lockCanvas();
                synchronized (surfaceHolder){
                    this.gamePanel.update();
                    this.gamePanel.draw(canvas);
                }
            }catch(Exception e){
            } finally{
                if(canvas != null){
                    try{
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // With an FPS of 30 the budget is 33 ms. If the frame already took longer, sleep gets
            // a negative value and throws IllegalArgumentException, which the empty catch ignores.
            targetTime = 1000 / gamePanel.FPS();

            try{
                sleep(targetTime - ((System.nanoTime() - startTime) / 1000000));
            } catch(Exception e){}

            totalTime += System.nanoTime() - startTime;
            frameCount++;
            if(frameCount == gamePanel.FPS()){
                // Example: 30 frames totalling 1,000,000,000 ns give 33 ms per frame in integer
                // math, and 1000 / 33 gives 30.
                averageFPS = 1000 / ((totalTime / frameCount) / 1000000);
                frameCount = 0;
                totalTime = 0;
                Log.d("ContentValues", "Average FPS: " + Double.toString(averageFPS));
            }
        }
    }

    public void setRunning(boolean running){
        this.running = running;
    }

}
