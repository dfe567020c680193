package unnamed;

// Stand-in of the effect renderer: it draws no effect, it shows the effect's id in the chat panel.
public final class Effects {

   public static void addEffect(int effectId, Player player, int loops) {
      GameWorld.chatPanel.addMessage(player.name + ": effect " + effectId, 0);
   }
}
