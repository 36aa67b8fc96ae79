/*
 * Decodes room, table and in-game packets and hands the results to the room list, table list and
 * battle screens. Packet types it does not decode go to nextHandler, so that must be set before
 * such a packet arrives. The single instance is built in the static initializer, and register
 * makes it the PacketHandler's current screen. gameManager is shared static state used by cases 8
 * and 14 without a null check. Any exception while reading is printed and the rest of that packet
 * is dropped.
 */
package unnamed;

import java.util.Vector;

import main.GameMidlet;
import main.GameScreen;

// Handles room packets 6, 7, 8, 9, 11, 12, 14, 16, 19, 52 and 61; any other packet goes to nextHandler.
public final class GameMessageHandler implements PacketListener {
	/**
	 * Receives the room setup in case 8 and the win confirmation in case 14, so it must be
	 * assigned before those packets arrive.
	 */
	public static BattleScreen gameManager;
	/**
	 * A null here makes the default case throw, and the catch only prints it.
	 */
	public PacketListener nextHandler;
	public static GameMessageHandler instance;

	static {
		Static.regClass(32);
		cinitclone();
	}

	public static void cinitclone() {
		instance = new GameMessageHandler();
	}

	public static void register() {
		PacketHandler.getInstance().screen = instance;
	}

	public final void handlePacket(Packet packet) {
		try {
			switch (packet.type) {
			case 6:
				// Each room entry is four bytes (number, group, one skipped byte, stat index),
				// read until the stream is empty.
				Vector rooms = new Vector();
				while (packet.inData.available() > 0) {
					RoomEntry room;
					(room = new RoomEntry()).number = packet.inData.readByte();
					room.group = packet.inData.readByte();
					packet.inData.readByte();
					room.statIndex = packet.inData.readByte();
					rooms.addElement(room);
				}

				GameScreen.closeDialog();
				RoomListScreen.getInstance().setRooms(rooms);
				RoomListScreen.getInstance().enter();
				return;
			case 7:
				Vector plots = new Vector();
				// One leading byte picks the highlighted table; entries of three bytes and an int
				// follow until the stream is empty.
				byte selected = packet.inData.readByte();
				while (packet.inData.available() > 0) {
					Plot plot;
					(plot = new Plot()).name = packet.inData.readByte();
					// low nibble is the count, high nibble the level
					int qty = packet.inData.readUnsignedByte();
					// For a byte of 53, imageIndex is 53 % 16 = 5 and level is 53 / 16 = 3.
					plot.imageIndex = (byte) (qty % 16);
					plot.level = (byte) (qty / 16);
					int locked = packet.inData.readUnsignedByte();
					// A flag byte of 3 sets both locked and ready; 2 sets only ready.
					plot.locked = (locked & 1) != 0;
					plot.ready = (locked & 2) != 0;
					plot.badgeCount = packet.inData.readInt();
					plot.badgeValue = new StringBuffer(String.valueOf(GameScreen.formatNumber(plot.badgeCount))).append("$").toString();

					plots.addElement(plot);
				}

				GameScreen.closeDialog();
				TableListScreen.getInstance().selectedIndex = selected;
				TableListScreen.getInstance().setPlots(plots);
				TableListScreen.getInstance().enter();
				return;
			case 8:
				// Status, action, host id and room id come first, then one player record per slot
				// until the stream ends.
				byte status = packet.inData.readByte();
				byte action = packet.inData.readByte();
				int hostId = packet.inData.readInt();
				int roomId = packet.inData.readInt();
				Vector players = new Vector();
				while (packet.inData.available() > 0) {
					Unit player;
					(player = new Unit()).layer = packet.inData.readInt();
					// A layer of -1 marks an empty slot that carries no further fields and gets an
					// empty name; a filled slot carries name, stat, effects, gold, hidden flag and
					// head icon in that order.
					if (player.layer != -1) {
						String name = packet.inData.readUTF();
						player.setName(name);

						player.setStat(packet.inData.readInt());
						byte effectCount = packet.inData.readByte();

						for (int i = 0; i < effectCount; ++i) {
							short effectId = packet.inData.readShort();
							player.addEffect(new EffectRef(effectId));
						}

						int gold = packet.inData.readInt();
						player.setGold(gold);
						player.hidden = packet.inData.readBoolean();
						// The local player's gold and stat are copied to GameMidlet.player so both
						// copies agree.
						if (player.layer == GameMidlet.player.layer) {
							GameMidlet.player.setGold(gold);
							GameMidlet.player.setStat(player.getStat());
						}

						player.headIcon = packet.inData.readShort();
					} else {
						String name = "";
						player.setName(name);
					}

					players.addElement(player);
				}

				gameManager.setupRoom(status, action, hostId, roomId, players);
				CardTableScreen.getInstance().rulesEnabled = true;
				BattleScreen.inGame = false;
				int playerCount = players.size();

				// After setup the host's record is marked hidden, overriding the flag read from
				// the packet, and the local player's stat is synced again.
				for (int i = 0; i < playerCount; ++i) {
					Unit player;
					if ((player = (Unit) players.elementAt(i)).layer == hostId) {
						player.hidden = true;
					}

					if (player.layer == GameMidlet.player.layer) {
						GameMidlet.player.setStat(player.getStat());
					}
				}

				if (TableListScreen.mode == 0) {
					BattleScreen.resetToSlot(60);
				} else {
					BattleScreen.resetToSlot(61);
				}

				gameManager.enter();

				CardTableScreen.getInstance();
				CardTableScreen.clearTable();
				GameScreen.closeDialog();
				return;
			case 9:
				// The chat line is shown only when BattleScreen.isRoom accepts the room and table
				// bytes; otherwise it is read and dropped.
				byte chatRoom = packet.inData.readByte();
				byte chatTable = packet.inData.readByte();
				int senderId = packet.inData.readInt();
				String message = packet.inData.readUTF();
				if (BattleScreen.isRoom(chatRoom, chatTable)) {
					BattleScreen.addChatLine(senderId, message);
				}
				return;
			case 11:
				// When the removed id is the local player's, an OK dialog leads back through
				// ReturnToRoomAction.
				byte kickRoom = packet.inData.readByte();
				byte kickTable = packet.inData.readByte();
				int leaverId = packet.inData.readInt();
				if (BattleScreen.isRoom(kickRoom, kickTable)) {
					BattleScreen.removePlayer(leaverId);
					if (leaverId == GameMidlet.player.layer) {
						GameScreen.showOkDialog("B\u1ea1n b\u1ecb \u0111u\u1ed5i.", new ReturnToRoomAction());
					}
				}
				return;
			case 12:
				// A joining player's fields come in the order slot index, id, name, stat, effects,
				// gold, head icon; the player starts with initState 0 and not hidden.
				Unit newPlayer = new Unit();
				byte slotIndex2 = packet.inData.readByte();
				newPlayer.layer = packet.inData.readInt();
				String name2 = packet.inData.readUTF();
				newPlayer.setName(name2);
				int stat2 = packet.inData.readInt();
				newPlayer.setStat(stat2);
				byte effectCount2 = packet.inData.readByte();

				for (int i = 0; i < effectCount2; ++i) {
					short effectId = packet.inData.readShort();
					newPlayer.addEffect(new EffectRef(effectId));
				}

				newPlayer.initState = 0;
				int gold2 = packet.inData.readInt();
				newPlayer.setGold(gold2);
				newPlayer.headIcon = packet.inData.readShort();

				newPlayer.hidden = false;
				CardTableScreen.getInstance().rulesEnabled = true;
				newPlayer.hidden = false;
				BattleScreen.replaceSlot(slotIndex2, newPlayer);
				return;
			case 14:
				int leaverId2 = packet.inData.readInt();
				int newHostId = packet.inData.readInt();
				// With the screen waiting and exactly two slots, the remaining player is told they
				// won before the leaver is removed and the new owner set.
				if (BattleScreen.waiting && BattleScreen.slotCount == 2) {
					gameManager.showConfirm("\u0110\u1ed1i th\u1ee7 tho\u00e1t. B\u1ea1n th\u1eafng");
				}

				CardTableScreen.getInstance().rulesEnabled = true;
				BattleScreen.removePlayer(leaverId2);
				BattleScreen.setOwner(newHostId);
				return;
			case 16:
				int playerId = packet.inData.readInt();
				boolean ready = packet.inData.readBoolean();
				// Closes any open dialog only when the ready change is the local player's own.
				if (playerId == GameMidlet.player.layer) {
					GameScreen.closeDialog();
				}

				BattleScreen.setReady(playerId, ready);
				return;
			case 19:
				byte betRoom = packet.inData.readByte();
				byte betTable = packet.inData.readByte();
				int newScore = packet.inData.readInt();
				// The new score is applied only for the matching room and table.
				if (BattleScreen.isRoom(betRoom, betTable)) {
					BattleScreen.setScore(newScore);
				}
				return;
			case 52:
				// Two leading bytes are skipped.
				packet.inData.readByte();
				packet.inData.readByte();
				int playerId2 = packet.inData.readInt();
				int power = packet.inData.readInt();
				String message2 = packet.inData.readUTF();
				Unit player2 = BattleScreen.findPlayer(playerId2);
				// A power of zero or an unknown player leaves the packet without effect; otherwise
				// a stat of 100 with power -20 becomes 80 and is mirrored to the local player if
				// the id matches.
				if (power != 0 && player2 != null) {
					player2.setStat(player2.getStat() + power);
					if (GameMidlet.player.layer == playerId2) {
						GameMidlet.player.setStat(player2.getStat());
					}

					BattleScreen.addChatLine(playerId2, message2);
					BattleScreen.showWinnings(playerId2, power);
				}

				return;
			case 61:
				byte mode = packet.inData.readByte();
				// Modes 1 and 5 enter the board game handler with 1 and 0, 3 starts the card table
				// and 7 Phom; any other mode returns before the alert and quit below.
				switch (mode) {
				case 1:
					BoardGameHandler.enter(1);
					break;
				case 3:
					CardTableHandler.initGame();
					break;
				case 5:
					BoardGameHandler.enter(0);
					break;
				case 7:
					PhomPacketHandler.enterPhom();
					break;
				default:
					return;
				}

				// Reached only for a recognised mode: a wait alert is shown and a quit is sent.
				GameScreen.showAlert("Xin ch\u1edd");
				NetworkSender2.getInstance().sendQuit();
				return;
			default:
				this.nextHandler.handlePacket(packet);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After this, register installs null until cinitclone builds a new instance.
	 */
	public static void clears() {
		instance = null;
		gameManager = null;
	}


}
