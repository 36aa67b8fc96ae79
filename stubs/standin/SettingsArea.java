package standin;

import java.io.DataInputStream;
import java.io.IOException;

/** The stand-in's answers to the settings requests (issue 13). */
class SettingsArea extends Area {
	SettingsArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		return false;
	}
}
