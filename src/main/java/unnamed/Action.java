/*
 * The callback that menu items, dialog buttons and sendSms's outcome handlers run.
 */
package unnamed;

public interface Action {
	void perform();
}
