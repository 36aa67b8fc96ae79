package standin;

import java.io.DataInputStream;
import java.io.IOException;

/** The stand-in's answers to the table requests (issue 11-12). */
class TableArea extends Area {
	TableArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		return false;
	}
}
