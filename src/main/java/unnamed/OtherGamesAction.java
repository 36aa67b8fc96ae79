/*
 * Action that sends a type-3 text request with no text.
 */
package unnamed;

public final class OtherGamesAction implements Action {
  OtherGamesAction() {
  }

  public final void perform() {
    Dialog.getInstance().sendTextRequest((byte)3, (String)null);
  }
}
