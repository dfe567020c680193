/*
 * Full-screen canvas base that divides the screen size and pointer positions by Graphics.scale,
 * with subclasses supplying the pointer handlers and tickGame. run drives the loop: tick,
 * GameFlags.update, a repaint at most every 100 ms, then a sleep that stretches the frame to
 * BossTracker.tick ms. The loop ends when running is false, or when the client is offline, not
 * logging in and has had no input for 5 s.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import main.GameMidlet;
import main.MainApp;

public abstract class GameCanvas extends Canvas implements Runnable {

   public static boolean running;
   private static long lastRepaint;  // throttle repaint
   public static long lastInput;

   public static void showOn(GameMidlet midlet) {
      Display.getDisplay(midlet).setCurrent(MainApp.canvas);
   }

   public GameCanvas() {
      this.setFullScreenMode(true);
      // Scale 1 makes every division below an identity until other code changes Graphics.scale.
      Graphics.scale = 1;
   }

   public int getHeight() {
      return this.getScaledHeight();
   }

   public int getWidth() {
      return this.getScaledWidth();
   }

   public final int getScaledWidth() {
      int width;
      // Ceiling division: a width of 241 at scale 2 gives 120 + 1 = 121.
      return (width = super.getWidth()) / Graphics.scale + (width % Graphics.scale == 0? 0 : 1);
   }

   public final int getScaledHeight() {
      int height;
      return (height = super.getHeight()) / Graphics.scale + (height % Graphics.scale == 0? 0 : 1);
   }

   protected final void pointerDragged(int x, int y) {
      // Pointer positions are floor-divided, unlike the ceiling used for the size.
      this.onPointerDrag(x / Graphics.scale, y / Graphics.scale);
   }

   protected final void pointerPressed(int x, int y) {
      this.onPointerPress(x / Graphics.scale, y / Graphics.scale);
   }

   protected final void pointerReleased(int x, int y) {
      this.onPointerRelease(x / Graphics.scale, y / Graphics.scale);
   }

   protected abstract void onPointerDrag(int x, int y);

   protected abstract void onPointerPress(int x, int y);

   protected abstract void onPointerRelease(int x, int y);

   protected abstract void tickGame();

   public void run() {
      try {
         Thread.sleep(100L);
      } catch (Exception e) {
      }

      running = true;

      while(running) {
         // On timeout, control passes to Network.onTimeout and the loop thread ends.
         if(!Network.connected && !SessionState.loggingIn && System.currentTimeMillis() - lastInput >= 5000L) {
            Network.onTimeout();
            return;
         }

         long startTime = System.currentTimeMillis();
         tickGame();
         GameFlags.update();
         // Config.apply runs only while Config.enabled and BossTracker.paused are both set.
         if(Config.enabled && BossTracker.paused) {
            Config.apply();
         }

         if(System.currentTimeMillis() - lastRepaint >= 100L) {
            lastRepaint = System.currentTimeMillis();
            this.repaint();
            this.serviceRepaints();
         }

         long elapsed = System.currentTimeMillis() - startTime;

         try {
            // With tick 30 and elapsed 10, it sleeps 20 ms. If woken early, it sleeps a full 20 ms
            // again rather than only the remainder.
            if(elapsed < BossTracker.tick) {
               long sleepStart;
               do {
                  sleepStart = System.currentTimeMillis();
                  Thread.sleep(BossTracker.tick - elapsed);
               } while(System.currentTimeMillis() - sleepStart < BossTracker.tick - elapsed);
            } else {
               // A frame that overran still yields for 1 ms.
               Thread.sleep(1L);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
