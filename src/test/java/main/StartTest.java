/*
 * Boots the game, waits until the login session is the current scene, then draws three more frames
 * on it.
 */
package main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Session;

public class StartTest extends GameTest {
	@Test
	public void startsToTheLoginScreen() throws Exception {
		boot();
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				// Without the null check, a null scene would match a not-yet-created session and
				// pass too early.
				return Session.instance != null && GameScreen.currentScene == Session.instance;
			}
		}));
		for (int i = 0; i < 3; i++) {
			frame();
		}
	}
}
