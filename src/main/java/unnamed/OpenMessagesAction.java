/*
 * Shows the battle screen's message list through BattleScreen.showMessages when performed.
 */
package unnamed;

public final class OpenMessagesAction implements Action {

  OpenMessagesAction() {
  }

  public final void perform() {
    BattleScreen.showMessages();
  }
}
