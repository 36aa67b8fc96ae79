/*
 * Lets the fishing scene handle leaving by calling its onLeave when the command runs.
 */
package unnamed;

public final class LeaveFishingAction implements Action {
   private final FishingScene scene;

   LeaveFishingAction(FishingScene scene) {
      this.scene = scene;
   }

   public final void perform() {
      this.scene.onLeave();
   }
}
