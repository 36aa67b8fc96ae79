package unnamed;

/**
 * A map effect emitter from S->C -84 kind 0, kept in World.spawners: every interval ticks it
 * emits an effect of sprite set frameId, at its point (x, y, or the NPC spriteId in mode 0),
 * within radius, or at the next point of offsetX/offsetY, until count reaches lifetime.
 */
public final class MapObject {
    public short frameId;
    public int spriteId;
    public byte mode;
    public short x;
    public short y;
    public byte timer;
    public byte interval;
    public byte effectType;
    public short radius;
    public short[] offsetX;
    public short[] offsetY;
    public int count;
    public int frameIndex;
    public short lifetime;
}
