/*
 * Wrapping action: calls saveAvatar(20) on the AvatarScreen singleton, then performs the wrapped
 * next action.
 */
package unnamed;

public final class QuietMusicAction implements Action {
    private final Action next;

    @Override
    public final void perform() {
        AvatarScreen.getInstance().saveAvatar(20);
        this.next.perform();
    }


    QuietMusicAction(Action next) {
        this.next = next;
    }
}
