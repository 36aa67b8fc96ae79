/*
 * Plays MIDI data from byte arrays through one MMAPI Player at a time, remembering each added
 * track with its name. Volume runs in steps of 20 on the 0–100 VolumeControl scale, and a volume
 * of 0 leaves a new player unstarted. playMenu uses state to either play directly, do nothing, or
 * first ask the user for a volume through a menu dialog.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import main.GameScreen;

public final class MidiPlayer {

	public void addTrack(byte[] data, byte trackIndex) {
		// Both lists are created together, so their indices stay paired for indexOfName.
		if (tracks == null) {
			tracks = new Vector();
			names = new Vector();
		}
		try {
			this.names.addElement("" + trackIndex);
			this.tracks.addElement(data);
			// Plays through the shared instance rather than this object.
			instance.play(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (player != null) {
			// 400 is Player.STARTED; only a started player is stopped before it is closed.
			if (player.getState() == 400) {
				try {
					this.player.stop();
				} catch (MediaException me) {
					me.printStackTrace();
				}
			}
			
			this.player.close();
		}
	}

	public void play(byte[] byteArray) {
		this.stop();
		
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
			this.player = Manager.createPlayer(byteArrayInputStream, "audio/midi");
			this.player.setLoopCount(1);
			byteArrayInputStream.close();
			
			// With volume 0 the player is created but not started, so a later setVolume above 0
			// can start it.
			if (this.volume <= 0) {
				return;
			}
			
			this.player.start();
			VolumeControl volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
			// Volume 5 gives level 100, the control's maximum.
			volumeControl.setLevel(this.volume * 20);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void setVolume(int level) {
		// 0 is Player.CLOSED; a closed player is not touched, but the new level is still stored
		// for the next play.
		if (player != null && this.player.getState() != 0) {
			try {
				if (level > 0) {
					player.start();
					VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
					volumeControl.setLevel(level * 20);
				} else {
					player.stop();
				}
			} catch (MediaException me) {
				me.printStackTrace();
			}
		}
		
		this.volume = level;
	}

	public int indexOfName(String name) {
		if (names == null) {
			names = new Vector();
		}

		for (int i = 0; i < names.size(); ++i) {
			if ( ((String) names.elementAt(i)).equals(name)) {
				return i;
			}
		}

		return -1;
	}

	public void playMenu(final String menuName, final byte trackIndex) {

		// State 0 plays nothing, 1 plays at once, and any other value first shows the volume menu.
		if (state == 0) {
			return;
		}

		final Action playAction = new PlayAction(this, trackIndex);

		if(state == 1) {
			playAction.perform();
			return;
		}

		final Vector buttons = new Vector();
		buttons.addElement(new MenuItem(Strings.menuTexts[1], new MediumVolumeAction(playAction)));
		buttons.addElement(new MenuItem(Strings.menuTexts[2], new LoudMusicAction(playAction)));
		buttons.addElement(new MenuItem("Kh\u00f4ng", new NoneAction(this)));
		buttons.addElement(new MenuItem(Strings.menuTexts[0], new QuietMusicAction(playAction)));
		GameScreen.showMenuDialog(menuName, buttons);
	}

	/**
	 * Starts at -1, so the first playMenu shows the volume menu.
	 */
	int state = -1;

	private Player player;

	private Vector tracks;

	private Vector names;

	private int volume;

	public static MidiPlayer instance;
	static {
		Static.regClass(40);
		cinitclone();
	}

	public static void cinitclone() {
		instance = new MidiPlayer();
	}

	public static void clears() {
		instance = null;
	}

	static Vector getList(MidiPlayer midiPlayer) {
		return midiPlayer.tracks;
	}


}
