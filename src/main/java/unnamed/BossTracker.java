/*
 * Tracks and chases bosses. On each tick it sets currentBoss to the boss-like character with the
 * lowest positive HP and may attack it. On every 20th frame it advances a five-state machine:
 * wait, travel to the announced map, sweep its zones, travel to a reported zone, then report from
 * that zone. Server announcements (onMessage) set targetMap and enter state 1. "|2|isboss" chat
 * from other players (onIsBossMessage) sets bossLocation and enters state 3. State 4 sends the
 * current map and zone to every id in autoPartyMembers. The same 20-frame pass refreshes the zone
 * list, uses items on listed monsters, revives, and counts down two timers that restart the
 * client.
 */
package unnamed;

import java.util.Vector;

import main.MainApp;

public final class BossTracker {

   /**
    * Lowered by one each second while the game screen is shown. On reaching zero it triggers a
    * restart and is set back to 15, so from the initial 30 a restart comes after about 30 seconds
    * on screen.
    */
   public static int lagCounter = 30;
   /**
    * Target frame length in milliseconds. GameCanvas.run sleeps to stretch each frame to this
    * length.
    */
   public static long tick = 30L;
   /**
    * Index into stateNames. Only onMessage (to 1), onIsBossMessage (to 3) and updateStateMachine
    * change it.
    */
   private static int state = 0;  // 0=Wait Boss, 1=Về khu, 2=Dò khu, 3=Vào khu, 4=Send khu
   /**
    * Zone that state 1 requires before it hands over to the sweep in state 2.
    */
   public static int targetZone = -1;
   /**
    * Cleared by the first tick that sees a non-empty player name. That tick sends the server/id
    * text and fills GameWorld.skillEntries.
    */
   public static boolean needsInit = true;
   public static boolean paused;
   private static boolean stateLocked;  // true trong thời gian chờ của startWait — bỏ qua tick
   /**
    * Reset to 60 on every 20-frame pass while bossLocation is null or already reached. It can
    * therefore only reach zero while the client is away from a known boss zone for about a minute.
    */
   private static int zoneTimeout = 30;   // timeout (giây) khi chưa vào được khu boss
   /**
    * Monster template ids that updateMonsterAttacks looks for every 3 s. An empty array turns that
    * step off.
    */
   public static int[] monsterIds = new int[0];
   private static long stateLockStart;  // thời điểm bắt đầu lock
   private static long lastChatRequest;
   private static long stateLockDuration;
   private static long lastReviveTime;
   private static long lastRefreshTime;
   private static long lastMonsterAtk;
   private static long lastTick;  // lần giảm timeout cuối cùng
   private static long lastAction;  // thời điểm thao tác cuối của state machine
   public static int stepSize = 3;  // bước dò khu
   private static long lastStateTick;
   /**
    * Rebuilt on every tick, so it is null whenever no matching character is in
    * GameWorld.characters.
    */
   public static Player currentBoss = null;
   private static int targetMap = -1;
   private static String[] stateNames = new String[]{"Wait Boss", "Về khu", "Dò khu", "Vào khu", "Send khu"};
   /**
    * Map and zone where a boss was seen here or reported by another client, or null when none is
    * known. A non-null value pulls states 0, 1 and 2 over to state 3.
    */
   private static MapZone bossLocation = null;
   public static boolean mapLocked = true;  // false → isMapLocked() luôn trả về true
   /**
    * Ids that receive "isboss" chat in state 4. Each id is cast to int before sending. While the
    * array is empty, state 4 re-sends the server/id text instead.
    */
   public static long[] autoPartyMembers = new long[0];
   private static long lastBossAttack;
   private static BossTracker instance;

   public static BossTracker getInstance() {
      if(instance == null) {
         instance = new BossTracker();
      }

      return instance;
   }

   public static void reset() {
   }

   /**
    * Sends message 2007 as "<hp>_<zone>": the HP of the last monster with template id 457 in the
    * array, or 0 if there is none. For example, HP 1200 in zone 5 gives "1200_5".
    */
   private static void sendStatus() {
      int monsterHp = 0;
      int currentZone = Player.getMyPlayer().zoneId;

      for(int i = 0; i < Player.getMyPlayer().monsters.length; ++i) {
         Monster m;
         if((m = Player.getMyPlayer().monsters[i]) != null && m.template.id == 457) {
            monsterHp = m.hp;
         }
      }

      Network.send(2007, monsterHp + "_" + currentZone);
   }

   /**
    * Blocks the actions of states 1 and 2 for ms milliseconds. The lock is released lazily, by the
    * first isWaiting call after the time has passed.
    */
   public static void startWait(int ms) {
      stateLocked = true;
      stateLockStart = System.currentTimeMillis();
      stateLockDuration = ms;
   }

   /**
    * With a start of 10000 and a duration of 2000, this returns true until 11999 and clears the
    * lock at 12000 or later.
    */
   private static boolean isWaiting() {
      if(stateLocked && System.currentTimeMillis() - stateLockStart >= stateLockDuration) {
         stateLocked = false;
      }

      return stateLocked;
   }

   /**
    * True while a boss is visible in state 4, or at any time when mapLocked is false.
    */
   public static boolean isMapLocked() {
      return currentBoss != null && state == 4 || !mapLocked;
   }

   /**
    * Returns the first non-null monster slot with this template id, or null if none matches.
    */
   public static Monster findMonster(int id) {
      for(int i = 0; i < Player.getMyPlayer().monsters.length; ++i) {
         Monster m;
         if((m = Player.getMyPlayer().monsters[i]) != null && m.template.id == id) {
            return m;
         }
      }

      return null;
   }

   /**
    * Runs at most once per 3000 ms. For each listed id, findMonster gives only the first matching
    * monster, and useItem is sent with its index unless its template name is in Blacklist.
    */
   private static void updateMonsterAttacks(long now) {
      if(monsterIds.length <= 0 || now - lastMonsterAtk <= 3000L) {
         return;
      }

      // The timestamp is stamped before the loop, so the 3 s gap applies even when no monster is
      // found.
      lastMonsterAtk = now;

      for(int i = 0; i < monsterIds.length; ++i) {
         Monster m;
         if((m = findMonster(monsterIds[i])) != null && !Blacklist.contains(m.template.name)) {
            PacketSender.getInstance().useItem((byte)0, (byte)1, (byte)m.index, (short)-1);
         }
      }

   }

   private static void setBossLocation() {
      bossLocation = new MapZone(MapData.mapId, MapData.zoneId);  // ghi nhận map và khu hiện tại
   }

   /**
    * Takes the boss name from between "BOSS " and " vừa xuất hiện tại" and the map name from after
    * the first "tại ". Only Bujin, Bojack and Super Bojack are acted on. Text without these
    * markers can throw from substring; the catch prints it.
    */
   public static void onMessage(String message) {
      try {
         String bossName = message.substring(message.indexOf("BOSS ") + 5, message.indexOf(" vừa xuất hiện tại"));
         String mapName = message.substring(message.indexOf("tại ") + 4).trim();

         if(!bossName.equals("Bujin") && !bossName.equals("Bojack") && !bossName.equals("Super Bojack")) {
            return;
         }

         GameWorld.chatPanel.addMessage("Boss " + bossName + " tại " + mapName, 0);
         int mapId = -1;

         // Matching ignores case, and the index in MapData.mapNames is the map id. An unknown name
         // leaves -1, so the state is not changed.
         for(int i = 0; i < MapData.mapNames.length; ++i) {
            if(MapData.mapNames[i].equalsIgnoreCase(mapName)) {
               mapId = i;
               break;
            }
         }

         if(mapId != -1) {
            if(mapId == 39) {
               mapId = 42;
            }

            // A stale bossLocation is dropped so that state 1 does not jump straight to state 3.
            // Travel then waits 2 s.
            startWait(2000);
            bossLocation = null;
            targetMap = mapId;
            state = 1;  // Về khu
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns while GameFlags.busy is set. It is called on 20-frame passes, so the 1000 ms gates
    * allow at most one travel step per second.
    */
   private static void updateStateMachine(long now) {
      if(GameFlags.busy) {
         return;
      }

      switch(state) {
         case 0:  // Wait Boss
            // If a boss is visible, setBossLocation makes bossLocation non-null. The check below
            // then moves state 4 on to state 3 within the same pass.
            if(now - lastStateTick > 1000L) {
               lastStateTick = now;

               // Có boss → ghi nhận vị trí hiện tại → Send khu
               if(currentBoss != null) {
                  setBossLocation();
                  state = 4;
               }

               // Nếu có bossLocation (từ tin |2|isboss) → đổi sang vào khu
               if(bossLocation != null) {
                  state = 3;
               }
            }
            break;

         case 1:  // Về khu
            // Each pass does one step and breaks: first fix the map, then the zone, and only then
            // move to state 2. Arrival is confirmed on a later pass through MapData rather than
            // assumed.
            if(now - lastAction > 1000L && !isWaiting()) {
               lastAction = now;

               // Check bossLocation trước (từ tin |2|isboss)
               if(bossLocation != null && state != 3) {
                  state = 3;
                  break;
               }

               // Có boss → chuyển Send khu
               if(currentBoss != null) {
                  setBossLocation();
                  state = 4;
                  break;
               }

               // Đúng map chưa?
               if(MapData.mapId != targetMap) {
                  MapChanger.goToMap(targetMap);  // Về map
                  break;
               }

               // Đúng khu chưa?
               if(MapData.zoneId != targetZone) {
                  PacketSender.getInstance().changeZone(targetZone);  // Teleport khu
                  break;
               }

               // Đúng cả hai → bắt đầu dò khu
               state = 2;
               return;
            }
            break;

         case 2:  // Dò khu
            if(now - lastAction > 1000L && !isWaiting()) {
               lastAction = now;

               // Lệch map → về map đúng trước
               if(MapData.mapId != targetMap) {
                  MapChanger.goToMap(targetMap);
                  break;
               }

               // Check bossLocation trước (từ tin |2|isboss)
               if(bossLocation != null && state != 3) {
                  state = 3;
                  break;
               }

               // Có boss → chuyển Send khu
               if(currentBoss != null) {
                  setBossLocation();
                  state = 4;
                  break;
               }

               // Tính khu tiếp theo theo step
               int nextZone = MapData.zoneId + stepSize;

               // Without a zone list the step cannot be bounded. It requests the list and retries
               // one second later, because lastAction is already stamped.
               if(GameWorld.getInstance().zones == null || GameWorld.getInstance().zones.length == 0) {
                  PacketSender.getInstance().requestZoneList();  // Request zone list
                  return;
               }

               // Hết khu → về Wait Boss
               if(nextZone >= GameWorld.getInstance().zones.length) {
                  state = 0;
                  break;
               }

               // Teleport sang khu bước kế
               if(MapData.zoneId != nextZone) {
                  PacketSender.getInstance().changeZone(nextZone);
               }
               return;
            }
            break;

         case 3:  // Vào khu
            // Unlike states 1 and 2, this state ignores the startWait lock.
            if(now - lastAction > 1000L) {
               lastAction = now;

               // With no location left, it falls back to state 0 and reports status.
               if(bossLocation == null) {
                  // Không có vị trí boss → về Wait Boss
                  if(state == 3) {
                     state = 0;
                  }
                  sendStatus();
                  return;
               }

               int mapId = bossLocation.mapId;
               int zoneId = bossLocation.zoneId;

               if(MapData.mapId != mapId) {
                  MapChanger.goToMap(mapId);  // Đổi map tới boss
                  break;
               }

               if(MapData.zoneId != zoneId) {
                  PacketSender.getInstance().changeZone(zoneId);  // Teleport tới khu boss
                  break;
               }

               // Đúng map + khu → Send khu
               state = 4;
               lastAction = now;  // Reset immediately
            }
            break;

         case 4:  // Send khu
            // Acts every 3000 ms. State 4 never changes state itself, and each travel step breaks
            // out before any reporting.
            if(now - lastStateTick > 3000L) {
               lastStateTick = now;

               // Check đã đúng khu boss chưa
               if(bossLocation != null) {
                  int targetMapId = bossLocation.mapId;
                  int targetZoneId = bossLocation.zoneId;

                  if(MapData.mapId != targetMapId) {
                     MapChanger.goToMap(targetMapId);  // Đi map
                     break;
                  }

                  if(MapData.zoneId != targetZoneId) {
                     PacketSender.getInstance().changeZone(targetZoneId);  // Đi khu
                     break;
                  }
               }

               // Đúng khu → check boss xuất hiện
               if(currentBoss != null) {
                  // Boss có, gửi vị trí boss cho các client
                  long[] ids = autoPartyMembers;
                  for(int j = 0; j < ids.length; ++j) {
                     int targetPlayerId = (int)ids[j];
                     PacketSender.getInstance().sendChat("isboss " + MapData.mapId + " " + MapData.zoneId + " " + RandomUtil.nextInt(0, 1999999999), targetPlayerId);
                  }
               } else if(autoPartyMembers.length == 0) {
                  // Chưa có danh sách client → gửi lại thông tin server
                  if(!Player.getMyPlayer().name.equals("") && now - lastChatRequest > 3000L) {
                     lastChatRequest = now;
                     Network.sendText(1, "sv" + Config.serverIndex + "-" + Player.getMyPlayer().id);
                  }
               } else {
                  // Không có boss → xóa vị trí boss
                  if(bossLocation != null) {
                     bossLocation = null;
                  }
                  sendStatus();
               }
            }
            break;
      }

   }

   /**
    * Ignores its own messages, and ignores reports while a bossLocation is already held. Tokens 1
    * and 2 become map and zone: "|2|isboss 5 3 77" gives MapZone(5, 3). Fewer than three tokens,
    * or non-numeric ones, throw out of here. It returns true in every case that does not throw.
    */
   public static boolean onIsBossMessage(String message, int senderId) {
      if(senderId != Player.getMyPlayer().id) {
         if(message.startsWith("|2|isboss")) {
            String text = message;
            if(bossLocation == null) {
               int delimiter = 32;  // ' '
               String source = text;
               String[] parts;
               if(source != null && source.length() != 0) {
                  Vector tokens = new Vector();

                  int start;
                  int end;
                  // Splits on single spaces, so double spaces produce empty tokens and shift the
                  // positions of map and zone.
                  for(start = 0; (end = source.indexOf(delimiter, start)) != -1; start = end + 1) {
                     tokens.addElement(source.substring(start, end));
                  }

                  tokens.addElement(source.substring(start));
                  parts = new String[tokens.size()];

                  for(int i = 0; i < parts.length; ++i) {
                     parts[i] = (String)tokens.elementAt(i);
                  }
               } else {
                  parts = new String[0];
               }

               bossLocation = new MapZone(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
               state = 3;  // Vào khu
            }
         }
      }

      return true;
   }

   /**
    * A skill with cooldown 1000 last used at t=0 becomes ready at t=6000, since 5000 ms is added
    * to every cooldown.
    */
   private static boolean isReadyToRetry(SkillEntry entry) {
      return System.currentTimeMillis() - entry.lastUseTime >= entry.cooldown + 5000;
   }

   public static void tick() {
      try {
         // Chọn boss có hp dương nhỏ nhất trong danh sách nhân vật → currentBoss
         Player weakestBoss = null;
         long minHp = Long.MAX_VALUE;

         for(int i = 0; i < GameWorld.characters.size(); ++i) {
            Player t;
            // A match is a name without "Broly" and of type 5, or exactly "Super Bojack", with HP
            // above 0. The strict < keeps the first of equal HP, so HPs of 500 then 300 pick the
            // 300.
            if((t = (Player)GameWorld.characters.elementAt(i)) != null && (t.name.indexOf("Broly") == -1 && t.type == 5 || t.name.equals("Super Bojack")) && t.hp > 0L && t.hp < minHp) {
               minHp = t.hp;
               weakestBoss = t;
            }
         }

         currentBoss = weakestBoss;
         long now = System.currentTimeMillis();

         // Tự đánh boss
         if(!GameFlags.busy) {
            // The attack runs only for race 2 with skillEntries[0] ready. In every other case,
            // while not busy, AutoAttack is stopped and reset on each tick.
            if(Player.getMyPlayer().race == 2 && GameWorld.skillEntries[0] != null && isReadyToRetry(GameWorld.skillEntries[0])) {
               if(now - lastBossAttack > 2000L && currentBoss != null) {
                  lastBossAttack = now;

                  if(Player.getMyPlayer().focusTarget != currentBoss) {
                     Player.getMyPlayer().focusTarget = currentBoss;
                  }

                  SkillEntry entry = GameWorld.skillEntries[0];
                  if(entry != null && isReadyToRetry(entry)) {
                     // The first pass only selects the skill and sends selectSkill. A later pass,
                     // at least 2 s on, moves to the boss and attacks once the selection matches.
                     if(Player.getMyPlayer().selectedEntry != entry) {
                        Player.getMyPlayer().selectedEntry = entry;
                        PacketSender.getInstance().selectSkill(entry.template.id);
                     } else {
                        AutoAttack.moveTo(currentBoss.x, currentBoss.y);
                        attackFocusTarget();
                     }
                  }
               }
            } else {
               AutoAttack.stop();
               AutoAttack.reset();
            }
         }

         //Initialize
         if(needsInit && !Player.getMyPlayer().name.equals("")) {
            needsInit = false;

            // Build auto-send rotation from equipped skills based on class
            Network.sendText(1, "sv" + Config.serverIndex + "-" + Player.getMyPlayer().id);
            if(Player.getMyPlayer().race == 1) {
               GameWorld.skillEntries[0] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[5]);
               GameWorld.skillEntries[1] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[1]);
               GameWorld.skillEntries[2] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[0]);
               GameWorld.skillEntries[3] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[4]);
               GameWorld.skillEntries[4] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[7]);
            } else if(Player.getMyPlayer().race == 2) {
               GameWorld.skillEntries[0] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[6]);
               GameWorld.skillEntries[1] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[1]);
               GameWorld.skillEntries[2] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[5]);
               GameWorld.skillEntries[3] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[3]);
               GameWorld.skillEntries[4] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[2]);
               GameWorld.skillEntries[5] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[0]);
            } else {
               GameWorld.skillEntries[0] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[0]);
               GameWorld.skillEntries[1] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[1]);
               GameWorld.skillEntries[2] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[5]);
               GameWorld.skillEntries[3] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[3]);
               GameWorld.skillEntries[4] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[2]);
               GameWorld.skillEntries[5] = Player.getMyPlayer().getEntry(Player.getMyPlayer().skillSet.skills[6]);
            }
         }

         //Auto attack (mỗi frame)
         AutoAttack.update(now);

         // Mỗi 20 frame
         if(MainApp.frameCount % 20 == 0) {
            //State machine
            updateStateMachine(now);

            // Cập nhật danh sách khu (mỗi 3s)
            if(now - lastRefreshTime > 3000L) {
               lastRefreshTime = now;
               PacketSender.getInstance().requestZoneList();
            }

            //Monster attacks (mỗi 3s)
            updateMonsterAttacks(now);

            //Auto hồi sinh
            if(Player.getMyPlayer().dead && (Player.getMyPlayer().hp <= 0L || now - lastReviveTime > 1000L)) {
               lastReviveTime = now;
               PacketSender.getInstance().revive();
               Player.getMyPlayer().dead = false;
               Player.getMyPlayer().status = 1;
               Player.getMyPlayer().hp = Player.getMyPlayer().maxHp;
               Player.getMyPlayer().mp = Player.getMyPlayer().maxMp;
               Player.getMyPlayer().freezeTime = Player.getMyPlayer().holdTime = Player.getMyPlayer().stunTime = 0;
               Effects.addEffect(109, Player.getMyPlayer(), 2);
               GameWorld.getInstance().pendingTarget = null;
               GameWorld.needsRefresh = true;
            }

            // Đặt lại timeout khi chưa có vị trí boss hoặc đã ở đúng khu boss
            if(bossLocation == null || bossLocation != null && MapData.mapId == bossLocation.mapId && MapData.zoneId == bossLocation.zoneId) {
               zoneTimeout = 60;
            }

            //Timeout decrement (1s)
            if(now - lastTick >= 1000L && MainApp.currentScreen == GameWorld.gameScreen) {
               --zoneTimeout;

               if(--lagCounter <= 0 || zoneTimeout <= 0) {
                  Menus.getMain().close();
                  Menus.getSecondary().close();
                  Utils.restart(true);
                  lagCounter = 15;
               }

               lastTick = now;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Only messages that begin with "Không đủ KI" are passed on to handleLowKi.
    */
   public static void onNotEnoughKi(String message) {
      if(message.startsWith("Không đủ KI")) {
         GameWorld.getInstance().handleLowKi();
      }

   }

   /**
    * Draws centred rows at y = 10 to 70. Any exception, for example from indexing mapNames, is
    * printed and stops the rest of the drawing.
    */
   public static void drawDebug(Graphics g) {
      try {
         Fonts.bold.drawString(g, "Xu: " + Utils.formatNumber(Player.getMyPlayer().coins), MainApp.screenWidth / 2, 10, 2);
         Fonts.bold.drawString(g, "[" + MapData.mapId + "]" + MapData.mapNames[MapData.mapId] + " -  Khu: [" + MapData.zoneId + "]", MainApp.screenWidth / 2, 20, 2);
         Fonts.small.drawString(g, "Lag: " + lagCounter + " client: " + autoPartyMembers.length, MainApp.screenWidth / 2, 30, 2);
         Fonts.small.drawString(g, "State: " + stateNames[state], MainApp.screenWidth / 2, 40, 2);
         if(bossLocation != null) {
            Fonts.small.drawString(g, "map: " + bossLocation.mapId + " zone:" + bossLocation.zoneId, MainApp.screenWidth / 2, 50, 2);
         }

         Fonts.normal.drawString(g, currentBoss != null?"Has Boss":"", MainApp.screenWidth / 2, 60, 2);
         Fonts.normal.drawString(g, isMapLocked()?"Map Locking":"Unlocking", MainApp.screenWidth / 2, 70, 2);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Stamping lastUseTime makes isReadyToRetry hold the next use for cooldown plus 5 s. The attack
    * carries an empty list plus a "vChar" list holding focusTarget. Failures, such as a null
    * selectedEntry, are swallowed.
    */
   public static void attackFocusTarget() {
      try {
         Player.getMyPlayer().selectedEntry.lastUseTime = System.currentTimeMillis();

         TargetList targets = new TargetList("vChar");
         targets.addElement(Player.getMyPlayer().focusTarget);
         PacketSender.getInstance().sendAttack(new TargetList(), targets, 2);
      } catch (Exception e) {
      }
   }
}
