/*
 * Reader thread that pulls frames from the connection while it stays connected, decrypts them once
 * a key has arrived, and passes each Packet to the listener. A frame of type -27 installs the key
 * instead of being dispatched. When reading stops while the connection is still flagged connected,
 * the game state is torn down with a lost-connection message, or onDisconnect is fired if the
 * failure came within 500 ms of timestamp.
 */
package unnamed;

import java.io.IOException;

import main.GameMidlet;
import main.GameScreen;

public final class MessageReader implements Runnable {
	private ConnectionManager owner;

	MessageReader(final ConnectionManager owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			while (owner.isConnected()) {
				MessageReader reader = this;
				// Each frame is a type byte, a two-byte big-endian length and that many payload
				// bytes; with encryption on, every byte passes through decryptByte in stream
				// order.
				byte packetType = owner.input.readByte();

				if (reader.owner.encrypted) {
					packetType = ConnectionManager.decryptByte(reader.owner, packetType);
				}

				int packetLength;

				if (reader.owner.encrypted) {
					final byte high = ConnectionManager.decryptByte(reader.owner, reader.owner.input.readByte());
					final byte low = ConnectionManager.decryptByte(reader.owner, reader.owner.input.readByte());
					packetLength = ((high & 255) << 8 | low & 255);
				} else {
					packetLength = reader.owner.input.readUnsignedShort();
				}

				byte[] packetData = new byte[packetLength];
				int readTotal = 0;
				int readResult = 0;
				
				// Loops until the payload is full or the stream reports end (-1).
				while (readResult != -1 && readTotal < packetLength) {
					readResult = reader.owner.input.read(packetData, readTotal, packetLength - readTotal);

					if (readResult > 0) {
						readTotal += readResult;
						// The first chunk of a frame adds 5 to the counter on top of the bytes
						// read.
						reader.owner.packetCounter += readResult + (readTotal == readResult ? 5 : 0);
						final int totalBytes = ConnectionManager.getInstance().packetCounter + ConnectionManager.getInstance().bytesWritten;
						// Traffic label in kilobytes with one decimal: 2560 total bytes gives 2560
						// / 1024 = 2 and 512 / 102 = 5, so "2.5Kb".
						reader.owner.host = new StringBuffer(String.valueOf(totalBytes / 1024)).append(".").append(totalBytes % 1024 / 102).append("Kb").toString();
					}
				}

				if (reader.owner.encrypted) {
					for (int k = 0; k < packetData.length; ++k) {
						packetData[k] = ConnectionManager.decryptByte(reader.owner, packetData[k]);
					}
				}

				final Packet readPacket = new Packet(packetType, packetData);

				try {
					if (readPacket.type == (byte) -27) {
						readEncryptionKey(readPacket);
					} else {
						owner.listener.handlePacket(readPacket);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
		}

		if (this.owner.connected) {
			if (this.owner.listener != null) {
				if (System.currentTimeMillis() - this.owner.timestamp > 500L) {
					GameScreen.closeDialog();
					GameMidlet.gameState = 8;
					// Outside Session a dialog offers a return to the start screen; inside Session
					// only a message is shown.
					if (GameScreen.currentScene != Session.instance) {
						GameScreen.showOkDialog("M\u1ea5t k\u1ebft n\u1ed1i", new ReturnToStartAction());
					} else {
						GameScreen.showMessage("M\u1ea5t k\u1ebft n\u1ed1i");
					}
					GameScreen.menuScene.active = false;
					HouseEditor.instance = null;
					ChatScreen.clears();
					GameScreen.sceneStack.removeAllElements();
					MidiPlayer.instance.stop();
					ChatInputBar.getInstance().cmdLeft.action.perform();
					FarmCache.resetPending();
				} else {
					owner.listener.onDisconnect.perform();
				}
			}
			if (ConnectionManager.getSocket(owner) != null) {
				ConnectionManager.closeFrom(owner);
			}
		}
	}

	private void readEncryptionKey(Packet encryptionPacket) throws IOException {
		owner.cipherKey = new byte[encryptionPacket.inData.readByte()];

		for (int i = 0; i < owner.cipherKey.length; ++i) {
			owner.cipherKey[i] = encryptionPacket.inData.readByte();
		}

		// Each key byte is XORed with the already updated byte before it: a key of 1, 2, 3 becomes
		// 1, 3, 0.
		for (int k = 0; k < owner.cipherKey.length - 1; ++k) {
			owner.cipherKey[k + 1] ^= owner.cipherKey[k];
		}

		// Set only after the key is complete, so every byte read after this frame is decrypted.
		owner.encrypted = true;
	}
}
