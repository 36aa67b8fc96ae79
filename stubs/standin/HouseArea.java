package standin;

import java.io.DataInputStream;
import java.io.IOException;

/** The stand-in's answers to the house requests (issue 9). */
class HouseArea extends Area {
	HouseArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		return false;
	}
}
