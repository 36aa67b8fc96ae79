package unnamed;

public final class FinishListener implements Action {
   private final FishingScene scene;

   FinishListener(FishingScene scene) {
      this.scene = scene;
   }

   public final void perform() {
      this.scene.onLeave();
   }
}
