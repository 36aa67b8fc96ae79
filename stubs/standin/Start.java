package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Starts the stand-in game server on loopback and the game (main.GameMidlet)
 * in MicroEmulator's window, with settings that point the game at the
 * stand-in. Arguments go on to MicroEmulator.
 */
public class Start {
	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(0, 0);
		server.start();
		Billing.install();
		File jad = writeSettings(server);
		String[] emulator = new String[args.length + 6];
		emulator[0] = "--device";
		emulator[1] = "standin/device.xml";
		emulator[2] = "--propertiesjad";
		emulator[3] = jad.getAbsolutePath();
		System.arraycopy(args, 0, emulator, 4, args.length);
		emulator[args.length + 4] = "--appclassloader";
		emulator[args.length + 5] = "system";
		String[] withMidlet = new String[emulator.length + 1];
		System.arraycopy(emulator, 0, withMidlet, 0, emulator.length);
		withMidlet[emulator.length] = "main.GameMidlet";
		org.microemu.app.Main.main(withMidlet);
	}

	/** The game's settings (a JAD that MicroEmulator hands to the MIDlet). */
	public static File writeSettings(GameServer server) throws Exception {
		File jad = File.createTempFile("game", ".jad");
		jad.deleteOnExit();
		Writer out = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8");
		out.write("MIDlet-1: Game, , main.GameMidlet\n");
		out.write("MIDlet-Name: Game\nMIDlet-Vendor: Game\nMIDlet-Version: 1.8.6\n");
		out.write("Server: socket://127.0.0.1:" + server.port + "\n");
		out.write("City-List: " + server.cityListUrl() + "\n");
		out.write("Provider: standin\n");
		out.close();
		return jad;
	}
}
