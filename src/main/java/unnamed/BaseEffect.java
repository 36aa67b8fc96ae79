package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

/**
 * An effect kept in GameScreen.effects and drawn over the map.
 * Once looping is set, the effect lets its particles run out and then stops.
 */
public abstract class BaseEffect {
	public boolean looping;

	public void stop() {
		GameScreen.effects.removeElement(this);
	}

	public abstract void paint(Graphics g);

	public abstract void update();
}
