package main;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

import unnamed.BossTracker;
import unnamed.Fonts;
import unnamed.GameCanvas;
import unnamed.GameWorld;

public class MainApp extends GameCanvas {

   public static MainApp canvas;
   public static int frameCount;
   public static int currentScreen;
   public static int screenWidth;

   protected void tickGame() {
      ++frameCount;
      BossTracker.tick();
   }

   protected void paint(Graphics g) {
      screenWidth = getWidth();
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, getHeight());
      if(currentScreen != GameWorld.gameScreen) {
         return;
      }

      g.setColor(0xFFFFFF);
      unnamed.Graphics ug = new unnamed.Graphics(g);
      BossTracker.drawDebug(ug);
      Vector lines = GameWorld.chatPanel.lines;
      for(int i = Math.max(0, lines.size() - 5); i < lines.size(); ++i) {
         Fonts.small.drawString(ug, (String)lines.elementAt(i), 2, getHeight() - 14 * (lines.size() - i), 0);
      }
   }

   protected void onPointerDrag(int x, int y) {
      lastInput = System.currentTimeMillis();
   }

   protected void onPointerPress(int x, int y) {
      lastInput = System.currentTimeMillis();
   }

   protected void onPointerRelease(int x, int y) {
      lastInput = System.currentTimeMillis();
   }
}
