// Stand-in of the game's server, which can't be had: a small loopback server for the boss-hunting client.
// Protocol: client -> server int command + UTF text; server -> client int command + unsigned short length + payload.
// Console: "boss NAME MAP ZONE [HP]" puts a boss there and announces it to every client; "kill NAME" kills a player.
package server;

import java.io.*;
import java.net.*;
import java.util.*;

public class GameServer {

   static final int MAPS = 43, MAX_HP = 5000, MAX_MP = 100;
   static final String[] MONSTERS = {"Khung long", "Lon loi", "Quy dat"};
   final Map<String, P> players = new LinkedHashMap<>();
   final Map<Integer, int[]> monsterHp = new HashMap<>();
   final List<P> bosses = new ArrayList<>();
   final List<String> log = new ArrayList<>();
   final ServerSocket socket;
   int nextId = 1;

   static class P {
      int id, race, map, zone, type, skill;
      long hp, mp;
      String name, serverIndex;
      DataOutputStream out;
   }

   public GameServer(int port) throws IOException {
      socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
      new Thread(() -> {
         try {
            while(true) {
               Socket s = socket.accept();
               new Thread(() -> serve(s)).start();
            }
         } catch(IOException e) {
         }
      }).start();
   }

   public static void main(String[] args) throws IOException {
      GameServer server = new GameServer(Integer.parseInt(args[0]));
      BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
      for(String line; (line = console.readLine()) != null; ) {
         server.command(line);
      }
   }

   static int zones(int map) {
      return map % 2 == 0? 12 : 5;
   }

   static String mapName(int map) {
      return "Map " + map;
   }

   public synchronized void stop() throws IOException {
      socket.close();
      for(P p : players.values()) {
         if(p.out != null) p.out.close();
      }
   }

   synchronized void print(String line) {
      System.out.println(line);
      log.add(line);
   }

   public synchronized List<String> log() {
      return new ArrayList<>(log);
   }

   public synchronized void command(String line) {
      String[] w = line.trim().split(" ");
      if(w[0].equals("boss") && w.length >= 4) {
         int n = w.length - (w.length > 4 && w[w.length - 3].matches("\\d+")? 3 : 2);
         P b = new P();
         b.id = nextId++;
         b.type = 5;
         b.name = String.join(" ", Arrays.copyOfRange(w, 1, n));
         b.map = Integer.parseInt(w[n]);
         b.zone = Integer.parseInt(w[n + 1]);
         b.hp = n + 2 < w.length? Long.parseLong(w[n + 2]) : 20000;
         bosses.add(b);
         for(P p : players.values()) send(p, 5, "BOSS " + b.name + " vừa xuất hiện tại " + mapName(b.map));
         sendZone(b.map, b.zone);
      } else if(w[0].equals("kill") && players.containsKey(w[1])) {
         P p = players.get(w[1]);
         p.hp = 0;
         send(p, 8, 0L, p.mp);
      } else {
         print("usage: boss NAME MAP ZONE [HP] | kill NAME");
         return;
      }
      print("done: " + line);
   }

   void serve(Socket s) {
      P p = null;
      DataOutputStream out = null;
      try {
         DataInputStream in = new DataInputStream(s.getInputStream());
         out = new DataOutputStream(s.getOutputStream());
         while(true) {
            int command = in.readInt();
            String text = in.readUTF();
            synchronized(this) {
               if(command == 2) p = login(text, out);
               else if(p != null) handle(p, command, text);
            }
         }
      } catch(IOException e) {
         synchronized(this) {
            if(p != null && p.out == out) {
               p.out = null;
               sendZone(p.map, p.zone);
            }
         }
      }
   }

   P login(String name, DataOutputStream out) {
      P p = players.get(name);
      if(p == null) {
         p = new P();
         p.id = nextId++;
         p.race = players.size() % 3;
         p.name = name;
         p.hp = MAX_HP;
         p.mp = MAX_MP;
         p.map = 42;
         players.put(name, p);
      }
      p.out = out;
      List<Object> v = new ArrayList<>(Arrays.asList(p.id, p.race, (long)MAX_HP, (long)MAX_MP, 1234567L, 8));
      for(int i = 0; i < 8; ++i) {
         v.add(p.race * 10 + i);
         v.add(500 + 500 * i);
      }
      v.add(MAPS);
      for(int i = 0; i < MAPS; ++i) v.add(mapName(i));
      v.add(name);
      send(p, 2, v.toArray());
      send(p, 4, zones(p.map));
      sendZone(p.map, p.zone);
      print("login " + name + " id " + p.id + " race " + p.race);
      return p;
   }

   void handle(P p, int command, String text) {
      int oldMap = p.map, oldZone = p.zone;
      switch(command) {
         case 1:
            p.serverIndex = text.substring(0, text.indexOf('-'));
            print("register " + text);
            List<P> same = new ArrayList<>(players.values());
            same.removeIf(o -> !p.serverIndex.equals(o.serverIndex));
            for(P q : same) {
               List<Object> ids = new ArrayList<>(Arrays.asList(same.size() - 1));
               for(P o : same) {
                  if(o != q) ids.add(o.id);
               }
               send(q, 1, ids.toArray());
            }
            return;
         case 3:
            int map = Integer.parseInt(text);
            if(map >= 0 && map < MAPS) {
               p.map = map;
               p.zone = 0;
            }
            send(p, 4, zones(p.map));
            break;
         case 4:
            int zone = Integer.parseInt(text);
            if(zone >= 0 && zone < zones(p.map)) p.zone = zone;
            break;
         case 5:
            send(p, 4, zones(p.map));
            return;
         case 6:
            int to = Integer.parseInt(text.substring(0, text.indexOf(' ')));
            for(P q : players.values()) {
               if(q.id == to) send(q, 6, p.id, text.substring(text.indexOf(' ') + 1));
            }
            print("chat " + p.name + " -> " + text);
            return;
         case 7:
            p.skill = Integer.parseInt(text);
            return;
         case 8:
            p.hp = MAX_HP;
            p.mp = MAX_MP;
            send(p, 8, p.hp, p.mp);
            print("revive " + p.name);
            return;
         case 9:
            int level = p.skill % 10 + 1;
            if(p.mp < 10 * level) {
               send(p, 7, "Không đủ KI để dùng chiêu");
               return;
            }
            p.mp -= 10 * level;
            for(String id : text.substring(text.lastIndexOf('|') + 1).trim().split(" ")) {
               for(P b : new ArrayList<>(bosses)) {
                  if(id.equals("" + b.id) && b.map == p.map && b.zone == p.zone) {
                     b.hp = Math.max(0, b.hp - 1000 * level);
                     print("attack " + p.name + " -> " + b.name + " hp " + b.hp);
                     if(b.hp == 0) bosses.remove(b);
                  }
               }
            }
            break;
         case 10:
            int index = Integer.parseInt(text.split(" ")[2]);
            int[] hp = monsters(p.map, p.zone);
            if(index >= 0 && index < hp.length) {
               hp[index] = hp[index] > 100? hp[index] - 100 : 1000;
               print("useItem " + p.name + " -> " + MONSTERS[index] + " hp " + hp[index]);
            }
            break;
         case 2007:
            print("status " + p.name + " " + text);
            return;
         default:
            return;
      }
      if(oldMap != p.map || oldZone != p.zone) sendZone(oldMap, oldZone);
      sendZone(p.map, p.zone);
   }

   int[] monsters(int map, int zone) {
      return monsterHp.computeIfAbsent(map * 100 + zone, k -> new int[]{1000, 1000, 1000});
   }

   void sendZone(int map, int zone) {
      List<P> here = new ArrayList<>(players.values());
      here.addAll(bosses);
      here.removeIf(o -> o.map != map || o.zone != zone || o.out == null && o.type != 5);
      int[] hp = monsters(map, zone);
      for(P q : here) {
         if(q.out == null) continue;
         List<Object> v = new ArrayList<>(Arrays.asList(map, zone, here.size() - 1));
         for(P o : here) {
            if(o != q) v.addAll(Arrays.asList(o.id, o.name, o.type, o.hp, 100, 100));
         }
         v.add(MONSTERS.length);
         for(int i = 0; i < hp.length; ++i) v.addAll(Arrays.asList(457 + i, MONSTERS[i], hp[i]));
         send(q, 3, v.toArray());
      }
   }

   void send(P p, int command, Object... values) {
      if(p.out == null) return;
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream d = new DataOutputStream(bytes);
         for(Object v : values) {
            if(v instanceof Integer) d.writeInt((Integer)v);
            else if(v instanceof Long) d.writeLong((Long)v);
            else d.writeUTF((String)v);
         }
         p.out.writeInt(command);
         p.out.writeShort(bytes.size());
         bytes.writeTo(p.out);
         p.out.flush();
      } catch(IOException e) {
         p.out = null;
      }
   }
}
