package lib;

import java.util.zip.Deflater;

/** The deflater behind a DeflateStream. */
final class DeflateState {
	Deflater deflater;

	/** bits is the window size; 15 writes the zlib header, as PNG needs. */
	void init(DeflateStream stream, int level, int bits) {
		deflater = new Deflater(level, bits < 0);
		stream.state = this;
	}

	void end() {
		deflater.end();
	}
}
