package unnamed;

public final class SkillSet {

   public Template[] skills;
}
