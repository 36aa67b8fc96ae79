/*
 * Loads a packed resource file into memory and serves its entries by name, as images or as byte
 * copies. The constructor reads a header of names and sizes, then one block with all entry data.
 * It XOR-decodes names and data with a fixed repeating key and then closes the stream. load sets
 * the shared archive that getImage and close rely on, so it must run first.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceArchive {

  /**
   * Shared instance used by the static getImage and close; it is null until load runs and after
   * close or clears.
   */
  static ResourceArchive archive;
  private String[] names;
  private int[] offsets;
  private int[] sizes;
  private byte[] data;
  private int count;
  /**
   * Counts header bytes read: 1 for the count, plus nameLen + 3 per entry for the length byte, the
   * name and the two size bytes.
   */
  private int position;
  private String path;
  private byte[] key;
  private int keyLength;
  private DataInputStream stream;

  public ResourceArchive() {
    key = new byte[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
    keyLength = key.length;
  }

  public static void close() {
    archive.closeStream();
    archive = null;
    System.gc();
  }

  public ResourceArchive(String resourcePath) {
    key = new byte[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
    keyLength = key.length;
    path = resourcePath;
    position = 0;
    stream = new DataInputStream(getClass().getResourceAsStream(path));
    try {
      int totalSize = 0;
      int totalOffset = 0;
      count = stream.readUnsignedByte();
      position++;
      names = new String[count];
      offsets = new int[count];
      sizes = new int[count];
      // each entry: name length, XOR-encoded name, data size
      for (int i = 0; i < count; i++) {
        int nameLen = stream.readByte();
        byte[] nameBytes = new byte[nameLen];
        stream.readFully(nameBytes);
        decrypt(nameBytes);
        names[i] = new String(nameBytes);
        // Offsets are running totals of earlier sizes, so sizes 10 and 20 give offsets 0 and 10
        // and a 30-byte data block.
        offsets[i] = totalOffset;
        sizes[i] = stream.readUnsignedShort();
        totalOffset += sizes[i];
        totalSize += sizes[i];
        position += nameLen + 3;
      }

      // The data block follows the header directly and is decoded as one buffer, with the key
      // index starting again at 0.
      data = new byte[totalSize];
      stream.readFully(data);
      decrypt(data);
    } catch (IOException e) {
      e.printStackTrace();
    }
    closeStream();
  }

  public static Image getImage(String name) {
    return archive.findImage(name + ".png");
  }

  public static void load(String fileName) {
    // The path prefix is picked by display scale, so scale 1 uses resourcePaths[0].
    archive = new ResourceArchive(Strings.resourcePaths[SoftKeyScreen.scale - 1] + fileName);
  }

  private void decrypt(byte[] buffer) {
    int len = buffer.length;
    for (int i = 0; i < len; i++) {
      // The key repeats every keyLength bytes, and applying it twice restores the input.
      buffer[i] ^= key[i % keyLength];
    }
  }

  private void closeStream() {
    try {
      if (stream == null)
        return;
      stream.close();
    } catch (IOException e) {
    }
  }

  private Image findImage(String name) {
    for (int i = 0; i < count; i++) {
      // Linear search, so with duplicate names the first entry wins. Each call builds a new Image
      // from the shared buffer, and an unknown name returns null.
      if (names[i].compareTo(name) == 0) {
        return Image.createImage(data, offsets[i], sizes[i]);
      }
    }
    return null;
  }

  public final byte[] getBytes(String key) {
    for (int i = 0; i < count; i++) {
      if (names[i].compareTo(key) == 0) {
        // Returns a separate copy of the entry's bytes, leaving the shared buffer untouched; an
        // unknown name returns null.
        byte[] result = new byte[sizes[i]];
		System.arraycopy(data, offsets[i], result, 0, sizes[i]);
        return result;
      }
    }
    return null;
  }

  public static void clears() {
	  archive = null;
  }
 static {
   // Registers the class with Static under id 24; cinitclone has no defaults to restore.
   Static.regClass(24);
   cinitclone();
 }

 public static void cinitclone()
 {
 }
}
