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

	public static synchronized MIDlet boot(String midletClass) throws Exception {
		if (MIDletBridge.getCurrentMIDlet() == null) {
			fileRoot = File.createTempFile("filesystem", "");
			fileRoot.delete();
			new File(fileRoot, "root1").mkdirs();
			Map params = new HashMap();
			params.put("fsRoot", fileRoot.getAbsolutePath());
			new FileSystem().registerImplementation(params);
			Headless.main(new String[] {"--appclassloader", "system", "--device",
					"org/microemu/device/resizable/device.xml", midletClass});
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
