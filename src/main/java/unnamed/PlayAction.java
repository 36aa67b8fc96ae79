package unnamed;

/**
 * Plays a track the server sent before and keeps music on.
 */
public final class PlayAction implements Action {
	private final MidiPlayer midiPlayer;
	private final byte trackIndex;

	PlayAction(MidiPlayer midiPlayer, byte trackIndex) {
		this.midiPlayer = midiPlayer;
		this.trackIndex = trackIndex;
	}

	public final void perform() {
		this.midiPlayer.state = 1;
		int index = this.midiPlayer.indexOfName("" + this.trackIndex);
		if (index != -1) {
			this.midiPlayer.play((byte[]) MidiPlayer.getList(this.midiPlayer).elementAt(index));
		}
	}
}
