package main;

import javax.microedition.midlet.MIDlet;

import unnamed.Config;
import unnamed.GameCanvas;
import unnamed.Network;

public class GameMidlet extends MIDlet {

   protected void startApp() {
      Config.load(this);
      MainApp.canvas = new MainApp();
      GameCanvas.showOn(this);
      new Thread(MainApp.canvas).start();
      Network.connect();
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
      GameCanvas.running = false;
   }
}
