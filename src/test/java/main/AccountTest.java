package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.CharacterCreateScreen;
import unnamed.Images;
import unnamed.ScrollListScreen;
import unnamed.Session;

public class AccountTest extends GameTest {
	static void press(int gameAction) {
		int code = GameScreen.instance.getKeyCode(gameAction);
		GameScreen.instance.leyPressed(code);
		GameScreen.instance.leyReleased(code);
	}

	static void logIn(final String name, String password) throws Exception {
		boot();
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == Session.instance;
			}
		}));
		Session.getInstance().firstButton.setText(name);
		Session.getInstance().secondButton.setText(password);
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == ScrollListScreen.getInstance() && GameMidlet.titles != null;
			}
		}));
		press(Canvas.FIRE);
		Thread.sleep(200);
		press(Canvas.FIRE);
	}

	@Test
	public void newAccountCreatesItsCharacterAndReachesTheHub() throws Exception {
		logIn("an", "123");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == CharacterCreateScreen.getInstance();
			}
		}));
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == Images.getInstance();
			}
		}));
		assertEquals(5, GameMidlet.player.effects.size());
		frame();
	}
}
