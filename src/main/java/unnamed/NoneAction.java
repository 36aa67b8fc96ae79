package unnamed;

/**
 * "Không": no music from now on.
 */
public final class NoneAction implements Action {
	private final MidiPlayer midiPlayer;

	NoneAction(MidiPlayer midiPlayer) {
		this.midiPlayer = midiPlayer;
	}

	public final void perform() {
		this.midiPlayer.state = 0;
	}
}
