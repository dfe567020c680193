package unnamed;

public final class Monster {

   public Template template;
   public int hp;
   public int index;
}
