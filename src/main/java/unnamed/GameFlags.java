package unnamed;

public final class GameFlags {

   public static boolean busy;
   static boolean awaitingAnswer;  // a map or zone change asked of the server

   public static void update() {
      busy = awaitingAnswer;
   }
}
