package unnamed;

public final class MapData {

   public static int mapId;
   public static int zoneId;
   public static String[] mapNames;
}
