package unnamed;

public final class Blacklist {

   static String names = ",";

   public static boolean contains(String name) {
      return names.indexOf("," + name + ",") != -1;
   }
}
