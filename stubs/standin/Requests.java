package standin;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The requests of one client and the replies of the stand-in server, in the
 * layout the client's handler for each reads.
 */
public class Requests {
	final GameServer.Client client;
	final World world;

	Requests(GameServer.Client client, World world) {
		this.client = client;
		this.world = world;
	}

	void handle(byte type, DataInputStream in) throws IOException {
	}
}
