package unnamed;

import java.util.Random;

public final class RandomUtil {

   private static Random random = new Random();

   public static int nextInt(int min, int max) {
      return min + random.nextInt(max - min);
   }
}
