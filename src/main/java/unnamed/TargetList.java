package unnamed;

import java.util.Vector;

public final class TargetList extends Vector {

   public String name;

   public TargetList() {
   }

   public TargetList(String name) {
      this.name = name;
   }
}
