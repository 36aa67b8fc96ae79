package lib;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.cldc.file.FileSystem;

/**
 * Boots the MicroEmulator device headless with a MIDlet, and gives the
 * emulator's FileConnection a root folder "root1" in a temporary folder.
 */
public final class Emulator {
	public static File fileRoot;

	public static MIDlet boot(String midletClass) throws Exception {
		return boot(midletClass, new String[0]);
	}

	/** Boots once per VM; options go on to MicroEmulator before the MIDlet's class. */
	public static synchronized MIDlet boot(String midletClass, String[] options) throws Exception {
		if (MIDletBridge.getCurrentMIDlet() == null) {
			fileRoot = File.createTempFile("filesystem", "");
			fileRoot.delete();
			new File(fileRoot, "root1").mkdirs();
			Map params = new HashMap();
			params.put("fsRoot", fileRoot.getAbsolutePath());
			new FileSystem().registerImplementation(params);
			String[] args = new String[options.length + 5];
			System.arraycopy(options, 0, args, 0, options.length);
			args[options.length] = "--appclassloader";
			args[options.length + 1] = "system";
			args[options.length + 2] = "--device";
			args[options.length + 3] = "standin/device.xml";
			args[options.length + 4] = midletClass;
			Headless.main(args);
		}
		for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) {
			Thread.sleep(50);
		}
		return MIDletBridge.getCurrentMIDlet();
	}

	/** A MIDlet that only starts, for tests of the lib layer alone. */
	public static class BootMidlet extends MIDlet {
		protected void startApp() {
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}
}
