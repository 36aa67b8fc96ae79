/*
 * GameMidlet's HTTP fetch and SMS sender open connections here; an IOException passes to them.
 */
package lib;

import java.io.IOException;

import javax.microedition.io.Connection;

/** Opens a connection through javax.microedition.io.Connector. */
public class Connector {
	public static Connection open(String url) throws IOException {
		return javax.microedition.io.Connector.open(url);
	}
}
