package unnamed;

public final class GameFlags {

   public static boolean busy;
   static long askedAt;  // a map or zone change asked of the server, 0 once answered

   public static void update() {
      busy = askedAt != 0 && System.currentTimeMillis() - askedAt < 5000L;
   }
}
