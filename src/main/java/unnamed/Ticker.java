package unnamed;

/**
 * Holds the registration of Static's slot 61; no class of the game registers that slot or
 * keeps statics in it.
 */
public final class Ticker {
	static {
		Static.regClass(61);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}
}
