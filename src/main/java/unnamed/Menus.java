package unnamed;

public final class Menus {

   private static Menus main = new Menus();
   private static Menus secondary = new Menus();
   public boolean open;

   public static Menus getMain() {
      return main;
   }

   public static Menus getSecondary() {
      return secondary;
   }

   public void close() {
      open = false;
   }
}
