/*
 * Opens the HouseEditor's shop menu when performed.
 */
package unnamed;

public final class EditHouseAction implements Action {
   private final HouseEditor editor;

   EditHouseAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      this.editor.showShopMenu();
   }
}
