package unnamed;

/**
 * An item a player wears or owns: the item's id, its wear in percent and
 * a note shown with it.
 */
public final class EffectRef {
	public short itemId;
	public byte wear;
	public String note = "";

	public EffectRef() {
	}

	public EffectRef(final short itemId) {
		this.itemId = itemId;
	}
}
