package lib;

import java.util.Vector;

/**
 * Holds the indexes of the classes that registered their statics, so that
 * they can be set up again when the MIDlet starts a second time in the same
 * VM, and released when it ends.
 */
public abstract class Stack {
	private Vector classes;

	protected Stack(Vector classes) {
		this.classes = classes;
	}

	public abstract void cinitclones(int c);

	public abstract void clears(int c);

	public final void cinitAll() {
		for (int i = 0; i < classes.size(); i++) {
			cinitclones(((Integer) classes.elementAt(i)).intValue());
		}
	}

	public final void clearAll() {
		for (int i = 0; i < classes.size(); i++) {
			clears(((Integer) classes.elementAt(i)).intValue());
		}
	}
}
