/*
 * Action that opens a mission's target. It shows the mission dialog when id is set, else its URL
 * when non-empty, else it sends an SMS from title and message with ShowMessagePromptAction as
 * callback.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class OpenTargetAction implements Action {
    private final Mission info;

    OpenTargetAction(Mission info) {
        this.info = info;
    }

    public final void perform() {
        if (this.info.id != -1) {
            Dialog.getInstance().openMission(this.info.id);
            GameScreen.showPvipSite();
        } else if (this.info.url != null && !this.info.url.equals("")) {
            GameMidlet.openUrl(this.info.url);
        } else {
            GameMidlet.sendSms(this.info.title, this.info.message, new ShowMessagePromptAction(), null);
        }
    }
}
