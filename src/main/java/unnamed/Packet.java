/*
 * Holds a message type plus either an output stream for building a body (type-only constructor) or
 * an input stream over received bytes (type-and-data constructor); the no-argument form leaves
 * both streams null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Packet
{
	public byte type;
	ByteArrayOutputStream outBuffer = null;
	DataOutputStream out = null;
	private ByteArrayInputStream inBuffer = null;
	DataInputStream inData = null;

	public Packet() {	}

	public Packet(byte type)
	{
		this.type = type;
		outBuffer = new ByteArrayOutputStream();
		out = new DataOutputStream(outBuffer);
	}

	public Packet(byte type,byte[] data)
	{
		this.type = type;
		inBuffer = new ByteArrayInputStream(data);
		inData = new DataInputStream(inBuffer);
	}
}
