/*
 * Soft-key action that opens the table-number dialog for the owner of the MenuOpenAction it was
 * created with.
 */
package unnamed;

public final class AskTableNumberAction implements Action {
	
	private MenuOpenAction owner;

	AskTableNumberAction(final MenuOpenAction owner) {
		this.owner = owner;
	}

	public final void perform() {
		TableListScreen.showTableNumberDialog(this.owner.owner);
	}
}
