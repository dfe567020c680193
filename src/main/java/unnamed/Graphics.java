package unnamed;

public final class Graphics {

   public static int scale = 1;
   final javax.microedition.lcdui.Graphics g;

   public Graphics(javax.microedition.lcdui.Graphics g) {
      this.g = g;
   }
}
