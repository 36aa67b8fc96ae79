package unnamed;

import java.util.Vector;

/**
 * A mission from S->C -42: its texts, its targets (Move: tile x, y, and in z the level it lies in),
 * the name shown over them (label) and the player's progress.
 */
public final class Mission {
    public short id;
    public String url;
    public String title;
    public String message;
    public String reward;
    public String label;
    public String status;
    public Vector targets;
    public byte progress;
}
