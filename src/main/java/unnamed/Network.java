package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import main.MainApp;

// Client -> server: int command, UTF text. Server -> client: int command, unsigned short length, payload.
public final class Network implements Runnable {

   public static boolean connected;
   private static StreamConnection link;
   private static DataOutputStream out;
   private StreamConnection readerLink;
   private DataInputStream in;

   public static boolean connect() {
      try {
         link.close();
      } catch (Exception e) {
      }

      connected = false;
      SessionState.loggingIn = true;
      try {
         Network reader = new Network();
         reader.readerLink = link = (StreamConnection)Connector.open("socket://" + Config.host + ":" + Config.port);
         reader.in = link.openDataInputStream();
         out = link.openDataOutputStream();
         connected = true;
         new Thread(reader).start();
         send(2, Config.name);
      } catch (Exception e) {
         SessionState.loggingIn = false;
      }

      return connected;
   }

   public static synchronized void send(int command, String text) {
      try {
         out.writeInt(command);
         out.writeUTF(text);
         out.flush();
      } catch (Exception e) {
         connected = false;
      }
   }

   public static void sendText(int command, String text) {
      send(command, text);
   }

   public static void onTimeout() {
      new Thread() {
         public void run() {
            while(!connected) {
               Utils.restart(true);
               try {
                  Thread.sleep(2000L);
               } catch (Exception e) {
               }
            }

            new Thread(MainApp.canvas).start();
         }
      }.start();
   }

   public void run() {
      try {
         while(true) {
            int command = in.readInt();
            byte[] payload = new byte[in.readUnsignedShort()];
            in.readFully(payload);
            BossTracker.lagCounter = 30;
            handle(command, new DataInputStream(new ByteArrayInputStream(payload)));
         }
      } catch (Exception e) {
         if(readerLink == link) {
            connected = false;
         }
      }
   }

   private static void handle(int command, DataInputStream d) throws IOException {
      Player me = Player.getMyPlayer();
      switch(command) {
         case 1:  // the other clients registered with the same server index
            long[] ids = new long[d.readInt()];
            for(int i = 0; i < ids.length; ++i) {
               ids[i] = d.readInt();
            }

            BossTracker.autoPartyMembers = ids;
            break;
         case 2:  // login answer: the player, its race's skills and the map names
            Player p = new Player();
            p.id = d.readInt();
            p.race = d.readInt();
            p.hp = p.maxHp = d.readLong();
            p.mp = p.maxMp = d.readLong();
            p.coins = d.readLong();
            p.skillSet.skills = new Template[d.readInt()];
            p.entries = new SkillEntry[p.skillSet.skills.length];
            for(int i = 0; i < p.entries.length; ++i) {
               p.entries[i] = new SkillEntry();
               p.entries[i].template = p.skillSet.skills[i] = new Template(d.readInt(), null);
               p.entries[i].cooldown = d.readInt();
            }

            MapData.mapNames = new String[d.readInt()];
            for(int i = 0; i < MapData.mapNames.length; ++i) {
               MapData.mapNames[i] = d.readUTF();
            }

            p.name = d.readUTF();
            Player.myPlayer = p;
            SessionState.loggingIn = false;
            MainApp.currentScreen = GameWorld.gameScreen;
            break;
         case 3:  // the zone the player is in: its map, characters and monsters
            MapData.mapId = d.readInt();
            me.zoneId = MapData.zoneId = d.readInt();
            Vector characters = new Vector();
            for(int i = d.readInt(); i > 0; --i) {
               Player c = new Player();
               c.id = d.readInt();
               c.name = d.readUTF();
               c.type = d.readInt();
               c.hp = d.readLong();
               c.x = d.readInt();
               c.y = d.readInt();
               characters.addElement(c);
            }

            Monster[] monsters = new Monster[d.readInt()];
            for(int i = 0; i < monsters.length; ++i) {
               monsters[i] = new Monster();
               monsters[i].index = i;
               monsters[i].template = new Template(d.readInt(), d.readUTF());
               monsters[i].hp = d.readInt();
            }

            GameWorld.characters = characters;
            me.monsters = monsters;
            GameFlags.awaitingAnswer = false;
            break;
         case 4:  // the zone count of the current map
            GameWorld.getInstance().zones = new int[d.readInt()];
            break;
         case 5:  // a notice
            BossTracker.onMessage(d.readUTF());
            break;
         case 6:  // a private chat from player N
            int from = d.readInt();
            BossTracker.onIsBossMessage("|2|" + d.readUTF(), from);
            break;
         case 7:  // an info line
            String info = d.readUTF();
            GameWorld.chatPanel.addMessage(info, 0);
            BossTracker.onNotEnoughKi(info);
            break;
         case 8:  // the player's own hp and mp
            me.hp = d.readLong();
            me.mp = d.readLong();
            me.dead = me.hp <= 0L;
      }
   }
}
