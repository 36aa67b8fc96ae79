package unnamed;

/**
 * A cell of an image atlas: the region (srcX, srcY, width, height) of image imageId.
 */
public final class Frame {
	public short index;
	public short srcX;
	public short srcY;
	public short width;
	public short height;
	public short imageId;
}
