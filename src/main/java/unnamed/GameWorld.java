package unnamed;

import java.util.Vector;

public final class GameWorld {

   public static final int gameScreen = 1;
   public static ChatPanel chatPanel = new ChatPanel();
   public static Vector characters = new Vector();
   public static SkillEntry[] skillEntries = new SkillEntry[6];
   public static boolean needsRefresh;
   private static GameWorld instance = new GameWorld();
   public int[] zones;
   public Player pendingTarget;

   public static GameWorld getInstance() {
      return instance;
   }

   public void handleLowKi() {
      AutoAttack.stop();
   }
}
