/*
 * Builds and sends outgoing game packets through one shared instance. Every send method calls open
 * with an opcode, writes its fields in a fixed order and width, then calls close, so the receiver
 * must read them in that same order. Write errors are caught inside each method, and close still
 * runs afterwards. clears drops the instance so the next getInstance creates a new one.
 */
package unnamed;

import java.io.IOException;

import main.GameMidlet;
import main.GameScreen;

public final class NetworkSender extends PacketWriter {
   /**
    * Created lazily on the first getInstance and reset to null by clears.
    */
   private static NetworkSender instance;

   public static NetworkSender getInstance() {
      if (instance == null) {
         instance = new NetworkSender();
      }

      return instance;
   }

   public final void sendPosition(int firstByte, int secondByte) {
      // Payload: two bytes, then the player's current mapX and mapY as shorts.
      GameScreen.showPvipSite();
      this.open((byte)50);

      try {
         this.packet.out.writeByte(firstByte);
         this.packet.out.writeByte(secondByte);
         this.packet.out.writeShort(GameMidlet.player.mapX);
         this.packet.out.writeShort(GameMidlet.player.mapY);
      } catch (IOException e) {
      }

      this.close();
   }

   public final void sendItemUse(int firstShort, int secondShort, int byteValue) {
      this.open((byte)54);

      try {
         this.packet.out.writeShort(firstShort);
         this.packet.out.writeShort(secondShort);
         this.packet.out.writeByte(byteValue);
      } catch (IOException e) {
      }

      this.close();
   }

   public final void sendChat(String text) {
      // The opcode depends on gameState: 77 when it is 10, and 55 otherwise. The payload is the
      // same either way.
      if (GameMidlet.gameState == 10) {
         this.open((byte)77);
      } else {
         this.open((byte)55);
      }

      this.writeString(text);
      this.close();
   }

   public final void sendInt(int value) {
      // sendInt and sendCode use the same writeInt payload and differ only in opcode.
      this.open((byte)-21);
      this.writeInt(value);
      this.close();
   }

   public final void sendIntBool(int value, boolean flag) {
      this.open((byte)-19);

      try {
         this.packet.out.writeInt(value);
         this.packet.out.writeBoolean(flag);
      } catch (IOException e) {
      }

      this.close();
   }

   public final void sendIntShortByte(int intValue, int shortValue, int byteValue) {
      this.open((byte)58);

      try {
         this.packet.out.writeInt(intValue);
         this.packet.out.writeShort(shortValue);
         this.packet.out.writeByte(byteValue);
      } catch (IOException e) {
      }

      this.close();
   }

   public final void sendIntShort(int intValue, int shortValue) {
      this.open((byte)59);

      try {
         this.packet.out.writeInt(intValue);
         this.packet.out.writeShort(shortValue);
      } catch (IOException e) {
      }

      this.close();
   }

   public final void sendCode(int code) {
      this.open((byte)-22);
      this.writeInt(code);
      this.close();
   }

   public final void sendByte(byte value) {
      this.open((byte)60);
      this.writeByte(value);
      this.close();
   }

   public final void sendShort(short value) {
      this.open((byte)-38);
      this.writeShort(value);
      this.close();
   }

   /**
    * Payload: the flag, then a one-byte count, then each byte of data in order. The receiver reads
    * the count first to know how many bytes follow.
    */
   public final void sendBytes(boolean flag, byte[] data) {
      this.open((byte)84);

      try {
         this.packet.out.writeBoolean(flag);
         this.packet.out.writeByte(data.length);

         for(int i = 0; i < data.length; ++i) {
            this.packet.out.writeByte(data[i]);
            System.out.println(i + ": " + data[i]);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.close();
   }

   /**
    * Opcode with no payload.
    */
   public final void sendPing() {
      this.open((byte)85);
      this.close();
   }

   public final void sendByteInt(int byteValue, int intValue) {
      this.open((byte)-68);

      try {
         this.packet.out.writeByte(byteValue);
         this.packet.out.writeInt(intValue);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.close();
   }

   public final void sendIntByteByte(int intValue, int firstByte, int secondByte) {
      this.open((byte)-77);

      try {
         this.packet.out.writeInt(intValue);
         this.packet.out.writeByte(firstByte);
         this.packet.out.writeByte(secondByte);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.close();
   }

   public final void sendIntByteShort(int intValue, int byteValue, int shortValue) {
      this.open((byte)-78);

      try {
         this.packet.out.writeInt(intValue);
         this.packet.out.writeByte(byteValue);
         this.packet.out.writeShort(shortValue);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.close();
   }

   public final void sendByteZeroInt(int value) {
      this.open((byte)89);

      try {
         // A constant 0 byte always precedes the int.
         this.packet.out.writeByte(0);
         this.packet.out.writeInt(value);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.close();
   }

   public static void cinitclone() {
   }

   /**
    * Forgets the shared sender. Nothing else is released here.
    */
   public static void clears() {
      instance = null;
   }

   static {
      // Registers this class under id 31 with Static when the class loads.
      Static.regClass(31);
      cinitclone();
   }
}
