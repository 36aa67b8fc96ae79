package unnamed;

import java.util.Vector;

import main.GameMidlet;

/**
 * Writer of the account, city and table requests that have no other sender.
 * Most opcodes are taken from the reply that answers the request (a reply
 * opcode mirrors its request). Guessed, as no reply names them: -2 login hash,
 * -31 password change, -28 card top-up, -29 SMS registration done, -9 general request, -62 tile mode, -3 indexed action,
 * -79 list option, -20 trade, -44/-45/-39/-34/-32 bag item use/take off/drop/
 * store/chest upgrade, 15 table password.
 */
public final class Dialog extends PacketWriter {
	private static Dialog instance;

	static {
		Static.regClass(34);
		cinitclone();
	}

	public static Dialog getInstance() {
		if (instance == null) {
			instance = new Dialog();
		}
		return instance;
	}

	/** Asks the server for game state 3, 8, 9, 10 or 11; reply -1. */
	public final void changeScreen(int state) {
		open((byte) -1);
		writeByte(state);
		close();
	}

	/** Asks for a player's record; reply 34. */
	public final void requestPlayerInfo(int playerId) {
		open((byte) 34);
		writeInt(playerId);
		close();
	}

	/** Chooses the game of the card and board rooms; reply 61. */
	public final void requestCode(int gameId) {
		open((byte) 61);
		writeByte(gameId);
		close();
	}

	public final void selectMode(int mode) {
		open((byte) -62);
		writeByte(mode);
		close();
	}

	/** Answers the confirm of reply -53. */
	public final void setMode(int mode) {
		open((byte) -53);
		writeByte(mode);
		close();
	}

	/** A request of some kind with a text (phone number, other games, info). */
	public final void sendTextRequest(byte kind, String text) {
		open((byte) -9);
		writeByte(kind);
		if (text != null) {
			writeString(text);
		}
		close();
	}

	/** A private message; the receiver gets reply -6. */
	public final void sendMessage(int playerId, String text) {
		open((byte) -6);
		writeInt(playerId);
		writeString(text);
		close();
	}

	/** The SMS of the registration was sent (reply -30 asked for it). */
	public final void sendMessage(String text, String number) {
		open((byte) -29);
		writeString(text);
		writeString(number);
		close();
	}

	/** Tops up with a phone card. */
	public final void sendRegistration(String code, String serial, String pin) {
		open((byte) -28);
		writeString(code);
		writeString(serial);
		writeString(pin);
		close();
	}

	public final void requestLogin(int accountHash) {
		open((byte) -2);
		writeInt(accountHash);
		close();
	}

	/** Logs in; reply -4 with the player's data, or -5 with the refusal. */
	public final void login(String userName, String password, String version) {
		open((byte) -4);
		writeString(userName);
		writeString(password);
		writeString(version);
		close();
	}

	/** Creates the character from the player's chosen parts; reply -35. */
	public final void createCharacter() {
		open((byte) -35);
		writeByte(GameMidlet.player.gender);
		Vector parts = GameMidlet.player.effects;
		writeByte(parts.size());
		for (int i = 0; i < parts.size(); i++) {
			writeShort(((EffectRef) parts.elementAt(i)).itemId);
		}
		close();
	}

	public final void changePassword(String oldPassword, String newPassword) {
		open((byte) -31);
		writeString(oldPassword);
		writeString(newPassword);
		close();
	}

	/** Uses an item on a player (-1: on oneself); reply -48. */
	public final void requestUse(int itemId, int targetId) {
		open((byte) -48);
		writeShort(itemId);
		writeInt(targetId);
		close();
	}

	/** Asks for one's own bag; reply -47. */
	public final void requestBag(int playerId) {
		open((byte) -47);
		writeInt(playerId);
		close();
	}

	public final void requestTrade(int playerId) {
		open((byte) -20);
		writeInt(playerId);
		close();
	}

	/** Opens a mission; reply -42. */
	public final void openMission(int missionId) {
		open((byte) -42);
		writeShort(missionId);
		close();
	}

	public final void onAction(int actionId) {
		open((byte) -3);
		writeInt(actionId);
		close();
	}

	/** Asks for the list record "id-kind-amount"; reply -81. */
	public final void sendItemRequest(int id, byte kind, int amount) {
		open((byte) -81);
		writeInt(id);
		writeByte(kind);
		writeInt(amount);
		close();
	}

	/** An option of a list record's menu. */
	public final void sendAction(int id, byte kind, int row, byte option) {
		open((byte) -79);
		writeInt(id);
		writeByte(kind);
		writeByte(row);
		writeByte(option);
		close();
	}

	/** Uses a bag item. */
	public final void useItem(int itemId, byte mode) {
		bagRequest(-44, itemId, mode);
	}

	/** Takes off a worn item. */
	public final void takeOffItem(int itemId, int mode) {
		bagRequest(-45, itemId, mode);
	}

	/** Drops a bag item. */
	public final void removeItem(int itemId, int mode) {
		bagRequest(-39, itemId, mode);
	}

	/** Stores an item in the chest. */
	public final void storeItem(int itemId, byte mode) {
		bagRequest(-34, itemId, mode);
	}

	/** Upgrades the chest. */
	public final void upgradeChest(int mode) {
		open((byte) -32);
		writeByte(mode);
		close();
	}

	private void bagRequest(int type, int itemId, int mode) {
		open((byte) type);
		writeShort(itemId);
		writeByte(mode);
		close();
	}

	/** The wheel stopped at this angle; reply -64 with the rewards. */
	public final void sendSpinResult(int actionCode, int angle) {
		open((byte) -64);
		writeShort(actionCode);
		writeShort(angle);
		close();
	}

	/** Ready or not at the table; reply 16. */
	public final void sendReady(byte room, byte table, boolean ready) {
		open((byte) 16);
		writeTable(room, table);
		writeByte(ready ? 1 : 0);
		close();
	}

	/** The owner starts the game; reply 20 deals. */
	public final void sendFight(byte room, byte table) {
		open((byte) 20);
		writeTable(room, table);
		close();
	}

	/** Table chat; reply 9. */
	public final void sendChat(byte room, byte table, String text) {
		open((byte) 9);
		writeTable(room, table);
		writeString(text);
		close();
	}

	/** The owner kicks a player; reply 11. */
	public final void kickPlayer(byte room, byte table, int playerId) {
		open((byte) 11);
		writeTable(room, table);
		writeInt(playerId);
		close();
	}

	public final void setPassword(byte room, byte table, String password) {
		open((byte) 15);
		writeTable(room, table);
		writeString(password);
		close();
	}

	/** The owner sets the bet; reply 19. */
	public final void setBet(byte room, byte table, int bet) {
		open((byte) 19);
		writeTable(room, table);
		writeInt(bet);
		close();
	}

	/** Leaves the table; reply 14. */
	public final void leaveTable(byte room, byte table) {
		open((byte) 14);
		writeTable(room, table);
		close();
	}

	private void writeTable(byte room, byte table) {
		writeByte(room);
		writeByte(table);
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}
}
