package unnamed;

import javax.microedition.midlet.MIDlet;

public final class Config {

   public static String serverIndex;
   public static boolean enabled;
   static String host;
   static String port;
   static String name;
   private static MIDlet settings;

   public static void load(MIDlet midlet) {
      settings = midlet;
      host = midlet.getAppProperty("host");
      port = midlet.getAppProperty("port");
      name = midlet.getAppProperty("name");
      serverIndex = midlet.getAppProperty("serverIndex");
      enabled = midlet.getAppProperty("targetZone") != null;
      BossTracker.paused = true;
   }

   public static void apply() {
      BossTracker.targetZone = Integer.parseInt(settings.getAppProperty("targetZone"));
      BossTracker.stepSize = Integer.parseInt(settings.getAppProperty("stepSize"));
      String ids = settings.getAppProperty("monsterIds");
      int count = ids.length() == 0? 0 : 1;
      for(int i = ids.indexOf(','); i != -1; i = ids.indexOf(',', i + 1)) {
         ++count;
      }

      int[] monsterIds = new int[count];
      for(int i = 0, start = 0; i < monsterIds.length; ++i) {
         int end = ids.indexOf(',', start);
         monsterIds[i] = Integer.parseInt(ids.substring(start, end == -1? ids.length() : end).trim());
         start = end + 1;
      }

      BossTracker.monsterIds = monsterIds;
      Blacklist.names = "," + settings.getAppProperty("blacklist") + ",";
      BossTracker.paused = false;
   }
}
