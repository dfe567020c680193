package unnamed;

public final class Template {

   public int id;
   public String name;

   public Template(int id, String name) {
      this.id = id;
      this.name = name;
   }
}
