/*
 * Sends byte 1 with the inviter's id, then shows the busy-only box while the request awaits its
 * reply.
 */
package unnamed;

import main.GameScreen;

public final class AcceptHouseInviteAction implements Action {

  private final int inviterId;

  AcceptHouseInviteAction(int inviterId) {
    this.inviterId = inviterId;
  }

  public final void perform() {
    NetworkSender.getInstance().sendByteInt(1, inviterId);
    GameScreen.showPvipSite();
  }
}
