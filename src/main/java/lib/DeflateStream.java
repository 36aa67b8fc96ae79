package lib;

/**
 * zlib stream: the caller sets the input and output windows, deflate() moves
 * data from one to the other. The compression is java.util.zip.Deflater's.
 */
final class DeflateStream {
	byte[] input;
	int inputIndex;
	int inputLength;
	byte[] output;
	int outputIndex;
	int outputSpace;
	DeflateState state;

	/** flush 0 goes on, 4 finishes; returns 0 (ok) or 1 (stream end). */
	int deflate(int flush) {
		java.util.zip.Deflater deflater = state.deflater;
		if (deflater.needsInput() && inputLength > 0) {
			deflater.setInput(input, inputIndex, inputLength);
		}
		if (flush == 4) {
			deflater.finish();
		}
		int count = deflater.deflate(output, outputIndex, outputSpace);
		outputIndex += count;
		outputSpace -= count;
		if (deflater.needsInput()) {
			inputIndex += inputLength;
			inputLength = 0;
		}
		return deflater.finished() ? 1 : 0;
	}
}
