package unnamed;

/**
 * An entry of the item table (S->C -16) of type -2: a plain item, with no animation of its own.
 */
public final class ItemDef2Simple extends ItemDef2 {
}
