/*
 * Action that retries an item request. It first tries NeighborRegistry.loadCached with a key built
 * from the request and sends a fresh request through Dialog only when that returns false.
 */
package unnamed;

public final class RetryRequestAction implements Action {
   private final int targetId;
   private final byte kind;
   private final int amount;

   RetryRequestAction(int targetId, byte kind, int amount) {
      this.targetId = targetId;
      this.kind = kind;
      this.amount = amount;
   }

   public final void perform() {
      // The key has the form "targetId-kind-amount"; e.g. target 42, kind 3, amount 5 gives
      // "42-3-5".
      if (!NeighborRegistry.getInstance().loadCached((new StringBuffer(String.valueOf(this.targetId))).append("-").append(this.kind).append("-").append(amount).toString())) {
         Dialog.getInstance().sendItemRequest(this.targetId, this.kind, this.amount);
      }
   }
}
