/*
 * Calls AvatarScreen's saveAvatar with 50 before running the wrapped delegate; LoudMusicAction
 * does the same with 100.
 */
package unnamed;

public final class MediumVolumeAction implements Action {

    private final Action delegate;

    MediumVolumeAction(final Action delegate) {
        this.delegate = delegate;
    }

    public final void perform() {
        AvatarScreen.getInstance().saveAvatar(50);
        this.delegate.perform();
    }
}
