package unnamed;

public final class BossEntry {

   public Template template;
   public int cooldown;
   public long lastUseTime;
}
