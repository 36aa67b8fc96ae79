/*
 * Runs CityScreen.sendKiss when performed; the command keeps no state.
 */
package unnamed;

public final class KissAction implements Action {

	KissAction() {
	}

	public final void perform() {
		CityScreen.sendKiss();
	}
}
