package standin;

import java.io.DataInputStream;
import java.io.IOException;

/** The stand-in's answers to the account requests (issue 5). */
class AccountArea extends Area {
	AccountArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		return false;
	}
}
