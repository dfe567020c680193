package unnamed;

public final class AutoAttack {

   private static boolean moving;
   private static int targetX;
   private static int targetY;
   private static long lastMove;

   public static void moveTo(int x, int y) {
      targetX = x;
      targetY = y;
      moving = true;
   }

   public static void stop() {
      moving = false;
   }

   public static void reset() {
      lastMove = 0L;
   }

   public static void update(long now) {
      int step = lastMove == 0L? 0 : (int)(now - lastMove) / 5;  // 200 px/s
      lastMove = now;
      if(!moving) {
         return;
      }

      Player me = Player.getMyPlayer();
      me.x += Math.max(-step, Math.min(step, targetX - me.x));
      me.y += Math.max(-step, Math.min(step, targetY - me.y));
      moving = me.x != targetX || me.y != targetY;
   }
}
