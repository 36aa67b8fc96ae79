/*
 * Stores the selected menu row plus 3 in CityScreen.menuIndex, subtracting 6 when above 6: row 3
 * gives 6, row 4 gives 1.
 */
package unnamed;

import main.GameScreen;

public final class SaveMainMenuIndexAction implements Action {
   SaveMainMenuIndexAction() {
   }

   public final void perform() {
      if ((CityScreen.menuIndex = GameScreen.menuScene.selectedIndex + 3) > 6) {
         CityScreen.menuIndex -= 6;
      }
   }
}
