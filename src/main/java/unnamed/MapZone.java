package unnamed;

public final class MapZone {

   public int mapId;
   public int zoneId;

   public MapZone(int mapId, int zoneId) {
      this.mapId = mapId;
      this.zoneId = zoneId;
   }
}
