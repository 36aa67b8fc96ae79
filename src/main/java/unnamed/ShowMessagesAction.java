/*
 * Stateless action that opens the message screen through CityScreen.showMessageScreen.
 */
package unnamed;

public final class ShowMessagesAction implements Action {

	ShowMessagesAction() {
	}

	public final void perform() {
		CityScreen.showMessageScreen();
	}
}
