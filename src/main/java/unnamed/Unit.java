/*
 * Unit is a map character built on Actor. It draws a stack of effect items, a name overlay and
 * optional icons, and it moves toward a target by following a queue of Move waypoints. Each update
 * runs tickAnimation, which advances the animation frame and handles blinking animation codes. It
 * then either steps toward the target or consumes the next waypoint, resolves paired actions
 * between two units found by targetId and allyId, applies velocity and the jump arc, and finally
 * calls Actor.update. handleInput turns the GameScreen key flags into movement and sends the
 * position through CityScreen. The static sprite and frame tables are loaded by cinitclone during
 * class initialisation. clears releases them, so painting and animation need cinitclone to run
 * again after it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

/*
 * Class for a character
 */
final public class Unit extends Actor {

	/**
	 * Column 0-9 of a frameTable row. It starts at a random column so that separate units are out
	 * of phase.
	 */
	private byte animFrame;

	/**
	 * setStat and getStat use index 0 and setLuong uses index 2.
	 */
	public int[] stats =
	    { 0, -1, 0};

	/**
	 * Holds stats[0] formatted with a '$' suffix. Only setStat keeps it in sync.
	 */
	public String label2;

	/**
	 * When positive, advanceFrame runs the skillCooldown countdown and paint may add overlay item
	 * 606.
	 */
	public byte level;

	/**
	 * Not created by the constructor; addEffect creates it lazily. paint, sortEffects and
	 * removeExpired call size() on it directly, so it must be set before they run.
	 */
	public Vector effects;
	/**
	 * Order entries matched against retryCount on each update. While this is null, retryCount does
	 * not advance.
	 */
	public Vector queuedOrders;
	/**
	 * Move entries consumed from the front by tickAnimation. A Move whose x and y are both -1
	 * carries a new state in z instead of a destination.
	 */
	public Vector waypoints;

	/**
	 * Vertical offset in tiles added to drawing y. Climbing tiles set it negative, and it returns
	 * to 0 in state 0 or while moving.
	 */
	public byte yOffset;

	/**
	 * The two unit ids taking part in a paired action. Both must be other than -1 for the action
	 * to resolve, and they are reset to -1 together with pendingId.
	 */
	public int targetId;
	public int allyId;
	public int pendingId;

	public String shortName;
	public String title;

	public int gold;

	public boolean marked;
	public boolean frozen;
	public boolean isLeader;
	public byte direction;
	/**
	 * setGold writes hundreds and remainder.
	 */
	public byte hundreds;
	public byte remainder;
	public byte groupId;
	public byte subState;
	public byte lastFacing;
	/**
	 * 0 means no paired action and is the only value for which handleInput accepts keys. -5 snaps
	 * the unit to its target on arrival, and other values select a case in the tickAnimation
	 * switch.
	 */
	public int actionState;
	/**
	 * -1 disables idle hopping. Otherwise it counts ticks spent in state 0.
	 */
	public int idleTimer;

	/**
	 * Counts ticks a horizontal key is held. A step is only taken once it exceeds 2.
	 */
	private int walkTimer;

	public short animCode;
	public short animTimer; // counts up while an animation code 7, 9 or 11 blinks
	public short savedAnim; // animation code to restore while blinking
	private short nameWidth; // name width measured in pixels
	private short skillCooldown;
	public short lastItem;
	public short weapon;
	public short headIcon; // icon shown above the name, -1 = none
	/**
	 * Frames the target unit waits after arrival before its paired action fires.
	 */
	public short waitFrames;
	private int moveAngle;
	/**
	 * Frame index into badgeSprites, or -1 for no badge.
	 */
	public byte badge;
	public boolean pendingGift;
	public boolean hidden;
	public byte gender;
	private int counter;

	private static SpriteSheet badgeSprites;
	private static byte[][] frameTable;
	private static byte[] offsetTable;

	/**
	 * Advances on each update while queuedOrders exists. An Order fires when its retryId equals
	 * this value.
	 */
	public short retryCount;

	static {
		Static.regClass(13);
		// cinitclone is public, so the tables can be rebuilt after clears has nulled them.
		cinitclone();
	}

	public static void cinitclone() {
		// The image must be read between load and close of the archive.
		ResourceArchive.load("/effect.av");
		badgeSprites = new SpriteSheet(ResourceArchive.getImage("dauhoathi"),
		    9 * Entity.tileSize, 9 * Entity.tileSize);
		ResourceArchive.close();

		// Rows are indexed by state and columns by animFrame. Row 0 switches from frame 0 to frame
		// 1 at column 5, and row 1 from 0 to 2. Every later row holds a single frame, so state 1
		// at column 7 gives frame 2 and state 6 at any column gives 7.
		frameTable = new byte[][] {
		    { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
		    { 0, 0, 0, 0, 0, 2, 2, 2, 2, 2},
		    { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
		    { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
		    { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
		    { 6, 6, 6, 6, 6, 6, 6, 6, 6, 6},
		    { 7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
		    { 8, 8, 8, 8, 8, 8, 8, 8, 8, 8},
		    { 9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
		    { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10},
		    { 11, 11, 11, 11, 11, 11, 11, 11, 11, 11},
		    { 12, 12, 12, 12, 12, 12, 12, 12, 12, 12},
		    { 13, 13, 13, 13, 13, 13, 13, 13, 13, 13},
		    { 14, 14, 14, 14, 14, 14, 14, 14, 14, 14}};

		// Indexed by initState and gives the overlay's horizontal shift in tiles: -3 for 0, 0 for
		// 1 and 1 for 2.
		offsetTable = new byte[] { -3, 0, 1};
	}

	//constructor
	public Unit() {
		label2 = "";

		waypoints = new Vector();

		frozen = false;
		isLeader = false;
		direction = -1;

		actionState = 0;
		idleTimer = -1;
		walkTimer = 0;

		animCode = 4;
		animTimer = 0;

		lastItem = -1;
		headIcon = -1;

		moveAngle = 0;
		badge = -1;
		pendingGift = false;
		retryCount = 0;
		counter = 0;

		// paintOverlay lifts the overlay by flags tiles above the unit's position.
		flags = 42;

		animFrame = (byte) MathUtil.randomInt(9);
	}

	public final int getStat() {
		return stats[0];
	}

	/**
	 * Callers must write through this method, because assigning stats[0] directly leaves label2
	 * stale.
	 */
	public final void setStat(int k) {
		this.stats[0] = k;
		label2 = GameScreen.formatNumber(stats[0]) + '$';
	}

	public final void setLuong(int luong) {
		stats[2] = luong;
	}

	// paint actor
	public final void paint(Graphics g) {
		// Skips units lying more than 15 tiles left of the camera or 15 tiles past the right
		// screen edge. Frozen units draw nothing at all, super.paint included.
		if ((((mapX + 15) * Entity.tileSize) < Camera.scrollX)
		    || (((mapX - 15) * Entity.tileSize) > (Camera.scrollX + GameScreen.screenWidth))
		    || frozen) {
			return;
		}

		// indicator
		g.drawImage(World.spotImage, (mapX + (initState == Actor.DEFAULT_STATE ? 2
		    : -2))
		    * Entity.tileSize, (mapY - 1) * Entity.tileSize, 3);

		// Set by a qualifying category-40 effect so item 606 is drawn right after it, then cleared
		// so it is drawn once per such effect.
		boolean cnt = false;

		// draw effect
		{
			ItemDef2 e = null;
			int cnt2 = effects.size();
			for (int i = 0; i < cnt2; ++i) {
				e = ItemTable
				    .getItem(((EffectRef) effects.elementAt(i)).itemId);

				if (e == null) {
					continue;
				}

				// A category-40 effect is replaced by the item for animCode unless animCode is
				// still the default 4, so changing animCode swaps what is drawn in that slot.
				if (e.category == 40) {
					if (animCode != 4) {
						e = ItemTable.getItem(animCode);
					}

					// The overlay shows only near the end of each cooldown. With level 2 it shows
					// while skillCooldown is 2 or less, and never for the listed animation codes.
					if ((level > 0) && (animCode != 7)
					    && (animCode != 9)
					    && (animCode != 11)
					    && (animCode != 12)
					    && (animCode != 20)
					    && (animCode != 107)
					    && (skillCooldown < (1 + level))) {
						cnt = true;
					}
				}

				// On levels 24 and 53 only fixed-category items and category 52 are drawn.
				// Elsewhere every effect is drawn.
				if (!(((World.currentLevel == 24) || (World.currentLevel == 53))
				    && (!ItemTable.isFixedCategory(e.category)) && (e.category != 52))) {
					e.draw(g, frame, (mapX) * Entity.tileSize,
					    (mapY + dirY + yOffset)
					        * Entity.tileSize, initState);

					// draw the extra overlay item
					if (cnt) {
						cnt = false;
						ItemDef2 i1 = ItemTable.getItem((short) 606);
						if (!
						    (((World.currentLevel == 24) || (World.currentLevel == 53))
						        && (!ItemTable.isFixedCategory(i1.category)) && (i1.category != 52))) {
							i1
							    .draw(g, frame, (mapX) * Entity.tileSize,
							        (mapY + dirY + yOffset)
							            * Entity.tileSize, initState);
						}
					}
				}
			}
		}

		// name, head icon, badge
		if (((AvatarScreen.getInstance().slotValues[0] == 0) || (this == World.targetActor))
		    && (World.currentLevel != 24)) {
			paintOverlay(g, mapX * Entity.tileSize, mapY * Entity.tileSize);
		}

		super.paint(g);
	}

	// test item
	public final void paintItems(Graphics g, int x, int y,
	    boolean invertPalette) {
		// indicator
		g.drawImage(World.spotImage,
		    (x) + (initState == Actor.DEFAULT_STATE ? 2 : -2), (y) - 1, 3);

		ItemDef2 e = null;
		EffectRef ref;

		int cnt = effects.size();
		for (int i = 0; i < cnt; ++i) {
			ref = (EffectRef) effects.elementAt(i);

			e = ItemTable.getItem(ref.itemId);

			if (e != null) {
				if (e.category == 40) {
					if (animCode != 4) {
						e = ItemTable.getItem(animCode);
					}
				}

				e.draw(g, frame, (x), (y + (dirY + yOffset)
				    * Entity.tileSize), initState);
			}
		}
	}

	// draw overlay graphics (head icon, badge, name)
	public final void paintOverlay(Graphics g, int x, int y) {
		// When a head icon is present, the badge and the name are pushed 7 tiles further right.
		int extraOffset = 0;

		if (headIcon != -1) {
			extraOffset = 7;
			// The icon sits half the name width left of the name's anchor.
			ItemTable.drawItem(
			    g,
			    headIcon,
			    (x) + (offsetTable[(int) initState] * Entity.tileSize)
			        - (nameWidth / 2),
			    (y) - (flags * Entity.tileSize)
			        + ((dirY + yOffset) * Entity.tileSize)
			        + (GameScreen.nameFont.getHeight() / 2), 3);
		}

		if (badge != -1) {
			// The badge sits half the name width plus 5 tiles right of the anchor.
			badgeSprites.draw(
			    badge,
			    x
			        + ((offsetTable[(int) initState] + extraOffset) * Entity.tileSize)
			        + (nameWidth / 2) + (5 * Entity.tileSize),
			    y - (flags * Entity.tileSize)
			        + ((dirY + yOffset) * Entity.tileSize) + 3, 0, 3, g);
		}

		// Units on the player's own layer use nameFont and others use labelFont. nameWidth is
		// always measured with labelFont.
		if (layer == GameMidlet.player.layer) {
			GameScreen.nameFont.drawString(g, label, x
			    + ((offsetTable[(int) initState] + extraOffset) * Entity.tileSize),
			    y - (flags * Entity.tileSize)
			        + ((dirY + yOffset) * Entity.tileSize), 2);
		} else {
			GameScreen.labelFont.drawString(g, label, x
			    + ((offsetTable[(int) initState] + extraOffset) * Entity.tileSize),
			    y - (flags * Entity.tileSize)
			        + ((dirY + yOffset) * Entity.tileSize), 2);
		}
	}

	// set gold
	public final void setGold(int amount) {
		gold = amount;

		// Subtracts growing steps of 100, 200, 300 and so on until the total goes negative. For
		// 250, the first step leaves 150 and k2 becomes 2, then subtracting 200 breaks with rest
		// 150. That gives hundreds 2 and remainder 150*100/200 = 75. remainder is always 0-99, and
		// an amount of 0 gives hundreds 1 and remainder 0.
		int k2 = 1;
		int rest;
		while (true) {
			rest = amount;
			if ((amount -= k2 * 100) < 0) {
				break;
			}
			++k2;
		}
		hundreds = (byte) k2;
		remainder = (byte) ((rest * 100) / (k2 * 100));
	}

	// add effect
	public final void addEffect(EffectRef item) {
		if (effects == null) {
			effects = new Vector();
		}

		effects.addElement(item);
	}

	public final void setName(String nick) {
		this.label = nick;

		// Names of exactly 7 characters are kept as they are. Longer ones become the first 6
		// characters plus "..".
		if (nick.length() > 7) {
			shortName = nick.substring(0, 6) + "..";
		} else {
			shortName = nick;
		}

		nameWidth = (short) GameScreen.labelFont.stringWidth(nick);
	}

	// set item
	public final void setItem(short icon) {
		lastItem = icon;

		FarmAnimal animal = null;
		// Looks up a monster keyed by this unit's layer and removes it from the world.
		if ((animal = World.findMonsterById(layer)) != null) {
			World.removeFromActors(animal);

			lastItem = icon;
		}

		// detach runs removeExpired, which overwrites lastItem if it removes any category -1
		// effect.
		detach();
	}

	// set animation
	public final void setAnimCode(int code) {
		animCode = (short) code;
	}

	// update character
	public final void update() {
		if (isLeader) {
			// A leader that has used up its waypoints and reached its target leaves the world, and
			// any city selection of it is cleared.
			if (waypoints.size() == 0 && mapX == targetX
			    && mapY == targetY) {
				World.removeActor(this);

				if ((CityScreen.selectedPlayer != null)
				    && (CityScreen.selectedPlayer.layer == layer)) {
					CityScreen.selectedPlayer = null;
					World.targetActor = null;
				}
			}
		}

		tickAnimation();

		if (queuedOrders != null) {
			for (int o = 0; o < queuedOrders.size(); o++) {
				Order or = (Order) queuedOrders.elementAt(o);
				// Only the first matching order fires on each update. retryCount goes back to 0
				// and then rises to 1 below, so the count starts over. An order with retryId 3
				// fires on the fourth update after a reset.
				if (or.retryId == retryCount) {
					retryCount = 0;
					animCode = or.animCode;
					queuedOrders.removeElement(or);
					break;
				}
			}

			retryCount++;
		}
	}

	/**
	 * Unlike advanceFrame, state is not checked against the table length here, so it must be below
	 * 14.
	 */
	public final void setFrameFor(int state) {
		if (state < 0) {
			frame = frameTable[0][animFrame];
		} else {
			frame = frameTable[state][animFrame];
		}
	}

	public final void advanceFrame() {
		if (level > 0) {
			if (skillCooldown < 1) {
				// The countdown restarts at 10 plus up to 69/level, so higher levels give shorter
				// cycles.
				skillCooldown = (short) (10 + (MathUtil.randomInt(70) / level));
			}

			skillCooldown--;
		}

		animFrame++;
		if (animFrame >= 10) {
			animFrame = 0;
		}

		// A state at or beyond the table length leaves frame unchanged.
		if (state < 0) {
			frame = frameTable[0][animFrame];
		} else if (state < Unit.frameTable.length) {
			frame = frameTable[state][animFrame];
		}
	}

	public final void tickAnimation() { // update character anims etc
		advanceFrame();

		// blinking animation
		if (animTimer != 0 || animCode == 11
		    || animCode == 7
		    || animCode == 9) {

			if (animTimer == 0) {
				savedAnim = animCode;
			}

			animTimer++;
			if ((animTimer % 10) > 5) {
				if (animTimer > 45) {
					animTimer = 0;
				}
				animCode = 4;
			} else {
				animCode = savedAnim;
			}
		}

		Unit tgtUnit2 = this;

		// Every other unit always moves; the player moves here only during a paired action. Units
		// in the jump state 10 are skipped.
		if ((this != GameMidlet.player || tgtUnit2.actionState != 0)
		    && tgtUnit2.state != 10) {

			if (MathUtil.distance(tgtUnit2.mapX, tgtUnit2.mapY, tgtUnit2.targetX,
			    tgtUnit2.targetY) <= tgtUnit2.maxSpeed) {

				// An action of -5 snaps the unit onto its target and reports the position to
				// CityScreen.
				if (tgtUnit2.actionState == -5) {
					tgtUnit2.lastFacing = tgtUnit2.initState;
					tgtUnit2.mapX = tgtUnit2.targetX;
					tgtUnit2.mapY = tgtUnit2.targetY;
					CityScreen.getInstance().sendPosition(tgtUnit2.mapX,
					    tgtUnit2.mapY, tgtUnit2.initState);
				} else { // next waypoint

					// Units off the player's layer pin their target to where they stand, so they
					// stop there unless the next waypoint sets a new one.
					if (tgtUnit2.layer != GameMidlet.player.layer) {
						tgtUnit2.targetX = tgtUnit2.mapX;
						tgtUnit2.targetY = tgtUnit2.mapY;
					}

					if (tgtUnit2.waypoints.size() == 0) {
						if (tgtUnit2.state == 1) {
							tgtUnit2.state = 0;
						}

						// restore
						tgtUnit2.initState = tgtUnit2.lastFacing;
					} else {
						Move move = (Move) tgtUnit2.waypoints.elementAt(0);

						tgtUnit2.setTarget(move.x, move.y);

						if ((tgtUnit2.targetX == -1) && (tgtUnit2.targetY == -1)) { // state change instead of a move

							tgtUnit2.targetX = tgtUnit2.mapX;
							tgtUnit2.targetY = tgtUnit2.mapY;
							tgtUnit2.state = (byte) move.z;

							int mapIndex;

							// mapIndex is the tile one row above the unit, bounds-checked before
							// use.
							if (((tgtUnit2.state == 2) || (tgtUnit2.state == 13) || (tgtUnit2.state == 4))
							    && ((mapIndex = ((tgtUnit2.mapY - World.tileSize)
							        / World.tileSize * World.mapWidth)
							        + (tgtUnit2.mapX / World.tileSize)) >= 0)
							    && (mapIndex < World.tileTypes.length)) {

								if (tgtUnit2.state == 4) {
									if ((World.tileTypes[mapIndex] == (byte) 67)) {
										tgtUnit2.yOffset = -6;
									}
								}

								int tileIndex = World.tileIndexAt(
								    tgtUnit2.mapX, tgtUnit2.mapY - 10);
								tgtUnit2.targetY = tgtUnit2.mapY;

								if (tileIndex != -1) {

									byte tile = World.tileTypes[tileIndex];

									if (tile == (byte) 35) {
										tgtUnit2.yOffset = -10;
									}

									// Occupied climbable tiles are rewritten to 50. clearTrap
									// turns 50 back into 35, 54 or 38 using tileIds.
									if ((tile == (byte) 38)
									    || (tile == (byte) 35)
									    || (tile == (byte) 50)
									    || (tile == (byte) 54)) {
										World.tileTypes[tileIndex] = 50;
									}
								}
							}
						} else {
							// For a normal move, z carries the facing to use.
							tgtUnit2.lastFacing = (byte) move.z;

							tgtUnit2.initState = tgtUnit2.lastFacing;
						}

						tgtUnit2.waypoints.removeElementAt(0);
					}
				}

				// pass event to member
				if ((tgtUnit2.actionState != 0) && (tgtUnit2.actionState != -5)) {

					// The ally gives up when the target unit no longer exists.
					if ((tgtUnit2.layer == tgtUnit2.allyId)
					    && (null == World.findUnit(tgtUnit2.targetId))) {
						tgtUnit2.actionState = 0;
						tgtUnit2.targetId = -1;
					} else {

						if ((tgtUnit2.targetId != -1) && (tgtUnit2.allyId != -1)) {
							Unit tU1 = World.findUnit(tgtUnit2.targetId);
							Unit tU2 = null;

							if (((tU2 = World.findUnit(tgtUnit2.allyId)) != null)
							    && (tU1 != null)) {

								// The unit on the right gets DEFAULT_STATE and the one on the left
								// gets 0, so the two face each other. A flipped screen forces tU1
								// to 0.
								if (tU2.mapX > tU1.mapX) {
									tU2.initState = tU2.lastFacing = Actor.DEFAULT_STATE;
									tU1.initState = tU1.lastFacing = 0;

									if (GameScreen.flipped) {
										tU1.initState = tU1.lastFacing = 0;
									}
								} else {
									tU2.initState = tU2.lastFacing = 0x0;
									tU1.initState = tU1.lastFacing = Actor.DEFAULT_STATE;

									if (GameScreen.flipped) {
										tU1.initState = tU1.lastFacing = 0;
									}
								}

								// Only the target unit runs the action, once waitFrames reaches 0.
								if (tgtUnit2.layer == tgtUnit2.targetId) {

									if (tgtUnit2.waitFrames > 0) {
										tgtUnit2.waitFrames--;
									} else {

										switch (tgtUnit2.actionState) {
											case -3:

												if (World.pendingSound == -1) {
													ParticleEffect eff = new ParticleEffect(
													    (byte) 2, true);

													GameScreen.effects.addElement(eff);
												}

												tgtUnit2.actionState = 0;
												tU2.actionState = 0;
												break;

											case -2:

												if (tgtUnit2.pendingGift
												    && tgtUnit2.layer == GameMidlet.player.layer) {
													tgtUnit2.pendingGift = false;

													// Runs once, because pendingGift is cleared first
													// and only on the player's layer.
													NetworkSender.getInstance().sendIntShort(
													    CityScreen.selectedPlayer.layer, 100);

													CityScreen.getInstance().sendPosition(
													    tgtUnit2.mapX, tgtUnit2.mapY,
													    tgtUnit2.initState);
												}

												tgtUnit2.frozen = false;
												tU2.frozen = false;

												tgtUnit2.actionState = 0;
												tU2.actionState = 0;
												break;

											case 9: // trade with other player

												if (tgtUnit2 == GameMidlet.player) {
													CityScreen.getInstance().setMode((byte) 9);
												} else if ((GameMidlet.player.actionState == 8)
												    && (tgtUnit2.layer == GameMidlet.player.targetId)) {
													CityScreen.getInstance().setMode((byte) 8);
													GameMidlet.player.actionState = 0;
												}

												CityScreen.getInstance().mergePlayerItems(
												    tU2);

												tgtUnit2.actionState = 0;
												tU2.actionState = 0;
												break;

											case 12:

												tU2.actionState = 0;
												tgtUnit2.actionState = 0;
												break;

											default:
												break;
										}

										// The ids are cleared after every case, default included.
										tgtUnit2.pendingId = -1;
										tgtUnit2.targetId = -1;
										tgtUnit2.allyId = -1;
									}
								}
							} else {
								if (tU1 != null) {
									tU1.actionState = 0;
									tU1.frozen = false;
								}

								if (tU2 != null) {
									tU2.actionState = 0;
									tU2.frozen = false;
								}
							}
						}
					}
				}
			} else { // interpolation

				// Screen y points down, so dy is negated. The angle is in degrees.
				tgtUnit2.moveAngle = MathUtil.atan2Degrees(tgtUnit2.targetX
				    - tgtUnit2.mapX, -(tgtUnit2.targetY - tgtUnit2.mapY));

				// cos and sin are scaled by 1024, hence the >>10. With maxSpeed 8 and angle 0,
				// velX is 8 and velY is 0.
				int visualXDifference = (tgtUnit2.maxSpeed * MathUtil.cos(tgtUnit2.moveAngle)) >> 10;
				int visualYDifference = -(tgtUnit2.maxSpeed * MathUtil
				    .sin(tgtUnit2.moveAngle)) >> 10;

				tgtUnit2.velX = visualXDifference;
				tgtUnit2.velY = visualYDifference;

				tgtUnit2.dirX = 0;
				tgtUnit2.dirY = 0;
				tgtUnit2.yOffset = 0x0;

				tgtUnit2.faceToward(tgtUnit2.mapX + visualXDifference);

				if (tgtUnit2.mapX != tgtUnit2.targetX) {
					tgtUnit2.clearTrap();
				}

				if (tgtUnit2.mapY != tgtUnit2.targetY) {
					tgtUnit2.clearTrap();
				}

				tgtUnit2.state = 1;
			}
		}

		// visual position

		tgtUnit2 = this;

		tgtUnit2.mapX += tgtUnit2.velX;
		tgtUnit2.mapY += tgtUnit2.velY;

		// Forms the jump arc: dirX starts at -speed and rises by 1 each tick in state 10. With
		// speed 5, dirY runs -5, -9, -12, -14, -15, -15, -14, -12, -9, -5 until dirX reaches 5 and
		// the reset below fires.
		tgtUnit2.dirY += tgtUnit2.dirX;

		if (tgtUnit2.state == 10) {
			tgtUnit2.dirX += 1;
		}

		// too fast (reset it)
		if (Math.abs(tgtUnit2.dirX) >= tgtUnit2.speed
		    || Math.abs(tgtUnit2.dirY) > 28) {
			tgtUnit2.state = 0;
			tgtUnit2.dirX = 0;
			tgtUnit2.dirY = 0;
		}

		// idle state: jump every few ticks until the timer runs out
		if ((tgtUnit2.idleTimer != -1) && (tgtUnit2.state == 0)) {
			tgtUnit2.idleTimer += 1;
			if (tgtUnit2.idleTimer > 30) {
				tgtUnit2.idleTimer = -1;
			} else if ((tgtUnit2.idleTimer % 6) == 0) {
				tgtUnit2.beginJump();
			}
		}

		if (tgtUnit2.state == 0) {
			tgtUnit2.yOffset = 0x0;
		}

		// Velocity lasts one tick only, so handleInput or the waypoint step must set it again on
		// every tick.
		tgtUnit2.velX = 0;
		tgtUnit2.velY = 0;

		super.update();
	}

	// process player input
	public final void handleInput() {
		// current state doesn't accept user input
		if (state == -1 || frozen) {
			return;
		}

		if (actionState != 0) {
			return;
		}

		// Nothing moves unless a key below sets velocity this tick.
		velX = 0;
		velY = 0;

		// up
		if (GameScreen.keyHeldFlags[2] == true) {
			Camera.lastMoveTime = 0L;

			idleTimer = -1;
			// Up enters a climbable tile only when tryMove succeeds and canMove reports the spot
			// as not free. Otherwise velocity is cleared.
			if (tryMove2(velX, -(maxSpeed - 1))) {
				if (!canMove(velX, -(maxSpeed - 1))) {
					tryEnterTile(mapX + velX, mapY - (maxSpeed - 1));
				} else {
					velX = 0;
					velY = 0;
				}
			}
		} else if (GameScreen.keyHeldFlags[8]) { // down
			Camera.lastMoveTime = 0L;

			idleTimer = -1;
			clearTrap();

			// check on trap tile
			checkTrapTile(0, 1);

			if (!canMove(velX, (maxSpeed - 1))) {
				tryMove2(velX, (maxSpeed - 1));
			} else {
				velX = 0;
				velY = 0;
			}
		}

		// left
		if (GameScreen.keyHeldFlags[4]) {
			Camera.lastMoveTime = 0L;

			idleTimer = -1;
			// Pressing left while already facing left presets walkTimer to 3 so the step happens
			// at once. A change of direction waits 3 ticks.
			if ((walkTimer == 0) && (initState == Actor.DEFAULT_STATE)) {
				walkTimer = 3;
			}

			initState = Actor.DEFAULT_STATE;

			if (GameScreen.flipped) {
				initState = 0x0;
			}

			if (walkTimer > 2) {
				// The left probe reaches maxSpeed+8 pixels and the right probe maxSpeed+6.
				if (!canMove(-(maxSpeed + 8), velY)) {
					tryMove2(-(maxSpeed + 8), velY);

					// check on trap tile
					checkTrapTile(-1, 0);
				} else { // inaccessible ground
					velX = 0;
					velY = 0;
				}
			}

			walkTimer++;
		} else if (GameScreen.keyHeldFlags[6]) { // right
			Camera.lastMoveTime = 0L;

			idleTimer = -1;
			if ((walkTimer == 0) && (initState == 0x0)) {
				walkTimer = 3;
			}

			initState = 0x0;

			if (walkTimer > 2) {
				if (canMove(maxSpeed + 6, velY) == false) {
					tryMove2(maxSpeed + 6, velY);

					// check on trap tile
					checkTrapTile(1, 0);
				} else {
					velX = 0;
					velY = 0;
				}
			}

			walkTimer++;
		} else {
			walkTimer = 0;
		}

		// True when a direction was just pressed while another direction is held.
		boolean goalChanged = (GameScreen.keyPressedFlags[2] == true) ? (GameScreen.keyHeldFlags[4] == true
		    || GameScreen.keyHeldFlags[6] == true || GameScreen.keyHeldFlags[8] == true)
		    : (GameScreen.keyPressedFlags[4] == true) ? (GameScreen.keyHeldFlags[2] == true
		        || GameScreen.keyHeldFlags[6] == true || GameScreen.keyHeldFlags[8] == true)
		        : (GameScreen.keyPressedFlags[6] == true) ? (GameScreen.keyHeldFlags[4] == true
		            || GameScreen.keyHeldFlags[2] == true || GameScreen.keyHeldFlags[8] == true)
		            : (GameScreen.keyPressedFlags[8] == true)
		                && (GameScreen.keyHeldFlags[4] == true
		                    || GameScreen.keyHeldFlags[6] == true || GameScreen.keyHeldFlags[2] == true);

		// Any released direction also counts as a change, and the release flags are consumed here.
		if (GameScreen.keyReleasedFlags[2]
		    || GameScreen.keyReleasedFlags[4]
		    || GameScreen.keyReleasedFlags[6]
		    || GameScreen.keyReleasedFlags[8]) {
			goalChanged = true;
			GameScreen.clearReleasedKeys();
		}

		// The position is not sent while climbing, in states 2, 13 and 4.
		if (goalChanged && state != 2 && state != 13 && state != 4 && !GameScreen.keyReleasedFlags[2]) {
			CityScreen.getInstance().sendPosition(mapX, mapY, initState);
		}

		// idle state
		if ((velX == 0) && (velY == 0) && (state == 1)) {
			state = 0;
		}

		// Press flags are consumed so each press is seen only once.
		GameScreen.keyPressedFlags[8] = false;
		GameScreen.keyPressedFlags[6] = false;
		GameScreen.keyPressedFlags[4] = false;
		GameScreen.keyPressedFlags[2] = false;
	}

	// change state / perform jump
	public final void setState(byte jumpType) {
		if (state == 10) { // already jumping
			return;
		}

		if (jumpType == 2 || jumpType == 13 || jumpType == 4) {
			// Reads the tile 15 pixels above the unit to pick the climbing offset.
			byte code = World.tileTypes[(mapY - 15)
			    / World.tileSize * World.mapWidth + (mapX / World.tileSize)];

			if (code == (byte) 38 || code == (byte) 40 || code == (byte) 54) {
				yOffset = -6;
			} else if ((code == (byte) 35) || (code == (byte) 67)) {
				yOffset = -10;
			}

			this.state = jumpType;
		} else {
			this.state = 0;
		}

		// The state has just been set to 0, so beginJump always starts a jump here.
		if (jumpType == 10) {
			beginJump();

			return;
		}

		// remote player
		if (layer != GameMidlet.player.layer) {
			// Units on other layers queue the state change behind their pending waypoints, using
			// the -1,-1 form that tickAnimation recognises.
			waypoints.addElement(new Move(-1, -1, jumpType));
		} else {
			this.state = jumpType;
		}
	}

	// set next character destination
	public final void setTarget(int _x, int _y) {
		targetX = _x;
		targetY = _y;

		faceToward(_x);
	}

	// move if possible, then step along walls
	private boolean tryMove2(int newX, int newY) {
		if (tryMove(newX, newY)) {
			tryWallStep(newX, newY);
			return true;
		} else {
			return false;
		}
	}

	// change orientation
	private void faceToward(int targetX) {
		// Equal x keeps the current facing, and a flipped screen always ends at 0.
		if (targetX > mapX) {
			initState = 0;
		} else if (targetX < mapX) {
			initState = Actor.DEFAULT_STATE;
		}

		if (GameScreen.flipped) {
			initState = 0x0;
		}
	}

	// leave a climbing state and restore the tile above
	public final void clearTrap() {
		// Only states 2 and 13 are left here. If no tile lies 18 pixels above, the state is kept.
		if ((state == 2) || (state == 13)) {
			int mapIndex = World.tileIndexAt(mapX, mapY - (15 + 3));

			if (mapIndex == -1) {
				return;
			}

			state = 0;
			yOffset = 0;

			if (World.tileTypes[mapIndex] == 50) {
				if (World.tileIds[mapIndex] == 80) {
					World.tileTypes[mapIndex] = 35;
				} else if (World.tileIds[mapIndex] == 113) {
					World.tileTypes[mapIndex] = 54;
				} else {
					World.tileTypes[mapIndex] = 38;
				}
			}
		}
	}

	// check trap tile
	private void checkTrapTile(int x1, int y1) {
		if (state == 4) {
			int mapIndex = World.tileIndexAt(mapX, mapY - (15 + 3));

			if (mapIndex == -1) {
				return;
			}

			// Probes 12 pixels in the given direction and 10 pixels up. Tile 39 ends state 4.
			if (World.tileAt(mapX + (x1 * 12),
			    (mapY + (y1 * 12)) - 10) == 39) {
				state = 0;
				yOffset = 0;
			}
		}
	}

	// check accessibility of target location
	public final boolean canMove(int xDest, int yDest) {
		// Returns true when the spot at the offset is not blocked. It is always false in state -1
		// or while a dialog is open, and a free spot drops state 1 to 0.
		if ((state == -1) || (GameScreen.activeDialog != null)) {
			return false;
		}

		boolean flag;

		if ((flag = !World.isBlockedAt(mapX + xDest, mapY + yDest))
		    && (state == 1)) {
			state = 0;
		}

		return flag;
	}

	public final boolean tryEnterTile(int newX, int newY) {
		// Only idle or walking units with no paired action other than -5 may enter a tile.
		if ((state != 0) && (state != 1)) {
			return false;
		}
		if ((actionState != 0) && (actionState != -5)) {
			return false;
		}

		byte code = World.tileTypes[newY
		    / World.tileSize * World.mapWidth + (newX / World.tileSize)];
		if (code == (byte) 38 || code == (byte) 40 || code == (byte) 54) {
			state = 2;
			yOffset = -5;

			// Snaps x to the tile centre and y to the tile's bottom pixel. With a tileSize of 16,
			// newX 37 becomes 40.
			mapX = ((newX / World.tileSize) * World.tileSize)
			    + (World.tileSize / 2);
			mapY = ((newY / World.tileSize) * World.tileSize)
			    + (World.tileSize - 1);

			CityScreen.getInstance().sendPosition(mapX, mapY,
			    initState);

			CityScreen.getInstance().setMode(state);

			return true;
		} else if (code == (byte) 35) {
			state = 2;
			yOffset = -10;

			mapX = ((newX / World.tileSize) * World.tileSize)
			    + (World.tileSize / 2);

			CityScreen.getInstance().sendPosition(mapX, newY,
			    initState);

			CityScreen.getInstance().setMode((byte) 2);

			return true;
		} else if (code == (byte) 67) {
			state = 4;
			yOffset = -10;

			mapX = ((newX / World.tileSize) * World.tileSize)
			    + (World.tileSize / 2);

			CityScreen.getInstance().sendPosition(mapX, newY,
			    initState);

			CityScreen.getInstance().setMode((byte) 4);

			return true;
		} else {
			return false;
		}
	}

	// trigger jump effect
	private void beginJump() {
		// Only idle or walking units can jump. Starting a jump also turns idle hopping on.
		if ((state == 0) || (state == 1)) {
			state = 10;
			if (idleTimer == -1) {
				idleTimer = 0;
			}
			dirX = (byte) -speed;
		}
	}

	// sort effects by item category
	public final void sortEffects() {
		try {
			// A selection-style pass leaves effects in ascending category order. Entries whose
			// item is unknown keep their slots, and any exception stops sorting silently.
			for (int i = 0; i < effects.size() - 1; i++) {
				EffectRef item = (EffectRef) effects.elementAt(i);

				if (ItemTable.getItem(item.itemId) == null) {
					continue;
				}

				for (int i2 = i + 1; i2 < effects.size(); i2++) {
					EffectRef other = (EffectRef) effects.elementAt(i2);

					if (ItemTable.getItem(other.itemId) == null) {
						continue;
					}

					if (ItemTable.getItem(item.itemId).category > ItemTable.getItem(
					    other.itemId).category) {
						effects.setElementAt(item, i2);
						effects.setElementAt(other, i);
						// The swapped-in element becomes the one compared next, so each slot ends
						// up holding the smallest category found.
						item = other;
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Sets the state directly, without the tile offsets or queueing done by setState.
	 */
	public final void setStateCode(byte code) {
		state = code;
	}

	public final void resetAction() {
		actionState = 0;
		state = 0;
		yOffset = 0;
	}

	public final void replaceEffect(EffectRef item) {
		ItemDef2 def = ItemTable.getItem(item.itemId);

		// Unknown items and items of type -2 are ignored.
		if ((def == null) || (def.type == -2)) {
			return;
		}

		EffectRef oldItem;

		// At most one existing effect of the same category is removed, and the new one is appended
		// at the end.
		if ((oldItem = ItemTable.findEffect(def.category, effects)) != null) {
			effects.removeElement(oldItem);
		}

		effects.addElement(item);
	}

	public final void removeExpired() {
		EffectRef item = null;

		for (int i = 0; i < effects.size(); i++) {
			item = (EffectRef) effects.elementAt(i);

			// Removes category -1 effects. i is stepped back because removal shifts the later
			// elements, and lastItem keeps the last id removed.
			if (ItemTable.getItem(item.itemId) != null && ItemTable.getItem(item.itemId).category == -1) {
				effects.removeElement(item);
				lastItem = item.itemId;
				i--;
			}
		}
	}

	public final void detach() {
		removeExpired();

		World.addCreature(this);
	}

	/**
	 * After this, paint, paintOverlay and advanceFrame need cinitclone to run again.
	 */
	public static void clears() {
		badgeSprites = null;
		frameTable = null;
		offsetTable = null;
	}
}
