/*
 * Stateless action that runs CityScreen.sendPrompt.
 */
package unnamed;

public final class ViewPlayerInfoAction implements Action {

  ViewPlayerInfoAction() {
  }

  public final void perform() {
    CityScreen.sendPrompt();
  }
}
