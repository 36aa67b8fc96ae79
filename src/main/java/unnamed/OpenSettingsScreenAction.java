/*
 * Enters the AvatarScreen singleton when the command is performed.
 */
package unnamed;

public final class OpenSettingsScreenAction implements Action {
    OpenSettingsScreenAction() {
    }

    public final void perform() {
        AvatarScreen.getInstance().enter();
    }
}
