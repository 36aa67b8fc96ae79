package unnamed;

/**
 * One frame of a SpriteSet: parts placed at (xOffsets[i], yOffsets[i]), part i showing cell flags[i].
 */
public final class SpriteFrame {
	public short[] xOffsets;
	public short[] yOffsets;
	public byte[] flags;
}
