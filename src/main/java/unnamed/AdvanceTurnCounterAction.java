package unnamed;

import main.GameScreen;

public final class AdvanceTurnCounterAction implements Action {
   AdvanceTurnCounterAction() {
   }

   public final void perform() {
      if ((CityScreen.menuIndex = GameScreen.menuScene.selectedIndex + 3) > 6) {
         CityScreen.menuIndex -= 6;
      }
   }
}
