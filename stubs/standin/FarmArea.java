package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's answers to the farm requests (issue 7): the farm tables and
 * their art (51, 54 to 56), each player's farm store (60), plots and animals
 * (61), buying (62, 71), selling (63, 72, 73), planting, watering and using
 * items (64, 65), harvesting and stealing (66, 74) and new land (69, 70).
 * Farm time runs one game minute per MINUTE_MILLIS real milliseconds.
 */
class FarmArea extends Area {
	/** Real milliseconds of one farm minute (the setting standin.farmMinute; tests shorten it). */
	static final long MINUTE_MILLIS = Long.getLong("standin.farmMinute", 1000).longValue();
	/** Crops: id (the client finds a crop by its index), hours to ripen, hours it keeps, yield, product price, price in $, in lượng. */
	static final int[][] CROPS = {{0, 1, 24, 10, 5, 20, 1}, {1, 2, 24, 12, 8, 40, 2}};
	static final String[] CROP_NAMES = {"Cà rốt", "Bắp cải"};
	/** Animals: id, price in $, in lượng, product price, hours to grow, kind (1 chicken, 2 cow, 3 dog, 4 fish), product item. */
	static final int[][] ANIMALS = {{50, 100, 5, 10, 2, 1, 501}, {51, 300, 10, 30, 4, 2, 502}, {52, 50, 2, 0, 2, 4, -1},
			{53, 200, 8, 0, 1, 3, -1}};
	static final String[] ANIMAL_NAMES = {"Gà", "Bò", "Cá", "Chó"};
	/** Items: id, image, layer (0 plot, 1 chicken, 2 cow, 101 any animal), flags (2 tend, 5 feed, 4 cure), price $, lượng. */
	static final int[][] ITEMS = {{111, 0, 0, 2, 10, 1}, {112, 0, 1, 5, 5, 1}, {113, 0, 101, 4, 20, 1}, {114, 0, 2, 5, 5, 1}};
	static final String[] ITEM_NAMES = {"Phân bón", "Thức ăn", "Thuốc", "Cỏ"};
	static final int FIRST_PLOTS = 6;
	/** account id -> Farm */
	static final Hashtable farms = new Hashtable();

	/** One plot: the seed (-1 none), when it was planted and watered, what was taken. */
	static class Plot {
		int seed = -1;
		long planted;
		long watered;
		int stolen;
	}

	/** One animal: its kind id (-1 once sold), when it was born, fed, cured and last gave its product. */
	static class Animal {
		int type;
		long born;
		long fed;
		long cured;
		long collected;
		boolean sick;
	}

	/** One player's farm and store. */
	static class Farm {
		int money = 1000;
		int landPrice = 100;
		Vector plots = new Vector();
		Vector animals = new Vector();
		/** id -> int[1] count */
		Hashtable seeds = new Hashtable();
		Hashtable products = new Hashtable();
		Hashtable items = new Hashtable();
	}

	/** The owner of the farm this player is in (61), -1 while it is on a map or the hub. */
	int visiting = -1;

	FarmArea(Requests requests) {
		super(requests);
	}

	static FarmArea of(Requests player) {
		return (FarmArea) player.areas[2];
	}

	static synchronized Farm farm(int owner) {
		Farm farm = (Farm) farms.get(new Integer(owner));
		if (farm == null) {
			farm = new Farm();
			for (int i = 0; i < FIRST_PLOTS; i++) {
				farm.plots.addElement(new Plot());
			}
			add(farm.seeds, CROPS[0][0], 5);
			farms.put(new Integer(owner), farm);
		}
		return farm;
	}

	static void add(Hashtable store, int id, int count) {
		int[] held = (int[]) store.get(new Integer(id));
		if (held == null) {
			held = new int[1];
			store.put(new Integer(id), held);
		}
		held[0] += count;
		if (held[0] <= 0) {
			store.remove(new Integer(id));
		}
	}

	static int count(Hashtable store, int id) {
		int[] held = (int[]) store.get(new Integer(id));
		return held == null ? 0 : held[0];
	}

	static int[] row(int[][] table, int id) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] == id) {
				return table[i];
			}
		}
		return null;
	}

	static int minutes(long since) {
		return (int) ((System.currentTimeMillis() - since) / MINUTE_MILLIS);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		if (type < 51 || type > 74 || requests.account == null) {
			return false;
		}
		final Farm mine = farm(requests.account.id);
		switch (type) {
		case 51:
			send(51, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeByte(1);
					out.writeShort(0);
					out.writeShort(1);
					out.writeInt(1);
					out.writeInt(1);
				}
			});
			return true;
		case 54:
			if (in.available() != 2) {
				return false;
			}
			final short index = in.readShort();
			send(54, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					byte[] png = Requests.blankPng(160, 16);
					out.writeShort(index);
					out.writeShort(1);
					out.writeShort(png.length);
					out.write(png);
				}
			});
			return true;
		case 55:
			if (in.available() != 0) {
				return false;
			}
			send(55, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeShort(10);
					for (int i = 0; i < 10; i++) {
						out.writeShort(i);
						out.writeShort(i * 16);
						out.writeByte(0);
						out.writeByte(16);
						out.writeByte(16);
						out.writeByte(0);
					}
				}
			});
			return true;
		case 56:
			send(56, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					writeTables(out);
				}
			});
			return true;
		case 60:
			send(60, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					writeStore(out, mine.seeds, false);
					writeStore(out, mine.products, false);
					out.writeInt(mine.money);
					out.writeByte(0);
					out.writeByte(0);
					writeStore(out, mine.items, true);
					out.writeByte(0);
				}
			});
			return true;
		case 61:
			final int owner = in.readInt();
			final Farm seen = owner > 0 ? farm(owner) : null;
			// in a farm the player is off the map: its players no longer see it
			CityArea.city(requests).leave();
			visiting = owner;
			send(61, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(seen == null ? -1 : owner);
					if (seen != null) {
						out.writeByte(seen.plots.size());
						for (int i = 0; i < seen.plots.size(); i++) {
							writePlot(out, (Plot) seen.plots.elementAt(i));
						}
						out.writeByte(seen.animals.size());
						for (int i = 0; i < seen.animals.size(); i++) {
							writeAnimal(out, (Animal) seen.animals.elementAt(i));
						}
					}
					// the cows' yard widens by two columns and one a cow, the pond by two and one a fish
					out.writeByte(seen == null ? 0 : 2 + kinds(seen, 2));
					out.writeByte(seen == null ? 0 : 2 + kinds(seen, 4));
				}
			});
			return true;
		case 62:
			final short bought = in.readShort();
			final byte quantity = in.readByte();
			final byte currency = in.readByte();
			int[] crop = row(CROPS, bought);
			int[] item = row(ITEMS, bought);
			int price = crop != null ? crop[4 + currency] : item != null ? item[3 + currency] : -1;
			if (price < 0 || quantity <= 0 || !pay(mine, currency, price * quantity)) {
				return true;
			}
			add(crop != null ? mine.seeds : mine.items, bought, quantity);
			send(62, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeShort(bought);
					out.writeByte(quantity);
					out.writeInt(balance(mine, currency));
					out.writeByte(currency);
				}
			});
			return true;
		case 63:
			final short sold = in.readShort();
			int[] product = row(CROPS, sold);
			int[] animal = row(ANIMALS, sold);
			final int amount = count(mine.products, sold) * (product != null ? product[4] : animal != null ? animal[3] : 0);
			mine.products.remove(new Integer(sold));
			mine.money += amount;
			send(63, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(amount);
					out.writeInt(mine.money);
					out.writeShort(sold);
				}
			});
			return true;
		case 64:
			final int farmId = in.readInt();
			final byte plotIndex = in.readByte();
			final byte seed = in.readByte();
			Plot plot = plot(farmId, plotIndex);
			if (plot == null || farmId != requests.account.id || seed != -1 && count(mine.seeds, seed) <= 0) {
				return true;
			}
			if (seed != -1) {
				add(mine.seeds, seed, -1);
				plot.planted = plot.watered = System.currentTimeMillis();
				plot.stolen = 0;
			}
			plot.seed = seed;
			send(64, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(farmId);
					out.writeByte(plotIndex);
					out.writeByte(seed);
				}
			});
			return true;
		case 65:
			use(in.readInt(), in.readByte(), in.readShort(), mine);
			return true;
		case 66:
			harvest(in.readInt(), in.readByte(), mine);
			return true;
		case 69:
			in.readInt();
			requests.message(69, "Mua ô đất mới: " + mine.landPrice + "$ hoặc " + mine.landPrice / 20 + " lượng?");
			return true;
		case 70:
			final int buyer = in.readInt();
			final byte paidWith = in.readByte();
			final boolean paid = pay(mine, paidWith, paidWith == 1 ? mine.landPrice : mine.landPrice / 20);
			if (paid) {
				mine.plots.addElement(new Plot());
				mine.landPrice *= 2;
			}
			send(70, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(buyer);
					out.writeInt(balance(mine, paidWith));
					out.writeByte(paidWith);
					out.writeUTF(paid ? "Đã mua thêm một ô đất." : "Bạn không đủ tiền");
				}
			});
			return true;
		case 71:
			final byte kind = in.readByte();
			final byte with = in.readByte();
			int[] bred = row(ANIMALS, kind);
			if (bred == null || !pay(mine, with, bred[with])) {
				return true;
			}
			Animal born = new Animal();
			born.type = kind;
			born.born = born.fed = born.collected = System.currentTimeMillis();
			mine.animals.addElement(born);
			send(71, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeByte(kind);
					out.writeInt(balance(mine, with));
					out.writeByte(with);
				}
			});
			return true;
		case 72:
			final int seller = in.readInt();
			final byte uid = in.readByte();
			final Animal offered = seller == requests.account.id ? animal(mine, uid) : null;
			if (offered != null) {
				send(72, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeByte(uid);
						out.writeUTF("Bán " + ANIMAL_NAMES[index(ANIMALS, offered.type)] + " được " + salePrice(offered) + "$?");
					}
				});
			}
			return true;
		case 73:
			final int from = in.readInt();
			final byte sale = in.readByte();
			Animal gone = from == requests.account.id ? animal(mine, sale) : null;
			if (gone == null) {
				return true;
			}
			// the others keep their places: the client knows an animal by its place
			mine.money += salePrice(gone);
			gone.type = -1;
			send(73, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(from);
					out.writeByte(sale);
					out.writeInt(mine.money);
				}
			});
			return true;
		case 74:
			collect(in.readInt(), in.readByte(), mine);
			return true;
		default:
			return false;
		}
	}

	static int index(int[][] table, int id) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] == id) {
				return i;
			}
		}
		return -1;
	}

	/** How many animals of this kind (ANIMALS column 5) the farm holds. */
	static int kinds(Farm farm, int kind) {
		int count = 0;
		for (int i = 0; i < farm.animals.size(); i++) {
			int[] row = row(ANIMALS, ((Animal) farm.animals.elementAt(i)).type);
			if (row != null && row[5] == kind) {
				count++;
			}
		}
		return count;
	}

	/** The animal at this place of the farm, unless it was sold. */
	static Animal animal(Farm farm, int uid) {
		Animal animal = farm == null || uid < 0 || uid >= farm.animals.size() ? null : (Animal) farm.animals.elementAt(uid);
		return animal == null || animal.type == -1 ? null : animal;
	}

	/** Half the price paid, in $, once the animal is grown. */
	static int salePrice(Animal animal) {
		int[] row = row(ANIMALS, animal.type);
		return minutes(animal.born) >= row[4] * 60 ? row[1] : row[1] / 2;
	}

	/** Currency 1 is the farm's $, 2 the account's lượng. */
	private boolean pay(Farm farm, int currency, int price) {
		if (balance(farm, currency) < price) {
			return false;
		}
		if (currency == 1) {
			farm.money -= price;
		} else {
			requests.account.gold -= price;
		}
		return true;
	}

	private int balance(Farm farm, int currency) {
		return currency == 1 ? farm.money : requests.account.gold;
	}

	private static Plot plot(int owner, int index) {
		Farm farm = (Farm) farms.get(new Integer(owner));
		return farm == null || index < 0 || index >= farm.plots.size() ? null : (Plot) farm.plots.elementAt(index);
	}

	/** 65: water (item 100) or tend a plot, or feed or cure an animal, with an item of the store. */
	private void use(final int owner, final byte pos, final short itemId, Farm mine) {
		Farm farm = (Farm) farms.get(new Integer(owner));
		int[] item = row(ITEMS, itemId);
		if (farm == null || itemId != 100 && (item == null || count(mine.items, itemId) <= 0)) {
			return;
		}
		if (itemId == 100 || item[2] == 0) {
			Plot plot = plot(owner, pos);
			if (plot == null || plot.seed == -1) {
				return;
			}
			if (itemId == 100) {
				plot.watered = System.currentTimeMillis();
			} else {
				plot.planted -= 60 * MINUTE_MILLIS;
			}
		} else {
			Animal animal = animal(farm, pos);
			if (animal == null) {
				return;
			}
			if (item[3] == 5) {
				animal.fed = System.currentTimeMillis();
			} else {
				animal.sick = false;
				animal.cured = System.currentTimeMillis();
			}
		}
		if (itemId != 100) {
			add(mine.items, itemId, -1);
		}
		send(65, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeByte(pos);
				out.writeShort(itemId);
			}
		});
	}

	/** 66: the owner takes what is left of a ripe crop; a visitor steals a fifth of it. */
	private void harvest(int owner, final byte index, Farm mine) {
		Plot plot = plot(owner, index);
		if (plot == null || plot.seed == -1 || stage(plot) != 5) {
			return;
		}
		int[] crop = row(CROPS, plot.seed);
		final int amount = owner == requests.account.id ? crop[3] - plot.stolen : Math.min(crop[3] / 5, crop[3] / 2 - plot.stolen);
		if (amount <= 0) {
			return;
		}
		plot.stolen = owner == requests.account.id ? 100 : plot.stolen + amount;
		add(mine.products, plot.seed, amount);
		send(66, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeByte(index);
				out.writeShort(amount);
			}
		});
		// the owner, in its farm, sees the plot change (78)
		final Plot robbed = plot;
		CityArea owning = CityArea.city(requests).find(owner);
		if (owner != requests.account.id && owning != null && of(owning.requests).visiting == owner) {
			of(owning.requests).send(78, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeByte(index);
					writePlot(out, robbed);
				}
			});
		}
	}

	/** 74: the products a grown animal gave (one an hour, five at most); a visitor takes one. */
	private void collect(int owner, final byte uid, Farm mine) {
		Animal animal = animal((Farm) farms.get(new Integer(owner)), uid);
		if (animal == null) {
			return;
		}
		int ready = products(animal);
		final int count = owner == requests.account.id ? ready : Math.min(1, ready);
		if (count > 0) {
			animal.collected = count == ready ? System.currentTimeMillis() : animal.collected + 60 * MINUTE_MILLIS;
			add(mine.products, animal.type, count);
		}
		send(74, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeByte(uid);
				out.writeShort(count);
			}
		});
	}

	static int products(Animal animal) {
		int[] row = row(ANIMALS, animal.type);
		if (row[6] == -1 || minutes(animal.born) < row[4] * 60) {
			return 0;
		}
		return Math.min(5, minutes(Math.max(animal.collected, animal.born + row[4] * 60 * MINUTE_MILLIS)) / 60);
	}

	/** 0 to 5 while it grows, 6 when it was harvested or withered. */
	static int stage(Plot plot) {
		int[] crop = row(CROPS, plot.seed);
		int grown = minutes(plot.planted);
		if (plot.stolen == 100 || grown - crop[1] * 60 > crop[2] * 60) {
			return 6;
		}
		return Math.min(5, grown / (crop[1] * 60 / 5));
	}

	static void writePlot(DataOutputStream out, Plot plot) throws IOException {
		out.writeByte(plot.seed);
		if (plot.seed != -1) {
			int water = Math.max(0, 100 - minutes(plot.watered) / 6);
			out.writeShort(plot.stolen == 100 ? -1 : minutes(plot.planted));
			out.writeByte(water);
			out.writeByte(plot.stolen);
			out.writeBoolean(water < 50);
			out.writeBoolean(plot.stolen > 0);
			out.writeBoolean(false);
		}
	}

	/** Hungry four hours after it was fed; ill when five hours pass with neither food nor medicine. */
	static void writeAnimal(DataOutputStream out, Animal animal) throws IOException {
		out.writeByte(animal.type);
		if (animal.type == -1) {
			return;
		}
		boolean hungry = minutes(animal.fed) > 240;
		animal.sick |= minutes(Math.max(animal.fed, animal.cured)) > 300;
		out.writeInt(minutes(animal.born));
		out.writeByte(hungry || animal.sick ? 50 : 100);
		out.writeByte(0);
		out.writeByte(products(animal));
		out.writeBoolean(hungry);
		out.writeBoolean(animal.sick);
		out.writeBoolean(false);
	}

	static void writeStore(DataOutputStream out, Hashtable store, boolean wide) throws IOException {
		out.writeByte(store.size());
		for (Enumeration e = store.keys(); e.hasMoreElements();) {
			Integer id = (Integer) e.nextElement();
			if (wide) {
				out.writeShort(id.intValue());
			} else {
				out.writeByte(id.intValue());
			}
			out.writeShort(((int[]) store.get(id))[0]);
		}
	}

	/** 56: crops, animals and items in the layout FarmCache keeps. */
	static void writeTables(DataOutputStream out) throws IOException {
		out.writeShort(CROPS.length);
		for (int i = 0; i < CROPS.length; i++) {
			out.writeByte(CROPS[i][0]);
			out.writeUTF(CROP_NAMES[i]);
			out.writeByte(CROPS[i][1]);
			out.writeByte(CROPS[i][2]);
			out.writeShort(CROPS[i][3]);
			out.writeShort(CROPS[i][4]);
			out.writeShort(CROPS[i][5]);
			out.writeShort(0);
			out.writeShort(7);
			for (int j = 0; j < 8; j++) {
				out.writeShort(j);
			}
		}
		out.writeShort(0);
		for (int i = 0; i < CROPS.length; i++) {
			out.writeShort(CROPS[i][6]);
		}
		out.writeShort(ANIMALS.length);
		for (int i = 0; i < ANIMALS.length; i++) {
			out.writeByte(ANIMALS[i][0]);
			out.writeUTF(ANIMAL_NAMES[i]);
			out.writeUTF(ANIMAL_NAMES[i]);
			out.writeInt(ANIMALS[i][1]);
			out.writeShort(ANIMALS[i][2]);
			out.writeShort(ANIMALS[i][3]);
			out.writeShort(ANIMALS[i][4]);
			for (int j = 0; j < 3; j++) {
				out.writeShort(600 + i);
			}
			out.writeByte(1);
			out.write(new byte[36]);
			out.writeByte(ANIMALS[i][5]);
			out.writeShort(ANIMALS[i][6]);
			out.writeShort(-1);
			out.writeShort(-1);
		}
		out.writeByte(ITEMS.length);
		for (int i = 0; i < ITEMS.length; i++) {
			out.writeShort(ITEMS[i][0]);
			out.writeShort(ITEMS[i][1]);
			out.writeByte(ITEMS[i][2]);
			out.writeByte(ITEMS[i][3]);
			out.writeUTF(ITEM_NAMES[i]);
			out.writeShort(ITEMS[i][4]);
			out.writeShort(ITEMS[i][5]);
		}
		out.writeByte(0);
	}
}
