package standin;

import java.io.DataInputStream;
import java.io.IOException;

/** The stand-in's answers to the shop requests (issue 8). */
class ShopArea extends Area {
	ShopArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		return false;
	}
}
