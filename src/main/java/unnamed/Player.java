package unnamed;

public final class Player {

   static Player myPlayer = new Player();
   public int id;
   public String name = "";
   public int type;
   public long hp;
   public long maxHp;
   public long mp;
   public long maxMp;
   public int race;
   public int x;
   public int y;
   public boolean dead;
   public int status;
   public int freezeTime;
   public int holdTime;
   public int stunTime;
   public long coins;
   public int zoneId;
   public Monster[] monsters = new Monster[0];
   public Player focusTarget;
   public SkillEntry selectedEntry;
   public SkillSet skillSet = new SkillSet();
   SkillEntry[] entries;

   public static Player getMyPlayer() {
      return myPlayer;
   }

   public SkillEntry getEntry(Template skill) {
      for(int i = 0; i < entries.length; ++i) {
         if(entries[i].template == skill) {
            return entries[i];
         }
      }

      return null;
   }
}
