package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.*;
import java.util.function.BooleanSupplier;
import main.MainApp;
import org.junit.*;
import org.junit.runners.MethodSorters;
import server.GameServer;

// One real client (the MIDlet in MicroEmulator, race 2) and two raw-socket peers against the server stand-in.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientTest {

   static final int PORT = 17777;
   static GameServer server;
   static Peer a, b;

   static class Peer {
      DataOutputStream out;
      int id;
      List<String> chats = Collections.synchronizedList(new ArrayList<>());

      Peer(String name) throws Exception {
         Socket s = new Socket("localhost", PORT);
         out = new DataOutputStream(s.getOutputStream());
         DataInputStream in = new DataInputStream(s.getInputStream());
         new Thread(() -> {
            try {
               while(true) {
                  int command = in.readInt();
                  byte[] payload = new byte[in.readUnsignedShort()];
                  in.readFully(payload);
                  DataInputStream d = new DataInputStream(new ByteArrayInputStream(payload));
                  if(command == 2) id = d.readInt();
                  if(command == 6) chats.add(d.readInt() + ": " + d.readUTF());
               }
            } catch(IOException e) {
            }
         }).start();
         send(2, name);
         waitFor("login of " + name, () -> id != 0, 5);
         send(1, "sv1-" + id);
      }

      void send(int command, String text) throws IOException {
         out.writeInt(command);
         out.writeUTF(text);
         out.flush();
      }
   }

   static void waitFor(String what, BooleanSupplier done, int seconds) throws InterruptedException {
      for(long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean(); Thread.sleep(100)) {
         assertTrue("waited for " + what, System.currentTimeMillis() < end);
      }
   }

   static Object field(String name) {
      try {
         Field f = BossTracker.class.getDeclaredField(name);
         f.setAccessible(true);
         return f.get(null);
      } catch(Exception e) {
         throw new RuntimeException(e);
      }
   }

   static boolean logged(String line) {
      return server.log().contains(line);
   }

   static boolean chatShows(String line) {
      return GameWorld.chatPanel.lines.contains(line);
   }

   @BeforeClass
   public static void start() throws Exception {
      server = new GameServer(PORT);
      a = new Peer("a");
      b = new Peer("b");
      File jad = File.createTempFile("client", ".jad");
      try(Writer w = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8")) {
         w.write("host: localhost\nport: " + PORT + "\nname: c\nserverIndex: 1\ntargetZone: 0\nstepSize: 3\nmonsterIds: 457,459\nblacklist: Quy dat\n");
      }
      org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "main.GameMidlet", "--propertiesjad", jad.getPath()});
      waitFor("the game screen", () -> MainApp.currentScreen == GameWorld.gameScreen, 20);
   }

   @Test
   public void a_startLogsInAndRunsTheLoop() throws Exception {
      assertEquals("c", Player.getMyPlayer().name);
      waitFor("the loop", () -> MainApp.frameCount > 30, 5);
      int frames = MainApp.frameCount;
      Thread.sleep(1000);
      assertTrue(MainApp.frameCount - frames > 10 && MainApp.frameCount - frames < 40);
   }

   @Test
   public void b_registerLearnsTheOtherClients() throws Exception {
      waitFor("client: 2", () -> BossTracker.autoPartyMembers.length == 2, 5);
      assertTrue(logged("register sv1-" + Player.getMyPlayer().id));
   }

   @Test
   public void c_announcementScansTheZonesOfMap42ForMap39() throws Exception {
      BossTracker.onMessage("BOSS Broly vừa xuất hiện tại Map 42");
      BossTracker.onMessage("BOSS Bujin vừa xuất hiện tại Nowhere");
      BossTracker.onMessage("BOSS Bujin đã chết");
      assertEquals(0, field("state"));
      server.command("boss Bujin 39 4");
      waitFor("the chat line", () -> chatShows("Boss Bujin tại Map 39"), 5);
      waitFor("map 42, zone 9", () -> MapData.mapId == 42 && MapData.zoneId == 9, 20);
      waitFor("Wait Boss past the last zone", () -> MapData.zoneId == 9 && Integer.valueOf(0).equals(field("state")), 5);
   }

   @Test
   public void d_toldByAnotherClientGoesThere() throws Exception {
      BossTracker.onIsBossMessage("|2|isboss 42 1 1", Player.getMyPlayer().id);
      assertNull(field("bossLocation"));
      a.send(6, Player.getMyPlayer().id + " isboss 42 7 5");
      waitFor("Send khu in zone 7", () -> MapData.zoneId == 7 && Integer.valueOf(4).equals(field("state")), 10);
   }

   @Test
   public void e_bossFoundTellsTheOthers() throws Exception {
      server.command("boss Super Bojack 42 3 100000");
      waitFor("isboss to the peers", () -> a.chats.toString().contains(": isboss 42 3 ") && b.chats.toString().contains(": isboss 42 3 "), 15);
      assertEquals(4, field("state"));
      assertNotNull(BossTracker.currentBoss);
   }

   @Test
   public void f_race2AttacksOncePerCooldownPlus5s() throws Exception {
      waitFor("an attack", () -> logged("attack c -> Super Bojack hp 93000"), 10);
      long hit = System.currentTimeMillis();
      waitFor("not enough KI", () -> chatShows("Không đủ KI để dùng chiêu"), 15);
      assertTrue(System.currentTimeMillis() - hit > 8000);
   }

   @Test
   public void g_monstersButNotBlacklistedOnes() throws Exception {
      waitFor("monster 457 hit", () -> server.log().toString().contains("useItem c -> Khung long"), 5);
      assertFalse(server.log().toString().contains("useItem c -> Quy dat"));
   }

   @Test
   public void h_deadPlayerRevivesOnce() throws Exception {
      server.command("kill c");
      waitFor("revive", () -> chatShows("c: effect 109") && logged("revive c"), 5);
      Thread.sleep(1500);
      Player me = Player.getMyPlayer();
      assertTrue(!me.dead && me.hp == me.maxHp && me.mp == me.maxMp);
      assertEquals(1, Collections.frequency(server.log(), "revive c"));
   }

   @Test
   public void i_lagWatchdogLogsInAgain() throws Exception {
      Menus.getMain().open = true;
      synchronized(server) {
         BossTracker.lagCounter = 2;
         Thread.sleep(3500);
      }
      waitFor("login again", () -> Collections.frequency(server.log(), "register sv1-" + Player.getMyPlayer().id) == 2, 5);
      assertFalse(Menus.getMain().open);
      assertEquals(GameWorld.gameScreen, MainApp.currentScreen);
   }

   @Test
   public void j_touchReachesTheHandlers() {
      GameCanvas.lastInput = 0;
      MainApp.canvas.pointerPressed(10, 10);
      assertTrue(GameCanvas.lastInput > 0);
      GameCanvas.lastInput = 0;
      MainApp.canvas.pointerDragged(10, 10);
      assertTrue(GameCanvas.lastInput > 0);
      GameCanvas.lastInput = 0;
      MainApp.canvas.pointerReleased(10, 10);
      assertTrue(GameCanvas.lastInput > 0);
   }

   @Test
   public void k_lostConnectionEndsTheLoopThenLogsInAgain() throws Exception {
      server.stop();
      waitFor("the loop to end", () -> !Network.connected, 5);
      Thread.sleep(6000);
      int frames = MainApp.frameCount;
      Thread.sleep(500);
      assertEquals(frames, MainApp.frameCount);
      server = new GameServer(PORT);
      waitFor("login again", () -> logged("login c id 1 race 0"), 10);
      waitFor("the loop again", () -> MainApp.frameCount > frames + 10, 5);
   }
}
