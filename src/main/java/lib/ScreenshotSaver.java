/*
 * Saves an Image as a PNG file on a background thread. run waits Canvas.saveDelay, sets up a
 * 2048-byte output buffer and a DeflateStream, then calls encodePng, which compresses RGBA
 * scanlines through writeDeflated and finishDeflate and wraps them in chunks whose CRCs come from
 * crc32. run then makes sure the target directory exists with ensureDirectory, using the static
 * savedDirs and lastDir that every instance shares, and writes the bytes to a file named from
 * Canvas.savepath and the clock. The canvas's capturing flag is cleared when run ends, whatever
 * the outcome.
 */
package lib;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

final class ScreenshotSaver extends Thread {
	private int keyCode;
	private Image image;
	private Canvas canvas;
	/**
	 * Shared by all saver threads; run skips ensureDirectory for any directory listed here.
	 */
	private static Vector savedDirs = new Vector();
	/**
	 * Save path whose directory was last checked; run repeats the check only when Canvas.savepath
	 * is a different reference.
	 */
	private static String lastDir;
	private static byte[] PNG_SIGNATURE = new byte[]{-119, 80, 78, 71, 13, 10,
			26, 10};
	private static byte[] IEND_CHUNK = new byte[]{0, 0, 0, 0, 73, 69, 78, 68,
			-82, 66, 96, -126};
	/**
	 * Created in run and set to null at the end of encodePng, so each instance encodes a single
	 * image.
	 */
	private DeflateStream deflater;
	private int outBufferSize;
	private int offset;
	/**
	 * Receives each deflate pass; it and outBufferSize must be set in run before encodePng runs.
	 */
	private byte[] outBuffer;
	private OutputStream output;
	private static int[] CRC_TABLE;

	/**
	 * Opens the path read-only and, if it is not a directory, reopens it for writing and calls
	 * mkdir. Returns null on success, or the Throwable that stopped it.
	 */
	private static Throwable ensureDirectory(String path) {
		FileConnection connection = null;
		try {
			if (!(connection = (FileConnection) Connector.open(path, 1))
					.isDirectory()) {
				connection.close();
				connection = (FileConnection) Connector.open(path, 2);
				try {
					connection.mkdir();
					connection.close();
					return null;
				} catch (Throwable mkdirError) {
					if (path.endsWith("/")) {
						path = path.substring(0, path.length() - 1);
					}
					// create the missing parent directory first, then retry
					ensureDirectory(path.substring(0, path.lastIndexOf('/') + 1));
					connection.mkdir();
					// Only directories made through this retry path are remembered.
					savedDirs.addElement(path);
				}
			}
			try {
				connection.close();
				return null;
			} catch (Throwable closeError) {
				return null;
			}
		} catch (Throwable error) {
			try {
				connection.close();
			} catch (Throwable closeError) {
			}
			return error;
		}
	}

	ScreenshotSaver(Image image, Canvas canvas, int keyCode) {
		this.image = image;
		this.offset = 0;
		this.keyCode = keyCode;
		this.canvas = canvas;
	}

	private byte[] encodePng(Image img) {
		try {
			int width = img.getWidth();
			int height = img.getHeight();
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream(2048);

			byte[] data = null;
			int[] rowPixels = new int[width];
			// Uncompressed scanline bytes are staged here and handed to the deflater in batches.
			byte[] raw = new byte[32768];
			int pos = 0;
			output = byteStream;
			this.deflater.state = new DeflateState();
			this.deflater.state.init(
					this.deflater, Canvas.savelevel, 15);
			for (int y = 0; y < height; y++) {
				// filter type "none" at the start of each scanline
				raw[(pos++)] = 0;
				img.getRGB(rowPixels, 0, width, 0, y, width, 1);
				// Flushes before a row's pixels whenever fewer than width*4 bytes remain. The
				// filter byte written just above may then end one batch, which is harmless because
				// the deflate stream is continuous.
				if (32768 - pos < width << 2) {
					writeDeflated(raw, 0, pos);
					pos = 0;
				}
				for (int x = 0; x < width; x++) {
					// Pixels come back as ARGB ints and are stored in R, G, B, A order.
					raw[(pos++)] = (byte) (rowPixels[x] >> 16);
					raw[(pos++)] = (byte) (rowPixels[x] >> 8);
					raw[(pos++)] = (byte) rowPixels[x];
					raw[(pos++)] = (byte) (rowPixels[x] >> 24);
				}
			}
			if (pos > 1) {
				writeDeflated(raw, 0, pos);
			}
			finishDeflate();
			byteStream.flush();
			if (this.deflater.state != null) {
				this.deflater.state.end();
				this.deflater.state = null;
			}
			this.deflater.input = null;
			this.deflater.output = null;
			// Dropping the deflater and its buffers before the System.gc call frees their memory
			// ahead of assembling the file.
			this.deflater = null;
			System.gc();
			data = byteStream.toByteArray();
			byteStream.reset();
			DataOutputStream dataStream = new DataOutputStream(
					byteStream);
			dataStream.write(PNG_SIGNATURE);
			// IHDR: RGBA, 8 bits per channel
			dataStream.writeInt(13);
			dataStream.writeInt(1229472850);
			dataStream.writeInt(width);
			dataStream.writeInt(height);
			dataStream.writeByte(8);
			dataStream.writeInt(100663296);
			// Zero placeholder for the IHDR CRC, which is patched in once the whole array exists.
			dataStream.writeInt(0);
			// IDAT with the compressed pixel data
			int dataLength = data.length;
			dataStream.writeInt(dataLength);
			dataStream.writeInt(1229209940);
			dataStream.write(data);
			dataStream.writeInt(0);
			dataStream.write(IEND_CHUNK);
			data = byteStream.toByteArray();
			// patch in the CRCs of the IHDR and IDAT chunks
			int headerCrc = crc32(data, 12, 17);
			data[29] = (byte) (headerCrc >> 24);
			data[30] = (byte) (headerCrc >> 16);
			data[31] = (byte) (headerCrc >> 8);
			data[32] = (byte) headerCrc;
			// The IDAT type is at 37..40 and the data starts at 41, so the CRC covers dataLength+4
			// bytes and goes at 41+dataLength.
			int dataCrc = crc32(data, 37, dataLength + 4);
			data[(41 + dataLength)] = (byte) (dataCrc >> 24);
			data[(42 + dataLength)] = (byte) (dataCrc >> 16);
			data[(43 + dataLength)] = (byte) (dataCrc >> 8);
			data[(44 + dataLength)] = (byte) dataCrc;
			System.gc();
			return data;
		} catch (Throwable error) {
			// After reporting, null makes run return without writing a file.
			Display.instance.showError(error,
					"Chụp ảnh màn hình, lỗi màn hình, không nén dữ liệu");
		}
		return null;
	}

	private void writeDeflated(byte[] buffer, int start,
			int length) throws IOException {
		if (length == 0) {
			return;
		}
		this.deflater.input = buffer;
		this.deflater.inputIndex = 0;
		this.deflater.inputLength = length;
		do {
			this.deflater.output = this.outBuffer;
			this.deflater.outputIndex = 0;
			this.deflater.outputSpace = this.outBufferSize;
			// Repeats while input remains or the output buffer came back full, since a full buffer
			// can mean more compressed bytes are pending.
			this.deflater.deflate(0);
			this.output.write(this.outBuffer, 0, this.outBufferSize
					- this.deflater.outputSpace);
		} while ((this.deflater.inputLength > 0) || (this.deflater.outputSpace == 0));
	}

	// flushes the remaining compressed data to the output
	private void finishDeflate() throws IOException {
		do {
			this.deflater.output = this.outBuffer;
			this.deflater.outputIndex = 0;
			this.deflater.outputSpace = this.outBufferSize;
			int status;
			// Any status other than 0 or 1 aborts encoding through the catch in encodePng.
			if (((status = this.deflater.deflate(4)) != 1)
					&& (status != 0))
				throw new IOException();
			if (this.outBufferSize - this.deflater.outputSpace > 0) {
				this.output.write(this.outBuffer, 0, this.outBufferSize
						- this.deflater.outputSpace);
			}
		} while ((this.deflater.inputLength > 0) || (this.deflater.outputSpace == 0));
	}

	public final void run() {
		try {
			try {
				Thread.sleep(Canvas.saveDelay);
				this.outBufferSize = 2048;
				this.outBuffer = new byte[this.outBufferSize];
				this.deflater = new DeflateStream();

				byte[] pngData = encodePng(this.image);
				if ((pngData == null) || (pngData.length <= 0)) {
					return;
				}
				FileConnection connection = null;
				OutputStream stream = null;
				if (lastDir != Canvas.savepath) {
					String savePath = Canvas.savepath;
					int firstSlash = savePath.indexOf('/', savePath.indexOf("//") + 2);
					int lastSlash;
					if ((lastSlash = savePath.lastIndexOf('/')) > firstSlash) {
						String dir;
						Throwable dirError;
						if ((!savedDirs
								.contains(dir = savePath.substring(0, lastSlash)))
								&& ((dirError = ensureDirectory(dir)) != null)) {
							Display.instance.showError(dirError,
									new StringBuffer().append("Chụp ảnh màn hình, không thể tạo thư mục")
											.append(dir).toString());
							return;
						}
					}
					lastDir = Canvas.savepath;
				}
				String fileName = new StringBuffer().append(Canvas.savepath)
						.append(System.currentTimeMillis() - 1277000000000L)
						.append(".png").toString();
				try {
					connection = (FileConnection) Connector.open(fileName, 2);
					try {
						// Truncating empties an existing file; if that fails, the file is assumed
						// absent and created instead.
						connection.truncate(0L);
					} catch (Throwable truncateError) {
						connection.create();
					}
					(stream = connection.openOutputStream())
							.write(pngData);
					stream.flush();
					return;
				} catch (Throwable writeError) {
					Display.instance.showError(writeError,
							new StringBuffer().append("Chụp ảnh màn hình, không thể tạo file")
									.append(fileName).toString());
					return;
				} finally {
					try {
						if (stream != null) stream.close();
						connection.close();
					} catch (Throwable ignored) {
					}
				}
			} catch (Throwable error) {
				// If saving fails outside the inner handlers, the captured key is replayed to the
				// canvas as a press and a release.
				try {
					this.canvas.onKeyPressed(this.keyCode);
					this.canvas.onKeyReleased(this.keyCode);
				} catch (Throwable ignored) {
				}
			}
		} finally {
			this.canvas.capturing = false;
		}
	}

	private static int crc32(byte[] data, int start,
			int count) {
		// Table-driven CRC: starts from all ones, takes one table lookup per byte, and inverts the
		// result at the end.
		int crc = -1;
		int[] table = CRC_TABLE;
		while (--count >= 0)
			crc = table[((crc ^ data[(start++)]) & 0xFF)] ^ crc >>> 8;
		return (crc ^ 0xFFFFFFFF);
	}

	// CRC-32 lookup table for the PNG chunk checksums
	static {
		int[] table = new int[256];
		// Each entry is its index run through eight shift steps, XORing in the constant whenever
		// the low bit is set.
		for (int i = 0; i < 256; i++) {
			int value = i;
			for (int k = 8; --k >= 0;)
				if ((value & 0x1) != 0)
					value = -306674912 ^ value >>> 1;
				else
					value >>>= 1;
			table[i] = value;
		}
		CRC_TABLE = table;
	}
}
