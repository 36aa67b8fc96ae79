/*
 * Stores the selected menu row plus 2 in CityScreen.actionMenuIndex, subtracting 4 when above 4:
 * row 0 gives 2, row 2 gives 4, row 3 gives 1.
 */
package unnamed;

import main.GameScreen;

public final class RememberSkillMenuIndexAction implements Action {
   RememberSkillMenuIndexAction() {
   }

   public final void perform() {
      CityScreen.actionMenuIndex = GameScreen.menuScene.selectedIndex + 2;
      if(CityScreen.actionMenuIndex > 4) {
         CityScreen.actionMenuIndex -= 4;
      }

   }
}
