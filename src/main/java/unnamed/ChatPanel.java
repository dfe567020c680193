package unnamed;

import java.util.Vector;

public final class ChatPanel {

   public Vector lines = new Vector();

   public void addMessage(String text, int type) {
      lines.addElement(text);
   }
}
