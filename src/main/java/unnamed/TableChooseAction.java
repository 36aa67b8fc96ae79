/*
 * Choose-key action: hands the press to its table list's onMenuRight, which joins or asks for a
 * password.
 */
package unnamed;

public final class TableChooseAction implements Action {
	private TableListScreen owner;

	TableChooseAction(TableListScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		this.owner.onMenuRight();
	}
}
