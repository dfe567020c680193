package unnamed;

import java.util.Vector;

public final class MessageList extends Vector {

   public String name;

   public MessageList() {
   }

   public MessageList(String name) {
      this.name = name;
   }
}
