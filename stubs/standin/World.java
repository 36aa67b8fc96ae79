package standin;

import java.util.Vector;

/** The stand-in server's in-memory state: accounts and the players online. */
public class World {
	final Vector online = new Vector();

	synchronized void leave(Requests player) {
		online.removeElement(player);
	}
}
