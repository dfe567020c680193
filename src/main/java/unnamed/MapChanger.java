package unnamed;

public final class MapChanger {

   public static void goToMap(int mapId) {
      GameFlags.askedAt = System.currentTimeMillis();
      Network.send(3, "" + mapId);
   }
}
