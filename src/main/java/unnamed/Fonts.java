package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {

   public static Fonts bold = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   public static Fonts small = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts normal = new Fonts(Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   private Font font;

   private Fonts(int style, int size) {
      font = Font.getFont(Font.FACE_SYSTEM, style, size);
   }

   public void drawString(Graphics g, String text, int x, int y, int align) {
      g.g.setFont(font);
      g.g.drawString(text, x, y, javax.microedition.lcdui.Graphics.TOP | (align == 2? javax.microedition.lcdui.Graphics.HCENTER : javax.microedition.lcdui.Graphics.LEFT));
   }
}
