/*
 * Menu action whose perform opens a confirm dialog carrying a ConfirmUseItemAction for the stored
 * item.
 */
package unnamed;

import main.GameScreen;

public final class UseItemAction implements Action {
   private final EffectRef item;

   UseItemAction(EffectRef item) {
      this.item = item;
   }

   public final void perform() {
      GameScreen.showConfirmDialog("Sử dụng vật phẩm này ?", new ConfirmUseItemAction(this.item));
   }
}
