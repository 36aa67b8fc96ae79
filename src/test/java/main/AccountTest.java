package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AccountTest extends GameTest {
	@Test
	public void newAccountCreatesItsCharacterAndReachesTheHub() throws Exception {
		enterHub("an");
		assertEquals(5, GameMidlet.player.effects.size());
		frame();
	}
}
