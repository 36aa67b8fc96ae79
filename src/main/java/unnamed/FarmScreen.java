/*
 * Runs the farm scene for the player's own farm and for visits to a neighbour's farm. Plots are
 * laid out in four blocks of twelve tiles, six per row, and findPlotIndex maps a tile to a plot
 * index. loadFarmData and enterFarm fill the shared static lists: plots, seeds, inventory,
 * sellList and farmObjects. The menu builders and update read those lists, and server callbacks
 * such as harvestPlot, sellHarvest, onItemSold and removeObject change them. A plot action is
 * queued by applyAction, started in update once the player stands still, and closed by
 * finishAction when the action timer passes 20 frames.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

/**
 * Farm scene. Handles the player's own farm and visits to neighbours,
 * including planting, harvesting, feeding and watering.
 */
public final class FarmScreen extends BaseScene {
	/**
	 * The single shared scene, created lazily by getInstance and dropped again by clears.
	 */
	private static FarmScreen instance;
	static {
		Static.regClass(9);
		// cinitclone runs from the static initializer and sets every default that clears zeroes or
		// nulls, so it must run again before the scene is reused after clears.
		cinitclone();
	}
	public static void cinitclone() {
		seeds = new Vector();
		inventory = new Vector();
		soldItems = new Vector();
		farmObjects = new Vector();
		// Two feed queues, indexed by the objType passed to plantSeed. Only the array is created
		// here; the constructor fills both slots, so a FarmScreen must exist before plantSeed
		// runs.
		feedLists = new Vector[2];
		// -1 means no pending action. update, handleInput and finishAction all test for this
		// value.
		actionType = -1;
		// Each block holds 12 plots laid out 6 wide, so a block covers 6x2 tiles. findPlotIndex
		// and refreshObjects both derive a plot's column and row from these two values.
		plotsPerBlock = 12;
		blockWidth = 6;
		// -1 makes finishAction apply the local till or water effect. Any other value means the
		// action came from an item and was already sent by useItemOnPlot.
		pendingSlot = -1;
		eventTimer = 0;
		// animation frames for each action type
		byte[][] arr = new byte[5][];
		byte[] b0 = new byte[10];
		// Row 0 stays 0 for the first half and becomes 1 for ticks 5 to 9, the same two-phase
		// pattern as the other rows.
		b0[5] = 1; b0[6] = 1; b0[7] = 1; b0[8] = 1; b0[9] = 1;
		arr[0] = b0;
		arr[1] = new byte[]{2,2,2,2,2, 3,3,3,3,3};
		arr[2] = new byte[]{4,4,4,4,4, 5,5,5,5,5};
		arr[3] = new byte[]{6,6,6,6,6, 7,7,7,7,7};
		arr[4] = new byte[]{8,8,8,8,8, 9,9,9,9,9};
		growthStages = arr;
	}

	/**
	 * Indexed by actionType 0 to 4 in update, so every action type must have a row here.
	 */
	private static byte[][] growthStages;
	/**
	 * Drawn by paintPlotName. enterFarm sets it from the neighbour's shortName, or from the
	 * player's own name on the home farm.
	 */
	private String farmName;
	/**
	 * Id of the farm on screen. It is compared with GameMidlet.player.layer to tell the home farm
	 * from a visit, and it goes into every farm packet.
	 */
	public static int farmId;
	/**
	 * Plots in index order: plot i lies in block i / 12 at offset i % 12. Tile cells at indexes
	 * past the end of this list are land not yet bought.
	 */
	public static Vector plots;

	/**
	 * Seed stacks as Buff entries. addHarvest and plantSeedAt change counts, and a stack is
	 * removed when its count reaches zero.
	 */
	static Vector seeds;
	/**
	 * Usable items, looked up through findItemData by itemId. Their flags and layer decide which
	 * menu lists each one.
	 */
	public static Vector inventory;
	/**
	 * Second source for the storage tab. onItemSold removes an entry from here when the item is
	 * not in sellList.
	 */
	private static Vector soldItems;
	/**
	 * Harvested goods waiting to be sold. values[0] holds the unit price copied from FarmCache.
	 */
	public static Vector sellList;

	/**
	 * Move entries whose z is an object type id and whose x, y are the map pixel position.
	 * placeObjects fills them and findCropCell searches them.
	 */
	public static Vector cropCells;
	public static Vector animalCells;

	/**
	 * MovingUnit entries. findObjectById matches them by layer, and refreshPlotsList and update
	 * read their status.
	 */
	public static Vector farmObjects;
	public static Vector[] feedLists;
	public static Image[] slotImages;
	public static Image buyLandImage;
	public static Image coinImage;
	public static SpriteSheet vpSprite;
	public static SpriteSheet wgSprite;

	public static SpriteSheet mSprite;

	public static SpriteSheet tcSprite;

	public static SpriteSheet cutSprite;

	public static SpriteSheet iBSprite;
	/**
	 * Origins of the four plot blocks in tile units. findPlotIndex and refreshObjects add the cell
	 * offsets to these.
	 */
	public Move[] blocks;

	/**
	 * Actions deferred while Dog.spawnCount is above zero. resetFarm performs them, and onHide
	 * discards them first.
	 */
	private Vector pendingEvents;

	/**
	 * Both offsets are set in enterFarm as a static count plus the extra rows or columns passed
	 * in.
	 */
	public static int seedOffsetY;
	public static int seedOffsetX;

	/* tile codes of a plot: locked, tilled, empty, watered, dry */
	private byte[] stateCodes = {33, 34, 35, 36, 37};

	/**
	 * Tile the player faces when it is a farm cell. x of -1 means no cell, and paintTileCursor
	 * then draws nothing.
	 */
	public static Move cursor;
	public static Move labelCell;
	public static Move gridEdge;
	public static Move gridOrigin;
	/**
	 * 0 and 1 have local effects in finishAction, and 4 targets World.targetActor instead of the
	 * cursor.
	 */
	public static byte actionType;
	public static byte frameValue;
	private Move targetCell;
	private int frameTick;
	private static int plotsPerBlock;
	private static int blockWidth;
	/**
	 * Holds the cropType passed to applyAction. finishAction resets it to -1.
	 */
	public static int pendingSlot;
	/**
	 * Counts frames since the action started. finishAction runs when it passes 20, so an action
	 * lasts 21 updates.
	 */
	private int actionTimer;
	/**
	 * Time in milliseconds of the last sync. update sends a new sync after more than 300 seconds.
	 */
	public long lastSaveTime;

	/**
	 * Frames since the last status bubble. One random object gets a bubble after 251 frames.
	 */
	private static int eventTimer;

	private static MenuItem plotMenu;
	private static MenuItem mainMenu;
	private static MenuItem waterMenu;
	private static MenuItem cutMenu;
	/**
	 * Time in tenths of a second when the pending action began, or -1 when none has begun. It
	 * keeps the start block in update from running twice and paces the work animation.
	 */
	private long lastActionTick = -1L;

	/**
	 * Set when a touch on a farm tile moves the player. It is cleared once the player is idle at
	 * its target.
	 */
	private boolean draggingMap;

	/**
	 * Runs from 0 to 7, so the cursor image bobs by 0 to 3 pixels.
	 */
	private int blinkFrame = 0;

	public static FarmScreen getInstance() {
		if (instance == null)
			instance = new FarmScreen();
		return instance;
	}

	public final void enter() {
		super.enter();
	}

	/**
	 * cutSprite doubles as the loaded flag. Each image is fetched between a ResourceArchive.load
	 * and the matching close, first from the home archive and then from the farm archive.
	 */
	public static void loadImages() {
		if (cutSprite != null) return;
		ResourceArchive.load("/home.av");
		buyLandImage = ResourceArchive.getImage("buyLand");
		ResourceArchive.close();
		ResourceArchive.load("/farm.av");
		// Frame sizes are scaled by SoftKeyScreen.scale; at scale 2 a cut frame is 48x48.
		cutSprite = SpriteSheet.create("cut", 24 * SoftKeyScreen.scale, 24 * SoftKeyScreen.scale);
		vpSprite = SpriteSheet.create("vp", 16 * SoftKeyScreen.scale, 16 * SoftKeyScreen.scale);
		slotImages = new Image[2];
		slotImages[0] = ResourceArchive.getImage("w");
		slotImages[1] = ResourceArchive.getImage("g");
		wgSprite = SpriteSheet.create("wg", 13 * SoftKeyScreen.scale, 9 * SoftKeyScreen.scale);
		ResourceArchive.close();
	}

	/**
	 * Relies on the static initializer having created the feedLists array. The four soft-key menus
	 * each wrap an action bound to this scene.
	 */
	public FarmScreen() {
		feedLists[0] = new Vector();
		feedLists[1] = new Vector();
		plotMenu = new MenuItem("", new PlotAction(this));
		mainMenu = new MenuItem("Menu", new FarmMenuAction(this));
		waterMenu = new MenuItem("", new AnimalMenuAction(this));
		cutMenu = new MenuItem("", new CutAction(this));

		// The main menu sits on the left soft key from the start. handleInput also fires it on key
		// 5 when no middle command is set.
		cmdLeft = mainMenu;
		ResourceArchive.load("/farm.av");
		coinImage = ResourceArchive.getImage("coin");
		iBSprite = SpriteSheet.create("iB", 9 * SoftKeyScreen.scale, 13 * SoftKeyScreen.scale);
		ResourceArchive.close();
	}

	/**
	 * Lists only inventory items whose item data has flags 5 and layer 4 or 101. Each entry is a
	 * DropFeedAction for that stack.
	 */
	protected final void showHarvestMenu() {
		Vector v = new Vector();
		for (int i = 0; i < inventory.size(); i++) {
			Buff slot = (Buff) inventory.elementAt(i);
			// findItemData returns null for an unknown id, and this loop expects every inventory
			// id to be present in FarmCache.avatarLinks.
			Sprite crop = findItemData(slot.itemId);
			if (crop.flags != 5)
				continue;
			if (crop.layer == 4 || crop.layer == 101)
				v.addElement(new PaintableMenuItem(crop.label, new DropFeedAction(this, slot), crop));
		}
		// The menu bar is centred horizontally and sits one scaled tile plus 10 pixels above the
		// bottom. With screenHeight 320, tileSize 24 and scale 1, y is 286.
		GameScreen.menuScene.showHorizontal(v, GameScreen.centerX, GameScreen.screenHeight - World.tileSize * SoftKeyScreen.scale - 10, World.tileSize
						* SoftKeyScreen.scale, World.tileSize * SoftKeyScreen.scale);
	}

	/**
	 * The event button is always listed. The exit entry is left out only while Dog.chasing is set
	 * on level 24 or 53.
	 */
	public final void showShopMenu() {
		Vector v = new Vector();
		v.addElement(CityScreen.getInstance().eventButton);
		MenuItem item = new MenuItem("Thoát", new ShowBoardAction());
		if (!Dog.chasing || World.currentLevel != 24 && World.currentLevel != 53)
			v.addElement(item);
		GameScreen.menuScene.showList(v, 0);
	}

	protected static void returnToVillage() {
		GameScreen.showPvipSite();
		Dialog.getInstance().changeScreen(8);
	}

	/**
	 * Empty plots are handled first: an untilled one opens the plot menu and a tilled one opens
	 * the seed menu. Otherwise, outside level 25, the cell just past the last owned plot asks the
	 * server for its land price, a plot at growth stage 5 is collected, and any other plot opens
	 * the plot menu.
	 */
	protected final void onTouchPlot() {
		int index = findPlotIndex(cursor.x, cursor.y);
		if (index < FarmScreen.plots.size()) {
			FarmPlot p = (FarmPlot) FarmScreen.plots.elementAt(index);
			if (p.itemId == -1 && p.spare != stateCodes[1]) {
				showPlotMenu(p);
				return;
			}
			if (p.itemId == -1 && p.spare == stateCodes[1]) {
				showSeedMenu();
				return;
			}
		}
		if (World.currentLevel != 25) {
			int i = findPlotIndex(cursor.x, cursor.y);
			int j = plots.size();
			// An index equal to plots.size() is the first unbought cell, the one refreshObjects
			// marks with the buy-land board.
			if (i - j == 0) {
				GameScreen.showMessage("Đang lấy giá ô đất.");
				PacketSender.getInstance().sendItemPacket(farmId);
			}
			if (i < j) {
				FarmPlot plot = (FarmPlot) plots.elementAt(i);
				if (plot.itemId == -1) {
					showSeedMenu();
					return;
				}
				// Stage 5 is the top growth stage that refreshPlot allows before the withered
				// value 6, so the crop is ready to collect.
				if (plot.layer == 5) {
					int i1 = findPlotIndex(cursor.x, cursor.y);
					FarmPlot c1 = (FarmPlot) plots.elementAt(i1);
					// On someone else's farm, collecting counts as stealing: the chase starts and
					// each plot yields at most one take.
					if (GameMidlet.player.layer != farmId) {
						Dog.chasing = true;
						if (c1.stolenAmount >= 20) {
							GameScreen.showMessage("Đừng tham lam quá.");
							return;
						}
						// Marking the plot with 20 makes a second touch on the same plot hit the
						// check above it.
						c1.stolenAmount = 20;
						GameScreen.addFloatingText("ăn trộm", c1.x * World.tileSize + 11, c1.y
										* World.tileSize, 1, -1);
						// While a dog is out, the collect is queued as a HarvestPlotAction and
						// runs from resetFarm.
						if (Dog.spawnCount > 0) {
							if (pendingEvents == null)
								pendingEvents = new Vector();
							pendingEvents.addElement(new HarvestPlotAction(i1));
							return;
						}
					}
					PacketSender.getInstance().sendCollectItem(farmId, i1);
				} else {
					showPlotMenu(plot);
				}
			}
		}
	}

	/**
	 * Each entry shows name(count), and its PlantSlotAction keeps the seed's position in seeds.
	 * harvestSlot later reads that position back.
	 */
	private void showSeedMenu() {
		if (seeds.size() == 0) {
			GameScreen.showMessage("Kho đã hết giống.");
			return;
		}
		Vector v = new Vector();
		int size = seeds.size();
		for (int i = 0; i < size; i++) {
			int index = i;
			Buff s = (Buff) seeds.elementAt(index);
			v.addElement(new ItemIconMenuItem((new StringBuffer()).append(s.name)
							.append("(").append(s.count).append(")").toString(), new PlantSlotAction(this,
							index), s));
		}
		GameScreen.menuScene.showHorizontal(v, GameScreen.centerX, GameScreen.screenHeight - World.tileSize * SoftKeyScreen.scale - 10, World.tileSize
						* SoftKeyScreen.scale, World.tileSize * SoftKeyScreen.scale);
	}

	/**
	 * Builds the two-currency choice plus cancel under the given prompt. CoinAction and
	 * AmountAction handle the choice.
	 */
	public final void showCurrencyMenu(String s) {
		Vector v = new Vector();
		v.addElement(new MenuItem("xu", new CoinAction(this)));
		v.addElement(new MenuItem("lượng", new AmountAction(this)));
		v.addElement(GameScreen.cancelItem);
		GameScreen.showMenuDialog(s, v);
	}

	/**
	 * Tilling is offered on the home farm, on an empty plot, or on a plot at stage 6 or higher, so
	 * a visitor cannot till a living crop. Watering is always listed. Items of layer 0 are listed
	 * only while a crop is still alive.
	 */
	private void showPlotMenu(FarmPlot plot) {
		Vector vector = new Vector();

		WaterMenuItem watermenu = new WaterMenuItem("Tưới nước", new WaterPlotAction(this));
		if (FarmScreen.farmId == GameMidlet.player.layer || plot.itemId == -1 || plot.layer >= 6)
			vector.addElement(new SecondTabItem("Làm đất", new TillPlotAction(this, plot)));
		vector.addElement(watermenu);
		if (plot.itemId != -1 && plot.layer < 6)
			for (int i = 0; i < inventory.size(); i++) {
				Buff slot = ((Buff) inventory.elementAt(i));
				Sprite avatar = findItemData(slot.itemId);
				if (avatar.layer == 0) {
					String title = (new StringBuffer()).append(avatar.label).append("(")
									.append(slot.count).append(")").toString();
					PaintableMenuItem menuEntry = new PaintableMenuItem(title, new PlantSeedAction(this,
									slot), avatar);
					vector.addElement(menuEntry);
				}
			}

		GameScreen.menuScene.showHorizontal(vector, GameScreen.centerX, GameScreen.screenHeight - World.tileSize * SoftKeyScreen.scale - 10, World.tileSize
						* SoftKeyScreen.scale, World.tileSize * SoftKeyScreen.scale);
	}

	/**
	 * Launches up to three feed actors per call, limited by the stack count minus actors already
	 * queued for that objType. For example, count 5 with 3 queued launches 2, and count 3 with 3
	 * queued shows the out-of-feed message.
	 */
	protected static void plantSeed(Buff slot, int objType) {
		// The horizontal sign follows the player's facing: +1 when initState is 0, -1 otherwise.
		// It scales the random value stored in health.
		int direction = GameMidlet.player.initState == 0 ? 1 : -1;
		int queued = feedLists[objType].size();
		if (slot.count - queued <= 0) {
			GameScreen.showMessage("Hết thức ăn.");
			return;
		}
		for (int i = 0; i < 3 && i < slot.count - queued; i++) {
			ActorSprite actor = new ActorSprite(((Entity) GameMidlet.player).mapX, ((Entity) GameMidlet.player).mapY - 40);
			Sprite def = findItemData(slot.itemId);
			actor.kind = slot.itemId;
			actor.score = 2;
			actor.maxHealth = 2;
			actor.frameIndex = -(4 + MathUtil.randomInt(3));
			actor.health = direction * (2 + MathUtil.randomInt(3));
			// The start values are randomized so several actors launched together spread out:
			// timer gets 0, 5, 10 or 15 extra pixels from randomInt(4) * 5.
			actor.timer = ((Entity) GameMidlet.player).mapY - 20 + MathUtil.randomInt(4) * 5;
			// For layer 4 items, the tile 23 pixels below the player is checked. On tile id 14 the
			// actor gets a longer timer and a smaller horizontal value.
			if (def.layer == 4) {
				int tileIndex = World.tileIndexAt(((Entity) GameMidlet.player).mapX, ((Entity) GameMidlet.player).mapY + 23);
				if (World.tileIds[tileIndex] == 14) {
					actor.timer = 50 + MathUtil.randomInt(50);
					actor.health = direction * MathUtil.randomInt(3);
				}
			}
			actor.behavior = new SpriteMover(actor);
			// The actor goes into both lists: feedLists counts it against the stack for the next
			// call, and World.overlays drives and draws it.
			feedLists[objType].addElement(actor);
			World.overlays.addElement(actor);
		}
	}

	/**
	 * Nothing happens off a plot or with an empty inventory. The item's flags become the action
	 * code, with 7 treated as 3. The packet goes out at once while the walk animation plays
	 * locally.
	 */
	protected final void useItemOnPlot(Buff slot) {
		int index = findPlotIndex(cursor.x, cursor.y);
		if (index >= FarmScreen.plots.size())
			return;
		if (FarmScreen.inventory.size() == 0)
			return;

		Sprite def = FarmScreen.findItemData(slot.itemId);
		byte action = def.flags;
		if (action == 7)
			action = 3;
		// def.x is the item id; it becomes pendingSlot, so finishAction skips the local till and
		// water effects.
		applyAction(action, def.x);
		PacketSender.getInstance().buildItem(FarmScreen.farmId, index, def.x);
	}

	/**
	 * Shows the signed difference, adding '+' only when positive because a negative number already
	 * prints its minus. For example, 10 to 13 shows +3 and 13 to 10 shows -3. Equal values show
	 * nothing.
	 */
	public static void showGainFloat(int oldValue, int newValue, FarmPlot plot,
					MovingUnit unit) {
		if (oldValue == newValue)
			return;
		String s = "";
		if (newValue - oldValue > 0)
			s = (new StringBuffer()).append(s).append("+").toString();
		int x = 0;
		int y = 0;
		if (plot != null) {
			// Over a plot, the text starts at the tile's centre column and half a tile above its
			// top; otherwise it starts 30 pixels above the unit.
			x = plot.x * World.tileSize + World.tileSize / 2;
			y = plot.y * World.tileSize - World.tileSize / 2;
		} else {
			x = unit.mapX;
			y = unit.mapY - 30;
		}
		GameScreen.addFloatingText((new StringBuffer()).append(s).append(newValue - oldValue).toString(), x, y,
						0, -1);
	}

	/**
	 * Walks all four blocks. Offset j maps to column j % 6 and row j / 6, for a plot index of
	 * block * 12 + j. For example, with block 1 at tile (10,4), tile (13,5) is j = 9 and index 21.
	 * Returns -1 when no block cell matches, and may return an index past plots.size() for
	 * unbought cells.
	 */
	private int findPlotIndex(int tileX, int tileY) {
		for (int i = 0; i < blocks.length; i++) {
			for (int j = 0; j < plotsPerBlock; j++) {
				int cellX = blocks[i].x + j % blockWidth;
				int cellY = blocks[i].y + j / blockWidth;
				if (tileX == cellX && tileY == cellY)
					return i * plotsPerBlock + j;
			}
		}
		return -1;
	}

	/**
	 * Records the action, clears the player's current action and targets, then sets a walk target
	 * beside the target cell so the player stands next to it.
	 */
	private void applyAction(byte action, int cropType) {
		System.out.println((new StringBuffer()).append("action: ")
						.append(action).toString());
		pendingSlot = cropType;
		actionType = action;
		GameMidlet.player.actionState = -1;
		GameMidlet.player.targetId = -1;
		GameMidlet.player.allyId = -1;
		// Type 4 aims at the tile under World.targetActor instead of the cursor.
		if (actionType == 4)
			targetCell = new Move(((Entity) World.targetActor).mapX / World.tileSize,
							((Entity) World.targetActor).mapY / World.tileSize);
		else {
			targetCell = new Move(cursor.x, cursor.y);
		}
		((Actor) GameMidlet.player).targetY = targetCell.y * World.tileSize + World.tileSize
						/ 2;
		// The walk target is the tile's vertical centre, at the tile's right edge when initState
		// is DEFAULT_STATE and its left edge otherwise.
		if (GameMidlet.player.initState == Actor.DEFAULT_STATE)
			GameMidlet.player.targetX = targetCell.x * World.tileSize + World.tileSize;
		else
			GameMidlet.player.targetX = targetCell.x * World.tileSize;
	}

	/**
	 * Places every owned plot on its block cell, adds it to World.sprites and refreshes its tile.
	 * The first unowned cell gets the buy-land board (kind -3). Other unowned cells get tile 4,
	 * until a cell already holding stateCodes[0] ends the scan early.
	 */
	private void refreshObjects() {
		for (int i = 0; i < blocks.length; i++) {
			for (int j = 0; j < plotsPerBlock; j++) {
				int cellX = blocks[i].x + j % blockWidth;
				int cellY = blocks[i].y + j / blockWidth;
				World.markTile(cellX, cellY);
				if (i * plotsPerBlock + j < plots.size()) {
					FarmPlot plot = (FarmPlot) plots.elementAt(i * plotsPerBlock
									+ j);
					plot.x = cellX;
					plot.y = cellY;
					plot.mapX = cellX * World.tileSize + World.tileSize / 2;
					// mapY sits 18 pixels into the tile so sortByY orders plots against other
					// sprites on the same row.
					plot.mapY = cellY * World.tileSize + 18;
					refreshPlot(i * plotsPerBlock + j);
					World.sprites.addElement(plot);
				} else {
					if (i * plotsPerBlock + j == plots.size()) {
						World.sprites.addElement(new BoardItem(-3, cellX
										* World.tileSize + 20, cellY * World.tileSize + 20, FarmScreen.buyLandImage
										.getWidth()));
					}
					if (World.tileIds[cellY * World.mapWidth + cellX] == stateCodes[0]) {
						// The early exit still sorts so draw order stays correct.
						World.sortByY(World.sprites);
						return;
					}
					World.tileIds[cellY * World.mapWidth + cellX] = 4;
				}
			}
		}
		World.sortByY(World.sprites);
	}

	/**
	 * Each frame advances the action animation, sends periodic syncs, updates actors, picks the
	 * middle soft key from the tile the player faces, starts and animates a pending action, and
	 * now and then shows a status bubble.
	 */
	public final void update() {
		frameTick++;
		// Wraps within 0 to 9 to match the ten-entry rows of growthStages.
		if (frameTick >= 10)
			frameTick = 0;
		if (actionType != -1) {
			frameValue = growthStages[actionType][frameTick];
			actionTimer++;
			if (actionTimer > 20) {
				actionTimer = 0;
				finishAction();
			}
		}

		if (World.currentLevel == 24 || World.currentLevel == 53) {
			long time = System.currentTimeMillis();
			long elapsed = (time - lastSaveTime) / 1000L;
			// Syncs with the server at most once every 300 seconds while on level 24 or 53.
			if (elapsed > 300L) {
				lastSaveTime = System.currentTimeMillis();
				int playerId = FarmScreen.farmId;
				PacketSender.getInstance().sendSync(playerId);
			}
		}
		GameScreen.world.updateActors();

		// update the middle soft key for the tile in front of the player
		if (World.currentLevel != 25) {
			// The faced tile is 23 pixels to the left when initState is DEFAULT_STATE and 23
			// pixels to the right otherwise.
			int tileX;
			if (GameMidlet.player.initState == Actor.DEFAULT_STATE)
				tileX = (((Entity) GameMidlet.player).mapX - 23)
								/ World.tileSize;
			else
				tileX = (((Entity) GameMidlet.player).mapX + 23)
								/ World.tileSize;
			int tileY = ((Entity) GameMidlet.player).mapY / World.tileSize;
			byte tileType = World.tileTypes[tileY * World.mapWidth + tileX];
			int index = findPlotIndex(tileX, tileY);
			// Tile type 51 marks a farm cell. Allowing index up to plots.size() also puts the
			// cursor on the first unbought cell.
			if (tileType == 51 && index <= plots.size()) {
				cursor.x = tileX;
				cursor.y = tileY;
				// While a till or water action runs, the middle key is cleared so a second action
				// cannot start.
				if (actionType == 0 || actionType == 1)
					cmdMid = null;
				else
					cmdMid = plotMenu;
			} else {
				// Leaving a farm cell drops the plot or cut key and hides the cursor.
				if (cmdMid == plotMenu || cmdMid == cutMenu)
					cmdMid = null;
				cursor.x = -1;
				cursor.y = -1;
				boolean nearCrop = false;
				// With no target actor, the cut command appears when tile 100 lies 12 pixels to
				// the right while facing state 0, or tile 14 lies 12 pixels below.
				if (World.targetActor == null) {
					int cropTile1 = World.tileIndexAt(((Entity) GameMidlet.player).mapX + 12,
									((Entity) GameMidlet.player).mapY);
					int cropTile2 = World.tileIndexAt(((Entity) GameMidlet.player).mapX, ((Entity) GameMidlet.player).mapY + 12);
					if ((World.tileIds[cropTile1] == 100 && GameMidlet.player.initState == 0)
									|| World.tileIds[cropTile2] == 14) {
						cmdMid = cutMenu;
						nearCrop = true;
					} else
						cmdMid = null;
				}
				// The water menu and the right-key title come up only while an actor is targeted,
				// and they are cleared together when the target is lost.
				if (!nearCrop) {
					if (World.targetActor != null && cmdMid == null) {
						if (cmdRight == null)
							cmdRight = World.levelTitle;
						cmdMid = waterMenu;
					}
					if (World.targetActor == null
									&& cmdMid == waterMenu) {
						cmdMid = null;
						cmdRight = null;
					}
				}
			}
		}

		// start the pending action once the player stands still
		if (actionType != -1 && lastActionTick == -1L
						&& GameMidlet.player.state == 0) {
			lastActionTick = System.currentTimeMillis() / 100L;
			int index = -1;
			if (targetCell != null)
				index = findPlotIndex(targetCell.x, targetCell.y);
			// Type 4 has no plot, so index 0 forces the tool sprite to be shown.
			if (actionType == 4)
				index = 0;
			// The player turns toward the target cell before the tool sprite is placed.
			if (targetCell.x * World.tileSize < ((Entity) GameMidlet.player).mapX)
				GameMidlet.player.initState = Actor.DEFAULT_STATE;
			else
				GameMidlet.player.initState = 0;
			GameMidlet.player.lastFacing = GameMidlet.player.initState;
			if (index == -1) {
				finishAction();
			} else {
				// Tool sprite of kind -2, which finishAction removes by that kind. It sits 10
				// pixels ahead of the player in the facing direction.
				BoardItem obj = new BoardItem(-2, ((Entity) GameMidlet.player).mapX,
								((Entity) GameMidlet.player).mapY - 5, cutSprite.frameWidth);
				World.sprites.addElement(obj);
				int offset = 0;
				// Tilling shifts the tool 5 pixels further out and 3 pixels higher.
				if (actionType == 0) {
					offset = 5;
					obj.mapY = ((Entity) GameMidlet.player).mapY - 8;
				}
				if (GameMidlet.player.initState == 0)
					obj.mapX = ((Entity) GameMidlet.player).mapX + 10 + offset;
				else
					obj.mapX = ((Entity) GameMidlet.player).mapX - 10 - offset;
			}
		}

		// toggle the working animation while the action runs
		if (lastActionTick != -1L
						&& (actionType == 1 || actionType == 0 || actionType == 2)
						&& System.currentTimeMillis() / 100L - lastActionTick > 2L) {
			lastActionTick = System.currentTimeMillis() / 100L;
			if (GameMidlet.player.state == 6)
				GameMidlet.player.setStateCode((byte) 0);
			else
				GameMidlet.player.setStateCode((byte) 6);
		}

		// One random object may get a bubble listing its problems, joined with ", ". Nothing is
		// shown when none of the four checks holds.
		if ((World.currentLevel == 24 || World.currentLevel == 53) && farmObjects.size() > 0) {
			eventTimer++;
			if (eventTimer > 250) {
				eventTimer = 0;
				int index = MathUtil.randomInt(farmObjects.size());
				MovingUnit unit = (MovingUnit) farmObjects.elementAt(index);
				String key = "";
				if (unit.arrowFlags[0])
					key = (new StringBuffer()).append(key).append("Bị tiêu chảy").toString();
				if (unit.arrowFlags[1]) {
					if (!key.equals(""))
						key = (new StringBuffer()).append(key).append(", ").toString();
					key = (new StringBuffer()).append(key).append("Bị cúm").toString();
				}
				if (unit.finished) {
					if (!key.equals(""))
						key = (new StringBuffer()).append(key).append(", ").toString();
					key = (new StringBuffer()).append(key).append("Đói bụng").toString();
				}
				// Status shown when healthPercent is below 20.
				if (unit.healthPercent < 20) {
					if (!key.equals(""))
						key = (new StringBuffer()).append(key).append(", ").toString();
					key = (new StringBuffer()).append(key).append("Mệt quá").toString();
				}
				if (!key.equals("")) {
					unit.effect = new ChatBubble(25, key, (byte) 0);
					unit.effect.setAnchor(unit.mapX, unit.mapY - 45);
				}
			}
		}
	}

	/**
	 * Removes the tool sprites and looks up the plot by its stored x, y. With no plot it only
	 * resets player state. Local till and water effects apply only when pendingSlot is -1.
	 */
	private void finishAction() {
		for (int i = 0; i < World.sprites.size(); i++) {
			BoardItem obj = (BoardItem) World.sprites.elementAt(i);
			if (obj.kind == -2) {
				// Decrementing i after removal keeps the next element from being skipped.
				World.sprites.removeElementAt(i);
				i--;
			}
		}
		lastActionTick = -1L;
		int index = -1;
		if (targetCell != null) {
			int x = targetCell.x;
			int y = targetCell.y;
			int cellX = x;
			int cellY = y;
			int outerLen = FarmScreen.plots.size();

			for (int i = 0; i < outerLen; i++) {
				FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(i);
				if (plot.x == cellX && plot.y == cellY) {
					index = i;
					break;
				}
			}
		}
		if (index == -1) {
			actionType = -1;
			GameMidlet.player.state = 0;
			GameMidlet.player.actionState = 0;
			return;
		}
		if (pendingSlot == -1) {
			FarmPlot plot = (FarmPlot) plots.elementAt(index);
			switch (actionType) {
			// Tilling clears the crop and tells the server only when a crop was there, sending -1
			// as the seed.
			case 0:
				plot.spare = stateCodes[1];
				plot.layer = 0;
				World.tileIds[plot.y * World.mapWidth + plot.x] = plot.spare;
				if (plot.itemId != -1)
					PacketSender.getInstance().plantSeed(farmId, index, -1);
				plot.itemId = -1;
				break;
			case 1:
				// Watering clears the mark, switches the tile code and reports the plot with code
				// 100.
				plot.spare = stateCodes[4];
				plot.marked = false;
				World.tileIds[plot.y * World.mapWidth + plot.x] = plot.spare;
				PacketSender.getInstance().buildItem(farmId, index, 100);
				break;
			default:
				break;
			}
		}
		// Clearing actionType lets handleInput pass input to the player again.
		pendingSlot = -1;
		targetCell = null;
		actionType = -1;
		GameMidlet.player.actionState = 0;
		GameMidlet.player.state = 0;
	}

	/**
	 * On touch release, the pointer becomes a tile by adding the camera scroll and dividing by the
	 * scaled tile size; with scale 2 and tileSize 24, pointer 100 plus scroll 0 is tile 2. A tap
	 * on the cursor tile runs the middle command, and a tap on another farm tile starts a walk.
	 */
	public final void handleInput() {
		if (GameScreen.touchEnabled) {
			// The drag ends once the player is idle at its target, and facing is reset to 0.
			if (draggingMap && GameMidlet.player.actionState == 0
							&& ((Entity) GameMidlet.player).mapX == GameMidlet.player.targetX
							&& ((Entity) GameMidlet.player).mapY == ((Actor) GameMidlet.player).targetY) {
				draggingMap = false;
				GameMidlet.player.initState = 0;
			}
			if (GameScreen.pointerReleased) {
				int touchX = GameScreen.pointerX + Camera.scrollX;
				int touchY = GameScreen.pointerY + Camera.scrollY;
				int cellSize = World.tileSize * SoftKeyScreen.scale;
				if (cmdMid != null && cursor != null && touchX / cellSize == cursor.x
								&& touchY / cellSize == cursor.y) {
					cmdMid.action.perform();
				} else if ((touchY / cellSize * World.mapWidth + touchX / cellSize >= 0)
								&& (touchY / cellSize * World.mapWidth + touchX / cellSize < World.tileTypes.length)
								&& ((World.tileTypes[touchY / cellSize * World.mapWidth + touchX / cellSize]) == 51)) {
					// Shifts the stored pointer one tile left before the walk, and updates pressX
					// to match.
					GameScreen.pressX = GameScreen.pointerX -= World.tileSize;
					draggingMap = true;
				}
			}
		}
		// Key 5 opens the left command on level 24 or 53 only when no middle command is set.
		if (GameScreen.keyPressedFlags[5] && (World.currentLevel == 24 || World.currentLevel == 53)
						&& cmdLeft != null) {
			if (cmdMid == null)
				cmdLeft.action.perform();
		}
		super.handleInput();
		GameScreen.world.updateInput();
		// Player input is taken only while no action is pending, so the walk to the target cannot
		// be interrupted.
		if (actionType == -1)
			GameMidlet.player.handleInput();
	}

	/**
	 * The world and farm overlays are drawn before super.paint, so the soft-key layer ends up on
	 * top.
	 */
	public final void paint(Graphics g) {
		paintOverlay(g);
		super.paint(g);
	}

	/**
	 * Draws the map, then objects, cursor and farm name, then resets the clip before effects.
	 */
	public final void paintOverlay(Graphics g) {
		GameScreen.world.paintWorld(g);
		GameScreen.world.paintObjects(g);
		FarmScreen.paintTileCursor(g, this);
		FarmScreen.paintPlotName(g, this);
		GameScreen.setupClip(g);
		World.paintEffects(g);
	}

	private static void paintTileCursor(Graphics g, FarmScreen fcm) {
		if (FarmScreen.cursor != null && FarmScreen.cursor.x != -1
						&& World.currentLevel != 25) {
			if (fcm.blinkFrame >= 8)
				fcm.blinkFrame = 0;
			// Anchor 3 is HCENTER | VCENTER, so the image is centred on the tile's middle column.
			g.drawImage(CityScreen.effectImage,
					(FarmScreen.cursor.x * World.tileSize + World.tileSize / 2) * SoftKeyScreen.scale,
					(FarmScreen.cursor.y * World.tileSize - 4 + fcm.blinkFrame / 2) * SoftKeyScreen.scale, 3);
			fcm.blinkFrame++;
		}
	}

	/**
	 * The name is drawn 26 pixels right of and 14 pixels above labelCell, plus 7 more pixels for
	 * each scale step above 1.
	 */
	private static void paintPlotName(Graphics g, FarmScreen fcm) {
		if (World.currentLevel != 25)
			GameScreen.titleFont.drawString(g, fcm.farmName, (FarmScreen.labelCell.x + 26) * SoftKeyScreen.scale,
					(FarmScreen.labelCell.y - 14) * SoftKeyScreen.scale + (SoftKeyScreen.scale - 1) * 7, 2);
	}

	/**
	 * Takes ownership of the four lists passed in and fills their names. Seed names come from crop
	 * nodes. Goods with ids below 50 take the node's height as price, and ids 50 to 99 take the
	 * entry's price. Ids 50 and 51 get fixed names.
	 */
	public static void loadFarmData(Vector seeds, Vector sellList, Vector inventory,
					Vector soldItems) {

		FarmScreen.seeds = seeds;
		int count = seeds.size();
		for (int i = 0; i < count; i++) {
			Buff seed = (Buff) FarmScreen.seeds.elementAt(i);
			Crop def = FarmCache.findNode(seed.itemId);
			// Seeds without a crop node keep whatever name they had.
			if (def == null)
				continue;
			seed.name = def.name;
		}

		FarmScreen.sellList = sellList;
		count = sellList.size();
		for (int i = 0; i < count; i++) {
			Buff product = (Buff) FarmScreen.sellList.elementAt(i);
			if (product.itemId < 50) {
				product.values[0] = FarmCache.findNode(product.itemId).height;
				product.name = FarmCache.findNode(product.itemId).name;
			} else if (product.itemId < 100) {
				product.values[0] = FarmCache.findEntry(product.itemId).price;
				if (product.itemId == 51)
					product.name = "Sữa bò";
				else if (product.itemId == 50)
					product.name = "Trứng gà";
			}
		}

		FarmScreen.inventory = inventory;
		FarmScreen.soldItems = soldItems;
	}

	/**
	 * Linear search of FarmCache.avatarLinks by x. Returns null when no entry matches.
	 */
	public static Sprite findItemData(int id) {
		for (int i = 0; i < FarmCache.avatarLinks.size(); i++) {
			Sprite avatar = (Sprite) FarmCache.avatarLinks
							.elementAt(i);
			if (avatar.x == id)
				return avatar;
		}
		return null;
	}

	/**
	 * Always stores the new stat value. Ids from 111 up are merged into inventory, ids below 50
	 * into seeds, and ids 50 to 110 are not stored.
	 */
	public static void addHarvest(Buff slot, int value, byte valueIndex) {
		GameMidlet.player.stats[valueIndex] = value;

		if (slot.count <= 0)
			return;
		if (slot.itemId >= 111) {
			Buff existing = Buff.findBuff(inventory, slot.itemId);
			if (existing != null) {
				existing.count += slot.count;
				return;
			}
			slot.name = findItemData(slot.itemId).label;
			inventory.addElement(slot);
			return;
		}
		if (slot.itemId <= 100 && slot.itemId < 50) {
			Buff existing = Buff.findBuff(seeds, slot.itemId);
			if (existing != null) {
				existing.count += slot.count;
			} else {
				seeds.addElement(slot);
				slot.name = FarmCache.findNode(slot.itemId).name;
			}
			if (seeds.size() == 0)
				seeds.addElement(slot);
		}
	}

	/**
	 * Sets the farm and its name, then, on first entry (when the level is not 24 or 53), rebuilds
	 * the map and its objects. It always clears and re-adds the plot sprites and resets the sync
	 * timer.
	 */
	public final void enterFarm(int targetId, Vector plotList,
					Vector objectList, byte extraRows, byte extraCols) {
		FarmScreen.farmId = targetId;
		Dog.bitten = false;
		if (targetId != GameMidlet.player.layer) {
			Unit neighborData = NeighborRegistry.findById(targetId);
			// An unknown neighbour aborts before the plot list changes, though farmId and
			// Dog.bitten are already set.
			if (neighborData == null) {
				GameScreen.showMessage("Không vào được nông trại.");
				return;
			}
			if (neighborData.shortName == null)
				neighborData.setName(neighborData.title);
			farmName = neighborData.shortName;
			// Feed queues from the previous farm are cleared when entering a neighbour's farm.
			feedLists[0].removeAllElements();
			feedLists[1].removeAllElements();
		} else {
			farmName = GameMidlet.player.shortName;
		}

		FarmScreen.plots = plotList;
		// farmObjects is replaced only while it is empty and the map has not yet been built.
		if (World.currentLevel != 24 && World.currentLevel != 53
						&& FarmScreen.farmObjects.size() == 0)
			FarmScreen.farmObjects = objectList;
		refreshPlotsList();
		if (World.currentLevel != 24 && World.currentLevel != 53) {
			FarmScreen tcm = this;
			FarmScreen.cursor = new Move();
			FarmScreen.actionType = -1;
			tcm.actionTimer = 0;
			PenAnimal.index = -1;
			Dog.targetId = -1;
			tcm.blocks = new Move[4];

			GameScreen.world.loadLevel(25);
			byte cols = extraCols;
			byte rows = extraRows;
			FarmScreen.seedOffsetX = SeatSprite.count + cols;
			FarmScreen.seedOffsetY = PenAnimal.count + rows;
			// Pixel positions become tile columns by dividing by 24, and the second column sits
			// two further right.
			int firstColumn = FarmScreen.gridOrigin.x / 24;
			int secondColumn = FarmScreen.gridEdge.x / 24 + 2;
			InputStream is = World.openLevelStream(25);
			try {
				// Reads one byte per tile, taking the count from available().
				World.tileIds = new short[is.available()];
				for (int i = 0; i < (World.tileIds).length; i++)
					World.tileIds[i] = (short) is.read();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}

			ResourceArchive.load("/home.av");
			// widen the map by repeating the tiles of two columns
			short[] tiles = new short[(World.tileIds).length + World.mapHeight
							* (cols + rows)];
			int pos = 0;
			for (int i = 0; i < (World.tileIds).length; i++) {
				tiles[pos++] = World.tileIds[i];

				if (i % World.mapWidth == firstColumn) {
					for (int k = 0; k < cols; k++) {
						tiles[pos++] = World.tileIds[i];
					}
				}
				if (i % World.mapWidth == secondColumn) {
					for (int k = 0; k < rows; k++) {
						tiles[pos++] = World.tileIds[i];
					}
				}
			}
			// mapWidth must grow by the same amount inserted per row, or every later tile index
			// would point into the wrong row.
			World.mapWidth += cols + rows;
			World.tileIds = tiles;

			World.sprites.removeAllElements();
			// The map is parsed only after the widened tiles are in place, so placed objects use
			// the new width.
			GameScreen.world.parseMap(null, World.currentLevel + 1);
			ResourceArchive.close();

			FarmScreen.cropCells = new Vector();
			FarmScreen.animalCells = new Vector();
			// Kind 1 objects are placed from SeatSprite.cachedPoint and kind 2 from
			// PenAnimal.slotB, each with its own tile code and image.
			placeObjects(1, SeatSprite.cachedPoint, (byte) 47,
							-8, cropCells);
			placeObjects(2, PenAnimal.slotB, (byte) 46,
							-7, animalCells);

			int unitCount = farmObjects.size();
			for (int i = 0; i < unitCount; i++) {
				MovingUnit unit = (MovingUnit) farmObjects
								.elementAt(i);
				unit.onTick();
				unit.spawnTarget();
				World.actors.addElement(unit);
			}

			// On level 53 the player moves right by the inserted column count times 24 pixels,
			// keeping it on the same spot of the widened map.
			if (World.currentLevel == 53)
				((Entity) GameMidlet.player).mapX += extraRows * 24;
			GameScreen.closeDialog();
		}
		// Keeps only sprites with kind below 100 that are neither buy-land boards nor plots.
		// Everything else is removed so refreshObjects can re-add it.
		for (int i = 0; i < World.sprites.size(); i++) {
			BoardItem obj = (BoardItem) World.sprites.elementAt(i);
			if (obj.kind < 100 && obj.kind != -3
							&& (!(obj instanceof FarmPlot)))
				continue;
			World.sprites.removeElement(obj);
			i--;
		}
		refreshObjects();
		lastSaveTime = System.currentTimeMillis();
		if (GameScreen.currentScene != this)
			this.enter();
	}

	/**
	 * Gives each distinct type id of the given kind one cell, skipping entries whose itemId is -1.
	 * Cells are spaced 24 pixels to the right of p, and each one sets the tile type and adds an
	 * image sprite.
	 */
	private static void placeObjects(int type, Move p, byte tile,
					int effect, Vector target) {
		int step = 0;
		for (int i = 0; i < farmObjects.size(); i++) {
			MovingUnit unit = (MovingUnit) farmObjects.elementAt(i);
			Animal obj = FarmCache.findEntry(unit.typeId);
			if (obj.kind != type)
				continue;
			if (obj.itemId == -1)
				continue;
			boolean exists = false;
			for (int j = 0; j < target.size(); j++) {
				Move cellEntry = (Move) target.elementAt(j);
				// A type already present in target is skipped, so several units of one type share
				// a single cell.
				if (cellEntry.z != unit.typeId)
					continue;
				exists = true;
				break;
			}
			if (exists)
				continue;

			target.addElement(new Move(p.x + step * 24, p.y,
							unit.typeId));
			int tileIndex = World.tileIndexAt(p.x + step * 24, p.y);
			World.tileTypes[tileIndex] = tile;
			System.out.println((new StringBuffer()).append("type: ")
							.append(effect).toString());
			World.addImageSprite(effect, p.x + step * 24, p.y);
			step++;
		}

	}

	/**
	 * Each TargetedUnit gets as leaderId the layer of the first unit of its type, so units of one
	 * type share a leader. Each unit also gets an image stage from its elapsed ticks, and the
	 * sprites for type ids 51 to 53 are loaded once.
	 */
	public final void refreshPlotsList() {
		Vector markers = new Vector();
		for (int i = 0; i < FarmScreen.farmObjects.size(); i++) {
			MovingUnit unit = (MovingUnit) FarmScreen.farmObjects
							.elementAt(i);
			Animal obj = FarmCache.findEntry(unit.typeId);
			boolean found = false;
			if (unit instanceof TargetedUnit) {
				for (int i1 = 0; i1 < markers.size(); i1++) {
					Move marker = (Move) markers
									.elementAt(i1);
					if (marker.z != unit.typeId)
						continue;
					((TargetedUnit) unit).leaderId = marker.x;
					found = true;
					break;
				}

				if (!found) {
					((TargetedUnit) unit).leaderId = unit.layer;
					markers.addElement(new Move(
									unit.layer, 0, unit.typeId));
				}
			}
			// There are three growth images. For example, growTime 10 gives 200 ticks per stage,
			// and 450 elapsed ticks give stage 2, which is also the cap.
			int ticksPerStage = obj.growTime * 60 / 3;
			if (ticksPerStage > 0)
				unit.imageIndex = unit.elapsedTicks / ticksPerStage;
			if (unit.imageIndex > 2)
				unit.imageIndex = 2;
			// Units whose elapsed ticks are -1, or whose kind is 3, always show stage 0.
			if (unit.elapsedTicks == -1 || obj.kind == 3)
				unit.imageIndex = 0;

			int animalIndex = unit.typeId - 50;

			// The archive is opened and closed for each unit, even when no sprite needs loading.
			ResourceArchive.load("/farm.av");
			switch (animalIndex) {
			case 1:
			case 2:
				if (FarmScreen.mSprite == null)
					mSprite = SpriteSheet.create("m",
									27 * SoftKeyScreen.scale, 17 * SoftKeyScreen.scale);
				break;

			case 3:
				if (FarmScreen.tcSprite == null)
					FarmScreen.tcSprite = SpriteSheet.create("tc",
									13 * SoftKeyScreen.scale, 13 * SoftKeyScreen.scale);
				break;

			default:
				break;
			}
			ResourceArchive.close();
		}

	}

	/**
	 * Acts only on level 24 or 53 and only if the seed stack exists. It resets the plot's growth,
	 * theft and water fields and uses up one seed, dropping the stack at zero.
	 */
	public final void plantSeedAt(int index, int seedId) {
		if (World.currentLevel != 24 && World.currentLevel != 53)
			return;

		Buff slot = Buff.findBuff(seeds, seedId);
		if (slot != null) {
			FarmPlot fp = (FarmPlot) FarmScreen.plots.elementAt(index);
			fp.itemId = seedId;
			fp.spare = stateCodes[4];
			World.tileIds[fp.y * World.mapWidth + fp.x] = fp.spare;
			fp.layer = 0;
			fp.thiefLeft = false;
			fp.thiefRight = false;
			fp.readyTime = 0;
			fp.plantTime = 0L;
			fp.waterLevel = 100;
			fp.stolenAmount = 0;
			slot.count--;
			if (slot.count <= 0)
				seeds.removeElement(slot);
		}
	}

	/**
	 * An empty plot gets the empty tile code. Otherwise the growth stage is readyTime / (params[0]
	 * * 60 / 5), capped at 5. For example, params[0] of 10 gives 120, and readyTime 300 gives
	 * stage 2. Stage 6 is set when readyTime is negative, when it is more than params[1] * 60 past
	 * params[0] * 60, when stolenAmount is 100, or when the stage is negative.
	 */
	public final void refreshPlot(int i) {
		FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(i);
		if (plot.itemId == -1) {
			plot.spare = stateCodes[2];
		} else {
			Crop def = FarmCache.nodeAt(plot.itemId);
			int r = def.params[0] * 60 / 5;
			plot.layer = plot.readyTime / r;
			if (plot.layer >= 5)
				plot.layer = 5;
			if (plot.readyTime < 0
							|| plot.readyTime - def.params[0] * 60 > def.params[1] * 60
							|| plot.stolenAmount == 100 || plot.layer < 0)
				plot.layer = 6;
			if (plot.marked) {
				plot.spare = stateCodes[3];
			} else {
				plot.spare = stateCodes[4];
			}
		}
		World.tileIds[plot.y * World.mapWidth + plot.x] = plot.spare;
	}

	/**
	 * On the home farm the plot becomes stage 6 with stolenAmount 100, so refreshPlot keeps it
	 * there. A positive itemId shows a floating image cut from the crop's frame 5, and that amount
	 * is then added to the crop's sellList entry.
	 */
	public static void harvestPlot(int index, int itemId) {
		FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(index);

		if (farmId == GameMidlet.player.layer) {
			plot.layer = 6;
			plot.stolenAmount = 100;
			plot.thiefLeft = false;
			plot.thiefRight = false;
		}
		if (itemId > 0) {
			Crop def = FarmCache.findNode(plot.itemId);
			Frame frame = FarmCache.avatarItems[def.frames[5]];
			GameScreen.addFloatingImage(itemId, plot.x * World.tileSize + 11,
							plot.y * World.tileSize,
					MathUtil.cropImage(
							frame.srcX * SoftKeyScreen.scale,
							frame.srcY * SoftKeyScreen.scale,
							frame.width * SoftKeyScreen.scale,
							frame.height * SoftKeyScreen.scale,
							FarmCache.avatarImages[frame.imageId]), -1);
		}
		Buff slot = Buff.findBuff(sellList, plot.itemId);
		if (slot != null) {
			slot.count += itemId;
			return;
		} else {
			slot = new Buff();
			slot.itemId = (byte) plot.itemId;
			slot.count = (byte) itemId;
			slot.values[0] = FarmCache.findNode(plot.itemId).height;
			slot.name = FarmCache.findNode(plot.itemId).name;
			sellList.addElement(slot);
		}
	}

	/**
	 * Adds count units of the object's type to sellList, creating the entry with the price from
	 * FarmCache. The image floats 25 pixels above that type's cell in cropCells or animalCells.
	 */
	public static void sellHarvest(int id, int count) {
		MovingUnit unit = findObjectById(id);
		if (count <= 0 || unit == null) {
			return;
		}
		Animal def = FarmCache.findEntry(unit.typeId);
		Buff slot = Buff.findBuff(sellList, unit.typeId);
		if (slot != null) {
			slot.count += count;
		} else {
			slot = new Buff();
			slot.itemId = (short) unit.typeId;
			slot.count = count;
			slot.name = def.name;
			slot.values[0] = def.price;
			sellList.addElement(slot);
		}
		if (ItemTable.getImage(def.itemId) != null) {
			Move p = null;
			if (def.kind == 1)
				p = findCropCell(unit.typeId, cropCells);
			else if (def.kind == 2)
				p = findCropCell(unit.typeId, animalCells);
			if (p != null)
				GameScreen.addFloatingImage(count, p.x, p.y - 25,
								ItemTable.getImage(def.itemId), -1);
		}
	}

	private static Move findCropCell(int itemId, Vector cells) {
		for (int i = 0; i < cells.size(); i++) {
			Move p = (Move) cells.elementAt(i);
			if (p.z == itemId)
				return p;
		}
		return null;
	}

	/**
	 * Replies for any farm other than the one on screen are ignored.
	 */
	public static void receiveMessage(int userid, int newBalance, byte idx,
					String msg) {
		if (userid != farmId)
			return;
		GameMidlet.player.stats[idx] = newBalance;
		GameScreen.showMessage(msg);
	}

	public static void requestSave(int id) {
		PacketSender.getInstance().sendSync(id);
	}

	/**
	 * Both purchase options are built around the same object and its two prices.
	 */
	protected static void showObjectDialog(Animal obj) {
		GameScreen.showPurchaseDialog(obj.values[0], obj.values[1],
						new SelectItemCommand(obj), new BuySeedAction(
								obj), null);
	}

	/**
	 * Tabs: seed crops by node index and animal entries, then products, then storage.
	 */
	public final void showBuyMenu() {
		Vector v1 = new Vector();
		for (int i = 0; i < FarmCache.avatarNodes.length; i++) {
			int index = i;
			v1.addElement(new CropMenuEntry("Chọn", new SelectCropAction(this,
							index), index));
		}
		int entryCount = FarmCache.avatarEntries.size();
		for (int i = 0; i < entryCount; i++) {
			Animal entry = (Animal) FarmCache.avatarEntries
							.elementAt(i);
			v1.addElement(new AnimalMenuEntry("Chọn",
							new BuyAction(this, entry), entry, i));
		}
		ShopGridScreen.getInstance().enter();
		ShopGridScreen.getInstance().init(
				new String[] { "Giống", "Vật Phẩm", "Kho hàng" },
						new Vector[] { v1, buildProductList(),
				buildStorageList() }, null);
	}

	/**
	 * Lists only visible products with a positive width or height, the two prices openSeedOrder
	 * reads.
	 */
	private Vector buildProductList() {
		Vector v2 = new Vector();
		for (int i = 0; i < FarmCache.avatarLinks.size(); i++) {
			Sprite avatar = (Sprite) FarmCache.avatarLinks
							.elementAt(i);
			if (!avatar.visible)
				continue;
			if (avatar.height <= 0 && avatar.width <= 0)
				continue;
			v2.addElement(new ItemPriceMenuEntry("",
							new PriceAction(this, avatar), avatar, i));
		}
		return v2;
	}

	/**
	 * Goods in sellList come first, then soldItems, each with its list index.
	 */
	private Vector buildStorageList() {
		Vector v3 = new Vector();
		int len = FarmScreen.sellList.size();
		for (int i = 0; i < len; i++) {
			int index = i;
			Buff slot = (Buff) FarmScreen.sellList
							.elementAt(index);
			v3.addElement(new FarmItemWidget("Bán",
							new SellAction(this, slot), slot, index));
		}
		for (int i = 0; i < soldItems.size(); i++) {
			int index = i;
			Buff slot = (Buff) soldItems.elementAt(i);
			Sprite avatar = findItemData(slot.itemId);
			v3.addElement(new CropItem("", new ConfirmSellCropAction(
							this, avatar), avatar, index, slot));
		}
		return v3;
	}

	/**
	 * Only the owner may open storage. Entries carry only indexes into seeds and inventory.
	 */
	public final void showStorageMenu() {
		if (GameMidlet.player.layer != farmId) {
			GameScreen.showMessage("Không thể vào.");
			return;
		}
		Vector v4 = new Vector();
		int seedCount = FarmScreen.seeds.size();
		for (int l = 0; l < seedCount; l++) {
			v4.addElement(new QuantityItem("", new NoOpAction(),
							l));
		}
		for (int l = 0; l < FarmScreen.inventory.size(); l++) {
			v4.addElement(new SeedMenuItem("", new NoOpAction(),
							l));
		}
		ShopGridScreen.getInstance().enter();
		ShopGridScreen.getInstance().init(
				new String[] { "Kho hàng", "Kho Giống" },
						new Vector[] { buildStorageList(), v4 }, null);
	}

	/**
	 * Closes any open bottom menu before showing the caught dialog.
	 */
	public final void onCaught() {
		if (World.currentLevel == 24 || World.currentLevel == 53) {
			GameScreen.menuScene.active = false;
			GameScreen.menuScene.horizontal = false;
			GameScreen.showOkDialog("Bạn đã bị bắt.",
							new CaughtAction(this));
		}
	}

	/**
	 * Sends the build packet only when the item is in inventory; it returns false in both cases.
	 */
	public static boolean sellOneItem(short itemId, int pos) {
		Buff slot = Buff.findBuff(inventory, itemId);
		if (slot == null)
			return false;
		PacketSender.getInstance().buildItem(farmId, pos,
						itemId);
		return false;
	}

	/**
	 * Lists feed items (flags 5) whose layer equals typeCheck or is 101.
	 */
	public static void showFeedMenu(byte typeCheck, byte objType) {
		Vector items = new Vector();

		for (int i = 0; i < inventory.size(); i++) {

			Buff s = (Buff) inventory.elementAt(i);
			Sprite avatar = findItemData(s.itemId);
			if (avatar.layer != typeCheck && avatar.layer != 101)
				continue;
			if (avatar.flags == 5)
				items.addElement(new PaintableMenuItem(s.name,
								new ChooseFeedAction(typeCheck, s), avatar));
		}

		GameScreen.menuScene.showHorizontal(items, GameScreen.centerX, GameScreen.screenHeight - World.tileSize * SoftKeyScreen.scale - 10, World.tileSize
						* SoftKeyScreen.scale, World.tileSize * SoftKeyScreen.scale);
	}

	/**
	 * A visitor being chased shows the steal text. The harvest is queued while a dog is out and
	 * sent at once otherwise. The owner always sends at once.
	 */
	private void collectObject(MovingUnit source, Move target) {
		if (Dog.chasing && farmId != GameMidlet.player.layer) {
			GameScreen.addFloatingText("ăn trộm", target.x, target.y - 25, 1, -1);
			if (Dog.spawnCount > 0) {
				// pendingEvents exists here because onObjectClicked creates it whenever chasing is
				// set.
				pendingEvents.addElement(new HarvestAnimalAction(source));
			} else {
				PacketSender.getInstance().sendHarvestAnimal(
						farmId, source.layer);
			}
		} else {
			PacketSender.getInstance().sendHarvestAnimal(farmId,
							source.layer);
		}
	}

	/**
	 * Clicking a marker collects every unit of that type with hits above zero whose kind matches
	 * objType. Setting hits to 0 keeps a unit from being collected twice.
	 */
	public final void onObjectClicked(int objType, int index, Vector list) {
		if (index < 0 || index >= list.size())
			return;
		if (GameMidlet.player.layer != farmId)
			Dog.chasing = true;
		if (Dog.chasing && pendingEvents == null)
			pendingEvents = new Vector();
		Move markerEntry = (Move) list.elementAt(index);
		for (int i = 0; i < farmObjects.size(); i++) {
			MovingUnit unit = (MovingUnit) farmObjects.elementAt(i);
			Animal obj = FarmCache.findEntry(unit.typeId);
			if (unit.hits > 0 && markerEntry.z == unit.typeId) {
				unit.hits = 0;
				if (objType == 1 && obj.kind == objType) {
					collectObject(unit, SeatSprite.cachedPoint);
				}
				if (objType == 2 && obj.kind == objType) {
					collectObject(unit, PenAnimal.slotB);
				}
			}
		}
	}

	/**
	 * Updates the balance and drops the item from sellList, or failing that from soldItems. If the
	 * shop is open, it closes and reopens on the right tab so the lists rebuild.
	 */
	public final void onItemSold(int amount, int newBalance, short itemId) {
		GameMidlet.player.stats[1] = newBalance;
		GameScreen.showMessage((new StringBuffer()).append("Tiền bán nông sản: ")
						.append(amount).append("$").toString());

		Buff slot = Buff.findBuff(sellList, itemId);
		if (slot == null) {
			slot = Buff.findBuff(soldItems, itemId);
			soldItems.removeElement(slot);
		} else {
			sellList.removeElement(slot);
		}
		if (GameScreen.currentScene == ShopGridScreen.getInstance()) {
			((SoftKeyScreen) ShopGridScreen.getInstance()).cmdRight.action.perform();
			if (World.currentLevel == 25) {
				showBuyMenu();
				ShopGridScreen.getInstance().changeTab(2);
			} else
				showStorageMenu();
		}
		GameScreen.closeDialog();
	}

	/**
	 * The floating text is built before stats[1] is replaced, so it shows the change in balance.
	 */
	public static void removeObject(int uid, int newBalance) {
		MovingUnit unit = findObjectById(uid);
		if (unit != null) {
			GameScreen.addFloatingText(newBalance
					- GameMidlet.player.stats[1], unit.mapX,
							unit.mapY - 30);
			World.targetActor = null;
			farmObjects.removeElement(unit);
			World.actors.removeElement(unit);
		}
		GameMidlet.player.stats[1] = newBalance;
	}

	public static void showNotice(byte typeCheck, String msg) {
		GameScreen.showConfirmDialog(msg,
						new SellAnimalAction(typeCheck));
	}

	/**
	 * Performs the deferred actions, clears the targets, right key and plot list, then reports
	 * position 25.
	 */
	public final void resetFarm() {
		if (pendingEvents != null)
			for (int j = 0; j < pendingEvents.size(); j++) {
				Action action = (Action) pendingEvents.elementAt(j);
				action.perform();
			}
		PenAnimal.index = -1;
		Dog.targetId = -1;
		pendingEvents = null;
		cmdRight = null;
		plots.removeAllElements();
		NetworkSender.getInstance().sendPosition(25, 0);
	}

	public static void unloadImages() {
		cutSprite = null;
		buyLandImage = null;
		vpSprite = null;
		slotImages = null;
		wgSprite = null;
	}

	/**
	 * pendingEvents is cleared first, so resetFarm drops the deferred actions instead of running
	 * them.
	 */
	public final void onHide() {
		this.pendingEvents = null;
		this.resetFarm();
	}

	public static MovingUnit findObjectById(int id) {
		for (int i = 0; i < farmObjects.size(); i++) {
			MovingUnit obj = (MovingUnit) farmObjects.elementAt(i);
			if (obj.layer == id)
				return obj;
		}
		return null;
	}

	/**
	 * The sell entry comes first, then feed stacks matching the animal's kind (kinds 1 and 4
	 * only), then other non-feed, non-layer-0 items of that kind, of layer 101, or of layer 100
	 * unless the kind is 4.
	 */
	static void showSellMenuFor(FarmScreen fcm) {
		Vector items = new Vector();
		MovingUnit mv = FarmScreen.findObjectById(((Actor) World.targetActor).layer);
		Animal obj = FarmCache.findEntry(mv.typeId);
		items.addElement(new IconWidget("Bán", new AskAnimalPriceAction()));
		for (int n = 0; n < FarmScreen.inventory.size(); n++) {
			Buff s = (Buff) FarmScreen.inventory.elementAt(n);
			Sprite avatar = FarmScreen.findItemData(s.itemId);
			if (avatar.layer == obj.kind && avatar.flags == 5
					&& (obj.kind == 4 || obj.kind == 1)) {
				PaintableMenuItem sm = new PaintableMenuItem(
						(new StringBuffer()).append(avatar.label)
								.append("(").append(s.count).append(")")
								.toString(), new FeedAnimalAction(fcm, s,
								obj), avatar);
				items.addElement(sm);
			}
		}

		for (int n = 0; n < FarmScreen.inventory.size(); n++) {
			Buff s = (Buff) FarmScreen.inventory.elementAt(n);
			Sprite avatar = FarmScreen.findItemData(s.itemId);
			if (avatar.flags == 5 || avatar.layer == 0)
				continue;
			if (avatar.layer != obj.kind && avatar.layer != 101
					&& (avatar.layer != 100 || obj.kind == 4))
				continue;
			items.addElement(new PaintableMenuItem((new StringBuffer())
					.append(avatar.label).append("(").append(s.count)
					.append(")").toString(), new UseOnAnimalAction(fcm, avatar, s),
					avatar));
		}

		GameScreen.menuScene.showHorizontal(items, GameScreen.centerX, GameScreen.screenHeight - World.tileSize * SoftKeyScreen.scale - 10,
				World.tileSize * SoftKeyScreen.scale, World.tileSize
						* SoftKeyScreen.scale);
	}

	/**
	 * Sends a plant request for the cursor plot, using the seed at the given position in seeds.
	 */
	static void harvestSlot(FarmScreen fcm, int seedIndex) {
		int plotIndex = fcm.findPlotIndex(cursor.x, cursor.y);
		if (plotIndex < plots.size()) {
			Buff s = (Buff) FarmScreen.seeds.elementAt(seedIndex);
			PacketSender.getInstance().plantSeed(
					FarmScreen.farmId, plotIndex, s.itemId);
		}

	}

	static void applyActionFromMenu(FarmScreen fcm, byte actionCode, int cropType) {
		fcm.applyAction(actionCode, cropType);
	}

	/**
	 * Asks for confirmation only when a living crop (stage below 6) would be removed.
	 */
	static void confirmPlotAction(FarmScreen fcm, FarmPlot plot) {
		Action r = new RemovePlantAction(fcm);

		if (plot.itemId != -1 && plot.layer < 6)
			GameScreen.showConfirmDialog("Bạn muốn phá cây đang có?", r);
		else
			r.perform();
	}

	/**
	 * Except for type 3, the first press only switches the shop to quantity mode. A later press
	 * reads the quantity and both prices from the source that fits the type, then offers both
	 * purchases.
	 */
	static void openSeedOrder(FarmScreen fcm, int orderId, int orderType) {
		if (orderType != 3 && !ShopGridScreen.isQuantityMode()) {
			ShopGridScreen.enableQuantityMode();
			return;
		}

		int quantity = ShopGridScreen.getQuantity();
		int unitPrice = 0;
		int totalPrice = 0;

		if (orderType == 0) {
			Crop plant = FarmCache.nodeAt(orderId);
			unitPrice = plant.offsets[0];
			totalPrice = plant.offsets[1];
		} else if (orderType == 2) {
			unitPrice = FarmCache.findSlot(orderId).values[0];
			totalPrice = FarmCache.findSlot(orderId).values[1];
		} else if (orderType == 4) {
			Sprite crop = findItemData(orderId);
			if (crop != null) {
				unitPrice = crop.width;
				totalPrice = crop.height;
			}
		}
		GameScreen.showPurchaseDialog(unitPrice, totalPrice, new BuyFirstAction(orderId, quantity, unitPrice),
				new BuySecondAction(orderId, quantity, totalPrice), null);
	}

	/**
	 * Refuses when both goods lists are empty.
	 */
	static void confirmSellAll(short itemId) {
		if (FarmScreen.sellList.size() + FarmScreen.soldItems.size() == 0) {
			GameScreen.showMessage("không có nông sản.");
			return;
		}
		GameScreen.showConfirmDialog("Bạn có muốn bán nông sản?",
						new SellCropsAction(itemId));
	}

	static Vector getSeeds() {
		return FarmScreen.seeds;
	}

	/**
	 * Nulls or zeroes all shared state. Defaults such as actionType -1 and the 12-plot blocks come
	 * back only through cinitclone.
	 */
	public static void clears() {
		instance = null;
		farmId = 0;
		plots = null;
		seeds = null;
		inventory = null;
		soldItems = null;
		sellList = null;
		cropCells = null;
		animalCells = null;
		farmObjects = null;
		feedLists = null;
		slotImages = null;
		buyLandImage = null;
		coinImage = null;
		vpSprite = null;
		wgSprite = null;
		mSprite = null;
		tcSprite = null;
		cutSprite = null;
		iBSprite = null;
		seedOffsetY = 0;
		seedOffsetX = 0;
		cursor = null;
		labelCell = null;
		gridEdge = null;
		gridOrigin = null;
		actionType = 0;
		frameValue = 0;
		plotsPerBlock = 0;
		blockWidth = 0;
		pendingSlot = 0;
		eventTimer = 0;
		growthStages = null;
		plotMenu = null;
		mainMenu = null;
		waterMenu = null;
		cutMenu = null;
	}
}
