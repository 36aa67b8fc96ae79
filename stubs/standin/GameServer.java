package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A plain stand-in for the game's server, on loopback: the client's framing
 * (type byte, length, payload), its key exchange (packet -27, then the XOR
 * stream) and the HTTP city list. It answers the requests that the jobs send
 * (see Requests) from a small in-memory state.
 */
public class GameServer {
	public final int port;
	public final int httpPort;
	private final ServerSocket server;
	private final HttpServer http;
	public final World world = new World();

	public GameServer(int port, int httpPort) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.port = server.getLocalPort();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		this.httpPort = http.getAddress().getPort();
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = cityList().getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	/** The city list in the layout ScrollListScreen parses: groups after '*', "name:host:port". */
	public String cityList() {
		return "Chọn T. Phố*Miền Bắc\nHà Nội:127.0.0.1:" + port + "\r\n";
	}

	/** The URL of the city list, for the City-List setting. */
	public String cityListUrl() {
		return "http://127.0.0.1:" + httpPort + "/list";
	}

	public void start() {
		http.start();
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						new Thread(new Runnable() {
							public void run() {
								new Client(socket).run();
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() throws IOException {
		http.stop(0);
		server.close();
	}

	/** One connected client: framing, key exchange and the dispatch of its requests. */
	public class Client {
		private final Socket socket;
		private DataOutputStream out;
		private byte[] key;
		private int readPos, writePos;
		public final Requests requests = new Requests(this, world);

		Client(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				while (true) {
					byte type = crypt(in.readByte(), true);
					int length = (crypt(in.readByte(), true) & 255) << 8 | crypt(in.readByte(), true) & 255;
					byte[] data = new byte[length];
					in.readFully(data);
					for (int i = 0; i < length; i++) {
						data[i] = crypt(data[i], true);
					}
					if (key == null && type == -27) {
						sendKey();
					} else {
						requests.handle(type, new DataInputStream(new java.io.ByteArrayInputStream(data)));
					}
				}
			} catch (IOException e) {
				world.leave(requests);
			}
		}

		private void sendKey() throws IOException {
			byte[] sent = new byte[8];
			new Random().nextBytes(sent);
			synchronized (this) {
				out.writeByte(-27);
				out.writeShort(sent.length + 1);
				out.writeByte(sent.length);
				out.write(sent);
				out.flush();
				key = (byte[]) sent.clone();
				for (int k = 0; k < key.length - 1; k++) {
					key[k + 1] ^= key[k];
				}
			}
		}

		private byte crypt(byte value, boolean reading) {
			if (key == null) {
				return value;
			}
			int pos = reading ? readPos++ % key.length : writePos++ % key.length;
			return (byte) (key[pos] ^ value);
		}

		/** Sends one packet, written by the writer's body. */
		public synchronized void send(int type, Body body) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				if (body != null) {
					body.write(new DataOutputStream(bytes));
				}
				byte[] data = bytes.toByteArray();
				out.writeByte(crypt((byte) type, false));
				out.writeByte(crypt((byte) (data.length >> 8), false));
				out.writeByte(crypt((byte) data.length, false));
				for (int i = 0; i < data.length; i++) {
					out.writeByte(crypt(data[i], false));
				}
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** The payload of a reply. */
	public interface Body {
		void write(DataOutputStream out) throws IOException;
	}
}
