package unnamed;

import main.GameScreen;

public final class FrameCounterAction implements Action {
   FrameCounterAction() {
   }

   public final void perform() {
      CityScreen.itemMenuIndex = GameScreen.menuScene.selectedIndex + 2;
      if(CityScreen.itemMenuIndex > 4) {
         CityScreen.itemMenuIndex -= 4;
      }

   }
}
