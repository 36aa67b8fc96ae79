/*
 * Decodes server packets for the city/house screen and the fishing scene, and hands each packet
 * type to CityScreen, FishingScene, GameScreen or PacketHandler. sync() lazily creates the single
 * listener and installs it as PacketHandler's current screen, so packets reach handlePacket only
 * after sync() has run. clears() drops the instance so the next sync() builds a new one. Each case
 * reads its fields in the exact order the server writes them. Unknown types are ignored, and any
 * read or handling exception is caught and printed, which can leave a packet partly applied.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

public final class HouseSync implements PacketListener {
   private static HouseSync instance;

   static {
      Static.regClass(35);
      cinitclone();
   }

   public static void sync() {
      if (instance == null) {
         instance = new HouseSync();
      }

      // Replacing PacketHandler.screen makes this object receive the following packets; repeated
      // calls reuse the same instance.
      PacketHandler.getInstance().screen = instance;
   }

   /**
    * A read out of order shifts every later field of that packet; a short packet raises
    * EOFException, which is only printed.
    */
   public final void handlePacket(Packet packet) {
      try {
         switch (packet.type) {
            case -69:
               // Dismissing this OK dialog runs SendLeaveHouseAction.
               GameScreen.showOkDialog("Bạn bị chủ nhà đuổi.", new SendLeaveHouseAction());
               return;
            case -68: {
               byte state = packet.inData.readByte();
               int value = packet.inData.readInt();
               CityScreen.getInstance().showInvite(state, value);
               return;
            }
            case -38: {
               short kind = packet.inData.readShort();
               int value = 0;
               // -1 means no value follows
               if (kind != -1) {
                  value = packet.inData.readInt();
               }

               CityScreen.getInstance().consumeItem(kind, value);
               return;
            }
            case 51:
               // Player-join payload; readNewItem gives its field layout.
               readNewItem(packet);
               return;
            case 53: {
               int playerId = packet.inData.readInt();
               CityScreen.getInstance().removePlayerEffects(playerId);
               return;
            }
            case 54:
               PacketHandler.handleRoomUpdate(packet);
               return;
            case 55:
               PacketHandler.handleNamedEvent(packet);
               return;
            case 57: {
               int playerId = packet.inData.readInt();
               byte action = packet.inData.readByte();
               CityScreen.getInstance().applyPlayerAction(playerId, action);
               return;
            }
            case 58: {
               int fromId = packet.inData.readInt();
               int toId = packet.inData.readInt();
               short itemId = packet.inData.readShort();
               String text = "";
               // An itemId of -1 means a UTF text follows instead of an item; amount and flag are
               // read in both cases.
               if (itemId == -1) {
                  text = packet.inData.readUTF();
               }

               int amount = packet.inData.readInt();
               byte flag = packet.inData.readByte();
               CityScreen.getInstance().onGiftResult(fromId, toId, itemId, text, amount, flag);
               return;
            }
            case 59: {
               int fromId = packet.inData.readInt();
               int toId = packet.inData.readInt();
               short itemId = packet.inData.readShort();
               String text = "";
               short extra = 0;
               // Unlike type 58, the field after itemId depends on it: a UTF string for -1,
               // otherwise a short extra value, never both.
               if (itemId == -1) {
                  text = packet.inData.readUTF();
               } else {
                  extra = packet.inData.readShort();
               }

               CityScreen.getInstance().onRequestResult(fromId, toId, itemId, text, extra);
               return;
            }
            case 60: {
               // A count byte, then one signed byte per value; a count above 127 reads negative,
               // so the allocation throws and is caught below.
               int[] values = new int[packet.inData.readByte()];

               for (int i = 0; i < values.length; i++) {
                  values[i] = packet.inData.readByte();
               }

               CityScreen.getInstance().showAreaSelect(values);
               GameScreen.closeDialog();
               return;
            }
            case 78:
               // Type 78 is accepted and deliberately does nothing.
               return;
            case 82: {
               int playerId = packet.inData.readInt();
               FishingScene scene = FishingScene.getInstance();
               Unit unit;
               // An unknown player id drops the packet. Otherwise any rod this unit already shows
               // is removed from activeEffects before a new line is added, so each unit keeps at
               // most one.
               if ((unit = World.findUnit(playerId)) != null) {
                  FishingLine oldLine;
                  if ((oldLine = FishingScene.findRod(unit.layer)) != null) {
                     CityScreen.activeEffects.removeElement(oldLine);
                  }

                  FishingLine line = new FishingLine();
                  if (unit.layer == GameMidlet.player.layer) {
                     GameScreen.closeDialog();
                     scene.rod = line;
                     // For the local player the new line becomes scene.rod, and lastCount restarts
                     // at half of maxDelay.
                     scene.lastCount = scene.maxDelay / 2;
                  } else {
                     line = new FishingLine();
                  }

                  CityScreen.activeEffects.addElement(line);
                  // Outside state 2, a remote unit's line gets its owner and attachPending set
                  // instead of being attached now, and the local player's line is left unattached;
                  // in state 2 it attaches immediately.
                  if (unit.state != 2) {
                     if (unit.layer != GameMidlet.player.layer) {
                        line.owner = unit;
                        line.attachPending = true;
                     }

                     return;
                  }

                  line.attachTo(unit);
                  return;
               }

               return;
            }
            case 84: {
               int playerId = packet.inData.readInt();
               short result = packet.inData.readShort();
               FishingScene scene = FishingScene.getInstance();
               System.out.println(new StringBuffer("onFinish: ").append(result).toString());
               FishingLine line;
               if ((line = FishingScene.findRod(playerId)) != null) {
                  // The rod is looked up by player id. If its owner has left states 2 and 13, the
                  // line is simply removed.
                  if (line.owner.state != 2 && line.owner.state != 13) {
                     CityScreen.activeEffects.removeElement(line);
                  } else {
                     // Otherwise a negative result shows the miss text. The result is stored in
                     // biteTimer, and the line switches to reeling with pose 0.
                     if (result < 0) {
                        GameScreen.addFloatingText("Trật rồi", line.owner.mapX, line.owner.mapY - 60, 1, -1);
                     }

                     line.biteTimer = result;
                     line.reeling = true;
                     line.setPose(0);
                     // For the local player, finishCommand becomes the right soft key, and the
                     // right and then the left command actions run at once.
                     if (line.owner.layer == GameMidlet.player.layer) {
                        scene.cmdRight = scene.finishCommand;
                        GameScreen.closeDialog();
                        scene.cmdRight.action.perform();
                        scene.cmdLeft.action.perform();
                     }
                  }
               }

               return;
            }
            case 85: {
               int playerId = packet.inData.readInt();
               FishingScene scene = FishingScene.getInstance();
               FishingLine line = FishingScene.findRod(playerId);
               // For the local player the delay restarts at half of maxDelay, startCommand runs as
               // the middle key, and closeCommand takes the right key.
               if (playerId == GameMidlet.player.layer) {
                  scene.lastCount = scene.maxDelay / 2;
                  scene.cmdMid = scene.startCommand;
                  scene.cmdMid.action.perform();
                  scene.cmdRight = scene.closeCommand;
                  GameScreen.closeDialog();
               }

               if (line != null) {
                  // A positive biteTimer is used as an item id. If ItemTable knows it, the item's
                  // image floats above the owner; the line is removed either way.
                  if (line.biteTimer > 0) {
                     ItemDef2 def;
                     if ((def = ItemTable.getItem(line.biteTimer)) != null) {
                        Frame frame = ItemTable.frames[def.frameIndex];
                        SpriteSheet sheet = ItemTable.getSheet(frame.imageId);
                        // Frame coordinates are stored unscaled, so each is multiplied by
                        // SoftKeyScreen.scale; e.g. srcX 10 and width 16 at scale 2 crop from x 20
                        // with width 32.
                        Image image = Image.createImage(sheet.image, frame.srcX * SoftKeyScreen.scale, frame.srcY * SoftKeyScreen.scale, frame.width * SoftKeyScreen.scale,
                           frame.height * SoftKeyScreen.scale, 0);
                        GameScreen.addFloatingImage(1, line.owner.mapX, line.owner.mapY + line.owner.yOffset - 50, image, -1);
                     }
                  }

                  CityScreen.activeEffects.removeElement(line);
               }

               return;
            }
            case 86: {
               boolean success = packet.inData.readBoolean();
               String message = "";
               // The boolean decides whether an error string follows.
               if (!success) {
                  message = packet.inData.readUTF();
               }

               FishingScene scene = FishingScene.getInstance();
               if (success) {
                  // scene.rod must already be set (type 82 sets it for the local player); a null
                  // rod throws here and is caught.
                  scene.rod.reset();
                  scene.cmdMid = scene.startCommand;
                  scene.cmdMid.action.perform();
                  scene.enter();
                  // On success the camera shakes by a third of the screen width; on failure the OK
                  // dialog's action leaves fishing.
                  Camera.setShake(GameScreen.screenWidth / 3);
                  GameScreen.closeDialog();
               } else {
                  GameScreen.showOkDialog(message, new LeaveFishingAction(scene));
               }

               return;
            }
            case 87: {
               int playerId = packet.inData.readInt();
               byte mode = packet.inData.readByte();
               FishingScene.getInstance();
               Unit unit;
               // Rebuilds a line already in the water, but only for a known unit in state 2 or 13.
               if ((unit = World.findUnit(playerId)) != null && (unit.state == 2 || unit.state == 13)) {
                  FishingLine line = new FishingLine();
                  CityScreen.activeEffects.addElement(line);
                  line.attachTo(unit);
                  line.resetSegments();
                  // The line's last segment is placed 100 px right of the unit, plus 35 per scale
                  // step above 1, plus MathUtil.randomInt(25); e.g. mapX 200 at scale 2 with a
                  // random 10 gives 345.
                  line.segments[line.segmentCount - 1].x = unit.mapX + 100 + (SoftKeyScreen.scale - 1) * 35 + MathUtil.randomInt(25);
                  line.segments[line.segmentCount - 1].y = unit.mapY;
                  line.state = 1;
                  line.castTimer = -1;
                  line.setPose(1);
                  // Mode 2 marks the line cast; mode 3 also sets reeling with tension 2; other
                  // modes leave it uncast.
                  if (mode == 2) {
                     line.cast = true;
                  } else if (mode == 3) {
                     line.cast = true;
                     line.reeling = true;
                     line.tension = 2;
                  }

                  return;
               } else {
                  return;
               }
            }
            case 88: {
               int unitId = packet.inData.readInt();
               byte kind = packet.inData.readByte();
               byte size = packet.inData.readByte();
               int amount = packet.inData.readInt();
               short itemId = packet.inData.readShort();
               FishingScene.getInstance();
               // Fields are read in the order unit id, kind, size, amount, item id, then forwarded
               // unchanged.
               FishingScene.showResult(unitId, kind, size, amount, itemId);
               return;
            }
            case 91: {
               int playerId = packet.inData.readInt();
               short fromValue = packet.inData.readShort();
               short toValue = packet.inData.readShort();
               // A count byte, then for each chunk a short length followed by that many bytes.
               byte[][] chunks = new byte[packet.inData.readByte()][];

               for (int i = 0; i < chunks.length; i++) {
                  chunks[i] = new byte[packet.inData.readShort()];
                  packet.inData.read(chunks[i]);
               }

               FishingScene.getInstance().onCastReady(playerId, fromValue, toValue, chunks);
               return;
            }
            default:
               break;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Builds a Unit from a join payload and adds it to CityScreen: id into layer, name, a
    * count-prefixed list of effect ids, map position, badge, weapon and head icon.
    */
   public static void readNewItem(Packet packet) throws IOException {
      Unit unit = new Unit();
      unit.layer = packet.inData.readInt();
      unit.setName(packet.inData.readUTF());
      // The count is a signed byte, so a negative value adds no effects.
      byte count = packet.inData.readByte();

      for (int i = 0; i < count; i++) {
         unit.addEffect(new EffectRef(packet.inData.readShort()));
      }

      unit.mapX = packet.inData.readShort();
      unit.mapY = packet.inData.readShort();
      unit.badge = packet.inData.readByte();
      // weapon holds 100 minus the received byte; e.g. a received 30 stores 70.
      unit.weapon = (byte)(100 - packet.inData.readByte());
      unit.headIcon = packet.inData.readShort();
      CityScreen.getInstance().addPlayer(unit);
   }

   public static void cinitclone() {
   }

   /**
    * Only the instance is dropped; PacketHandler.screen keeps any reference it already holds.
    */
   public static void clears() {
      instance = null;
   }
}
