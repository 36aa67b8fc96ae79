package unnamed;

/**
 * The middle key on a row of a server list record: opens the record "id-kind-row" of that
 * row, from the cache or from the server (RetryRequestAction).
 */
public final class RowRequestAction implements Action {
   private final NeighborRegistry screen;
   private final int id;
   private final byte kind;

   RowRequestAction(NeighborRegistry screen, int id, byte kind) {
      this.screen = screen;
      this.id = id;
      this.kind = kind;
   }

   public final void perform() {
      new RetryRequestAction(this.id, this.kind, this.screen.selectedIndex).perform();
   }
}
