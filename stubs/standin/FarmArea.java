package standin;

import java.io.DataInputStream;
import java.io.IOException;

/** The stand-in's answers to the farm requests (issue 7). */
class FarmArea extends Area {
	FarmArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		return false;
	}
}
