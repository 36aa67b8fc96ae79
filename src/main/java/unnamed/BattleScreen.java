/*
 * Runs a multi-player table scene whose state lives in static fields shared with the action
 * classes. It keeps slotCount seats in players and maps each seat index to a screen anchor through
 * slotOrder. Commands and painting switch between the lobby ring, when neither waiting nor inGame
 * is set, and the fixed play layout. setupRoom must run before update, painting or the lookup
 * helpers, since they all index players up to slotCount. Outside updates arrive through static
 * entry points such as setReady, removePlayer, replaceSlot and addChatLine.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

public abstract class BattleScreen extends BaseScene implements ChatTarget {

	/**
	 * Set by enter(); static helpers like clearCommands and onFightClicked reach the screen
	 * through it.
	 */
	public static BattleScreen current;
	/**
	 * When waiting or inGame is set, units stand at the fixed slots anchors and the lobby ready
	 * animation is skipped.
	 */
	public static boolean waiting;
	public static boolean inGame;
	public static boolean leaving;
	/**
	 * Seat index to Unit; code reads the first slotCount elements unchecked, so the vector must
	 * hold that many units, and an empty seat is a Unit whose layer is -1.
	 */
	public static Vector players;		// my list of players
	public int selectedSlot;
	public int cardX;
	public static byte roomId;
	public static byte roomSeed;

	private static int ownerId, score;
	/**
	 * Index of the local player's unit in players, recorded by setupRoom; relayout rotates seats
	 * starting from it.
	 */
	public static byte localSlot;
	/**
	 * turnStartTime of 0 means no running countdown; paintPlayers shows the elapsed whole seconds
	 * between the two.
	 */
	public static long turnStartTime, now;		// thoi gian bat dau va hien tai
	public static int turnCounter;
	/**
	 * Frames counted down by update; while above zero, a ready player gets no un-ready command.
	 */
	public static int cooldown;
	/**
	 * Maps each players index to an index into slots, so slots[slotOrder[i]] is where seat i is
	 * drawn during play.
	 */
	public static int[] slotOrder;		//thu tu cua nguoi choi
	protected int cardStep = 10;
	public static int buttonWidth, buttonHeight;
	public int activePlayer = -1;

	public static MenuItem menuCommand, continueCommand, fightCommand, waitCommand;
	private static MenuItem friendCommand, startCommand, readyCommand, messageCommand, leaveCommand;
	private static Image[] images;
	/**
	 * Four seat anchors in the order top, left, bottom, right; relayout always gives the local
	 * player index 2.
	 */
	public static Move[] slots;
	public static Vector pendingActions;
	public static Image starImage;
	public static int slotCount;
	/**
	 * reorderSlots reads slotPositions and syncSlot reads slotLayout by seat index, so both must
	 * hold slotCount entries when those run.
	 */
	public static Vector slotPositions, slotLayout;
	/**
	 * Shared centre bubble used when showBubble gets layer -1.
	 */
	private static ChatBubble popup;

	static {
		Static.regClass(65);
		// cinitclone re-creates the vectors and slot count that clears() nulls, so it must run
		// again before the screen is reused after clears().
		cinitclone();
	}

	public static void cinitclone() {
		slotOrder = new int[4];
		pendingActions = new Vector();
		slotCount = 4;
		slotPositions = new Vector();
		slotLayout=new Vector();
	}

	//Ham khoi tao
	public final void enter() {
		GameScreen.clearKeyFlags();
		// current is assigned before super.enter() so static helpers that go through current
		// already see this screen.
		current = this;
		super.enter();
	}

	public BattleScreen() {
		initLayout();
		// Commands are stored in static fields, so the most recently built screen's commands are
		// the ones every instance uses.
		menuCommand = new MenuItem("Menu", new BattleMenuAction(this));
		new MenuItem("OK", new ResetBattleRoundAction());
		messageCommand = new MenuItem("Tin nhắn", new OpenMessagesAction());
		friendCommand = new MenuItem("Kết bạn", new FriendRequestMenuAction());
		startCommand = new MenuItem("Bắt đầu", new StartMatchAction());
		continueCommand = new MenuItem("Tiếp tục", new ContinueRoundAction());
		fightCommand = new MenuItem("Đánh", new PlaySelectedAction());
		readyCommand = new MenuItem("Sẵn sàng", new ReadyAction());
		leaveCommand = new MenuItem("Rời bàn", new LeaveTableAction(this));
		waitCommand = new MenuItem("Xin chờ", new NoOpAction());

		// Screens narrower than 200 pixels get the small button size.
		if (GameScreen.screenWidth < 200) {
			buttonWidth = 26;
			buttonHeight = 32;
		} else {
			buttonWidth = 54;
			buttonHeight = 72;
		}
	}
	/**
	 * Khoi tao bo cuc cho 4 vi tri cua nguoi choi
	 */
	public void initLayout() {
		slots = new Move[] {
				new Move(GameScreen.centerX, 41 + 2, 2),			// top
				new Move(10 + 3, GameScreen.centerY - 18 - 2, 0),		// left
				new Move(GameScreen.centerX, GameScreen.screenHeight - 30 + 2, 2),		// bottom
				new Move(GameScreen.screenWidth - 10 - 3, GameScreen.centerY - 18 - 2, 1)	// right
		};
		updateLayout();
		if (waiting || inGame) {
			restartTurns();
		}
		// The cached buffer is dropped; it is rebuilt here only when a screen is active and
		// tileImage is loaded.
		backBuffer = null;
		if (current != null && tileImage != null) {
			buildRingBackground();
		}
	}

	public static void resetRound() {
		// Queued actions are discarded, units go back to their ring tiles and the camera is
		// recentred before the message dialog opens.
		pendingActions.removeAllElements();
		reorderSlots();
		updateLayout();
		GameScreen.activeDialog = MessageDialog.getInstance();
	}

	public final void showConfirm(String message) {
		this.cmdLeft = null;
		GameScreen.showOkDialog(message, new NewRoundAction(this));
	}

	protected final void onReadyClicked() {
		Unit p = findPlayer(GameMidlet.player.layer);
		// Nothing happens when the local unit is in state 1 or a match is running.
		if (p != null && p.state == 1) {
			return;
		}
		if (inGame) {
			GameScreen.showMessage("Không thể sẵn sàng do ván đang chơi");
			return;
		}
		// hidden is the ready flag, so ready is true when the player is asking to become ready;
		// that starts a 100-frame cooldown on the un-ready command.
		boolean ready = !((Unit) players.elementAt(localSlot)).hidden;
		if (ready) {
			cooldown = 100;
		}
		// Commands switch to the wait command until a reply updates the table.
		clearCommands();
		GameScreen.showPvipSite();

		Dialog.getInstance().sendReady(roomId, roomSeed, ready);
	}

	public static void clearCommands() {
		current.cmdMid = waitCommand;
		current.cmdRight = null;
	}

	protected void afterInit() {
	}

	public void playSelected() {
		GameScreen.clearKeyFlags();
	}

	//Ham xac nhan danh
	protected static void onFightClicked() {
		if (waiting) {
			return;
		}
		// count tallies ready opponents and notReady the rest; with three seated opponents, two
		// ready and one not, the request is refused, and an empty table (count 0) is refused too.
		int count = 0, notReady = 0;
		for (int i = 0; i < slotCount; ++i) {
			Unit p = (Unit) players.elementAt(i);
			if (p.layer != GameMidlet.player.layer && p.layer != -1) {
				if (p.hidden) {
					++count;
				} else {
					++notReady;
				}
			}
		}

		if (count == 0 || notReady > 0) {
			GameScreen.showMessage("Đối thủ chưa sẵn sàng");
			return;
		}
		// A Phom table swaps in the wait command instead of showing the site.
		if (current instanceof PhomGameScreen) {
			current.cmdMid = waitCommand;
			current.cmdRight = null;
		} else {
			GameScreen.showPvipSite();
		}
		Dialog.getInstance().sendFight(roomId, roomSeed);
	}
	//Ham tao menu
	public final void buildMenu() {
		MenuItem settingsCommand = new MenuItem("Cài đặt", new SettingsAction(this));
		MenuItem kickCommand = new MenuItem("Đuổi", new ShowKickMenuAction(this));

		// playerCount includes the local player, so kick and friend entries need at least one
		// other seated player; settings go only to the owner outside waiting.
		int playerCount = 0;
		Vector commands = new Vector();

		for (int i = 0; i < slotCount; ++i) {
			if (((Unit) players.elementAt(i)).layer != -1) {
				++playerCount;
			}
		}
		if (ownerId == GameMidlet.player.layer && !waiting) {
			commands.addElement(settingsCommand);
			if (playerCount > 1) {
				commands.addElement(kickCommand);
			}
		}
		if (playerCount > 1) {
			commands.addElement(friendCommand);
		}
		commands.addElement(messageCommand);
		commands.addElement(leaveCommand);
		GameScreen.menuScene.showList(commands, 0);
	}

	protected void resetFlags() {
		now = 0;
		turnStartTime = 0;
		waiting = false;
		inGame = false;
		leaving = false;
	}

	//Ham cap nhat bo cuc cho ban choi quay
	public static void updateLayout() {
		// Centres the camera on the scaled map: a 20-tile map of 16-pixel tiles at scale 2 is 640
		// wide, so on a 240-wide screen scrollX and targetX become 200.
		Camera.scrollY = Camera.targetY = (World.mapHeight * World.tileSize * SoftKeyScreen.scale - GameScreen.screenHeight) / 2;
		Camera.scrollX = Camera.targetX = (World.mapWidth * World.tileSize * SoftKeyScreen.scale - GameScreen.screenWidth) / 2;
	}
	/**
	 * Ham xac nhan chuyen man cho ban choi moi
	 * @param newSlot
	 */
	public static void resetToSlot(int newSlot) {
		// Both position vectors are emptied before the level loads; reorderSlots and syncSlot then
		// index them, so they must hold entries again by that point.
		slotPositions.removeAllElements();
		slotLayout.removeAllElements();
		GameScreen.world.loadLevel(newSlot + 1);
		updateLayout();
		reorderSlots();
		syncSlot(GameMidlet.player.layer);
	}
	/**
	 * Ham de chuyen nhan vat
	 * @param newSlot : vi tri moi
	 * @param player : nhan vat
	 */
	public static void replaceSlot(int newSlot, Unit player) {
		// The unit takes the seat in place, the seat map is recomputed, then units snap to play
		// anchors or return to the lobby ring.
		players.setElementAt(player, newSlot);
		relayout();
		if (waiting || inGame) {
			restartTurns();
		} else {
			reorderSlots();
			syncSlot(player.layer);
		}
	}

	/**
	 * Copies the slotLayout entry at the unit's seat index into its map position; nothing happens
	 * when no seat has that layer.
	 */
	private static void syncSlot(int newLayer) {
		Unit p = findPlayer(newLayer);
		if (p != null) {
			int slot = findSlotIndex(newLayer);
			Move m = (Move)slotLayout.elementAt(slot);
			p.mapX = m.x;
			p.mapY = m.y;
		}
	}

	public void refreshAll() {
		reorderSlots();
		updateLayout();
		buildRingBackground();
	}
	/**
	 * Ham sap xep lai thu tu nhay cua slot 
	 */
	private static void reorderSlots() {
			//gán hình ảnh ở vị trí sổ dọc cho các ng choi
			for (int i = 0; i < slotCount; ++i) {
			Unit p = (Unit) players.elementAt(i);
			Move m = (Move)slotPositions.elementAt(i);
			// Each unit is moved onto its ring tile; the owner and ready idle units are raised 8
			// pixels and shown in state 2.
			p.tryEnterTile(m.x, m.y);
			if ((p.layer == ownerId || p.hidden) && p.state == 0) {
				p.yOffset = -8;
				p.setStateCode((byte) 2);
			}
			// Even seats face 0 and odd seats face DEFAULT_STATE.
			if(i%2==0){
					p.lastFacing=0;
				p.initState=0;
			} else{
				p.lastFacing=p.initState=Unit.DEFAULT_STATE;
			}
		}
	}

	public void update() {
		if (cooldown > 0) {
			--cooldown;
		}
		// The menu command is put back every frame, so other code replacing cmdLeft only lasts
		// until the next update.
		this.cmdLeft = menuCommand;
		if (!waiting) {
			// The camera glides only outside waiting, where the ring view scrolls.
			Camera.getInstance().glide();
		}

		for (int i = 0; i < slotCount; i++) {
			Unit p = (Unit) players.elementAt(i);
			if(p.layer!=-1){
				p.tickAnimation();
				if (waiting || inGame) {
					continue;
				}
				//hiện hình ảnh sẵn sàng
				if ((p.layer == ownerId || p.hidden) && (p.state == 0 || p.state == 2)) {
					p.setStateCode((byte) 2);
					p.yOffset = -8;
				} else {
					p.yOffset = 0;
					if (p.state == 2) {
						p.setStateCode((byte) 0);
					}
				}
			}
		}
		// The popup is dropped once tick() returns true.
		if (popup != null && popup.tick()) {
			popup = null;
		}
	}

	/**
	 * The owner sees Start unless the wait command is showing; enable stays true only when every
	 * seat is taken and every other player is ready, and then the label is blanked on frames where
	 * frameCounter % 10 is 8 or 9, so it blinks. With one empty seat of four, no blinking.
	 */
	public final void updateCommands() {
		if (ownerId == GameMidlet.player.layer) {// Chu ban choi
			if (this.cmdMid != waitCommand) {
				this.cmdMid = startCommand;
				startCommand.label = "Bắt đầu";
			}
			boolean enable = true;
			for (int i = 0; i < slotCount; ++i) {
				Unit p = (Unit) players.elementAt(i);
				if (p.layer == -1) {
					enable = false;
				} else if (p.layer != GameMidlet.player.layer && !p.hidden) {
					enable = false;
				}
			}
			if (enable) {
				if (GameScreen.frameCounter % 10 > 7) {
					startCommand.label = "";
				}
			}
			return;
		}

		// Nhan vat khong phai ban choi
		this.cmdMid = readyCommand;
		readyCommand.label = "Sẵn sàng";
		for (int i = 0; i < slotCount; ++i) {
			Unit p = (Unit) players.elementAt(i);
			if (p.layer == GameMidlet.player.layer) {
				if (!p.hidden) {
					if (GameScreen.frameCounter % 10 > 7) {
						readyCommand.label = "";
					}
				} else {
					readyCommand.label = "Không s.sàng";
					if (cooldown == 0) {
						this.cmdMid = readyCommand;
					} else {
						this.cmdMid = null;
					}
				}
			}
		}
	}

	public final void onEvent(int key) {
		// Keys go to the chat bar before the base scene handles them.
		ChatInputBar.getInstance().openChat(key, this);
		super.onEvent(key);
	}

	public void paint(Graphics g) {
		if (popup != null) {
			popup.paint(g);
		}
		super.paint(g);
		World.paintEffects(g);
	}

	public final void paintSlots(Graphics g) {
		int s = SoftKeyScreen.scale;
		// Lobby positions are in scaled map units, but play positions are already screen
		// coordinates, so scale is forced to 1.
		if (waiting || inGame) {
			s = 1;
		}
		for (int idx = 0; idx < slotCount; idx++) {
			Unit p = (Unit) players.elementAt(idx);
			if(p.layer!=-1){
				p.paintItems(g, p.mapX * s, p.mapY * s, false);
				p.paintOverlay(g, p.mapX * s, p.mapY * s);
				
				int x = p.mapX * s, y = (p.mapY - 50) * s;
				Unit a = p;
				int color = 0;
				int scale = 1;
				if (!waiting) {
					// Markers sit 50 units above the unit, centred by anchor 3 (HCENTER |
					// VCENTER); the owner marker takes priority over the ready marker.
					if (a.layer == ownerId) {
						g.drawImage(images[1], x * scale, y * scale, 3);
					} else if (a.hidden) {
						g.drawImage(images[0], x * scale, y * scale, 3);
					}
				}
			}
		}
	}

	public static void paintChats(Graphics g) {
		// Loops over players.size() rather than slotCount and skips empty seats.
		for (int i = 0; i < players.size(); ++i) {
			Actor a = (Unit) players.elementAt(i);
			if(a.layer==-1) continue;
			if (a.effect != null) {
				a.effect.paint(g);
			}
		}
	}

	public void paintOverlay(Graphics g) {
		if (waiting || inGame) {
			drawBackground(g);
		} else {
			// Lobby view: clears to black, translates by the camera scroll and paints the world;
			// info text is drawn only when the screen is wider than 150.
			GameScreen.setupClip(g);
			g.setColor(0x000000);
			g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			g.translate(-Camera.scrollX, -Camera.scrollY);
			GameScreen.world.paintWorld(g);
			if (GameScreen.screenWidth > 150) {
				paintInfo(g);
			}
		}
	}
	
	public static void paintInfo(Graphics g) {
		// Camera scroll is added back because the graphics are still translated by the negative
		// scroll.
		GameScreen.infoFont.drawString(g, RoomListScreen.roomName, Camera.scrollX + GameScreen.centerX, Camera.scrollY + GameScreen.centerY - 20, 2);
		GameScreen.infoFont.drawString(g, new StringBuffer().append("P: ").append(roomId).append(" - B: ").append(roomSeed).toString(), Camera.scrollX + GameScreen.centerX, Camera.scrollY + GameScreen.centerY - 8, 2);
		GameScreen.textFont.drawString(g, new StringBuffer().append(score).append("$").toString(), Camera.scrollX + GameScreen.centerX, Camera.scrollY + GameScreen.centerY + 5, 2);
		paintChats(g);
	}

	public final void paintPlayers(Graphics g) {
		for (int i = 0; i < slotCount; ++i) {
			Unit p = (Unit) players.elementAt(i);
			if(p.layer==-1) continue;
			String label = "";

			// Only the active player with a started timer gets a countdown: now - turnStartTime of
			// 7400 ms gives 7, so the label reads "-7".
			if (p.layer == activePlayer && turnStartTime != 0) {
				long delta = (now - turnStartTime) / 1000;
				label += -delta;
			}

			int strWid = GameScreen.nameFont.stringWidth(p.label);
			// The local player is drawn on the bottom row and everyone else on the top row at y 2.
			if (GameMidlet.player.layer == p.layer) {
				GameScreen.damageFont.drawString(g, label, GameScreen.centerX - strWid - 3, GameScreen.screenHeight - 35 - margin, 1);
				int offw = 0;
				if (p.headIcon != -1) {
					offw = 6 * SoftKeyScreen.scale;
					ItemTable.drawItem(g, p.headIcon, GameScreen.centerX - GameScreen.nameFont.stringWidth(p.shortName) / 2 - offw, GameScreen.screenHeight - 32 - margin, 0);
				}
				GameScreen.nameFont.drawString(g, p.shortName, GameScreen.centerX + offw, GameScreen.screenHeight - 35 - margin, 2);
				GameScreen.textFont.drawString(g, p.label2, GameScreen.centerX + strWid + 3, GameScreen.screenHeight - 31 - margin, 0);
				if (p.effect != null) {
					p.effect.setAnchor(GameScreen.centerX, GameScreen.screenHeight - 35);
					p.effect.paint(g);
				}
			} else {
				GameScreen.damageFont.drawString(g, label, GameScreen.centerX - strWid - 3, 2, 1);
				int offw = 0;
				if (p.headIcon != -1) {
					offw = 6 * SoftKeyScreen.scale;
					Image img = ItemTable.getImage(p.headIcon);
					g.drawImage(img, GameScreen.centerX - GameScreen.nameFont.stringWidth(p.shortName) / 2 - offw, 3, 0);
				}
				GameScreen.nameFont.drawString(g, p.shortName, GameScreen.centerX + offw, 2, 2);
				GameScreen.textFont.drawString(g, p.label2, GameScreen.centerX + GameScreen.nameFont.stringWidth(p.label) + 3, 6, 0);

				if (p.effect != null) {
					p.effect.setAnchor(GameScreen.centerX, 2 + 2 + p.effect.bubbleHeight);
					p.effect.paint(g);
				}
			}
		}
	}

	public static void showMessages() {
		ChatScreen.getInstance().show(current);
	}

	protected final void onExit() {
		Action open = new StartGameAction(this);
		// Leaving mid-wait asks for confirmation because it counts as a loss; otherwise
		// StartGameAction runs at once.
		if (waiting && !inGame && !leaving) {
			GameScreen.showConfirmDialog("Nếu thoát bạn sẽ bị xử thua. Bạn có muốn thoát?", open);
		} else {
			open.perform();
		}
	}

	protected static void openBet() {
		GameScreen.shopScene.show("Số tiền cược", new SetBetAction(), 1);
		GameScreen.activeDialog = GameScreen.shopScene;
	}

	protected static void openPlayerCountMenu() {
		Vector items = new Vector();
		// Three entries, each passing its own index to SelectIndexAction.
		for (int i = 0; i < 3; ++i) {
			items.addElement(new MenuItem(Strings.tabLabels[i], new SelectIndexAction(i)));
		}
		GameScreen.menuScene.showList(items, 0);
	}

	public static void openPasswordDialog() {
		GameScreen.shopScene.show("Đặt mật khẩu", new SetPasswordAction(), 3);
		GameScreen.activeDialog = GameScreen.shopScene;
	}

	protected static void openKickMenu() {
		Vector menu = new Vector();
		for (int i = 0; i < slotCount; ++i) {
			Unit p = (Unit) players.elementAt(i);
			if (p.layer != GameMidlet.player.layer && p.layer != -1) {
				menu.addElement(new MenuItem(p.shortName, new KickPlayerAction(p)));
			}
		}
		GameScreen.menuScene.showList(menu, 0);
	}

	protected static void openFriendMenu() {
		Vector menu = new Vector();
		for (int i = 0; i < slotCount; ++i) {
			Unit p = (Unit) players.elementAt(i);
			if (p.layer != GameMidlet.player.layer && p.layer != -1) {
				menu.addElement(new MenuItem(p.label, new AddFriendAction(p)));
			}
		}
		GameScreen.menuScene.showList(menu, 0);
	}

	public static void removePlayer(int layer) {
		Unit p = findPlayer(layer);
		if (p != null) {
			// The bubble is shown before layer is cleared because showBubble finds the unit by
			// layer; the unit then stays in its seat as an empty one.
			showBubble(new StringBuffer().append(p.label).append(" đã thoát").toString(), 30, p.layer);
			p.layer = -1;
			p.setName("");
			p.setGold(0);
			p.hidden = false;
		}
		relayout();
		if (waiting || inGame) {
			restartTurns();
		}
	}
	/**
	 * Ham thiet lap chu cua mot ban choi
	 * @param owner : chu moi cua ban choi
	 */
	public static void setOwner(int owner) {
		ownerId = owner;
		Unit p=findPlayer(owner);
		if(p!=null){
			// The owner's unit is marked ready, so it passes the ready checks in onFightClicked
			// and updateCommands.
			p.hidden=true;
		}
	}
	/**
	 * Ham cap nhat lai thong tin cua ban choi
	 * @param roomId2 ma ban choi
	 * @param roomSeed2 seed cua ban choi
	 * @param owner chu ban choi
	 * @param score ti thi moi luot choi
	 * @param p danh sach nguoi choi
	 */
	public void setupRoom(byte roomId2, byte roomSeed2, int owner, int score, Vector p) {
		// Images are static and loaded only once; the archive is closed right after.
		if (images == null) {
			ResourceArchive.load("/ongame.av");
			images = new Image[2];
			images[0] = ResourceArchive.getImage("ready");
			images[1] = ResourceArchive.getImage("owner");
			starImage = ResourceArchive.getImage("star");
			ResourceArchive.close();
		}
		roomId = roomId2;
		roomSeed = roomSeed2;
		BattleScreen.score = score;
		if (players != null) {
			players.removeAllElements();
		}
		players = p;
		setOwner(owner);
		// Every unit starts in state 2; localSlot keeps its old value if the local player is not
		// in the list.
		for (int i = 0; i < slotCount; ++i) {
			Unit pi = (Unit) players.elementAt(i);
			pi.initState = 0;			pi.setStateCode((byte) 2);
			pi.setFrameFor(pi.state);
			if (pi.layer == GameMidlet.player.layer) {
				localSlot = (byte) i;
			}
		}
		relayout();
		// The clock is updated only for tables with more than two seats.
		if(slotCount>2){
			PhomGameScreen.updateClock();
		}
	}

	public static void clearReady() {
		for (int i = 0; i < slotCount; ++i) {
			Unit p = (Unit) players.elementAt(i);
			p.hidden = false;
		}
	}

	public static void setScore(int score2) {
		score = score2;
		// A new stake clears every player's ready flag.
		clearReady();
	}

	public static void setReady(int layer, boolean ready) {
		Unit p = findPlayer(layer);
		if (p != null) {
			// Ready units are raised 8 pixels in state 2; un-ready units return to offset 0 and
			// state 0.
			p.hidden = ready;
			if (ready) {
				p.yOffset = -8;
				p.setStateCode((byte) 2);
			} else {
				p.yOffset = 0;
				p.setStateCode((byte) 0);
			}
		}
	}

	public final void sendChat(String text) {
		// Blank or whitespace-only text is ignored; sent text is also shown locally at once.
		if (text.trim().equals("")) {
			return;
		}
		Dialog.getInstance().sendChat(roomId, roomSeed, text);
		addChatLine(GameMidlet.player.layer, text);
	}
	/**
	 * Ham hien thi nhung gi ma nguoi choi thong qua bong bong chat
	 * @param layer : ma nguoi choi
	 * @param text : text hien thi
	 */
	public static void addChatLine(int layer, String text) {
		Unit player = findPlayer(layer);
		if(player==null) return;
		Unit a = new Unit();
		a.mapX = player.mapX;
		a.mapY = player.mapY;
		a.layer = player.layer;
		// findPlayer(-1) can match an empty seat, so the copied layer is checked as well.
		if(a.layer==-1) return;		//khong ton tai trong ban choi
		if (waiting && TableListScreen.mode == 0) {
			a.mapX = GameScreen.centerX;
			if (a.layer != GameMidlet.player.layer) {
				a.mapY = 30;
			} else {
				a.mapY = GameScreen.screenHeight - 40;
			}
		}
		showBubble(text, 50, a.layer);
	}
	/**
	 * Ham hien thi so tien kiem duoc lan het tang
	 * @param layer : ma nguoi choi
	 * @param amount: so tien kiem duoc sau van choi
	 */
	public static void showWinnings(int layer, int amount) {
		// Zero amounts show nothing; outside waiting the text appears at the seat anchor from
		// slotOrder, otherwise at the unit's map position.
		if (amount == 0) {
			return;
		}
		if (!waiting) {
			int slot = findSlotIndex(layer);
			GameScreen.addFloatingText(amount, slots[slotOrder[slot]].x, slots[slotOrder[slot]].y);
		} else {
			Unit p = findPlayer(layer);
			GameScreen.addFloatingText(amount, p.mapX, p.mapY);
		}
	}
	/**
	 * Kiem tra ban choi co ton tai khong
	 * @param id : id cua ban choi
	 * @param appId seed cua ban choi
	 * @return true: neu ton tai
	 */
	public static boolean isRoom(byte id, byte appId) {
		if (roomId == id && roomSeed == appId) {
			return true;
		}
		return false;
	}

	public void startMatch(int prev, int newer){
		relayout();
	}

	public void onMove(int key, byte buttonId, byte gender, int avtId) {
	}

	/**
	 * Ham hien thi text
	 * @param t : text hien thi
	 * @param duration
	 * @param layer -1 : All
	 */
	public static void showBubble(String t, int duration, int layer) {
		// Layer -1 uses the centre popup; otherwise every unit with that layer reuses its bubble,
		// which keeps the anchor 45 above where the unit stood when the bubble was created.
		byte type = 0;
		if (layer == -1) {
			if (popup == null) {
				popup = new ChatBubble(duration, t, type);
				popup.setAnchor(GameScreen.centerX, GameScreen.centerY - 20);
			} else {
				popup.setText(duration, t);
			}
		} else {
			for (int i = 0; i < players.size(); ++i) {
				Actor a = (Actor) players.elementAt(i);
				if (a.layer == layer) {
					if (a.effect == null) {
						a.effect = new ChatBubble(duration, t, type);
						a.effect.setAnchor(a.mapX, a.mapY - 45);
					} else {
						a.effect.setText(duration, t);
					}
				}
			}
		}
	}
	/**
	 * Ham hien thi nguoi choi
	 * -truong hop nguoi choi thu 2 roi khoi ban
	 * -ng choi quay lai choi chung
	 */
	private static void relayout() {
		int cnt = 0, opponentSlot = 0;
		for (int i = 0; i < slotCount; ++i) {
			Unit p = (Unit) players.elementAt(i);
			if (p.layer != -1) {
				++cnt;
				if (p.layer != GameMidlet.player.layer) {
					opponentSlot = i;
				}
			}
		}

		int[] newOrder = new int[slotCount];
		// With exactly two players the local one sits at the bottom (2) and the opponent at the
		// top (0); other seats stay 0.
		if (cnt == 2) {
			newOrder[localSlot] = 2;
			newOrder[opponentSlot] = 0;
		} else {
			// Otherwise seats rotate from localSlot: with 4 seats and localSlot 1, indices 1, 2,
			// 3, 0 get 2, 3, 0, 1, that is bottom, right, top, left.
			int slot, c = 2;
			for (int i = localSlot; i < localSlot + slotCount; ++i) {
				slot = i;
				if (i > slotCount - 1) {
					slot -= slotCount;
				}
				newOrder[slot] = c++;
				if (c >= slotCount) {
					c = 0;
				}
			}
		}
		slotOrder = newOrder;
	}
	
	/**
	 * Returns the first seat with that layer, or null.
	 */
	public static Unit findPlayer(int layer){
		for (int idx = 0; idx < slotCount; idx++) {
			Unit p = (Unit) players.elementAt(idx);
			if(p.layer==layer){
				return p;
			}
		}
		return null;
	}

	/**
	 * Returns the first seat index with that layer, or -1.
	 */
	public static int findSlotIndex(int layer){
		for (int idx = 0; idx < slotCount; idx++) {
			Unit p = (Unit) players.elementAt(idx);
			if(p.layer==layer){
				return idx;
			}
		}
		return -1;
	}

	/**
	 * Ham thiet lap lai thong tin choi
	 */
	public static void restartTurns() {
		Camera.reset();
		for (int idx = 0; idx < slotCount; idx++) {
			Unit p = (Unit) players.elementAt(idx);
			if(p.layer!=-1){
				p.yOffset = 0;
				p.setStateCode((byte) 0);
				p.setFrameFor(p.state);
				// Target and position are both set, so occupied units stand still at their
				// anchors; seats 2 and 3 face DEFAULT_STATE and seats 0 and 1 face 0.
				p.targetX = p.mapX = slots[slotOrder[idx]].x;
				p.targetY = p.mapY = slots[slotOrder[idx]].y;
				if(slotOrder[idx]==2 || slotOrder[idx]==3){
					p.lastFacing=p.initState=Unit.DEFAULT_STATE;
				} else{
					p.lastFacing=0;
					p.initState=0;
				}
			}
		}
	}

	public static void clears() {
		// Nulls all shared state, including the vectors cinitclone creates.
		current = null;
		waiting = false;
		inGame = false;
		leaving = false;
		players = null;
		roomId = 0;
		roomSeed = 0;
		ownerId = 0;
		score = 0;
		localSlot = 0;
		turnStartTime = 0;
		now = 0;
		turnCounter = 0;
		cooldown = 0;
		slotOrder = null;
		buttonWidth = 0;
		buttonHeight = 0;
		menuCommand = null;
		friendCommand = null;
		startCommand = null;
		continueCommand = null;
		fightCommand = null;
		readyCommand = null;
		messageCommand = null;
		leaveCommand = null;
		waitCommand = null;
		images = null;
		slots = null;
		pendingActions = null;
		starImage = null;
		slotCount = 0;
		slotPositions = null;
		slotLayout = null;
		popup = null;
	}
}
