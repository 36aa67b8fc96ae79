/*
 * Has the given Images instance build its menu when the command runs.
 */
package unnamed;

public final class MapMenuAction implements Action {
   private final Images map;

   MapMenuAction(Images map) {
      this.map = map;
   }

   public final void perform() {
      this.map.buildMenu();
   }
}
