/*
 * Action that sends a visit request through CityScreen when performed.
 */
package unnamed;

public final class InviteHomeAction implements Action {

  InviteHomeAction() {
  }

  public final void perform() {
    CityScreen.sendVisitRequest();
  }
}
