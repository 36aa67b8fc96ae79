package unnamed;

import java.io.IOException;

import main.GameMidlet;
import main.GameScreen;

public final class PacketSender2 extends PacketWriter {

	private static PacketSender2 instance;

	static {
		Static.regClass(42);
		cinitclone();
	}

	public static PacketSender2 getInstance() {
		if (instance == null) {
			instance = new PacketSender2();
		}
		return instance;
	}

	public void sendOp14(short idx) {
		this.open((byte) -14);
		this.writeShort(idx);
		this.close();
		GameScreen.showAlert("portal.example");
	}


	public void sendOp15() {
		this.open((byte) -15);
		this.close();
		GameScreen.showAlert("portal.example");
	}


	public void sendOp16() {
		this.open((byte) -16);
		this.close();
		GameScreen.showAlert("portal.example");
	}

	public void sendOp37() {
		this.open((byte) -37);
		this.close();
		GameScreen.showAlert("portal.example");
	}

	public void sendOp40() {
		this.open((byte) -40);
		this.close();
	}

	public void sendOp41() {
		this.open((byte) -41);
		this.close();
	}

	public void sendOp57(int itemId) {
		if (GameMidlet.gameState == 9 || GameMidlet.gameState == 11) {
			this.open((byte) 57);
			this.writeByte(itemId);
			this.close();
		}
	}

	public void sendOp24(int indexNum, int cmd) {
		this.open((byte) -24);
		try {
			this.packet.outData.writeShort(indexNum);
			this.packet.outData.writeByte(cmd);
		} catch (Exception e) {
		}
		this.close();
	}

	public void sendOp46(short[] customize, int sex) {
		this.open((byte) -46);

		try {
			this.packet.outData.writeShort(sex);
			this.packet.outData.writeShort(customize.length);

			for (int i = 0; i < customize.length; ++i) {
				this.packet.outData.writeByte(customize[i]);
			}

			this.packet.outData.writeShort(0);
		} catch (Exception e) {
		}
		this.close();
	}

	public void sendOp74(PlacedItem pi){
		this.open((byte) -74);
		try {
			this.packet.outData.writeShort(pi.spriteId);
			this.packet.outData.writeByte(pi.tileX / 24);
			this.packet.outData.writeByte(pi.tileY / 24);
			this.packet.outData.writeByte(pi.direction);
		} catch (IOException ex) {
		}
		this.close();
	}

	public void sendOp65(int friendId) {
		GameScreen.showLoading();
		open((byte) -65);
		writeInt(friendId);
		close();
	}

	public void sendOp66(PlacedItem pi) {
		open((byte) -66);
		try {
			packet.outData.writeShort(pi.spriteId);
			packet.outData.writeByte(pi.tileX / 24);
			packet.outData.writeByte(pi.tileY / 24);
			packet.outData.writeByte(pi.alpha);
		} catch (Exception e) {
		}
		close();
	}

	public void sendOp67(int varient) {
		open((byte) -67);
		writeByte(varient);
		close();
	}

	public void sendOp69(int friendId){
		open((byte) -69);
		writeInt(friendId);
		close();
	}

	public void sendOp70(int plotIndex) {
		open((byte) -70);
		writeInt(plotIndex);
		close();
	}

	public void sendOp71(int cmd, int subCmd, int param, int x, int y, int index) {
		open((byte) -71);
		try {
			packet.outData.writeShort(cmd);
			packet.outData.writeByte(subCmd);
			packet.outData.writeByte(param);
			packet.outData.writeByte(x);
			packet.outData.writeByte(y);
			packet.outData.writeByte(index);
		} catch (IOException ex) {
		}
		close();
	}

	public void sendOp75(String txt, int sessionId, int catId) {
		open((byte) -75);
		try {
			packet.outData.writeByte(catId);
			packet.outData.writeUTF(txt);
			if (catId == 1) {
				packet.outData.writeInt(sessionId);
			}
		} catch (IOException ex) {
		}
		close();
	}

	public void sendOp80(short idx) {
		open((byte) -80);
		writeShort(idx);
		close();
	}

	public void sendOp84(short actionId){
		open((byte) -84);
		writeByte(actionId);
		close();
	}

	public static void cinitclone() {
	}
	
	public static void clears() {
		instance = null;
	}
}
