package unnamed;

public final class SkillEntry {

   public Template template;
   public int cooldown;
   public long lastUseTime;
}
