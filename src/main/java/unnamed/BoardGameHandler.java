/*
 * Receives the packets of a two-player board match and forwards them to whichever BattleScreen
 * enter installed as GameMessageHandler.gameManager. enter picks that screen by game type and
 * links this handler as GameMessageHandler's next handler, so enter must run before these packets
 * can reach handlePacket. Most packets carry a room id and seed that must match the current room;
 * the results packet, type 37, carries neither. Results add to each player's gold and fill the
 * shared MessageDialog with two lines per player.
 */
package unnamed;

import java.util.Vector;

import main.GameScreen;

public final class BoardGameHandler implements PacketListener {
   /**
    * Single shared handler; clears drops it and cinitclone builds a new one.
    */
   private static BoardGameHandler instance;

   static {
      Static.regClass(67);
      cinitclone();
   }

   public static void cinitclone() {
      instance = new BoardGameHandler();
   }

   /**
    * Game type 0 uses the BattleScene singleton; any other value uses a GomokuScreen, created on
    * first use and kept in GomokuScreen.instance for later calls.
    */
   public static void enter(int gameType) {
      BattleScreen screen;
      BattleScreen.slotCount = 2;
      TableListScreen.mode = 0;
      if (gameType == 0) {
         RoomListScreen.roomName = Strings.values[2];
         screen = BattleScene.getInstance();
      } else {
         RoomListScreen.roomName = Strings.values[3];
         if (GomokuScreen.instance == null) {
            screen = new GomokuScreen();
            GomokuScreen.instance = (GomokuScreen)screen;
         } else {
            screen = GomokuScreen.instance;
         }
      }

      // Makes the chosen screen the target of game events and chains this handler so
      // GameMessageHandler passes its packets on.
      GameMessageHandler.gameManager = screen;
      GameMessageHandler.instance.nextHandler = instance;
   }

   public final void handlePacket(Packet packet) {
      try {
         // These stay -1 for type 37, which has no room header; that type also skips the room
         // check below.
         byte roomId = -1;
         byte roomSeed = -1;
         if (packet.type != 37) {
            roomId = packet.inData.readByte();
            roomSeed = packet.inData.readByte();
         }

         // Packets for another room or seed are dropped without reading further.
         if (!BattleScreen.isRoom(roomId, roomSeed) && packet.type != 37) {
            return;
         } else {
            int playerId;
            switch(packet.type) {
            case 20:
               // Match start: the turn length in seconds, then the id of the player who moves
               // first.
               byte turnSeconds = packet.inData.readByte();
               playerId = packet.inData.readInt();
               GameScreen.closeDialog();
               GameMessageHandler.gameManager.startMatch(playerId, turnSeconds);
               GameMessageHandler.gameManager.enter();
               return;
            case 21:
               playerId = packet.inData.readInt();
               byte moveX = packet.inData.readByte();
               byte moveY = packet.inData.readByte();
               // Id of the player to move next; the final move in type 22 passes -1 instead.
               int nextPlayer = packet.inData.readInt();
               GameMessageHandler.gameManager.onMove(playerId, moveX, moveY, nextPlayer);
               return;
            case 22:
               playerId = packet.inData.readInt();
               byte lastX = packet.inData.readByte();
               byte lastY = packet.inData.readByte();
               GameMessageHandler.gameManager.onMove(playerId, lastX, lastY, -1);
               Actor winner = BattleScreen.findPlayer(playerId);
               GameMessageHandler.gameManager.showConfirm(winner.label + " đã chiến thắng");
               BattleScreen.clearReady();
               break;
            case 23:
               // The player id is read past and ignored; only the server's text is shown.
               packet.inData.readInt();
               String message = packet.inData.readUTF();
               GameMessageHandler.gameManager.showConfirm(message);
               BattleScreen.clearReady();
               return;
            case 25:
               GameMessageHandler.gameManager.showConfirm("Ván hòa.");
               BattleScreen.clearReady();
               return;
            case 37:
               Vector lines = new Vector();
               // One result record per player, read until the stream is empty: result byte, player
               // id, points, coins.
               while(packet.inData.available() > 0) {
                  byte result = packet.inData.readByte();
                  playerId = packet.inData.readInt();
                  int points = packet.inData.readInt();
                  int coins = packet.inData.readInt();
                  Unit unit = BattleScreen.findPlayer(playerId);
                  // Points are added straight to the player's gold.
                  int total = unit.gold + points;
                  unit.setGold(total);
                  // Level change as a percent of hundreds*100, truncated toward zero: 50 points
                  // with hundreds 2 gives 5000/200 = 25, and -30 points with hundreds 1 gives -30.
                  // A hundreds of 0 throws ArithmeticException, the catch reports it and the
                  // dialog keeps its old lines.
                  int percent = points * 100 / (unit.hundreds * 100);
                  String name = unit.label;
                  // Result 0 appends the draw label, -1 the loss label and 1 the win label; any
                  // other value leaves the bare name.
                  if (result == 0) {
                     name = name + ": Hòa";
                  } else if (result == -1) {
                     name = name + ": Thua";
                  } else if (result == 1) {
                     name = name + ": Thắng";
                  }

                  lines.addElement(name);
                  String summary;
                  // When nothing changed one fixed line is used; otherwise both values are shown
                  // with their sign, e.g. percent 25 and coins -10 give "Cấp:+25%   Tiền: -10xu.".
                  if (points == 0 && coins == 0) {
                     summary = "Tiền, cấp không đổi";
                  } else {
                     String levelLabel = "Cấp:";
                     String text;
                     // Zero counts as positive here, so it prints as +0.
                     if (percent >= 0) {
                        text = levelLabel + "+" + percent;
                     } else {
                        text = levelLabel + percent;
                     }

                     text = text + "%   Tiền: ";
                     text = coins >= 0 ? text + "+" + coins : text + coins;
                     summary = text + "xu.";
                  }

                  lines.addElement(summary);
               }

               // The dialog takes the whole list, two lines per player in packet order.
               MessageDialog.getInstance().lines = lines;
               return;
            }

            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void clears() {
      instance = null;
   }
}
