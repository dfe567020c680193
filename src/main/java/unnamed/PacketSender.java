package unnamed;

public final class PacketSender {

   private static PacketSender instance = new PacketSender();

   public static PacketSender getInstance() {
      return instance;
   }

   public void useItem(byte type, byte where, byte index, short template) {
      Network.send(10, type + " " + where + " " + index + " " + template);
   }

   public void changeZone(int zoneId) {
      GameFlags.awaitingAnswer = true;
      Network.send(4, "" + zoneId);
   }

   public void requestZoneList() {
      Network.send(5, "");
   }

   public void sendChat(String text, int playerId) {
      Network.send(6, playerId + " " + text);
   }

   public void selectSkill(int id) {
      Network.send(7, "" + id);
   }

   public void revive() {
      Network.send(8, "");
   }

   public void sendAttack(TargetList mobs, TargetList chars, int type) {
      String text = type + "|";
      for(int i = 0; i < mobs.size(); ++i) {
         text += ((Monster)mobs.elementAt(i)).index + " ";
      }

      text += "|";
      for(int i = 0; i < chars.size(); ++i) {
         text += ((Player)chars.elementAt(i)).id + " ";
      }

      Network.send(9, text);
   }
}
