/*
 * Splash scene that fills the screen black, draws a logo centered and enters Session once its
 * frame counter passes 51. The logo loads in the static initializer from the resource folder
 * chosen by scale.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

public final class SplashScreen extends BaseScene {
	
	private static int frame;
	private static Image logo;

	static {
		Static.regClass(45);
		cinitclone();
	}

	public static void cinitclone() {
		try {
			// scale 1 reads the first entry of Strings.resourcePaths, so scale must be at least 1
			// when the class loads.
			logo = Image.createImage(new StringBuffer(String.valueOf(Strings.resourcePaths[scale - 1])).append("/lg.png").toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void releaseLogo() {
		logo = null;
	}

	public void update() {
		// The check comes before the increment, so the 53rd update after a reset to 0 is the first
		// to enter Session.
		if (frame > 51) {
			Session.getInstance().enter();
		}
		
		++frame;
	}

	public void paint(final Graphics g) {
		ListPanel.fillBox(0, 0, GameScreen.screenWidth, GameScreen.screenHeight + GameScreen.menuHeight, 0, g);
		if (logo != null) {
			g.drawImage(logo, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 3);
		}
	}

	public static void clears() {
		frame = 0;
		logo = null;
	}
}
