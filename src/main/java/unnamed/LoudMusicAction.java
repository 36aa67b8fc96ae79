/*
 * Calls AvatarScreen's saveAvatar with 100, then runs the wrapped action; MediumVolumeAction does
 * the same with 50.
 */
package unnamed;

public final class LoudMusicAction implements Action {
    private final Action next;

    @Override
    public final void perform() {
        AvatarScreen.getInstance().saveAvatar(100);
        this.next.perform();
    }


    LoudMusicAction(Action next) {
        this.next = next;
    }
}
