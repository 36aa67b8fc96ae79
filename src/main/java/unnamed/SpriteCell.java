package unnamed;

/**
 * A part of a SpriteSet's image (S->C -84 kind 1): the cell id and its source rectangle.
 */
public final class SpriteCell {
    public byte tileId;
    public byte x;
    public byte y;
    public byte w;
    public byte h;
}
