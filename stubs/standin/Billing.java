package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.OutputConnection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * A plain stand-in for the operator's SMS billing, behind the emulator's
 * "sms://number" connections: it answers unpaid, so every send fails. Only a
 * test may set it to paid; then the messages are kept in sent.
 */
public class Billing extends ConnectorAdapter {
	static boolean paid;
	static final Vector sent = new Vector();

	public static void install() {
		ImplFactory.registerGCF("sms", new Billing());
	}

	public Connection open(final String name, int mode, boolean timeouts) throws IOException {
		return new OutputConnection() {
			public OutputStream openOutputStream() {
				return new java.io.ByteArrayOutputStream() {
					public void close() throws IOException {
						if (!paid) {
							throw new IOException("Thanh toán không thành công");
						}
						sent.addElement(name + " " + toString("UTF-8"));
					}
				};
			}

			public java.io.DataOutputStream openDataOutputStream() {
				return new java.io.DataOutputStream(openOutputStream());
			}

			public void close() {
			}
		};
	}
}
