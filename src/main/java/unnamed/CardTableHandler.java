/*
 * Receives card-table packets and drives the CardTableScreen singleton from them. initGame sets
 * four slots, table mode 1 and the room name, then chains this handler behind GameMessageHandler;
 * it must run before a round can start. Every packet begins with a room and group byte, and only
 * packets for the current room are acted on. Types cover dealing a hand, plays, passes, turn
 * changes, a special-hand claim and text messages; any other type is ignored after its header.
 */
package unnamed;

import java.util.Vector;

import main.GameScreen;

public final class CardTableHandler implements PacketListener {
   /**
    * Single shared handler; clears drops it and cinitclone builds a new one.
    */
   private static CardTableHandler instance;

   static {
      Static.regClass(72);
      cinitclone();
   }

   public static void cinitclone() {
      instance = new CardTableHandler();
   }

   // Sets up the card table and registers this handler for its packets.
   public static void initGame() {
      BattleScreen.slotCount = 4;
      TableListScreen.mode = 1;
      RoomListScreen.roomName = Strings.values[0];
      GameMessageHandler.gameManager = CardTableScreen.getInstance();
      GameMessageHandler.instance.nextHandler = instance;
   }

   public final void handlePacket(Packet msg) {
      try {
         // Room and group ids head every packet; a mismatch skips the rest of it.
         byte room = msg.inData.readByte();
         byte group = msg.inData.readByte();
         if (BattleScreen.isRoom(room, group)) {
            switch (msg.type) {
               case 20: {
                  // Deal: round type, exactly 13 card bytes, then a player id passed to
                  // startRound.
                  byte roundType = msg.inData.readByte();
                  Vector hand = new Vector();

                  for (int i = 0; i < 13; ++i) {
                     hand.addElement(new Card(msg.inData.readByte()));
                  }

                  int num = msg.inData.readInt();
                  GameScreen.closeDialog();
                  BattleScreen.clearReady();
                  CardTableScreen.getInstance().startRound(num, roundType, hand);
                  // If the dealt hand counts as special under the table's current rules, the claim
                  // is sent back at once with the same room and group.
                  if (CardRules.isSpecialHand(hand, CardTableScreen.getInstance().rulesEnabled)) {
                     NetworkSender2.getInstance().sendPairCode53(room, group);
                  }
                  break;
               }
               case 21: {
                  int num = msg.inData.readInt();
                  // The count is a signed byte; a negative value throws
                  // NegativeArraySizeException, which the outer catch reports.
                  byte count = msg.inData.readByte();
                  byte[] cards = new byte[count];

                  for (int i = 0; i < count; ++i) {
                     cards[i] = msg.inData.readByte();
                  }

                  int nextId = msg.inData.readInt();
                  // Marks the game as running before showing the play, then restarts the turn
                  // timers.
                  BattleScreen.inGame = true;
                  CardTableScreen.getInstance().onOpponentPlayed(num, cards, nextId);
                  BattleScreen.restartTurns();
                  break;
               }
               case 49: {
                  int num = msg.inData.readInt();
                  int otherId = msg.inData.readInt();
                  boolean finished = msg.inData.readBoolean();
                  CardTableScreen.getInstance().showPass(num, otherId, finished);
                  break;
               }
               case 50:
                  // Turns the rules off and redraws; the pending cards after it are optional and
                  // read only when bytes remain.
                  CardTableScreen.getInstance().rulesEnabled = false;
                  CardTableScreen.getInstance().relayout();
                  if (msg.inData.available() > 0) {
                     int num = msg.inData.readInt();
                     byte count = msg.inData.readByte();
                     byte[] cards = new byte[count];

                     for (int i = 0; i < count; ++i) {
                        cards[i] = msg.inData.readByte();
                     }

                     CardTableScreen.getInstance().setPending(num, cards);
                  }
                  break;
               case 51: {
                  int num = msg.inData.readInt();
                  byte roundType = msg.inData.readByte();
                  int firstValue = msg.inData.readInt();
                  int secondValue = msg.inData.readInt();
                  CardTableScreen.advanceTurn(num, roundType, firstValue, secondValue);
                  break;
               }
               case 53: {
                  int num = msg.inData.readInt();
                  byte[] cards = new byte[13];

                  // Reads up to 13 cards in its own try; if the packet ends early the cards become
                  // null and no pending set is made, but the chat line is still added.
                  try {
                     for (int i = 0; i < 13; ++i) {
                        cards[i] = msg.inData.readByte();
                     }
                  } catch (Exception e) {
                     cards = null;
                  }

                  GameScreen.closeDialog();
                  CardTableScreen.getInstance().relayout();
                  if (cards != null) {
                     CardTableScreen.getInstance().setPending(num, cards);
                  }
                  // Shows "Tới trắng" as a chat line from that player whether or not cards came
                  // with it.
                  BattleScreen.addChatLine(num, "Tới trắng");
                  break;
               }
               case 54:
                  String mess = msg.inData.readUTF();
                  CardTableScreen.getInstance().showMessage(mess);
            }

         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void clears() {
      instance = null;
   }
}
