package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The requests of one client and the replies of the stand-in server, in the
 * layout the client's handler for each reads.
 */
public class Requests {
	/**
	 * Items of the item table: id, category (50 hair, 20 shirt, 10 pants, 30 face, 0 body, 70 rod,
	 * 71 fish, 40 other) and the clothes shop that sells it (none when absent). The client indexes
	 * the table by id, so the ids run from 0 without a gap.
	 */
	static final short[][] PARTS = {{0, 40}, {1, 50}, {2, 20}, {3, 10}, {4, 0}, {5, 30}, {6, 70}, {7, 71},
			{8, 20, 6}, {9, 10, 6}, {10, 20, 8}, {11, 10, 3}, {12, 10, 1}, {13, 30, 2}, {14, 30, 7}};
	final GameServer.Client client;
	final World world;
	World.Account account;
	/** The requests of each part of the game: the first that takes one answers it. */
	final Area[] areas = {new CityArea(this), new TableArea(this),
			new FarmArea(this), new ShopArea(this), new HouseArea(this), new FishingArea(this),
			new SettingsArea(this)};

	Requests(GameServer.Client client, World world) {
		this.client = client;
		this.world = world;
	}

	void handle(byte type, final DataInputStream in) throws IOException {
		for (int i = 0; i < areas.length; i++) {
			if (areas[i].handle(type, in)) {
				return;
			}
		}
		switch (type) {
		case -4:
			login(in.readUTF(), in.readUTF());
			break;
		case -30:
			final String phone = in.readUTF();
			client.send(-30, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeUTF(String.valueOf(Math.abs(phone.hashCode() % 10000)));
					out.writeBoolean(true);
					out.writeUTF("DK ");
					out.writeUTF("8000");
				}
			});
			break;
		case -31:
			String old = in.readUTF();
			final String changed = in.readUTF();
			final boolean right = account != null && account.password.equals(old);
			if (right) {
				account.password = changed;
			}
			message(-9, right ? "Đổi mật khẩu thành công." : "Mật khẩu cũ không đúng.");
			break;
		case -35:
			account.gender = in.readByte();
			account.parts = new short[in.readByte()];
			for (int i = 0; i < account.parts.length; i++) {
				account.parts[i] = in.readShort();
			}
			client.send(-35, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeBoolean(account.parts.length > 0);
				}
			});
			break;
		case -1:
			final byte state = in.readByte();
			client.send(-1, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeByte(state);
				}
			});
			break;
		case -11:
			client.send(-11, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeByte(0);
					for (int i = 0; i < 5; i++) {
						out.writeShort(i == 0 ? 1 : 0);
					}
					out.writeByte(0);
					out.writeInt(0);
				}
			});
			break;
		case -16:
			client.send(-16, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeShort(PARTS.length);
					for (int i = 0; i < PARTS.length; i++) {
						out.writeShort(PARTS[i][0]);
						out.writeInt(100);
						out.writeShort(1);
						out.writeShort(-1);
						out.writeUTF("Đồ " + PARTS[i][0]);
						out.writeByte(PARTS[i].length > 2 ? PARTS[i][2] : 0);
						out.writeByte(0);
						out.writeByte(0);
						out.writeByte(0);
						out.writeShort(PARTS[i][1]);
						for (int j = 0; j < 15; j++) {
							out.writeShort(0);
							out.writeByte(0);
							out.writeByte(0);
						}
					}
				}
			});
			break;
		case -15:
			client.send(-15, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeShort(1);
					out.writeShort(0);
					out.writeShort(0);
					out.writeByte(0);
					out.writeByte(16);
					out.writeByte(16);
					out.writeByte(1);
				}
			});
			break;
		case -37:
			client.send(-37, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeShort(CityArea.FOOD.length);
					for (int i = 0; i < CityArea.FOOD.length; i++) {
						short[] food = CityArea.FOOD[i];
						out.writeShort(food[0]);
						out.writeUTF("Đồ ăn " + food[0]);
						out.writeUTF(food[2] == 5 ? "Cho thú cưng" : "Cho bạn");
						out.writeInt(food[1]);
						out.writeByte(food[2]);
						out.writeShort(food[3]);
					}
				}
			});
			break;
		case -40:
		case -41:
			client.send(type, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeShort(0);
				}
			});
			break;
		case -80:
			final short imageId = in.readShort();
			client.send(-80, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					byte[] png = blankPng(16, 16);
					out.writeShort(imageId);
					out.writeShort(png.length);
					out.write(png);
				}
			});
			break;
		default:
			break;
		}
	}

	/** -4 with the player's data, or -5 with the refusal. */
	private void login(String name, String password) {
		account = world.login(name, password);
		if (account == null) {
			message(-5, "Sai tên đăng nhập hoặc mật khẩu.");
			return;
		}
		world.online.addElement(this);
		client.send(-4, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(account.id);
				out.writeByte(account.parts.length);
				for (int i = 0; i < account.parts.length; i++) {
					out.writeShort(account.parts[i]);
				}
				out.writeByte(1);
				out.writeByte(100);
				out.writeByte(0);
				out.writeInt(account.money);
				for (int i = 0; i < 5; i++) {
					out.writeByte(0);
				}
				out.writeInt(account.gold);
				out.writeByte(-1);
				for (int i = 0; i < account.parts.length; i++) {
					out.writeByte(0);
					out.writeUTF("");
				}
				out.writeShort(-1);
				out.writeByte(0);
				out.writeByte(0);
			}
		});
	}

	void message(int type, final String text) {
		client.send(type, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeUTF(text);
			}
		});
	}

	static byte[] blankPng(int width, int height) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", bytes);
		return bytes.toByteArray();
	}
}
