package unnamed;

import main.GameScreen;

public final class AdvanceTurnCounterAction implements Action {
   AdvanceTurnCounterAction() {
   }

   public final void execute() {
      if ((CityScreen.menuIndex = GameScreen.menuScene.cursor + 3) > 6) {
         CityScreen.menuIndex -= 6;
      }
   }
}
