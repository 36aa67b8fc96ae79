package unnamed;

import java.util.Vector;

/**
 * An item slot: which item, how many, and the values the shop and the farm
 * read for it (prices, amounts).
 */
public final class Buff {
	public short itemId;
	public int count;
	public String name;
	public String description;
	public int[] values = new int[2];
	public byte kind;
	public short power;
	public byte type;

	/** The slot in the list that holds the given item, or null. */
	public static Buff findBuff(final Vector list, final int itemId) {
		for (int i = 0; i < list.size(); i++) {
			final Buff b = (Buff) list.elementAt(i);
			if (b.itemId == itemId) {
				return b;
			}
		}
		return null;
	}
}
