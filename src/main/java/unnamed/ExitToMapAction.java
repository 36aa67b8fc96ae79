/*
 * Holds no state; performing it calls CityScreen.returnToMap.
 */
package unnamed;

public final class ExitToMapAction implements Action {

	ExitToMapAction() {
	}

	public final void perform() {
		CityScreen.returnToMap();
	}
}
