package standin;

import java.io.DataInputStream;
import java.io.IOException;

/** The stand-in's answers to the requests of one part of the game. */
abstract class Area {
	final Requests requests;

	Area(Requests requests) {
		this.requests = requests;
	}

	/** Answers the request and returns true, or returns false when it is not this part's. */
	abstract boolean handle(byte type, DataInputStream in) throws IOException;

	void send(int type, GameServer.Body body) {
		requests.client.send(type, body);
	}
}
