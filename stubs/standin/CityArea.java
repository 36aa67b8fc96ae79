package standin;

import java.io.DataInputStream;
import java.io.IOException;

/** The stand-in's answers to the city requests (issue 6). */
class CityArea extends Area {
	CityArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		return false;
	}
}
