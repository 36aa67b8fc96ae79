package standin;

import java.io.DataInputStream;
import java.io.IOException;

/** The stand-in's answers to the fishing requests (issue 10). */
class FishingArea extends Area {
	FishingArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		return false;
	}
}
