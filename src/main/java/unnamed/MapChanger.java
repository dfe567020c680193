package unnamed;

public final class MapChanger {

   public static void goToMap(int mapId) {
      GameFlags.awaitingAnswer = true;
      Network.send(3, "" + mapId);
   }
}
