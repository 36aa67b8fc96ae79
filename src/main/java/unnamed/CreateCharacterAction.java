/*
 * Action that shows a "creating character" alert, then calls Dialog's createCharacter.
 */
package unnamed;

import main.GameScreen;

public final class CreateCharacterAction implements Action {

	CreateCharacterAction() {
	}

	public final void perform() {
		GameScreen.showAlert("Tạo nhân vật...");
		Dialog.getInstance().createCharacter();
	}
}
