package unnamed;

import main.MainApp;

public final class Utils {

   public static void restart(boolean reconnect) {
      Player.myPlayer = new Player();
      BossTracker.needsInit = true;
      MainApp.currentScreen = 0;
      Network.connect();
   }

   public static String formatNumber(long n) {
      String s = String.valueOf(n);
      StringBuffer sb = new StringBuffer();
      for(int i = 0; i < s.length(); ++i) {
         if(i > 0 && (s.length() - i) % 3 == 0) {
            sb.append('.');
         }

         sb.append(s.charAt(i));
      }

      return sb.toString();
   }
}
