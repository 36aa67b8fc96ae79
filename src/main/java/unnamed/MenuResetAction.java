package unnamed;

import main.GameScreen;

public final class MenuResetAction implements Action {
   private AssetLoader menu;

   MenuResetAction(AssetLoader menu) {
      this.menu = menu;
   }

   public final void run() {
      this.menu.images.removeAllElements();
      this.menu.sprites.removeAllElements();
      AssetLoader.getCache(this.menu).clear();
      AssetLoader.clearPending(this.menu);
      GameScreen.overlayScene = null;
      GameScreen.closeDialog();
      AssetLoader.instance = null;
   }
}
