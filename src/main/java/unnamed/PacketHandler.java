/*
 * Decodes incoming server packets by type code, reading fields in a fixed order from packet.inData
 * and passing the results to screens and shared static state such as CityScreen, ItemTable,
 * ChatScreen and GameScreen. handlePacket first runs a switch of codes handled in any state. A
 * case that returns has consumed the packet. A case that breaks, an unknown code, or a caught
 * exception falls through to the installed screen listener if there is one. Otherwise it reaches a
 * second switch that handles only the login-time codes -5 and -4. readItems decodes the room unit
 * list used by code 50, and the two static handlers decode small packets on their own.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

/**
 * Loading the class registers it with Static.regClass(2) and runs the empty cinitclone hook. Each
 * new instance, including one rebuilt after clears, gets its own CityList.
 */
public final class PacketHandler { static { Static.regClass(2); cinitclone(); } public CityList cityList = new CityList();

   /**
    * Created lazily by getInstance; clears sets it back to null, so the next call builds a fresh
    * handler with a null screen.
    */
   private static PacketHandler instance;
   /**
    * Receives every packet the first switch does not consume; while null, the login switch handles
    * those packets instead. Case -1 with state 10 replaces it with the FarmHandler instance, and
    * case 50 proceeds only when it is a FarmHandler, HouseSync or HouseHandler.
    */
   public PacketListener screen;
   public Action onDisconnect;

   /**
    * Creates the shared handler on first use; case -1 calls this instead of using this, so its
    * checks read the same shared object.
    */
   public static PacketHandler getInstance() {
      if(instance == null) {
         instance = new PacketHandler();
      }

      return instance;
   }

   /**
    * Every case must read fields in exactly the server's order and width, because fields are read
    * back to back from one stream. A case that stops early or reads too much misplaces every later
    * read for that packet.
    */
   public final void handlePacket(Packet packet) {
      try {
         switch(packet.type) {
         case -85: {
            // Each entry takes five bytes, so a count of 2 consumes 4 + 1 + 10 = 15 bytes in
            // total.
            int playerId = packet.inData.readInt();
            byte count = packet.inData.readByte();
            Vector orders = new Vector();

            for(int i = 0; i < count; ++i) {
               Order order = new Order();
               // This byte is read and discarded so that the two shorts line up.
               packet.inData.readByte();
               order.retryId = packet.inData.readShort();
               order.animCode = packet.inData.readShort();
               orders.addElement(order);
            }

            // getInstance is called before the static call so that the CityScreen singleton
            // exists; later cases repeat this pattern.
            CityScreen.getInstance();
            CityScreen.setPlayerItems(playerId, orders);
            return;
         }
         case -84: {
            // Kind 0 describes a map object that draws sprite set setId; any other kind carries
            // the sprite set's own image, cells, frames and palette.
            byte kind = packet.inData.readByte();
            byte setId = packet.inData.readByte();
            if(kind == 0) {
               SpriteSet found = ItemTable.getSpriteSet(setId);
               // A missing set is requested with sendOp84, but the object is still built and added
               // now. The set arrives in a later packet of a non-zero kind.
               if(found == null) {
                  PacketSender2.getInstance().sendOp84(setId);
               }

               MapObject mapObject;
               (mapObject = new MapObject()).frameId = setId;
               mapObject.mode = packet.inData.readByte();
               // a single byte sets both the timer and its interval
               mapObject.timer = mapObject.interval = packet.inData.readByte();
               mapObject.lifetime = packet.inData.readShort();
               mapObject.effectType = packet.inData.readByte();
               // effectType 1 adds a radius, and 2 adds a list of (x, y) short offsets; any other
               // value carries no extra fields.
               if(mapObject.effectType == 1) {
                  mapObject.radius = packet.inData.readShort();
               } else if(mapObject.effectType == 2) {
                  byte pointCount = packet.inData.readByte();
                  mapObject.offsetX = new short[pointCount];
                  mapObject.offsetY = new short[pointCount];

                  for(int i = 0; i < pointCount; ++i) {
                     mapObject.offsetX[i] = packet.inData.readShort();
                     mapObject.offsetY[i] = packet.inData.readShort();
                  }
               }

               // Mode 0 follows a sprite given by an int id, while other modes place the object at
               // fixed x, y coordinates.
               if(mapObject.mode == 0) {
                  mapObject.spriteId = packet.inData.readInt();
               } else {
                  mapObject.x = packet.inData.readShort();
                  mapObject.y = packet.inData.readShort();
               }

               CityScreen.getInstance();
               CityScreen.addListener(mapObject);
               return;
            }

            SpriteSet spriteSet;
            (spriteSet = new SpriteSet()).id = setId;
            // The image length is a signed short, and exactly that many bytes are passed to
            // MathUtil.createImage.
            short imageSize = packet.inData.readShort();
            byte[] imageData = new byte[imageSize];
            packet.inData.read(imageData);
            spriteSet.image = MathUtil.createImage(imageData);
            byte cellCount = packet.inData.readByte();
            spriteSet.cells = new SpriteCell[cellCount];

            // Each cell is five single bytes: tile id, x, y, width and height.
            for(int i = 0; i < cellCount; ++i) {
               spriteSet.cells[i] = new SpriteCell();
               spriteSet.cells[i].tileId = packet.inData.readByte();
               spriteSet.cells[i].x = packet.inData.readByte();
               spriteSet.cells[i].y = packet.inData.readByte();
               spriteSet.cells[i].w = packet.inData.readByte();
               spriteSet.cells[i].h = packet.inData.readByte();
            }

            byte frameCount = packet.inData.readByte();
            spriteSet.frames = new SpriteFrame[frameCount];

            // Each frame lists partCount parts of three bytes each. The offsets are read as signed
            // bytes, so although they are stored as shorts they stay within -128 to 127.
            for(int i = 0; i < frameCount; ++i) {
               spriteSet.frames[i] = new SpriteFrame();
               byte partCount = packet.inData.readByte();
               spriteSet.frames[i].xOffsets = new short[partCount];
               spriteSet.frames[i].yOffsets = new short[partCount];
               spriteSet.frames[i].flags = new byte[partCount];

               for(int j = 0; j < partCount; ++j) {
                  spriteSet.frames[i].xOffsets[j] = packet.inData.readByte();
                  spriteSet.frames[i].yOffsets[j] = packet.inData.readByte();
                  spriteSet.frames[i].flags[j] = packet.inData.readByte();
               }
            }

            byte paletteSize = packet.inData.readByte();
            spriteSet.palette = new byte[paletteSize];

            for(int i = 0; i < paletteSize; ++i) {
               spriteSet.palette[i] = packet.inData.readByte();
            }

            // The decoded set is appended to ItemTable.spriteSets, where kind 0 packets look it up
            // by id.
            ItemTable.spriteSets.addElement(spriteSet);
            return;
         }
         case -83: {
            // Each entry is a short id, a UTF name and a short count, in that order.
            byte count = packet.inData.readByte();
            Vector items = new Vector();

            for(int i = 0; i < count; ++i) {
               Item item;
               (item = new Item()).id = packet.inData.readShort();
               item.name = packet.inData.readUTF();
               item.count = packet.inData.readShort();
               items.addElement(item);
            }

            CityScreen.getInstance();
            CityScreen.showList(items);
            return;
         }
         case -82: {
            int playerId = packet.inData.readInt();
            short value = packet.inData.readShort();
            CityScreen.getInstance();
            CityScreen.setPlayerValue(playerId, value);
            return;
         }
         case -81: {
            // The number of '-' characters in the name decides where the trailing data goes; for
            // example "a-b-c" has two.
            String name = packet.inData.readUTF();
            int dashCount = 0;

            for(int i = 0; i < name.length(); ++i) {
               if(name.charAt(i) == '-') {
                  ++dashCount;
               }
            }

            // Every byte left in the packet belongs to the payload, so nothing may follow it.
            byte[] data = new byte[packet.inData.available()];
            packet.inData.read(data);
            // Names with exactly two dashes, or equal to NeighborRegistry.storeKey, are cached
            // under that name and then loaded from the cache. Any other name is parsed at once and
            // closes the open dialog.
            if(dashCount != 2 && !name.equals(NeighborRegistry.storeKey)) {
               NeighborRegistry.getInstance().parseItems(data, name);
               GameScreen.closeDialog();
               return;
            }

            NeighborRegistry.cache.put(name, data);
            NeighborRegistry.getInstance().loadCached(name);
            return;
         }
         case -80: {
            short itemId = packet.inData.readShort();
            byte[] imageData = new byte[packet.inData.readShort()];
            packet.inData.read(imageData);

            // The loop scans from the end and removes at most one pending id whose numeric value
            // equals itemId. An id that is not a number makes parseInt throw; the outer catch
            // prints it, and the image is then left unstored.
            for(int i = ItemTable.pendingIds.size() - 1; i >= 0; --i) {
               String pendingId = (String)ItemTable.pendingIds.elementAt(i);
               if(Integer.parseInt(pendingId) == itemId) {
                  ItemTable.pendingIds.removeElement(pendingId);
                  break;
               }
            }

            // The id is recorded as the z of a Move, and the image is keyed by its decimal text,
            // for example 42 gives "42".
            ItemTable.imageIds.addElement(new Move(0, 0, itemId));
            ItemTable.images.put("" + itemId, Image.createImage(imageData, 0, imageData.length));
            return;
         }
         case -78: {
            // menuType 1 adds a UTF description after each entry's name; other types send only ids
            // and names.
            byte menuType = packet.inData.readByte();
            int menuId = packet.inData.readInt();
            byte mode = packet.inData.readByte();
            String title = packet.inData.readUTF();
            short count;
            // A count of zero or less reads no entries and shows no menu, but the packet still
            // counts as consumed.
            if((count = packet.inData.readShort()) > 0) {
               short[] ids = new short[count];
               String[] names = new String[count];
               String[] descriptions = null;
               if(menuType == 1) {
                  descriptions = new String[count];
               }

               for(int i = 0; i < count; ++i) {
                  ids[i] = packet.inData.readShort();
                  names[i] = packet.inData.readUTF();
                  if(menuType == 1) {
                     descriptions[i] = packet.inData.readUTF();
                  }
               }

               CityScreen.getInstance();
               CityScreen.showShopMenu(menuType, mode, title, ids, menuId, names, descriptions);
               return;
            }

            return;
         }
         case -77: {
            int menuId = packet.inData.readInt();
            byte mode = packet.inData.readByte();
            String title = packet.inData.readUTF();
            byte count;
            // The count byte sizes the array and bounds the loop; a count of zero shows an empty
            // choice menu.
            String[] choices = new String[count = packet.inData.readByte()];

            for(int i = 0; i < count; ++i) {
               choices[i] = packet.inData.readUTF();
            }

            CityScreen.getInstance();
            CityScreen.showChoiceMenu(menuId, mode, title, choices);
            return;
         }
         case -70: {
            int playerId = packet.inData.readInt();
            // The value sent is subtracted from 100 and narrowed to a byte. For example, 30 gives
            // 70, and -100 gives 200, which wraps to -56.
            byte flag = (byte)(100 - packet.inData.readByte());
            CityScreen.getInstance();
            CityScreen.setPlayerFlag(playerId, flag);
            return;
         }
         case -64: {
            int playerId = packet.inData.readInt();
            short offset = packet.inData.readShort();
            byte count = packet.inData.readByte();
            Vector rewards = new Vector();

            for(int i = 0; i < count; ++i) {
               RewardEntry reward;
               (reward = new RewardEntry()).kind = packet.inData.readByte();
               // Kind 1 carries an item id and a day count, 2 an amount, 3 experience and 4 a
               // quantity; any other kind carries no payload.
               switch(reward.kind) {
               case 1: {
                  reward.itemId = packet.inData.readShort();
                  byte days;
                  // A day count of -1 selects the fixed permanent label. Otherwise the text is
                  // "(", the count, a space, a fixed word and ")", so 7 days gives "(7 " followed
                  // by that word and ")".
                  if((days = packet.inData.readByte()) == -1) {
                     reward.text = "(V\u0129nh vi\u1ec5n)";
                     break;
                  }

                  reward.text = new StringBuffer("(").append(days).append(" ").append("ng\u00e0y").append(")").toString();
                  break;
               }
               case 2:
                  reward.amount = packet.inData.readInt();
                  break;
               case 3:
                  reward.xp = packet.inData.readInt();
                  break;
               case 4:
                  reward.quantity = packet.inData.readInt();
                  break;
               default:
                  break;
               }

               rewards.addElement(reward);
            }

            LuckyWheelScreen wheel = LuckyWheelScreen.getInstance();
            // A spin for another player applies its rewards straight to that unit with a delay of
            // offset + 120, so an offset of 30 gives 150. The packet is dropped if the unit is not
            // in the world.
            if(playerId != GameMidlet.player.layer) {
               Unit unit;
               if((unit = World.findUnit(playerId)) != null) {
                  LuckyWheelScreen.applyRewards(rewards, unit, offset + 100 + 20);
                  return;
               }

               return;
            }

            // For the local player, the wheel waits on the wait button and spins for 100 +
            // (selectedAngle - 90) ticks, so an angle of 180 gives 190 ticks.
            wheel.cmdMid = wheel.waitButton;
            wheel.rewards = rewards;
            wheel.spinTicks = 100 + (wheel.selectedAngle - 90);
            wheel.spinPending = true;
            GameScreen.closeDialog();
            return;
         }
         case -63: {
            byte state = packet.inData.readByte();
            World.setMusic(state);
            return;
         }
         case -60: {
            int jobId = packet.inData.readInt();
            byte jobType = packet.inData.readByte();
            String title = packet.inData.readUTF();
            byte slot = packet.inData.readByte();
            // The request action captures jobId and jobType so that the shop scene can send them
            // back when the player chooses.
            GameScreen.shopScene.show(title, new SendItemRequestAction(jobId, jobType), slot);
            GameScreen.activeDialog = GameScreen.shopScene;
            return;
         }
         case -59: {
            int flagId = packet.inData.readInt();
            byte flagType = packet.inData.readByte();
            byte count;
            // Names come first; the matching short values follow only if bytes remain, and
            // otherwise every value stays 0.
            String[] names = new String[count = packet.inData.readByte()];
            short[] values = new short[count];

            for(int i = 0; i < count; ++i) {
               names[i] = packet.inData.readUTF();
            }

            if(packet.inData.available() > 0) {
               for(int i = 0; i < count; ++i) {
                  values[i] = packet.inData.readShort();
               }
            }

            CityList.showCityList(flagId, flagType, names, values);
            return;
         }
         case -58: {
            byte count = packet.inData.readByte();
            Hashtable images = new Hashtable();

            // Each image is keyed by its id as decimal text, the same form the -80 case uses.
            for(int i = 0; i < count; ++i) {
               short imageId = packet.inData.readShort();
               short imageSize = packet.inData.readShort();
               byte[] imageData = new byte[imageSize];
               packet.inData.read(imageData);
               Image image = MathUtil.createImage(imageData);
               images.put("" + imageId, image);
            }

            String title = packet.inData.readUTF();
            String text = packet.inData.readUTF();
            // The instance is cleared so that getInstance builds a new message box before the
            // content and overlay are set.
            MessageBoxScreen.instance = null;
            MessageBoxScreen.getInstance().setContent(images, title, text);
            GameScreen.overlayScene = MessageBoxScreen.getInstance();
            return;
         }
         case -54: {
            String message = packet.inData.readUTF();
            String action = packet.inData.readUTF();
            String param = packet.inData.readUTF();
            // This case breaks rather than returns, so after the dialog is shown the packet also
            // reaches the screen listener, or the login switch, which ignores it.
            GameScreen.showConfirmDialog(message, new DialogAction(action, param));
            break;
         }
         case -53: {
            byte kind = packet.inData.readByte();
            String message = packet.inData.readUTF();
            // Kind 0 asks the player to confirm with AcceptServerPromptAction; any other kind
            // shows a plain message.
            if(kind == 0) {
               GameScreen.showConfirmDialog(message, new AcceptServerPromptAction());
               return;
            }

            GameScreen.showMessage(message);
            return;
         }
         case -52: {
            String nickname = packet.inData.readUTF();
            // The int after the nickname is read only to consume it.
            packet.inData.readInt();
            Session session = Session.getInstance();
            session.nickname = nickname;
            session.refresh();
            return;
         }
         case -51: {
            byte track = packet.inData.readByte();
            // All remaining bytes are the track data stored under the given track number.
            byte[] data = new byte[packet.inData.available()];
            packet.inData.read(data);
            MidiPlayer.instance.addTrack(data, track);
            return;
         }
         case -50: {
            String name = packet.inData.readUTF();
            byte mode = packet.inData.readByte();
            MidiPlayer.instance.playMenu(name, mode);
            return;
         }
         case -49: {
            byte mode = packet.inData.readByte();
            String title = packet.inData.readUTF();
            short[] ids = null;
            short count;
            // Unlike -78, a count of zero still opens the menu, with null ids, menu type 0, menu
            // id -1 and no names.
            if((count = packet.inData.readShort()) > 0) {
               ids = new short[count];

               for(int i = 0; i < count; ++i) {
                  ids[i] = packet.inData.readShort();
               }
            }

            CityScreen.getInstance();
            CityScreen.showShopMenu((byte)0, mode, title, ids, -1, null, null);
            return;
         }
         case -48: {
            int playerId = packet.inData.readInt();
            short itemId = packet.inData.readShort();
            CityScreen.getInstance();
            CityScreen.useItem(playerId, itemId);
            return;
         }
         case -47: {
            Vector effects = new Vector();
            short count = packet.inData.readShort();

            // Each effect reads a short item id, a wear byte and a UTF note, in that order.
            for(int i = 0; i < count; ++i) {
               EffectRef effect;
               (effect = new EffectRef()).itemId = packet.inData.readShort();
               effect.wear = packet.inData.readByte();
               effect.note = packet.inData.readUTF();
               effects.addElement(effect);
            }

            CityScreen.getInstance().setPlayerList(effects);
            return;
         }
         case -42: {
            Vector missions = new Vector();
            byte count = packet.inData.readByte();

            for(int i = 0; i < count; ++i) {
               Mission mission = new Mission();
               mission.id = packet.inData.readShort();
               mission.title = packet.inData.readUTF();
               mission.message = packet.inData.readUTF();
               mission.reward = packet.inData.readUTF();
               mission.label = packet.inData.readUTF();
               mission.status = packet.inData.readUTF();
               mission.targets = new Vector();
               // Each step is three bytes stored as the x, y and z of a Move.
               byte stepCount = packet.inData.readByte();

               for(int j = 0; j < stepCount; ++j) {
                  Move move;
                  (move = new Move()).x = packet.inData.readByte();
                  move.y = packet.inData.readByte();
                  move.z = packet.inData.readByte();
                  mission.targets.addElement(move);
               }

               missions.addElement(mission);
            }

            // Progress bytes come after every mission, one per mission in the same order, so count
            // must match the first loop.
            for(int i = 0; i < count; ++i) {
               Mission mission = (Mission)missions.elementAt(i);
               mission.progress = packet.inData.readByte();
            }

            ItemTable.setItemList(missions);
            return;
         }
         case -36: {
            int playerId = packet.inData.readInt();
            short score = packet.inData.readShort();
            CityScreen.getInstance();
            CityScreen.removeLinkedItem(playerId, score);
            return;
         }
         case -35: {
            boolean created = packet.inData.readBoolean();
            CharacterCreateScreen.getInstance();
            GameScreen.closeDialog();
            // The dialog closes whether or not creation succeeded; only success enters the Images
            // scene.
            if(created) {
               Images.getInstance().enter();
               return;
            }

            GameScreen.showMessage("T\u1ea1o nh\u00e2n v\u1eadt kh\u00f4ng th\u00e0nh c\u00f4ng.");
            return;
         }
         case -33: {
            int amount = packet.inData.readInt();
            byte target = packet.inData.readByte();
            // A non-zero amount floats over the player's map position. Target 1 adds it to the
            // value behind getStat, target 2 adds it to stats[2], and any other target only shows
            // the text.
            if(amount != 0) {
               GameScreen.addFloatingText(amount, GameMidlet.player.mapX, GameMidlet.player.mapY);
            }

            if(target == 1) {
               GameMidlet.player.setStat(GameMidlet.player.getStat() + amount);
               return;
            }

            if(target == 2) {
               GameMidlet.player.stats[2] += amount;
            }

            return;
         }
         case -30: {
            String smsCode = packet.inData.readUTF();
            boolean confirm = packet.inData.readBoolean();
            String smsKeyword = packet.inData.readUTF();
            String smsNumber = packet.inData.readUTF();
            GameScreen.closeDialog();
            if(confirm) {
               GameMidlet.sendSms(new StringBuffer(String.valueOf(smsKeyword)).append(smsCode).append(" ")
                     .append(Session.getInstance().inputText).toString(), new StringBuffer("sms://").append(smsNumber).toString(),
                     new SmsAction(smsKeyword, smsCode, smsNumber), new ShowRegisterFailedAction());
            }

            return;
         }
         case -24: {
            short slot = packet.inData.readShort();
            int value = 0;
            byte flag = 0;
            // Slot -1 sends no value or flag, so both stay 0 before the text is read.
            if(slot != -1) {
               value = packet.inData.readInt();
               flag = packet.inData.readByte();
            }

            String text = packet.inData.readUTF();
            ShopMenu.getInstance().onItemUsed(slot, value, flag, text);
            return;
         }
         case -23: {
            Vector entries = new Vector();

            // Records are read until the stream is empty, so this packet has no count field.
            while(packet.inData.available() > 0) {
               Record entry;
               (entry = new Record()).title = packet.inData.readUTF();
               entry.text = packet.inData.readUTF();
               entry.number = packet.inData.readUTF();
               entries.addElement(entry);
            }

            FarmPanel list = FarmPanel.getInstance();
            list.setupLayout();
            list.cropItems = entries;
            int contentHeight = list.cropItems.size() * list.rowHeight;
            int rows = list.cropItems.size();
            // On level 25 the scroll content is fixed at 40 pixels and 2 rows, whatever the record
            // count.
            if(World.currentLevel == 25) {
               contentHeight = 40;
               rows = 2;
            }

            // The viewport starts below the list header and padding, and its height loses the
            // header plus padding on both sides.
            GameScreen.scrollPad.setup(list.panelX, list.panelY + ListPanel.headerHeight + SoftKeyScreen.panelPadding, list.panelWidth, list.rowHeight, list.panelWidth, contentHeight, list.panelWidth,
                  list.panelHeight - (ListPanel.headerHeight + 2 * SoftKeyScreen.panelPadding), rows);
            list.selected = 0;
            FarmPanel.getInstance().enter(GameScreen.currentScene);
            GameScreen.closeDialog();
            return;
         }
         case -22: {
            int playerId = packet.inData.readInt();
            Stats stats;
            (stats = new Stats()).health = packet.inData.readByte();
            stats.damage = packet.inData.readByte();
            stats.attack = packet.inData.readByte();
            stats.defense = packet.inData.readByte();
            stats.stamina = packet.inData.readByte();
            stats.luck = packet.inData.readByte();
            stats.agility = packet.inData.readByte();
            CityScreen.getInstance().updateStats(playerId, stats);
            return;
         }
         case -21: {
            Unit unit;
            (unit = new Unit()).layer = packet.inData.readInt();
            unit.label = packet.inData.readUTF();
            String text = packet.inData.readUTF();
            CityScreen.getInstance().askFriendship(unit, text);
            return;
         }
         case -19: {
            Actor actor;
            (actor = new Unit()).layer = packet.inData.readInt();
            actor.label = packet.inData.readUTF();
            boolean accepted = packet.inData.readBoolean();
            String text = packet.inData.readUTF();
            CityScreen.getInstance();
            CityScreen.showNotice(accepted, text);
            return;
         }
         case -10: {
            String message = packet.inData.readUTF();
            boolean withAction = false;
            // The action flag is optional; when it is absent or false, a plain message is shown
            // instead of an OK dialog that runs ExitAction.
            if(packet.inData.available() > 0) {
               withAction = packet.inData.readBoolean();
            }

            if(withAction) {
               GameScreen.showOkDialog(message, new ExitAction());
               return;
            }

            GameScreen.showMessage(message);
            return;
         }
         case -9: {
            String message = packet.inData.readUTF();
            GameScreen.showMessage(message);
            return;
         }
         case -8: {
            String message = packet.inData.readUTF();
            GameScreen.showMessage(message);
            return;
         }
         case -7: {
            String message = packet.inData.readUTF();
            String param = packet.inData.readUTF();
            // The OK entry runs ConnectCommand with the given parameter, and the other entry does
            // nothing. The chat input is closed before the dialog opens.
            ConnectCommand confirmAction = new ConnectCommand(param);
            Vector commands;
            (commands = new Vector()).addElement(new MenuItem("OK", confirmAction));
            commands.addElement(new MenuItem("\u0110\u00f3ng", new NoOpAction()));
            ChatInputBar.getInstance().inputField.setOpen(false);
            GameScreen.showMenuDialog(message, commands);
            CityList.shown = true;
            return;
         }
         case -6: {
            int senderId = packet.inData.readInt();
            String senderName = packet.inData.readUTF();
            String message = packet.inData.readUTF();
            // When the chat screen is not in front, overlayFrames is bumped, presumably to signal
            // unread chat.
            if(GameScreen.currentScene != ChatScreen.getInstance()) {
               BaseScene.overlayFrames++;
            }

            ChatScreen chat = ChatScreen.getInstance();
            ScrollTextBox conversation;
            // An unknown sender gets a new conversation. A known one is marked for redraw, and the
            // list is refreshed only while the chat screen is showing. The line is added in both
            // cases.
            if((conversation = chat.findChatById(senderId)) == null) {
               conversation = new ScrollTextBox(senderName, senderId, new MenuItem("Chat", new SendPrivateChatAction(chat)), ChatScreen.inputField.toggleItem, true);
               chat.addChat(conversation);
            } else {
               conversation.needsRedraw = true;
               if(GameScreen.currentScene == chat) {
                  chat.refreshChatList();
               }
            }

            conversation.addLabeledLine(senderName, message);
            return;
         }
         case -1: {
            byte newState = packet.inData.readByte();
            // This check reads the old state, before gameState is updated at the end of this case.
            if(GameMidlet.gameState == 9) {
               CityList.shown = false;
            }

            // State transitions run only while a screen listener is installed, but gameState is
            // updated either way.
            if(getInstance().screen != null) {
               switch(newState) {
               case 3:
                  GameMessageHandler.register();
                  CityScreen.getInstance();
                  CityScreen.openActionByIndex();
                  break;
               case 8:
                  MessageHandler.install();
                  if(CityScreen.pendingAction != -1) {
                     ShopMenu.getInstance().loadItems(CityScreen.pendingAction, GameMidlet.player);
                     ShopMenu.getInstance().enterMenu(World.currentLevel);
                     ShopMenu.getInstance().enter();
                     break;
                  }

                  Images.getInstance().enter();
                  GameScreen.closeDialog();
                  break;
               case 9:
                  HouseSync.sync();
                  // gameState still holds the previous state here, so this tests the state being
                  // left.
                  if(GameMidlet.gameState == 3) {
                     NetworkSender.getInstance().sendPosition(CityScreen.zoneId, -1);
                     break;
                  }

                  if(CityScreen.pendingAction != -1) {
                     ShopMenu.getInstance().closeShop();
                     break;
                  }

                  Images.getInstance().playStateSound();
                  break;
               case 10:
                  // The FarmHandler singleton is created on demand and becomes the listener for
                  // later packets.
                  if(FarmHandler.instance == null) {
                     FarmHandler.instance = new FarmHandler();
                  }

                  getInstance().screen = FarmHandler.instance;
                  // A pendingUpdates of -1 sends an empty packet of type 51. Otherwise, missing
                  // seeds send a quit, and only when seeds exist is position (25, 0) sent and the
                  // farm images loaded.
                  if(FarmCache.pendingUpdates == -1) {
                     PacketWriter writer;
                     (writer = PacketSender.getInstance()).open((byte)51);
                     writer.close();
                     break;
                  }

                  if(FarmScreen.seeds == null) {
                     PacketSender.getInstance().sendQuit();
                     break;
                  }

                  NetworkSender.getInstance().sendPosition(25, 0);
                  FarmScreen.loadImages();
                  break;
               case 11:
                  HouseHandler.register();
                  // currentLevel is cleared to -1 before position (21, 0) is sent; a set
                  // targetPlayer also resets the dialogs and sends mode 0.
                  World.currentLevel = -1;
                  NetworkSender.getInstance().sendPosition(21, 0);
                  if(CityScreen.targetPlayer != -1) {
                     GameScreen.resetDialogs();
                     PacketSender2.getInstance().sendMode(0);
                  }
                  break;
               default:
                  break;
               }
            }

            GameMidlet.gameState = newState;
            return;
         }
         case 34: {
            int playerId = packet.inData.readInt();
            // An id of -1 carries no profile, and nothing more is read.
            if(playerId != -1) {
               String name = packet.inData.readUTF();
               int money = packet.inData.readInt();
               packet.inData.readShort();
               int experience = packet.inData.readInt();
               int wins = packet.inData.readInt();
               int losses = packet.inData.readInt();
               int draws = packet.inData.readInt();
               int quits = packet.inData.readInt();
               Unit unit;
               (unit = new Unit()).setGold(experience);
               GameScreen.showMessage(new StringBuffer("T\u00ean: ").append(name).append(". ").append("Ti\u1ec1n: ")
                     .append(money).append("$. Level: ").append(unit.hundreds).append("+").append(unit.remainder)
                     .append("%. ").append("Th\u1eafng").append(": ").append(wins).append(". ")
                     .append("Thua").append(": ").append(losses).append(". ").append("H\u00f2a")
                     .append(": ").append(draws).append(". ").append("B\u1ecf cu\u1ed9c").append(": ")
                     .append(quits).toString());
            }

            return;
         }
         case 50: {
            // Outside the farm and house listeners this code is not decoded here; the break passes
            // it on to the listener.
            if(!(screen instanceof FarmHandler) && !(screen instanceof HouseSync) && !(screen instanceof HouseHandler)) {
               break;
            }

            byte roomType = packet.inData.readByte();
            byte result = packet.inData.readByte();
            short mapId = 0;
            short slot = 0;
            Vector players = new Vector();
            // Results -1 and -2 carry no map, slot or unit list, so the defaults of 0 and an empty
            // vector are passed on.
            if(result != -1 && result != -2) {
               mapId = packet.inData.readShort();
               slot = packet.inData.readShort();
               players = readItems(packet);
            }

            // Levels 57 to 59 route the result to ShopMenu.sendTrade; any other level enters the
            // zone, and level 21 also resets the tab and registers the house handler. Both paths
            // break, so the listener also sees the packet.
            if(World.currentLevel != 57 && World.currentLevel != 58 && World.currentLevel != 59) {
               CityScreen.getInstance().enterZone(roomType, result, mapId, slot, players);
               if(World.currentLevel == 21) {
                  GameScreen.selectedTab = 0;
                  HouseHandler.register();
                  PacketSender2.getInstance().sendMode(0);
                  GameScreen.resetDialogs();
               }
               break;
            }

            ShopMenu.getInstance();
            ShopMenu.sendTrade(roomType, result, mapId, slot, players);
            break;
         }
         case 89: {
            // A leading 0 adds a job with its full position data; any other value sends only the
            // owner and entity ids of a job to complete.
            if(packet.inData.readByte() == 0) {
               byte entityType = packet.inData.readByte();
               short entityKind = packet.inData.readShort();
               int ownerId = packet.inData.readInt();
               int entityId = packet.inData.readInt();
               short x = packet.inData.readShort();
               short y = packet.inData.readShort();
               CityScreen.getInstance();
               CityScreen.addJob(entityType, entityId, entityKind, ownerId, x, y);
               return;
            }

            int ownerId = packet.inData.readInt();
            int entityId = packet.inData.readInt();
            CityScreen.getInstance();
            CityScreen.completeJob(ownerId, entityId);
            return;
         }
         default:
            break;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The listener receives every packet that the first switch did not return on.
      if(screen != null) {
         screen.handlePacket(packet);
         return;
      }

      // This switch runs only when no listener is installed, which is the login phase.
      try {
         switch(packet.type) {
         case -5: {
            String message = packet.inData.readUTF();
            GameScreen.showMessage(message);
            return;
         }
         case -4: {
            (GameMidlet.player = new Unit()).layer = packet.inData.readInt();
            GameMidlet.player.setName(Session.getInstance().accountField.getText().toLowerCase());
            byte effectCount = packet.inData.readByte();
            GameMidlet.player.effects = new Vector();

            for(int i = 0; i < effectCount; ++i) {
               EffectRef effect;
               (effect = new EffectRef()).itemId = packet.inData.readShort();
               GameMidlet.player.addEffect(effect);
            }

            GameMidlet.player.level = packet.inData.readByte();
            GameMidlet.playerStats.health = packet.inData.readByte();
            GameMidlet.playerStats.damage = packet.inData.readByte();
            GameMidlet.player.setStat(packet.inData.readInt());
            GameMidlet.playerStats.attack = packet.inData.readByte();
            GameMidlet.playerStats.defense = packet.inData.readByte();
            GameMidlet.playerStats.stamina = packet.inData.readByte();
            GameMidlet.playerStats.luck = packet.inData.readByte();
            GameMidlet.playerStats.agility = packet.inData.readByte();
            GameMidlet.player.stats[2] = packet.inData.readInt();
            GameMidlet.player.badge = packet.inData.readByte();

            // Wear and note values arrive after the stats, one pair per effect, in the same order
            // as the effect ids read above.
            for(int i = 0; i < GameMidlet.player.effects.size(); ++i) {
               EffectRef effect;
               (effect = (EffectRef)GameMidlet.player.effects.elementAt(i)).wear = packet.inData.readByte();
               effect.note = packet.inData.readUTF();
            }

            GameMidlet.player.headIcon = packet.inData.readShort();
            CityScreen.ownedItems = new Vector();
            byte ownedCount = packet.inData.readByte();

            for(int i = 0; i < ownedCount; ++i) {
               Item item;
               (item = new Item()).name = packet.inData.readUTF();
               item.count = packet.inData.readShort();
               CityScreen.ownedItems.addElement(item);
            }

            CityScreen.tradeOffers = new Vector();
            byte offerCount = packet.inData.readByte();

            for(int i = 0; i < offerCount; ++i) {
               Item item;
               (item = new Item()).id = packet.inData.readShort();
               item.name = packet.inData.readUTF();
               item.count = packet.inData.readShort();
               CityScreen.tradeOffers.addElement(item);
            }

            GameMidlet.player.setName(Session.getInstance().accountField.getText());
            // Image caches are reset so that a new login starts with no stored, known or pending
            // item images.
            ItemTable.images = new Hashtable();
            ItemTable.imageIds = new Vector();
            ItemTable.pendingIds = new Vector();
            MessageHandler.install();
            // With no current farm, an empty packet of type -11 is sent; otherwise the Images
            // scene is entered. The player id is sent in both cases.
            if(ItemTable.currentFarmId == -1) {
               PacketWriter writer;
               (writer = PacketSender2.getInstance()).open((byte)-11);
               writer.close();
            } else {
               Images.getInstance().enter();
            }

            PacketSender2.getInstance().sendId(GameMidlet.player.layer);
            break;
         }
         default:
            break;
         }

         // Codes this switch does not handle are dropped here.
         return;
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
   }

   /**
    * Reads a unit count, then each unit's id, name, effect ids, position and badge. Three arrays
    * follow, each with one entry per unit in order: initial state, weapon and head icon. Flying
    * effects come last and are appended to the same vector. Two units and one effect give a size
    * of 3, with the Units at 0 and 1. A read failure returns whatever was built.
    */
   public static Vector readItems(Packet packet) {
      Vector result = new Vector();

      try {
         byte unitCount = packet.inData.readByte();

         for(int i = 0; i < unitCount; ++i) {
            Unit unit;
            (unit = new Unit()).layer = packet.inData.readInt();
            unit.setName(packet.inData.readUTF());
            byte effectCount = packet.inData.readByte();

            for(int j = 0; j < effectCount; ++j) {
               short effectId = packet.inData.readShort();
               unit.addEffect(new EffectRef(effectId));
            }

            unit.mapX = packet.inData.readShort();
            unit.mapY = packet.inData.readShort();
            unit.badge = packet.inData.readByte();
            result.addElement(unit);
         }

         for(int i = 0; i < unitCount; ++i) {
            Actor actor;
            (actor = (Unit)result.elementAt(i)).initState = packet.inData.readByte();
            // Tutorial mode forces every unit's initial state to 0, whatever the server sent.
            if(GameScreen.tutorialMode) {
               actor.initState = 0;
            }
         }

         for(int i = 0; i < unitCount; ++i) {
            Unit unit = (Unit)result.elementAt(i);
            // As in case -70, the byte is subtracted from 100 and narrowed to a byte.
            unit.weapon = (byte)(100 - packet.inData.readByte());
         }

         for(int i = 0; i < unitCount; ++i) {
            Unit unit = (Unit)result.elementAt(i);
            unit.headIcon = packet.inData.readShort();
         }

         byte effectCount = packet.inData.readByte();

         for(int i = 0; i < effectCount; ++i) {
            FlyingEffect effect;
            (effect = new FlyingEffect()).kind = packet.inData.readByte();
            effect.itemId = packet.inData.readShort();
            effect.amount = packet.inData.readInt();
            effect.mapX = packet.inData.readShort();
            effect.mapY = packet.inData.readShort();
            result.addElement(effect);
         }

         return result;
      } catch (IOException e) {
         e.printStackTrace();
      }

      return result;
   }

   /**
    * Reads an int id, two short coordinates and a zone byte, in that order, and passes them to
    * CityScreen.attackPlayer.
    */
   public static void handleRoomUpdate(Packet packet) throws IOException {
      int roomId = packet.inData.readInt();
      short x = packet.inData.readShort();
      short y = packet.inData.readShort();
      byte zone = packet.inData.readByte();
      CityScreen.getInstance();
      CityScreen.attackPlayer(roomId, x, y, zone);
   }

   /**
    * Reads an int id and a UTF text and passes both to CityScreen.receiveMessage.
    */
   public static void handleNamedEvent(Packet packet) throws IOException {
      int eventId = packet.inData.readInt();
      String text = packet.inData.readUTF();
      CityScreen.getInstance();
      CityScreen.receiveMessage(eventId, text);
   }

   /**
    * Called once from the static initializer; it has no body.
    */
   public static void cinitclone() {}

   /**
    * Drops the shared handler, so its listener is lost and the next getInstance starts fresh.
    */
   public static void clears() {
      instance = null;
   }
}
